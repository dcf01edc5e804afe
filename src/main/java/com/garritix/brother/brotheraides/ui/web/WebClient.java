package com.garritix.brother.brotheraides.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView unless the screen handles the address itself (the bank's
 * return page); other schemes go to the app that handles them. A page that fails to load tells
 * the screen, which may offer to retry.
 */
public class WebClient extends WebViewClient {

    public interface WebClientCallback {
        boolean handleBankReturn(String url);

        void onNetworkRetry();
    }

    private final Activity activity;
    private WebClientCallback callback;

    public WebClient(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(WebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (callback != null && callback.handleBankReturn(url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // no app takes this scheme: the page stays
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && callback != null) {
            callback.onNetworkRetry();
        }
    }
}
