/*
 * Plays an H5 game full screen in a WebView, using the game address (extra web_url) and its xid
 * (extra xid) from the intent. setupTitleBar styles the title bar, reads the extras and then
 * builds the WebView, so both values are in place before the first load. The chrome client's
 * loaded signal sends one statistics request for the xid through GamePresenter. Link loads that
 * carry NATIVE_URL_FLAG leave the WebView for another app. Back asks before leaving, and the
 * page's own script can close the screen through the onFinish bridge.
 */
package com.garritix.brother.brotheraides.news.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.f.AppConstants;
import com.garritix.brother.brotheraides.news.c.GameChromeClient;
import com.garritix.brother.brotheraides.news.c.GameWebViewClient;
import com.garritix.brother.brotheraides.news.e.GameTitleListener;
import com.garritix.brother.brotheraides.news.e.GameUrlListener;
import com.garritix.brother.brotheraides.news.f.GamePresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommDialog;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏页面
 */

public class WebGameDetailsActivity extends BaseFragmentActivity {
    private WebView webView;
    /**
     * Null when the intent has no web_url extra; setupWebView then loads an empty address.
     */
    private String gameUrl;

    private GameChromeClient chromeClient;
    /**
     * readIntentExtras overwrites this with the intent's value, which may be null.
     * TextUtils.isEmpty treats null and empty alike, and either one skips the statistics request.
     */
    private String xid = "";
    private GameUrlListener urlListener = new GameUrlListener() {
        @Override
        public void onUrlLoading(String url) {
            // An address containing the flag anywhere, not only as a prefix, goes to another app
            // instead of the WebView.
            if(url.contains(AppConstants.NATIVE_URL_FLAG)) {
                //H5跳转原生
                ActivityNavigator.openExternalApp(WebGameDetailsActivity.this, url);
            } else {
                webView.loadUrl(url);
            }
        }
    };

    /**
     * Cleared on the first loaded signal that has a non-empty xid, so the statistics request goes
     * out at most once per screen, even when the page reloads or moves to other pages.
     */
    private boolean xidPending = true;
    private GameTitleListener titleListener = new GameTitleListener() {
        @Override
        public void onLoaded() {
            if (xidPending && !TextUtils.isEmpty(xid)) {
                xidPending = false;
                Map<String, String> map = new HashMap<>();
                map.put("xid", xid);
                ((GamePresenter) presenter).request(ApiUrls.gameStatisticsUrl, map);
            }
        }

        @Override
        public void onReceivedTitle(String title) {
            commTitle.setTitleTextLength(10);
            commTitle.setTitle(title);
        }
    };

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return createGamePresenter();
    }

    /**
     * Protected so a subclass can supply its own presenter; titleListener casts presenter to
     * GamePresenter, so any replacement must extend it.
     */
    protected GamePresenter createGamePresenter() {
        return new GamePresenter();
    }

    private CommDialog exitDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flag is set before super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_small_game);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void setupTitleBar() {
        commTitle.setTitleLayoutBackgroundColor(Color.WHITE);
        commTitle.getLeftIv().setImageResource(R.mipmap.cn_search_back);
        commTitle.setIvBackgroundColor(R.drawable.comm_selector);
        commTitle.setTitleTextColor(getResources().getColor(R.color.app_txt_333333));
        // The extras must be read before setupWebView, which loads gameUrl and whose listener uses
        // xid.
        readIntentExtras();
        // Initial title, replaced once the page reports its own title through titleListener.
        commTitle.setTitle("游戏");
        setupWebView();
    }

    private void readIntentExtras() {
        gameUrl = getIntent().getStringExtra("web_url");
        xid = getIntent().getStringExtra("xid");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setUseWideViewPort(true);   //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);   //是否可缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.supportMultipleWindows();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        GameWebViewClient webViewClient = new GameWebViewClient();
        webView.setWebViewClient(webViewClient);
        chromeClient = new GameChromeClient(this);
        chromeClient.setProgressThreshold(90);
        webView.setWebChromeClient(chromeClient);
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // android, so a script call to android.onFinish() closes the screen.
        webView.addJavascriptInterface(this, "android");
        if (gameUrl != null)
            webView.loadUrl(gameUrl);
        else
            webView.loadUrl("");
        // Both listeners are attached right after loadUrl is called, on the same main-thread pass.
        webViewClient.setUrlListener(urlListener);
        chromeClient.setTitleListener(titleListener);
    }

    @JavascriptInterface
    public void onFinish() {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        try {
            if (webView != null) {

                Class[] arg_class = null;
                // WebView.onResume is invoked through reflection and also called directly. Any
                // exception from either call is printed, and super.onResume still runs.
                Method method = webView.getClass().getMethod("onResume", arg_class);
                method.invoke(webView, (Object[]) null);

                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: an exception here is printed, and super.onPause still runs.
        try {
            if (webView != null) {
                Class[] arg_class = null;

                Method method = webView.getClass().getMethod("onPause", arg_class);
                method.invoke(webView, (Object[]) null);
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press (ACTION_DOWN) of Back is consumed, and it always opens the exit dialog,
        // so Back never steps through the game page's history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出确认dialog
     */
    private void showExitDialog() {
        // The dialog is built once and reused, while its listener is set again each time it is
        // shown.
        if (exitDialog == null) {
            exitDialog = new CommDialog(this);
            exitDialog.setConfig(false, false, getString(R.string.is_exit_game),
                    getString(R.string.confirm_exit), getString(R.string.play_again_a_little));
        }
        exitDialog.show(this);
        exitDialog.setListener(new CancelCallback() {
            @Override
            public void onConfirm() {
                // Confirming finishes the screen; cancel does nothing here, so the game keeps
                // running.
                WebGameDetailsActivity.this.finish();
            }
            @Override
            public void onCancel() {
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the dialog and chrome client are
        // released after it. Each field is set to null, so a second pass skips them.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

        if (exitDialog!=null){
            exitDialog.dismiss();
            exitDialog=null;
        }

        if(chromeClient != null) {
            chromeClient.release();
            chromeClient = null;
        }
    }
}
