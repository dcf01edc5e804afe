/*
 * Passes each page title the WebView reports to the screen's callback while the screen is still
 * open. release() clears both references, after which titles go nowhere.
 */
package com.garritix.brother.brotheraides.ui.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the page's screen the title of each page the WebView loads. release() drops the screen.
 */
public class ChromeClient extends WebChromeClient {

    public interface ChromeCallback {
        void setTitleText(String title);
    }

    private Activity activity;
    private ChromeCallback callback;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ChromeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title is dropped when release() has run, no callback was set, or the screen is already
        // finishing.
        if (callback != null && activity != null && !activity.isFinishing()) {
            callback.setTitleText(title);
        }
    }

    public void release() {
        callback = null;
        activity = null;
    }
}
