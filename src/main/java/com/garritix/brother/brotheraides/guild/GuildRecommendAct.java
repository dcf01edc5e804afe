/*
 * Shows the recommended guilds in a pull-to-refresh list. load records the page it asks for, and
 * onRequestSuccess uses that page to decide between replacing the list (page 1) and appending to
 * it. When the list ends up empty, an empty view offers a reload. On error the page is stepped
 * back, so the next load-more asks for the same page again. The title's right text leads to the
 * search, and each row's join button is handled by the adapter.
 */
package com.garritix.brother.brotheraides.guild;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommend;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommendList;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会推荐: the recommended guilds, 20 a page (pull down for the first page, up for the next),
 * each with a join button; the title's right text opens the search.
 */
public class GuildRecommendAct extends BaseFragmentActivity {

    private CustomRecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private final List<GuildRecommend> guilds = new ArrayList<>();
    /**
     * The page last requested. It is set before the reply arrives and rolled back on error.
     */
    private int page = 1;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new GuildApi();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.guild_recommend_act);
    }

    @Override
    protected void initViews() {
        setHeaderTitle("推荐公会");
        showBack();
        commTitle.setRightTxt("搜索");
        recyclerView = (CustomRecyclerView) findViewById(R.id.guild_recommend_recyclerview);
        recyclerView.getRefreshRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter(this);
        recyclerView.getRefreshRecyclerView().setAdapter(adapter);
        recyclerView.setupRecycler();
    }

    @Override
    protected void initListeners() {
        commTitle.getRightTv().setOnClickListener(v -> ActivityNavigator.startGuildRecommendSearchActivity(this));
        // Pulling down always restarts from page 1, and pulling up asks for the page after the
        // last one requested.
        recyclerView.getRefreshLayout().setOnRefreshListener(layout -> load(1));
        recyclerView.getRefreshLayout().setOnLoadMoreListener(layout -> load(page + 1));
    }

    @Override
    protected void initData() {
        load(1);
    }

    private void load(int page) {
        // Stored before the request, because the reply handler reads it to decide whether to clear
        // the list.
        this.page = page;
        ((GuildApi) presenter).loadRecommendGuilds(page == 1, page);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        if (ApiUrls.guildRecommendUrl.equals(url)) {
            // Ends whichever of refresh or load-more is running, because both lead here.
            recyclerView.finishRefresh();
            GuildRecommendList result = (GuildRecommendList) ((DataEntity) data).data;
            // Only a first-page reply drops the old rows; later pages are appended to them.
            if (page == 1) guilds.clear();
            // A reply without a list adds nothing, so a failed page 1 gives the empty view.
            if (result != null && result.list != null) guilds.addAll(result.list);
            // The same list object is passed each time, holding every page loaded so far.
            adapter.setData(guilds);
            if (guilds.isEmpty()) {
                recyclerView.showEmptyView("暂无推荐公会", "刷新", (View v) -> load(1));
            } else {
                recyclerView.showContent();
            }
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        recyclerView.finishRefresh();
        // Load-more to page 3 failing leaves page 2, so the next pull asks for 3 again. A failing
        // page 1 stays at 1.
        if (page > 1) page--;
        AppUtils2.handleEntityError((DataEntity) data, this);
    }
}
