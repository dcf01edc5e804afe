/*
 * Shows a pull-to-refresh list of games loaded through DiscoverPresenter. initViews takes the
 * refresh layout and inner RecyclerView from the CustomRecyclerView and attaches an initially
 * empty GameAdapter. initData and onRefresh both ask the presenter for the list. The replies
 * arrive in onDataReply or onErrorReply, which react only to the discover-list endpoint and switch
 * the CustomRecyclerView between content, empty and error states.
 */
package com.garritix.brother.brotheraides.news.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.news.presenter.DiscoverPresenter;
import com.garritix.brother.brotheraides.ui.game.GameAdapter;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.bean.GameListBean;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class DiscoverFragment extends BaseMvpFragment implements OnRefreshListener {

    RecyclerView recyclerView;

    private CustomRecyclerView customRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private GameAdapter adapter;

    @Override
    public DiscoverPresenter createPresenter() {
        return new DiscoverPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_fragment, container, false);
    }

    @Override
    public void initViews(@NonNull View view, @NonNull Bundle savedInstanceState) {
        customRecyclerView = view.findViewById(R.id.discover_recyclerview);
        refreshLayout = customRecyclerView.getRefreshLayout();
        recyclerView = customRecyclerView.getRefreshRecyclerView();
        // Load-more is turned off in two ways here, so pull-down refresh is the only way to reload
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // Adds a 9dp left inset, converted to pixels, and leaves the other three sides at zero.
        recyclerView.setPadding(DensityUtils.dpToPx(9f), 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; onDataReply fills it later through replaceData.
        adapter = new GameAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        ((DiscoverPresenter) presenter).loadDiscoverList(true);
    }

    @Override
    public void onErrorReply(String url, int code, Object reply) {
        DataEntity returnData = (DataEntity) reply;
        super.onErrorReply(url, code, returnData);
        // Replies for any other URL are handled only by the superclass.
        if (url.equals("https://api.news-host.example/discover/lists")) {
            customRecyclerView.showError("加载失败！", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry button repeats the first load, which calls loadDiscoverList(true).
                    initData();
                }
            });
        }
    }

    @Override
    public void onDataReply(String url, int code, Object reply) {
        DataEntity returnData = (DataEntity) reply;
        super.onDataReply(url, code, returnData);
        if (url.equals("https://api.news-host.example/discover/lists")) {
            // Loading is ended before the code picks the empty or content state, so both branches
            // leave the spinner stopped.
            customRecyclerView.finishLoading();
            GameListBean listBean = (GameListBean) returnData.data;
            List<GameBean> list = listBean.list;
            // An empty list shows the empty state and leaves the adapter's earlier items in place.
            if (list.isEmpty()) {
                customRecyclerView.showEmpty();
            } else {
                adapter.replaceData(list);
                customRecyclerView.showContent();
            }
        }
    }

    /**
     * A pull-down refresh passes false, where the first load in initData passes true.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ((DiscoverPresenter) presenter).loadDiscoverList(false);
    }
}
