/*
 * Keeps the pager passed to setViewPager so that setCurrentTab can move it. Adapts an
 * IndexCallback into a page change listener that passes on only the position. setCurrentTab also
 * marks the tab strip's children selected by index, so the highlight changes even while no pager
 * is set.
 */
package com.garritix.brother.brotheraides.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.garritix.brother.brotheraides.callback.IndexCallback;
import com.garritix.brother.brotheraides.library.controls.smarttablayout.SmartTabLayout;

/**
 * The tab row of the news tabs: a SmartTabLayout whose page changes go to an IndexCallback, and
 * whose current tab can be set.
 */
public class SlidingTabLayout extends SmartTabLayout {

    /**
     * Null until setViewPager; setCurrentTab then only updates the tabs.
     */
    private ViewPager pager;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectListener(final IndexCallback listener) {
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The offset and pixel values are dropped; the callback gets the position,
                // repeatedly during a drag.
                listener.onPageScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        super.setViewPager(pager);
    }

    public void setCurrentTab(int position) {
        if (pager != null) {
            pager.setCurrentItem(position);
        }
        // With 4 tabs and position 2, only child 2 is selected; a position outside 0 to 3 clears
        // every tab.
        for (int i = 0; i < getTabStrip().getChildCount(); i++) {
            getTabStrip().getChildAt(i).setSelected(i == position);
        }
    }
}
