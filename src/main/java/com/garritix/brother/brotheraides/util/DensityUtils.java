/*
 * Converts dp to pixels with the display density and reads the screen size and status bar height.
 * The forms without a context use AppContext.context.
 */
package com.garritix.brother.brotheraides.util;

import android.content.Context;
import android.content.res.Resources;

import com.garritix.brother.brotheraides.AppContext;

/** Screen size and dp to pixel conversion. The forms without a context use the app's. */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContext.context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(AppContext.context, dp);
    }

    public static int getScreenWidth() {
        return AppContext.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = AppContext.context.getResources();
        // Looks the system dimension up by name; when it doesn't exist, 0 is returned instead of
        // throwing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
