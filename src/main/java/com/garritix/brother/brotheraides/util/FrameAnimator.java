package com.garritix.brother.brotheraides.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * Plays picture frames as a view's background, each for the given milliseconds, once or over and
 * over, from the moment it is made until stop(), which leaves the first frame showing.
 */
public class FrameAnimator {

    private final View view;
    private final int[] frames;
    private final AnimationDrawable animation = new AnimationDrawable();

    public FrameAnimator(View view, int[] frames, int frameMillis, boolean loop) {
        this.view = view;
        this.frames = frames;
        for (int frame : frames) {
            animation.addFrame(view.getResources().getDrawable(frame), frameMillis);
        }
        animation.setOneShot(!loop);
        view.setBackground(animation);
        animation.start();
    }

    public void stop() {
        animation.stop();
        if (frames.length > 0) {
            view.setBackgroundResource(frames[0]);
        }
    }
}
