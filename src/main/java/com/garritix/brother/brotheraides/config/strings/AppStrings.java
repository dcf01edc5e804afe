package com.garritix.brother.brotheraides.config.strings;

/**
 * Texts shown without a Context at hand.
 */
public class AppStrings {
    /** Same text as R.string.net_error. */
    public static final String NETWORK_ERROR = "网络错误，请检查网络";
    // The same text under the names the screens use.
    public static final String NETWORK_UNAVAILABLE = NETWORK_ERROR;
    public static final String NO_NETWORK = NETWORK_ERROR;
}
