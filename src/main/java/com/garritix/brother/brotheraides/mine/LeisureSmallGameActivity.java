/*
 * Shows a paged list of games fetched from ApiUrls.gameListsUrl in a pull-to-refresh RecyclerView
 * and opens a tapped game in a web details screen. The page counter is the shared state: onRefresh
 * resets it to 1, onLoadMore increments it, and loadList sends it with each request. Responses
 * come back through onRequestSuccess or onRequestError, which stop the refresh spinners and then
 * either replace or append adapter data, or step the page back. An empty view covers the list when
 * the first page is empty or the response carries no data, and tapping it retries.
 */
package com.garritix.brother.brotheraides.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarUtils;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.mine.adapter.LeisureGameListAdapter;
import com.garritix.brother.brotheraides.news.bean.HeadGameBean;
import com.garritix.brother.brotheraides.news.f.NewsPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeisureSmallGameActivity extends BaseFragmentActivity implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, OnRefreshListener {

    /**
     * 1-based page number sent with each list request. In updateList it decides whether results
     * replace or extend the adapter data.
     */
    private int page = 1;

    private LeisureGameListAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    private View emptyView;

    /**
     * Delegates to createPresenter, so the presenter is a NewsPresenter, which loadList relies on
     * when it casts presenter.
     */
    protected PresenterContract.Presenter providePresenter() {
        return createPresenter();
    }

    @Override
    public void onRequestError(String function, int errCode, Object object) {
        // Both callbacks cast the payload to DataEntity. A null payload passes through the cast
        // and reaches the show-empty branch of the handler.
        handleRequestError(function, errCode, (DataEntity) object);
    }

    @Override
    public void onRequestSuccess(String function, int errCode, Object object) {
        handleRequestSuccess(function, errCode, (DataEntity) object);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar colors are applied before super.onCreate, ahead of the base activity's
        // own setup.
        StatusBarUtils.setColor(this, this.getResources().getColor(R.color.white), Color.parseColor("#000000"), true);
        super.onCreate(savedInstanceState);
    }

    protected NewsPresenter createPresenter() {
        return new NewsPresenter();
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_leisure_small_game);
    }


    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.title_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.no_data_view);
        //title初始化
        commTitle.setTitleLayoutBackgroundColor(Color.WHITE);
        commTitle.getLeftIv().setImageResource(R.mipmap.cn_search_back);
        commTitle.setIvBackgroundColor(R.drawable.item_list_selector);
        commTitle.setTitleTextColor(getResources().getColor(R.color.app_txt_333333));
        commTitle.setBottomLineVisible(true);
        // Auto load-more is off, so the next page is requested only by an explicit load-more pull.
        refreshLayout.setEnableAutoLoadMore(false);
        //recycleView初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new LeisureGameListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadList(boolean showPrg) {
        // The query holds the current page, a fixed page size of 20 items and a fixed position
        // value. showPrg is true only for the initial load from initData; refresh, load-more and
        // the empty-view retry pass false.
        Map<String, String> map = new HashMap<>();
        map.put("position", "1002");
        map.put("page", String.valueOf(page));
        map.put("length", "20");
        ((NewsPresenter) presenter).loadData(ApiUrls.gameListsUrl, map, showPrg);
    }

    @Override
    protected void initData() {
        commTitle.setTitle(getString(R.string.leisure_small_game));
        loadList(true);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        emptyView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Game taps return with a toast when offline. Otherwise they open the item's URL, adding
        // the nickname for type "1" items, and report an analytics event keyed by the item's xid.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // 判断网络是否可用
            if (!AppUtils2.isNetworkAvailable(EBApplication.instance)) {
                ToastUtils.showMessage(EBApplication.instance, EBApplication.instance.getString(R.string.net_error));
                return;
            }
            HeadGameBean.ListBean item = (HeadGameBean.ListBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            String url = item.getUrl();
            // For type "1" games the user's nickname is URL-encoded and appended as an extra
            // parameter, e.g. a url ending in ?id=7 with nickname "a b" becomes
            // ...?id=7&nickname=a+b, since URLEncoder turns spaces into plus signs. The & assumes
            // the item URL already has a query string.
            if ("1".equals(item.getType())) {
                //需要拼接昵称
                String nickName = ComponentRegistry.getUserProfile().getNickname();
                try {
                    // UTF-8 is always supported by the JVM, so this catch is not expected to run;
                    // if it did, the url would be opened without the nickname.
                    url += "&nickname=" + URLEncoder.encode(nickName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ActivityNavigator.startWebGameDetailsActivity(getHostActivity(), url, item.getXid());
            AnalyticsReporter.reportFormattedEvent(item.getXid(), item.getXid(), "leisure_game_%1$s", "休闲小游戏_%1$s");
        });
    }

    public void handleRequestSuccess(String function, int errCode, DataEntity data) {
        // Both spinners are stopped on every response, because the same handler serves the initial
        // load, refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Only responses tagged with gameListsUrl are applied to the list.
        if (ApiUrls.gameListsUrl.equals(function)) {
            HeadGameBean bean = (HeadGameBean) data.data;
            List<HeadGameBean.ListBean> list = bean.getList();
            updateList(list);
        }

    }

    private void updateList(List<HeadGameBean.ListBean> list) {
        // Examples: page 1 with 20 items replaces the list; page 3 with 5 items appends them; an
        // empty page 1 shows the empty view; an empty page 3 only shows the no-more-data toast and
        // leaves page at 3.
        if (list.size() > 0) {
            //显示数据
            emptyView.setVisibility(View.GONE);
            if (1 == page) {
                //重新下载
                adapter.replaceData(list);
            } else {
                //加载更多
                adapter.addData(list);
            }
        } else if (page == 1) {
            //如果是第一页数据就显示空数据页面
            emptyView.setVisibility(View.VISIBLE);
        } else {
            //表示没有更多数据了
            ToastUtils.showMessage(EBApplication.instance, "没有更多数据了");
        }
    }

    public void handleRequestError(String function, int errCode, DataEntity data) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // A failed load-more steps the page back, so the next pull asks for the same page again;
        // e.g. page 2 fails and page returns to 1. Page 1 is never taken below 1.
        if (page > 1) {
            page--;
        }
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        AppUtils2.handleEntityError(data, this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping the empty view hides it and quietly reloads the current page.
        if (view.getId() == emptyView.getId()) {
            emptyView.setVisibility(View.GONE);
            loadList(false);
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Refresh restarts from page 1, so the result replaces all adapter data.
        page = 1;
        loadList(false);
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page is advanced before the request, and handleRequestError undoes this if the
        // request fails.
        page++;
        loadList(false);
    }
}
