/*
 * Scroller with a quintic ease-out curve. The noDuration flag can force startScroll to use zero
 * duration.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedScroller extends Scroller {
    /**
     * Computes 1 + (t-1)^5. For t of 0 it gives 0, for 0.5 it gives 0.96875, and for 1 it gives 1,
     * so most of the distance is covered early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Public and read on every startScroll. It stays set until it is changed back.
     */
    public boolean noDuration;

    public void setNoDuration(boolean noDuration){
        this.noDuration = noDuration;
    }

    public FixedScroller(Context context){
        this(context, sInterpolator);
    }

    public FixedScroller(Context context, Interpolator interpolator){
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 无动画，直接滚动到目标位置
        if(this.noDuration) {
            // With zero duration, the next computeScrollOffset already reports the final position,
            // so there is no visible slide.
            super.startScroll(startX, startY, dx, dy, 0);
        }else{
            //使用传入的时长
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
