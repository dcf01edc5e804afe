/*
 * Pages the games of one section into a refreshable list. Each request is built from the intent
 * extras and the current page. NewsPresenter sends the reply to onRequestSuccess or
 * onRequestError. The fields page and hasMore carry the paging state between replies: a refresh
 * resets page to 1, so the next reply replaces the list, while load-more replies append to it.
 */
package com.garritix.brother.brotheraides.ui.game;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.mine.adapter.LeisureGameListAdapter;
import com.garritix.brother.brotheraides.news.bean.HeadGameBean;
import com.garritix.brother.brotheraides.news.f.NewsPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All games of one section of the game page (extra "position", the section's gtype; "comeThere"
 * tells the server where the list was opened from, when given), PAGE_SIZE at a time from
 * game/more. Tapping a game opens it.
 */
public class GameMoreListAct extends BaseFragmentActivity implements OnRefreshLoadMoreListener {

    /**
     * Also the threshold for deciding whether another page exists.
     */
    private static final int PAGE_SIZE = 20;

    private CustomRecyclerView listView;
    private LeisureGameListAdapter adapter;
    /**
     * The page the next request asks for. It only moves forward after a full page arrives.
     */
    private int page = 1;
    /**
     * Starts false, so a load-more before the first reply just stops the spinner.
     */
    private boolean hasMore;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new NewsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.game_more_list_activity);
    }

    @Override
    protected void initViews() {
        // commTitle is a field of the base activity that its title handling uses.
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        listView = (CustomRecyclerView) findViewById(R.id.game_more_list);
        RecyclerView recyclerView = listView.getRefreshRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeisureGameListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle(getString(R.string.game_more));
    }

    @Override
    protected void initListeners() {
        listView.getRefreshLayout().setOnRefreshLoadMoreListener(this);
        // The clicked item is looked up by position in the adapter, so the game opened is the one
        // shown at that row.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            HeadGameBean.ListBean game = (HeadGameBean.ListBean) adapter.getItem(position);
            if (game != null) {
                ActivityNavigator.openGameWebPage(this, game.getUrl(), game.getType(), game.getXid());
            }
        });
    }

    @Override
    protected void initData() {
        loadPage(true);
    }

    /**
     * The extras are read again on every call, so a refresh and a retry send the same filter. A
     * missing "position" is still put in the map, as null.
     */
    private void loadPage(boolean showLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("position", getIntent().getStringExtra("position"));
        String comeThere = getIntent().getStringExtra("comeThere");
        if (!TextUtils.isEmpty(comeThere)) {
            params.put("come_there", comeThere);
        }
        params.put("page", String.valueOf(page));
        // Asks for PAGE_SIZE items, the same number used to judge whether more pages exist.
        params.put("length", String.valueOf(PAGE_SIZE));
        ((NewsPresenter) presenter).loadData(ApiUrls.gameMoreUrl, params, showLoading);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to page 1 so the reply replaces the list instead of appending to it.
        page = 1;
        loadPage(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no further pages it only ends the loading animation and sends no request.
        if (hasMore) {
            loadPage(false);
        } else {
            listView.finishRefresh();
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        listView.finishRefresh();
        // The reply must be a DataEntity holding a HeadGameBean; a null bean is treated like an
        // empty list.
        HeadGameBean bean = (HeadGameBean) ((DataEntity) data).data;
        List<HeadGameBean.ListBean> list = bean == null ? null : bean.getList();
        // An empty reply ends paging. Only on page 1 is the list cleared and the empty view shown;
        // on later pages the games already loaded stay.
        if (list == null || list.isEmpty()) {
            hasMore = false;
            if (page == 1) {
                adapter.replaceData(new ArrayList<>());
                listView.showEmpty();
            }
            return;
        }
        if (page == 1) {
            adapter.replaceData(list);
        } else {
            adapter.addData(list);
        }
        // For example, a full page of 20 sets hasMore and moves page from 1 to 2, while a reply of
        // 7 leaves page unchanged and blocks further load-more requests until a refresh.
        hasMore = list.size() >= PAGE_SIZE;
        if (hasMore) {
            page++;
        }
        listView.showContent();
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        listView.finishRefresh();
        // The error view only replaces an empty list; with games already shown the list stays and
        // the failure is not displayed. Retry requests the current page with the loading
        // indicator.
        if (adapter.getData().isEmpty()) {
            DataEntity entity = (DataEntity) data;
            // Falls back to the generic error text when the reply carries no message.
            String message = entity == null || entity.msg == null ? getString(R.string.comm_error) : entity.msg;
            listView.showError(message, v -> loadPage(true));
        }
    }
}
