package com.garritix.brother.brotheraides.imagepicker.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar (Android 5 and later; earlier systems keep theirs).
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Window window, int color) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * With darkIcons the bar gets color and dark icons (Android 6 and later); a system that can
     * only draw light icons gets fallbackColor instead, so the icons stay readable.
     */
    public static void setStatusBarColor(Activity activity, int color, int fallbackColor, boolean darkIcons) {
        Window window = activity.getWindow();
        if (!darkIcons) {
            setStatusBarColor(window, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColor(window, color);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            setStatusBarColor(window, fallbackColor);
        }
    }
}
