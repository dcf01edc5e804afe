/*
 * Builds the tabs only when setViewPager runs, from the adapter the pager holds then, so
 * setCustomTabView must be called first and later adapter changes need another setViewPager call.
 * The tabs sit in one LinearLayout inside the scroll view, and their index in it is the page
 * position. One listener on the pager keeps the selected tab in step and forwards every event.
 */
package com.garritix.brother.brotheraides.library.controls.smarttablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager (the SmartTabLayout copy under this package): one tab per page
 * with the page's title, made from the custom tab layout when one is set. Tapping a tab turns to
 * its page; the tab of the current page is selected. Page changes also go to the listener set
 * with setOnPageChangeListener.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final LinearLayout tabStrip;
    private int tabLayoutId;
    private int tabTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener pagerListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width, so the weighted tabs share
        // that width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTabStrip() {
        return tabStrip;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Takes the old listener off the previous pager, or a second setViewPager call would leave
        // that pager still selecting tabs here.
        if (viewPager != null && pagerListener != null) viewPager.removeOnPageChangeListener(pagerListener);
        pagerListener = null;
        viewPager = pager;
        // The old tabs are dropped even when the new pager is null or has no adapter, which leaves
        // the row empty.
        tabStrip.removeAllViews();
        if (pager == null || pager.getAdapter() == null) return;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            // A tabLayoutId of 0 means no custom tab was set, and a plain centered TextView is
            // then the whole tab. A custom layout must hold a TextView under tabTextViewId.
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                title = (TextView) tab.findViewById(tabTextViewId);
            } else {
                title = new TextView(getContext());
                // 12 dp in pixels: at a density of 2.0 that is 24 px.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(pad, pad, pad, pad);
                title.setGravity(Gravity.CENTER);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // A width of 0 with a weight of 1 gives every tab an equal share.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(pagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is selected before the event is forwarded, so the outside listener
                // already sees the new state.
                select(position);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
        // Marks the starting tab, which no page-selected event reports.
        select(pager.getCurrentItem());
    }

    /**
     * Selects only the child at position; a position outside the strip clears every tab.
     */
    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }
}
