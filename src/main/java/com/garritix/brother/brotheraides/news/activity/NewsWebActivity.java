/*
 * Shows one web page in a WebView for the news screens. Subclasses supply the address through
 * getPageUrl, and may override onUrlLoading to send link taps elsewhere or onPageLoaded to react
 * to the load. setupTitleBar applies the WebView settings and attaches both clients, so it needs
 * the webView found in initViews; initData then loads the page. Back steps through the page's
 * history, and onDestroy releases the chrome client and the WebView.
 */
package com.garritix.brother.brotheraides.news.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.news.c.GameChromeClient;
import com.garritix.brother.brotheraides.news.c.GameWebViewClient;
import com.garritix.brother.brotheraides.news.e.GameTitleListener;
import com.garritix.brother.brotheraides.view.CommTitle;

/**
 * A news screen that shows one web page of the server (getPageUrl) under the title bar, titled by
 * the page. Links open in the same view unless onUrlLoading sends them elsewhere; Back goes back
 * in the page's history before it closes the screen.
 */
public abstract class NewsWebActivity extends NewsBaseActivity {

    /**
     * Found in initViews and set back to null in onDestroy, which is why onKeyDown and onDestroy
     * check it for null.
     */
    protected WebView webView;
    private GameChromeClient chromeClient;

    protected abstract String getPageUrl();

    /**
     * Called by the GameWebViewClient for each link the page opens (wired in setupTitleBar); by
     * default the link loads in this same view.
     */
    protected void onUrlLoading(String url) {
        webView.loadUrl(url);
    }

    protected void onPageLoaded() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.news_web_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        webView = (WebView) findViewById(R.id.news_web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        commTitle.getLeftIv().setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        GameWebViewClient webViewClient = new GameWebViewClient();
        // Sends link loads through the overridable onUrlLoading, which lets GameWebPayActivity
        // pass non-web schemes to other apps.
        webViewClient.setUrlListener(this::onUrlLoading);
        webView.setWebViewClient(webViewClient);
        chromeClient = new GameChromeClient(this);
        chromeClient.setTitleListener(new GameTitleListener() {
            @Override
            public void onLoaded() {
                // The chrome client's loaded signal becomes the onPageLoaded hook, which
                // NewsDetailActivity uses to mark the article as read.
                onPageLoaded();
            }

            @Override
            public void onReceivedTitle(String title) {
                commTitle.setTitle(title);
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void initData() {
        String url = getPageUrl();
        // A missing extra gives null here, and the view then stays blank rather than loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history: after two link taps, the first two
        // presses go back and the third reaches super and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Each null check covers a screen destroyed before setupTitleBar or initViews set the
        // field; the chrome client is released before the WebView is destroyed.
        if (chromeClient != null) {
            chromeClient.release();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
