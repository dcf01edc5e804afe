/*
 * Lists recommended guilds passed in by the starting intent under a fixed header, with no paging
 * or pull-to-refresh. initViews builds the vertical list and its adapter, and initData then fills
 * the adapter from the intent's "recommendList" extra, so it depends on initViews having run
 * first.
 */
package com.garritix.brother.brotheraides.guild;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class GuildSearchResultAct extends BaseFragmentActivity {

    private SearchResultAdapter adapter;
    private CustomRecyclerView recyclerView;

    protected PresenterContract.Presenter initPresenter() {
        return createPresenter();
    }

    /**
     * Kept apart from initPresenter so a subclass can return its own GuildApi.
     */
    protected GuildApi createPresenter() {
        return new GuildApi();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_search_result_act);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getResources().getString(R.string.guild_search_act_title));
        showBack();
        recyclerView = (CustomRecyclerView) findViewById(R.id.searchcontent_customrecyclerview);
        SmartRefreshLayout refreshLayout = recyclerView.getRefreshLayout();
        RecyclerView refreshRecyclerView = recyclerView.getRefreshRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.setLayoutManager(manager);
        // Both gestures are turned off because the whole list arrives in the intent and nothing is
        // fetched here.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        adapter = new SearchResultAdapter(this);
        refreshRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        ArrayList recomendGuilds = getIntent().getParcelableArrayListExtra("recommendList");
        // The content view is passed only so the header gets layout params; attachToRoot is false,
        // so the header is added to the refresh header rather than to the content.
        recyclerView.getRefreshLayoutHeader().addView(getLayoutInflater().inflate(R.layout.guild_search_result_header,
                (ViewGroup) findViewById(android.R.id.content), false));
        adapter.setData(recomendGuilds);
        // Refreshes through the custom view once the adapter holds the new list.
        recyclerView.notifyDataChanged();
    }
}
