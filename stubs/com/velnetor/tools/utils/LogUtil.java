// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls.
package com.velnetor.tools.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "velnetor";

    private LogUtil() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String label, String message) {
        Log.e(TAG, label + message);
    }
}
