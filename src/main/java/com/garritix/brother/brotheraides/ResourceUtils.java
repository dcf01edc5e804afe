/*
 * Static shortcuts that resolve string, color, drawable and dimension resource ids through
 * AppContext.context. AppContext.init must have run first, or these calls hit a null context.
 */
package com.garritix.brother.brotheraides;

import android.graphics.drawable.Drawable;

public class ResourceUtils {

    public static String getString2(int resId) {
        return AppContext.context.getResources().getString(resId);
    }

    public static int getColor2(int resId) {
        return AppContext.context.getResources().getColor(resId);
    }

    public static Drawable getDrawable2(int resId) {
        return AppContext.context.getResources().getDrawable(resId);
    }

    public static float getDimension2(int resId) {
        return AppContext.context.getResources().getDimension(resId);
    }
}
