package com.garritix.brother.brotheraides.news.e;

/**
 * Hears a game page load: onLoaded once it is loaded far enough, onReceivedTitle with its title.
 */
public interface GameTitleListener {

    void onLoaded();

    void onReceivedTitle(String title);
}
