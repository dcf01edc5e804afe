package com.garritix.brother.brotheraides.news.c;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.news.e.GameTitleListener;

/**
 * Reports a game page's title, and its load once the progress reaches the threshold (each
 * progress step at or above it reports again; the listener keeps its own once-only flag).
 */
public class GameChromeClient extends WebChromeClient {

    private Activity activity;
    private GameTitleListener titleListener;
    private int progressThreshold = 100;

    public GameChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setProgressThreshold(int progressThreshold) {
        this.progressThreshold = progressThreshold;
    }

    public void setTitleListener(GameTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (titleListener != null && activity != null && newProgress >= progressThreshold) {
            titleListener.onLoaded();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null && activity != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    /**
     * Drops the screen and its listener, so a late callback after the screen closed does nothing.
     */
    public void release() {
        activity = null;
        titleListener = null;
    }
}
