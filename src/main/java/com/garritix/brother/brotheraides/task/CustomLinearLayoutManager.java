/*
 * Wraps LinearLayoutManager with a flag that, when cleared, makes both scroll-direction checks
 * report false, so the RecyclerView ignores scrolling in either orientation; TaskFragment clears
 * it for the horizontal sign-in row.
 */
package com.garritix.brother.brotheraides.task;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

//可以禁止滚动的layoutManager
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
