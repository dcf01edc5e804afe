/*
 * Screen that shows a game list in a pull-to-refresh recycler view with an image header. initViews
 * builds the list and its header, and initData then asks the NewsPresenter for page 1 of the game
 * list, 20 items at position 1001. Replies arrive in onRequestSuccess or onRequestError as a
 * DataEntity and are routed to the handle methods. Only a success for gameListsUrl fills the
 * adapter and ends the list's loading state. Refresh and load-more gestures fetch nothing and only
 * close their indicators after 2000 ms.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.presenter.BasePresenter;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.mine.adapter.LeisureGameListAdapter;
import com.garritix.brother.brotheraides.news.bean.HeadGameBean;
import com.garritix.brother.brotheraides.news.f.NewsPresenter;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class HelloAct extends BaseFragmentActivity {

    /**
     * Created in initViews; each game-list reply replaces its data rather than appending.
     */
    LeisureGameListAdapter adapter;
    CustomRecyclerView recyclerView;

    @Override
    protected BasePresenter createPresenter() {
        // Subclasses can override newPresenter. initData casts the presenter to NewsPresenter,
        // which its return type guarantees.
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int code, Object result) {
        // Every result is cast to DataEntity, so any other type throws ClassCastException here.
        DataEntity entity = (DataEntity) result;
        handleRequestError(url, code, entity);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object result) {
        DataEntity entity = (DataEntity) result;
        // Replies with data go to handleRequestSuccess, which passes them to the base handler before
        // handling HEAD_GAME.
        handleRequestSuccess(url, code, entity);
    }

    protected NewsPresenter newPresenter() {
        return new NewsPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.hello);
    }

    @Override
    protected void initViews() {
        // The layout view must be a CustomRecyclerView, which supplies the refresh layout, inner
        // list and header used below.
        recyclerView = (CustomRecyclerView) findViewById(R.id.guild_member_recyclerview);

        SmartRefreshLayout smartRefreshLayout = recyclerView.getRefreshLayout();
        RecyclerView rv = recyclerView.getRefreshRecyclerView();
        LinearLayout headerLayout = recyclerView.getRefreshLayoutHeader();
        recyclerView.initRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        ImageView imageView = new ImageView(getHostActivity());
        // The header image fills the width and is 100 pixels tall, since LayoutParams sizes are in
        // pixels.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        headerLayout.addView(imageView);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap._bg_from_hongbao2));
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Only closes the refresh indicator after a 2000 ms delay; no data is reloaded.
                refreshLayout.finishRefresh(2000);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
            }
        });
        adapter = new LeisureGameListAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // All values are sent as strings, so page 1 goes out as "1" and the length as "20".
        Map<String, String> params = new HashMap<>();
        params.put("position","1001");
        params.put("page",String.valueOf(1));
        params.put("length","20");
        ((NewsPresenter) presenter).loadData(ApiUrls.gameListsUrl, params, true);
    }

    public void handleRequestError(String api, int code, DataEntity data) {
        // A failure is only forwarded to the base handler. Nothing is added to the list here.
        super.onRequestError(api, code, data);

    }

    public void handleRequestSuccess(String api, int code, DataEntity data) {
        // The base handler runs first for every URL, including ones this class ignores.
        super.onRequestSuccess(api, code, data);
        // Only the HEAD_GAME response is handled. Its data must be a HeadGameBean, whose games fill
        // the list, and finishLoad ends the list's loading state.
        if (ApiUrls.gameListsUrl.equals(api)) {
            HeadGameBean gameBean = (HeadGameBean) data.data;
            // replaceData swaps in the new list, so a repeated page-1 reply shows the latest games
            // instead of duplicates.
            adapter.replaceData(gameBean.getList());
            recyclerView.finishLoad();
        }

    }


}
