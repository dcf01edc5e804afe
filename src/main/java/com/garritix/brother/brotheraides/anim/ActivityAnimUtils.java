package com.garritix.brother.brotheraides.anim;

import android.app.Activity;
import android.content.Context;

import com.garritix.brother.brotheraides.R;

/**
 * Transition played right after a screen is started: the new screen slides in from the right.
 */
public class ActivityAnimUtils {

    public static void startAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
    }

    // The login screen's name for the same transition.
    public static void playOpenAnim(Context context) {
        startAnim(context);
    }
}
