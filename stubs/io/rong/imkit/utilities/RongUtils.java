/*
 * Stand-in for the IM kit's (io.rong.imkit) display helper, written from the app's calls.
 */
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {

    /** dp to pixels on this screen. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
