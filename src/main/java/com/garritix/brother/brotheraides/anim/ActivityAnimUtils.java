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

    // The screens' other names for the same transition.
    public static void startEnterAnim(Context context) {
        startAnim(context);
    }

    public static void applyOpenAnimation(Context context) {
        startAnim(context);
    }

    public static void playEnterAnim(Context context) {
        startAnim(context);
    }

    public static void playOpenAnim(Context context) {
        startAnim(context);
    }
}
