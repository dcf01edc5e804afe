/*
 * Shows how many members of a group count as inactive under each condition the server returns, and
 * opens the member list for one condition when it is tapped. initData reads the group id, and
 * loadActiveGroups sends it through the GroupPresenter. Responses come back through
 * onRequestSuccess and onRequestError, which cast the payload to DataEntity and call handleSuccess
 * or handleFailure. Pull-to-refresh repeats the same request, and both outcomes end the refresh.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.GroupPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.velnetor.tools.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedHashMap;

/**
 * 群不活跃人数界面
 */

public class GroupActiveActivity extends BaseFragmentActivity {

    /**
     * Read from the "group_id" extra and set on the tapped item before navigating.
     */
    private String groupId;

    /**
     * titleView
     */
    private CommTitle titleView;

    /***
     * 菜单列表
     */
    private CustomRecyclerView recyclerView;

    /**
     * Taken from the custom recycler view; refresh is on and load-more is off, so rows come only
     * from full reloads.
     */
    private SmartRefreshLayout refreshLayout;

    private GroupActiveAdapter adapter;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return createModel();
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        this.handleFailure(url, code, (DataEntity) data);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        this.handleSuccess(url, code, (DataEntity) data);
    }

    protected GroupPresenter createModel() {
        return new GroupPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.group_active_activity);
    }

    @Override
    protected void initViews() {
        titleView = (CommTitle) findViewById(R.id.groupActiveTitle);
        recyclerView = (CustomRecyclerView) findViewById(R.id.groupActiveRecyclerView);

        refreshLayout = recyclerView.getRefreshLayout();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        RecyclerView rv = recyclerView.getRefreshRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(linearLayoutManager);
        recyclerView.setupRecycler();
        adapter = new GroupActiveAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        titleView.getLeftIv().setOnClickListener(this);
        // The refresh listener reloads the inactive member counts.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadActiveGroups();
            }
        });
        adapter.setOnItemClickListener(new GroupActiveAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GroupActiveContent groupActiveContent) {
                // The count is compared as the string "0"; such a row only shows a toast and does
                // not navigate.
                if ("0".equals(groupActiveContent.number)) {
                    ToastUtil.showToast(GroupActiveActivity.this, "该条件下没有不活跃群成员哦～");
                    return;
                }
                // The item itself carries the group id to the next screen, so it is set just
                // before navigating.
                groupActiveContent.groupId = groupId;
                ActivityNavigator.startGroupActiveListActivity(GroupActiveActivity.this, groupActiveContent);
            }
        });
    }

    @Override
    protected void initData() {
        // This screen reads the "group_id" extra, while the dispatcher screens read "groupId".
        groupId = getIntent().getStringExtra("group_id");
        loadActiveGroups();
    }

    private void loadActiveGroups() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Only the group id is sent.
        params.put("group_id", this.groupId);
        ((GroupPresenter) presenter).loadGroupCheckedUi(ServerUrls.groupInactiveUrl,
                params);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the back arrow then closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comm_left_iv:
                this.finish();
                break;
        }
    }

    public void handleSuccess(String url, int code, DataEntity entity) {
        // The base handler runs before the URL check; only the inactive-count response ends the
        // refresh, casts the data to GroupMemberListData and replaces the rows with its list.
        super.onRequestSuccess(url, code, entity);
        if (ServerUrls.groupInactiveUrl.equals(url)) {
            refreshLayout.finishRefresh();
            GroupMemberListData group = (GroupMemberListData) entity.data;
            adapter.replaceData(group.list);
        }
    }

    public void handleFailure(String url, int code, DataEntity entity) {
        super.onRequestError(url, code, entity);
        // Any failed request ends the refresh, so a failed pull does not leave the refresh
        // indicator running.
        refreshLayout.finishRefresh();
        AppUtils2.handleEntityError(entity, this);
    }
}
