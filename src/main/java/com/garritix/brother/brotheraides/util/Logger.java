/*
 * Thin wrappers over android.util.Log that never pass a null message.
 */
package com.garritix.brother.brotheraides.util;

import android.util.Log;

import java.util.Arrays;

/** Log wrapper. */
public class Logger {
    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug2(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object... msgs) {
        // A single argument is logged alone and several as a list. For example, log("T", 1, "x")
        // logs "[1, x]", and no arguments log "[]".
        Log.d(tag, msgs.length == 1 ? String.valueOf(msgs[0]) : Arrays.toString(msgs));
    }
}
