/*
 * Stacks a header LinearLayout above a weighted FrameLayout body. Inside the body, the
 * SmartRefreshLayout (holding a vertical RecyclerView) and the state panel lie on top of each
 * other at full size, and the code keeps only one of them visible at a time. showContent shows the
 * list, and every other show method goes through showState, which ends any running refresh or
 * load-more, hides the list and fills the panel. Callers reach the adapter, refresh listeners and
 * header through the getters, and notifyDataChanged refreshes the adapter and returns to the list.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A list with pull-to-refresh and load-more (a SmartRefreshLayout around a RecyclerView), a header
 * area above it, and one state panel that replaces the list while it loads, is empty or failed.
 */
public class CustomRecyclerView extends LinearLayout {

    private final LinearLayout header;
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayout statePanel;
    private final ProgressBar progress;
    private final TextView stateText;
    private final Button stateButton;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The header is wrap_content, so it takes only the height of whatever callers add through
        // getRefreshLayoutHeader.
        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(context);
        // Height 0 with weight 1 gives the body all the height left below the header.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        refreshLayout = new SmartRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // Every instance sets this same fixed id on its list.
        recyclerView.setId(R.id.custom_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The RecyclerView is the refresh layout's only child, which makes it the scrolling
        // content that the pull gestures act on.
        refreshLayout.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body.addView(refreshLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statePanel = new LinearLayout(context);
        statePanel.setOrientation(VERTICAL);
        statePanel.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateButton = new Button(context);
        statePanel.addView(progress);
        statePanel.addView(stateText);
        statePanel.addView(stateButton);
        // The panel starts gone, so a new view shows the list until a state method is called.
        statePanel.setVisibility(GONE);
        body.addView(statePanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRefreshRecyclerView() {
        return recyclerView;
    }

    public LinearLayout getRefreshLayoutHeader() {
        return header;
    }

    /**
     * Makes the list ready to show: the list visible, refresh and load-more on.
     */
    public void setupRecycler() {
        // Both gestures are switched on here. initView and initRefresh run only this same setup.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        showContent();
    }

    public void initView() {
        setupRecycler();
    }

    public void initRefresh() {
        setupRecycler();
    }

    public void notifyDataChanged() {
        // With no adapter set, nothing is notified and only the switch back to the list happens.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        showContent();
    }

    /**
     * Ends a running refresh or load-more.
     */
    public void finishRefresh() {
        // Both finish calls run whichever gesture is active, so any of the four finish methods
        // works after either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void finishLoad() {
        finishRefresh();
    }

    public void loadComplete() {
        finishRefresh();
    }

    public void finishLoading() {
        finishRefresh();
    }

    public void showContent() {
        statePanel.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
    }

    public void showLoading() {
        // The loading state shows the spinner with an empty message and no button or tap listener.
        showState(true, "", null, null);
    }

    public void showEmpty() {
        showState(false, getContext().getString(R.string.no_data), null, null);
    }

    public void showEmptyView(String message, String buttonText, OnClickListener retry) {
        showState(false, message, buttonText, retry);
    }

    public void showError(String message, OnClickListener retry) {
        showState(false, message, null, retry);
    }

    public void showError(String message, String buttonText, OnClickListener retry) {
        showState(false, message, buttonText, retry);
    }

    public void showErrorView() {
        showState(false, getContext().getString(R.string.wangluo), null, null);
    }

    /**
     * A panel with a listener but no button text is itself tappable.
     */
    private void showState(boolean loading, String message, String buttonText, OnClickListener retry) {
        finishRefresh();
        refreshLayout.setVisibility(GONE);
        statePanel.setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        stateText.setText(message);
        // A button needs both a listener and non-empty text. For example, showError("Failed",
        // retry) has no button text, so the whole panel takes the tap, while showError("Failed",
        // "Retry", retry) shows the button and clears the panel's listener.
        boolean hasButton = retry != null && buttonText != null && buttonText.length() > 0;
        stateButton.setVisibility(hasButton ? VISIBLE : GONE);
        // Text and both listeners are set on every call, even for a hidden button, so no listener
        // is left over from an earlier state.
        stateButton.setText(buttonText);
        stateButton.setOnClickListener(hasButton ? retry : null);
        statePanel.setOnClickListener(hasButton ? null : retry);
    }
}
