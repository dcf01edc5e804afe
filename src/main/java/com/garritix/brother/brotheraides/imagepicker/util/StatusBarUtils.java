package com.garritix.brother.brotheraides.imagepicker.util;

import android.app.Activity;

/**
 * StatusBarHelper under the name some screens import; setColor is its setStatusBarColor.
 */
public class StatusBarUtils extends StatusBarHelper {

    public static void setColor(Activity activity, int color, int fallbackColor, boolean darkIcons) {
        setStatusBarColor(activity, color, fallbackColor, darkIcons);
    }
}
