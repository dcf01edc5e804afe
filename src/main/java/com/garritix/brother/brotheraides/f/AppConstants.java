package com.garritix.brother.brotheraides.f;

/**
 * Constants of the game pages.
 */
public class AppConstants {
    /**
     * A link in a game page that carries this marker leaves the page for an app on the device
     * (ActivityNavigator.openExternalApp) instead of loading in it.
     */
    public static final String NATIVE_URL_FLAG = "cn_native=1";
}
