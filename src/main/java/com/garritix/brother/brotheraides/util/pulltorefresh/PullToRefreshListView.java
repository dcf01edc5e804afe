/*
 * Supplies a plain ListView as the inner view and forwards list setup calls to it; pull detection
 * and the refresh listener come from the base class.
 */
package com.garritix.brother.brotheraides.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh at both ends; adapter, item clicks and the empty view go to the
 * list inside.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Only pulls at the top are reported until setMode changes the base default.
     */
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The inner list gets the platform list id, so lookups by android.R.id.list find it.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
