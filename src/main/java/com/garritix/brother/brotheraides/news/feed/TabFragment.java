/*
 * Shows one news category as a paged list. loadPage posts the type, category id, page number and
 * PAGE_SIZE, and onRequestSucceeded puts the reply into the adapter and advances page. page and
 * hasMore are the shared paging state: a refresh sets page back to 1 so the next reply replaces
 * the list, and load-more asks again only while hasMore holds. setCatId and setNewsType must run
 * before the view is created, because initData loads the first page at once.
 */
package com.garritix.brother.brotheraides.news.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.news.bean.NewsListBean;
import com.garritix.brother.brotheraides.news.presenter.HeadLinePresenter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The articles of one category (toutiao/lists), a page of PAGE_SIZE at a time: a pull reloads the
 * first page, the end of the list asks for the next one while the last page was full. Tapping an
 * article opens it in NewsDetailActivity.
 */
public class TabFragment extends BaseNewsFragment implements OnRefreshLoadMoreListener {

    /**
     * A reply with at least this many items counts as a full page and lets load-more ask for the
     * next one.
     */
    private static final int PAGE_SIZE = 20;

    private String catId;
    /**
     * The page the next request asks for. It starts at 1 and moves on only after a full page
     * arrives.
     */
    private int page = 1;
    private boolean hasMore;
    private CustomRecyclerView listView;
    private NewsAdapter adapter;

    public void setCatId(String catId) {
        this.catId = catId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_tab_list_fragment;
    }

    @Override
    public void initView(@NonNull View view, @NonNull Bundle savedInstanceState) {
        listView = view.findViewById(R.id.news_list_view);
        RecyclerView recyclerView = listView.getRefreshRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        listView.getRefreshLayout().setOnRefreshLoadMoreListener(this);
        adapter.setOnItemClickListener((a, v, position) -> {
            NewsListBean.NewsBean news = adapter.getItem(position);
            if (news != null) {
                ActivityNavigator.startNewsDetailActivity(getActivity(), news.web_url, news.is_reward);
            }
        });
    }

    @Override
    public void initData() {
        loadPage();
    }

    private void loadPage() {
        // When offline, no request is sent and the refresh gesture is ended. The error view with a
        // retry replaces the list only when the list has nothing to show, so articles already
        // loaded stay visible.
        if (isNetworkUnavailable()) {
            listView.finishRefresh();
            if (adapter.getData().isEmpty()) {
                listView.showError(getString(R.string.comm_no_network), v -> onRefresh());
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", newsType);
        params.put("catid", catId);
        params.put("page", String.valueOf(page));
        params.put("length", String.valueOf(PAGE_SIZE));
        ((HeadLinePresenter) presenter).requestList(ApiUrls.toutiaoListsUrl, params);
    }

    @Override
    protected void onRefresh() {
        // Going back to the first page makes the reply replace the adapter's data instead of being
        // appended.
        page = 1;
        loadPage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Without a full last page, nothing is requested and finishRefresh is called as it would
        // be after a reply.
        if (hasMore) {
            loadPage();
        } else {
            listView.finishRefresh();
        }
    }

    @Override
    protected void onRequestSucceeded(String url, int requestCode, DataEntity returnData) {
        // Only a reply to the article-list URL changes this list.
        if (!ApiUrls.toutiaoListsUrl.equals(url)) {
            return;
        }
        listView.finishRefresh();
        NewsListBean bean = (NewsListBean) returnData.data;
        // A reply without a bean or without a list counts as an empty page.
        List<NewsListBean.NewsBean> list = bean == null || bean.list == null ? new ArrayList<>() : bean.list;
        if (page == 1) {
            adapter.replaceData(list);
        } else {
            adapter.addData(list);
        }
        // For example, 20 items on page 1 set hasMore and move page to 2. Seven items clear
        // hasMore and leave page at 1, so a later load-more sends nothing.
        hasMore = list.size() >= PAGE_SIZE;
        if (hasMore) {
            page++;
        }
        // The empty view is chosen from the whole adapter, not from this page, so an empty second
        // page still shows the content.
        if (adapter.getData().isEmpty()) {
            listView.showEmpty();
        } else {
            listView.showContent();
        }
    }

    @Override
    public void handleRequestResult(String url, int requestCode, DataEntity returnData) {
        listView.finishRefresh();
        // A failure replaces the list with an error view only when nothing is loaded; otherwise
        // the loaded articles stay and only the refresh ends. The view shows the reply's msg, or
        // the generic error text when there is none.
        if (adapter.getData().isEmpty()) {
            String message = returnData == null || returnData.msg == null ? getString(R.string.comm_error) : returnData.msg;
            listView.showError(message, v -> onRefresh());
        }
    }

    /**
     * One row per article: its title and its source.
     */
    static class NewsAdapter extends BaseQuickAdapter<NewsListBean.NewsBean, BaseViewHolder> {

        NewsAdapter() {
            super(R.layout.news_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewsListBean.NewsBean item) {
            ((TextView) helper.getView(R.id.news_item_title)).setText(item.title);
            ((TextView) helper.getView(R.id.news_item_source)).setText(item.source);
        }
    }
}
