package com.garritix.brother.brotheraides.news.c;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garritix.brother.brotheraides.news.e.GameUrlListener;

/**
 * Hands every link the game page opens to the listener, which loads it or sends it elsewhere;
 * without a listener the web view loads it itself.
 */
public class GameWebViewClient extends WebViewClient {

    private GameUrlListener urlListener;

    public void setUrlListener(GameUrlListener urlListener) {
        this.urlListener = urlListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (urlListener == null) {
            return false;
        }
        urlListener.onUrlLoading(url);
        return true;
    }
}
