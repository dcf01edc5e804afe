package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture pager. A zoomed photo inside it can throw on multi-touch while the pager
 * intercepts; such a gesture is simply not taken over by the pager.
 */
public class CNViewPager extends ViewPager {

    public CNViewPager(Context context) {
        super(context);
    }

    public CNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
