package com.garritix.brother.brotheraides.news.e;

/**
 * Decides where a link tapped in a game page goes.
 */
public interface GameUrlListener {

    void onUrlLoading(String url);
}
