/*
 * Shows a web page in an embedded WebView, taking the URL, title, a close-on-message flag and
 * optional group-assistant auth data from the launching Intent. setupWebView installs the chrome
 * client, web client and download listener, then loadPage opens the URL: a form POST when auth
 * data is present, a plain GET otherwise. The activity registers on EventBus2 in initListener and
 * unregisters in onDestroy, so an "mt_system_open_other_app" message can close it while it lives.
 * The back key walks the WebView history first, and a bank-return URL reported by the web client
 * posts "yibao_pay_callback" and closes the page.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.entity.GroupAssistAuth;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.web.ChromeClient;
import com.garritix.brother.brotheraides.ui.web.WebClient;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity implements DownloadListener, ResponseCallback
        , MessageListener, ChromeClient.ChromeCallback, WebClient.WebClientCallback {
    private WebView webView;
    private String title;
    private String url;
    /**
     * Read from the "webview_close" extra with a default of false, so it is never null when
     * onMessage unboxes it.
     */
    private Boolean closeOnMessage;
    /**
     * Non-null only when the launching Intent carried "group_assist_auth"; loadPage uses it to
     * choose POST over GET.
     */
    private GroupAssistAuth authData;
    /**
     * Kept as a field so onMessage can release it before finishing.
     */
    private ChromeClient chromeClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("webview_url");
        title = getIntent().getStringExtra("webview_title");
        closeOnMessage = getIntent().getBooleanExtra("webview_close", false);
        // These extras are read before super.onCreate, so any setup the base class starts from
        // there already sees them.
        authData = (GroupAssistAuth) getIntent()
                .getSerializableExtra("group_assist_auth");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.v_wv);
    }

    @Override
    public void initListener() {
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        setupWebView();
    }

    private void setupWebView() {
        AppUtils.configWebView(webView, this);

        // 初始化WebChromeClient
        chromeClient = new ChromeClient(this);
        chromeClient.setCallback(this);
        webView.setWebChromeClient(chromeClient);

        // 初始化WebClient
        WebClient webClient = new WebClient(this);
        webView.setWebViewClient(webClient);
        webClient.setCallback(this);

        // 设置下载监听
        webView.setDownloadListener(this);

        // 载入网页：如果有助手的授权数据的话则POST提交。
        loadPage(url);
    }

    private void loadPage(String url) {
        if (authData != null) {
            try {
                // Builds a form-encoded body from six fields, each value URL-encoded as UTF-8 so a
                // '&' or '=' inside a value cannot split the body, e.g. a group_id of "a&b" is
                // sent as "a%26b".
                StringBuilder builder = new StringBuilder()
                        .append("plugin_id=").append(URLEncoder.encode(authData.auth_data.plugin_id, "UTF-8"))
                        .append("&")
                        .append("group_id=").append(URLEncoder.encode(authData.auth_data.group_id, "UTF-8"))
                        .append("&")
                        .append("unionid=").append(URLEncoder.encode(authData.auth_data.unionid, "UTF-8"))
                        .append("&")
                        .append("owner_unionid=").append(URLEncoder.encode(authData.auth_data.owner_unionid, "UTF-8"))
                        .append("&")
                        .append("nonce=").append(URLEncoder.encode(authData.auth_data.nonce, "UTF-8"))
                        .append("&")
                        .append("sign=").append(URLEncoder.encode(authData.auth_data.sign, "UTF-8"));
                String postData = builder.toString();
                webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
            } catch (Exception e) {
                // If encoding or posting throws, only the stack trace is printed and no page is
                // loaded.
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                InputMethodManager imm;
                // The keyboard is hidden only when the window's soft input mode is exactly
                // STATE_VISIBLE; in both branches the activity then finishes.
                if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    //隐藏软键盘
                    Log.w("chuiniu", "xxxxxxxx visible");
                    // hideSoftInputFromWindow needs a window token, which is null until the
                    // WebView is attached.
                    if (webView != null && webView.getWindowToken() != null) {
                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                    }
                } else {
                    Log.w("chuiniu", "xxxxxxxx gone");
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; only when there is no earlier page
        // does the key reach the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(title);
        rightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onError(BaseResp error) {

    }

    @Override
    public void onSuccess(BaseResp success) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check matters because onDestroy sets webView to null.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the WebView is torn down so no later message reaches onMessage for a
        // destroyed page.
        EventBus2.getInstance().unregister(this);
        if (webView != null) {
            // The WebView is detached from its parent before destroy(); when it has no parent it
            // is left in place and not destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void setTitleText(@NonNull String t) {
        // An empty page title falls back to the Intent's title, and to "链接" when that is empty
        // too.
        if (titleText != null) {
            if (!TextUtils.isEmpty(t)) {
                titleText.setText(t);
            } else {
                titleText.setText(TextUtils.isEmpty(title) ? "链接" : title);
            }
        }
    }

    @Override
    public void onNetworkRetry() {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                long contentLength) {
        // Downloads are handed to an external app instead of being fetched inside the WebView.
        ActivityNavigator.openExternalApp(this, url);
    }

    @Override
    public boolean handleBankReturn(String url) {
        // Returning true tells the web client the URL was handled; the event is posted with a null
        // value before the page closes.
        if (url.contains("/bank/return_back")) {
            EventBus2.getInstance().post("yibao_pay_callback", null);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onMessage(String key, Object value) {
        // Closes only when the key matches, the Intent asked for it, and the chrome client exists.
        if ("mt_system_open_other_app".equals(key) && closeOnMessage && chromeClient != null) {
            // 如果设置了退出标志，且收到消息，则关闭本页面
            chromeClient.release();
            finish();
        }
    }
}
