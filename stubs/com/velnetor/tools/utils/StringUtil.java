// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls.
package com.velnetor.tools.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmptyAndNull(String text) {
        return isNotEmpty(text) && !"null".equals(text);
    }
}
