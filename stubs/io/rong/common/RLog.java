/*
 * Stand-in for the IM SDK's (io.rong) log helper: writes to android.util.Log.
 */
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
