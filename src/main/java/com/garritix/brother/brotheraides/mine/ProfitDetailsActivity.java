/*
 * Shows a paged list of coin earnings, with a header that holds the coin total, and offers sharing
 * that can earn a task award. Requests go through a WalletPresenter. Results come back through
 * onRequestSuccess and onRequestError, which cast the entity to DataEntity and branch on the
 * request URL. The fields page and hasMore are shared by requestProfitDetails, showProfit and the
 * refresh and load-more callbacks. A refresh resets page to 1, each full page moves it forward,
 * and a short page stops further loading. The share dialog's onBegin callback sends the award
 * request.
 */
package com.garritix.brother.brotheraides.mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.callback.StartStopCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.adapter.ProfitDetailsAdapter;
import com.garritix.brother.brotheraides.mine.bean.ProfitDetailBean;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.news.view.ShareDialog;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfitDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, OnRefreshLoadMoreListener {

    private CommTitle commTitle = null;

    private TextView coinText;
    private TextView profitText;
    private TextView shareText;

    private CustomRecyclerView recyclerView;
    private ProfitDetailsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View headerView;
    private View bottomTipsView;

    private String taskType;
    private String taskId;

    /**
     * The next page to request, starting at 1. It moves forward only after a full page arrives.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Stays false until a full page arrives, so a pull-up before then only closes the load-more
     * animation.
     */
    private boolean hasMore = false;

    /**
     * When the share dialog calls onBegin, the award request goes out at once. onEnd does nothing.
     */
    private StartStopCallback callback = new StartStopCallback() {
        @Override
        public void onBegin() {
            submitTask();
        }

        @Override
        public void onEnd() {

        }
    };

    /**
     * Returns a new WalletPresenter. The casts of presenter to WalletPresenter later in this class
     * assume that type.
     */
    protected PresenterContract.Presenter initPresenter() {
        return createPresenter();
    }

    /**
     * The entity arrives as Object and is cast to DataEntity. Any other type would throw
     * ClassCastException here.
     */
    @Override
    public void onRequestError(String url, int code, Object entity) {
        handleError(url, code, (DataEntity) entity);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object entity) {
        handleSuccess(url, code, (DataEntity) entity);
    }

    protected WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.mine_profitdetails_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.profit_details_commtitle);
        shareText = (TextView) findViewById(R.id.profit_details_share);
        recyclerView = (CustomRecyclerView) findViewById(R.id.profit_details_recycleview);
        // The refresh layout belongs to the custom recycler view. Auto load-more is turned off, so
        // the next page loads only on an explicit pull-up.
        refreshLayout = recyclerView.getRefreshLayout();
        refreshLayout.setEnableAutoLoadMore(false);

        // initHeader must run before initList, because the adapter takes headerView as its header.
        // initListeners also needs profitText, which initHeader creates.
        initHeader();
        initList();
    }

    @Override
    protected void initListeners() {
        commTitle.getLeftIv().setOnClickListener(this);
        profitText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // Both extras are null if the caller left them out. They are sent unchanged in submitTask.
        taskType = getIntent().getStringExtra("taskType");
        taskId = getIntent().getStringExtra("taskId");
        requestProfitDetails();
    }

    private void requestProfitDetails() {
        // When offline, a toast appears and the error view is shown only if the list is empty, so
        // rows already on screen stay visible. Any running animation is then closed.
        if (!AppUtils2.isNetworkAvailable(this)) {
            ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_no_network));
            if (adapter == null || adapter.getItemCount() <= 0) {
                recyclerView.showErrorView();
            }
            finishRefresh();
        } else {
            if (presenter == null) {
                return;
            }
            // Both values are sent as strings. For example, the third request after a refresh
            // sends page "3" and pagesize "10".
            Map<String, String> params = new HashMap<>();
            params.put("page", page + "");
            params.put("pagesize", pageSize + "");
            ((WalletPresenter) presenter).loadProfitDetail("https://api.example/userCenter/goldDetail", params);
        }
    }

    private void submitTask() {
        // A LinkedHashMap keeps typeid before give_ruleid in iteration order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("typeid", taskType);
        map.put("give_ruleid", taskId);
        ((WalletPresenter) presenter).loadTaskAward(ApiUrls.taskAddGoldUrl, map);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.mine_profitdetails_header_include, null);
        coinText = (TextView) headerView.findViewById(R.id.profit_details_coin);
        profitText = (TextView) headerView.findViewById(R.id.profit_details_profit);
        // profitText starts hidden, yet initListeners still attaches the click listener that opens
        // the exchange screen.
        profitText.setVisibility(View.GONE);
    }

    private void initList() {
        adapter = new ProfitDetailsAdapter();
        adapter.addHeaderView(headerView);
        // This local variable hides the field of the same name and holds the inner RecyclerView of
        // the custom view.
        RecyclerView recyclerView = this.recyclerView.getRefreshRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void showProfit(ProfitDetailBean bean) {
        // The coin total is updated even when income is null. The list and the loading state
        // change only when income is present.
        coinText.setText(bean.coin);
        if (bean.income != null) {
            // Page 1 replaces all rows and adds the bottom tip footer once. Later pages append.
            // This runs on every page-1 result, including each reload from b.
            if (page == 1) {
                adapter.replaceData(bean.income);
                addBottomTips();
            } else {
                adapter.addData(bean.income);
            }
            // With pageSize 10, a page of 10 rows sets hasMore to true and moves page from 1 to 2.
            // A page of 7 rows sets hasMore to false and page stays the same. An empty page also
            // stops further loading.
            if (bean.income.size() < pageSize) {//不够分页
                hasMore = false;
            } else {//还可以翻页
                hasMore = true;
                page += 1;
            }
            finishRefresh();
            if (this.recyclerView != null) {
                this.recyclerView.loadComplete();
            }
        }
    }

    private void addBottomTips() {
        // bottomTipsView is set on the first call, so repeated page-1 results never add a second
        // footer.
        if (bottomTipsView != null) {
            return;
        }
        bottomTipsView = LayoutInflater.from(this).inflate(R.layout.mine_profitdetails_botm_tips_item, null);
        adapter.addFooterView(bottomTipsView);
    }

    private void finishRefresh() {
        if (refreshLayout != null) {
            // Ends both the pull-to-refresh animation and the load-more animation after 300 ms,
            // whichever one is running.
            refreshLayout.finishRefresh(300);
            refreshLayout.finishLoadMore(300);
        }
    }

    @Override
    public void onClick(View v) {
        // The same fast-click guard covers all three buttons, so quick repeated taps are dropped.
        if (!AppUtils2.isFastClick()) {
            int id = v.getId();
            if (id == commTitle.getLeftIvId()) {
                finish();
            } else if (id == profitText.getId()) {
                ActivityNavigator.startExchangeActivity(this);
            } else if (id == shareText.getId()) {
                ShareDialog dialog = new ShareDialog(this);
                dialog.setShareFlag(false);
                dialog.setCallback(callback);
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so the sharing library can finish flows that
        // ShareDialog started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        // The base class handles the response first, then this class handles it for this screen.
        super.onRequestSuccess(url, code, entity);
        if ("https://api.example/userCenter/goldDetail".equals(url)) {
            // showProfit reads bean.coin, so a success with null data throws a
            // NullPointerException there.
            ProfitDetailBean bean = (ProfitDetailBean) entity.data;
            showProfit(bean);
        } else if (ApiUrls.taskAddGoldUrl.equals(url)) {
            TaskAwardEntity taskAwardEntity = (TaskAwardEntity) entity.data;
            if (taskAwardEntity != null) {
                // entity.tag becomes the dialog message and the awarded gold comes from the award
                // entity. Two events then tell other listeners to refresh the coin total and the
                // task status.
                String message = entity.tag;
                DialogUtils2.createInputDialog(getHostActivity(), message, taskAwardEntity.gold, true);
                EventBus2.getInstance().post("mt_mine_update_coin", "");
                EventBus2.getInstance().post("mt_mine_task_status", "");
            }
        } else {
            finishRefresh();
            if (this.recyclerView != null) {
                this.recyclerView.loadComplete();
            }
        }
    }

    public void handleError(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Award errors do not touch the list animations, because the list request is a separate
        // one.
        if (ApiUrls.taskAddGoldUrl.equals(url)) {
            if (202014 != code) {// no toast for error code 202014
                ToastUtils.showOnUiThread(this, entity.msg);
            }
        } else {
            finishRefresh();
            if (recyclerView != null) {
                recyclerView.loadComplete();
            }
            ToastUtils.showOnUiThread(this, getResources().getString(R.string.comm_error));
        }
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // When no further pages exist, the pull-up only ends the animation and sends no request.
        if (hasMore) {
            requestProfitDetails();
        } else {
            finishRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting page to 1 makes showProfit replace the rows instead of adding to them. hasMore
        // keeps its old value until the response arrives.
        page = 1;
        requestProfitDetails();
    }
}
