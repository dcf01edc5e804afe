/*
 * A ViewPager that, on each down, move and up touch event, asks its parent to stop intercepting
 * touches before dispatching normally, so an enclosing scrolling container does not take over
 * swipes meant for the banner.
 */
package com.garritix.brother.brotheraides.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerChildViewPager extends ViewPager {
    public BannerChildViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerChildViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Cancel and other actions leave the parent's interception state unchanged.
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
