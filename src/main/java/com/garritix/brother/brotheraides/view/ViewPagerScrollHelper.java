/*
 * Puts a FixedScroller into a ViewPager by reflection at construction. Page changes then snap with
 * no scroll duration when they jump more than one page, while moves to a neighbouring page keep
 * the normal animated slide.
 */
package com.garritix.brother.brotheraides.view;

import android.support.v4.view.ViewPager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

/**
 * description: 用于调整Pager页面切换时的过渡方式
 */
public class ViewPagerScrollHelper {
    FixedScroller scroller;

    ViewPager pager;

    public ViewPagerScrollHelper(ViewPager pager){
        this.pager = pager;
        injectScroller();
    }

    public void selectPage(int newPos){
        selectPageWithScroll(newPos, true);
    }

    public FixedScroller getScroller(){
        return scroller;
    }

    public void selectPageWithScroll(int newPos, boolean withScollAnimation){
        // Example: from page 0, page 3 gives a distance of 3 and a zero-duration scroll, while
        // page 1 gives 1 and keeps the normal duration.
        if(Math.abs(pager.getCurrentItem() - newPos) > 1){
            scroller.setNoDuration(true);
            pager.setCurrentItem(newPos, withScollAnimation);
            // Reset right away so that later scrolls, such as swipes, keep their normal duration.
            scroller.setNoDuration(false);
        }else {
            scroller.setNoDuration(false);
            pager.setCurrentItem(newPos, withScollAnimation);
        }
    }

    private void injectScroller(){
        FixedScroller scroller = new FixedScroller(pager.getContext());
        // Assigned before the reflection step, so if that step fails the helper still holds a
        // scroller the pager never uses, and setNoDuration has no effect.
        this.scroller = scroller;

        try
        {
            // Replaces the private mScroller field of the support ViewPager; failures are only
            // printed.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(pager, scroller);
        }catch (NoSuchFieldException e){
            ThrowableExtension.printStackTrace(e);
        }catch (IllegalAccessException e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
