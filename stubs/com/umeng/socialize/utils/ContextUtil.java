// Stand-in for Umeng share's ContextUtil (com.umeng.socialize, not served): the running app's
// package name.
package com.umeng.socialize.utils;

import android.app.ActivityThread;

public final class ContextUtil {
    private ContextUtil() {
    }

    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
