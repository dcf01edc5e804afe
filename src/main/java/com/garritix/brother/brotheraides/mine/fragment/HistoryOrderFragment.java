/*
 * Shows a paged, pull-to-refresh list of history orders, filtered by the order status passed in
 * the fragment arguments. requestOrders sends the status, the current page and the page size
 * through a WalletPresenter. The reply arrives in onDataReply, which hands the list to
 * onOrdersLoaded to replace or append adapter rows and decide whether another page exists. pageNum
 * and hasMore are shared between the refresh/load-more listener and the reply handler: a refresh
 * resets pageNum to 1, and each full page advances it. Tapping a row opens one of two screens
 * depending on whether the item is complete.
 */
package com.garritix.brother.brotheraides.mine.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.adapter.HistoryOrderAdapter;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

/**
 * 历史订单列表
 */
public class HistoryOrderFragment extends BaseMvpFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * 1-based page to request next; reset to 1 on refresh and incremented in onOrdersLoaded only
     * after a full page arrives.
     */
    private int pageNum = 1;
    private final int pageSize = 10;
    private String orderStatus = "";
    /**
     * Set from the last reply: true when that page was full, so load-more fetches pageNum; false
     * turns load-more into just closing the indicator.
     */
    private boolean hasMore = false;
    private CustomRecyclerView recyclerView = null;
    private SmartRefreshLayout refreshLayout;
    private HistoryOrderAdapter adapter = null;

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "1" when the "type" argument is absent; getArguments() must be non-null
        // here, so the fragment has to be created with an arguments Bundle.
        orderStatus = getArguments().getString("type", "1");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.history_order_fragment, null);
    }

    public WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void initViews(@NonNull View viewRoot, @NonNull Bundle savedInstanceState) {
        adapter = new HistoryOrderAdapter();
        // Looks up through getView(), so this relies on onCreateView having already returned the
        // inflated layout.
        recyclerView = getView().findViewById(R.id.history_custom_recyclerview);
        refreshLayout = recyclerView.getRefreshLayout();
        RecyclerView refreshRecycler = recyclerView.getRefreshRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecycler.setLayoutManager(linearLayoutManager);
        refreshRecycler.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        adapter.setOnItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests only when the previous page was full; otherwise it just stops the
                // load-more indicator.
                if (hasMore) {
                    requestOrders();
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //再次加载首页
                pageNum = 1;
                // pageNum was reset to 1, so onOrdersLoaded replaces the adapter data instead of
                // appending to it.
                requestOrders();
            }
        });
    }

    @Override
    public void initData() {
        requestOrders();
    }

    private void requestOrders() {
        // Nothing is sent when no presenter exists.
        if (presenter != null) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("order_status", orderStatus);
            // Numbers go out as strings, e.g. page "2" and pagesize "10".
            requestParams.put("page", pageNum + "");
            requestParams.put("pagesize", pageSize + "");
            ((WalletPresenter) presenter).loadHistoryList("https://api.example/userCenter/postalLists", requestParams);
        }
    }

    /**
     * With pageSize 10, a first page of 10 rows replaces the list, sets hasMore and moves pageNum
     * to 2. A later page of 4 rows is appended and clears hasMore, so further load-more calls only
     * close the indicator. A null list leaves the data and the paging state unchanged.
     */
    private void onOrdersLoaded(List<HistoryBean> list) {
        if (list == null) {
            finishLoading();
            return;
        }
        if (pageNum == 1) {
            adapter.replaceData(list);
        } else {
            adapter.addData(list);
        }
        if (list.size() < pageSize) {
            hasMore = false;
            finishLoading();
        } else {
            hasMore = true;
            pageNum++;
            finishLoading();
        }
        recyclerView.finishRefresh();
    }

    private void finishLoading() {
        recyclerView.finishRefresh();
    }

    @Override
    public void onDataReply(String urlTag, int request_code, Object object) {
        super.onDataReply(urlTag, request_code, (DataEntity) object);
        DataEntity result = (DataEntity) object;
        // Only successful replies tagged with the order-list endpoint are handled; everything else
        // ends after the base class call above.
        if ("https://api.example/userCenter/postalLists".equals(urlTag) && result.isSuccess()) {
            // Unchecked cast that relies on the presenter having parsed data as a list of
            // HistoryBean.
            List<HistoryBean> list = (List<HistoryBean>) result.data;
            onOrdersLoaded(list);
        }
    }

    @Override
    public void onErrorReply(String urlTag, int request_code, Object object) {
        super.onErrorReply(urlTag, request_code, (DataEntity) object);
        // Stops the spinner after an error; pageNum and hasMore are untouched, so the next
        // load-more or refresh asks for the same page again.
        finishLoading();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Rapid repeated taps, as judged by AppUtils2.isFastClick, are ignored.
        if (!AppUtils2.isFastClick()) {
            HistoryBean itemEntity = (HistoryBean) baseQuickAdapter.getItem(position);
            if (itemEntity != null) {
                // Completed items open the exchange-complete screen; any other item opens the
                // exchange-apply screen with the same bean.
                if (itemEntity.isComplete()) {
                    ActivityNavigator.startExchangeCompleteActivity(getActivity(), itemEntity);
                } else {
                    ActivityNavigator.startExchangeApplyActivity(getActivity(), itemEntity);
                }
            }
        }
    }
}
