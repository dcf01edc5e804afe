/*
 * Lists the groups returned by ServerUrls.groupOwnUrl in a pull-to-refresh list and, when a group
 * is tapped, hands it to ShareManager to share the ShareBean that came with the launching intent.
 * initData reads that bean, registers for EventBus2 messages, creates the ShareManager and
 * requests page 1. Each reply in onRequestSuccess is appended to one shared groups list, and a
 * page shorter than 20 turns pull-up loading off. Back navigation reopens the contact selection
 * screen with the same bean. A "sdk_finish_acticity" event closes this screen, and onDestroy
 * unregisters from EventBus2 and cancels any pending upload.
 */
package com.garritix.brother.brotheraides.sdk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.adapter.ContactGroupAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的群组
 */

public class MyGroupsSDKActivity extends BaseFragmentActivity implements MessageListener {
    private ListView listView;
    private PullToRefreshListView refreshList;
    private ContactGroupAdapter adapter;
    /**
     * Holds every page loaded so far; the next page number is computed from its size, so it must
     * only grow by whole server pages between pull-down refreshes.
     */
    private List<ContactSelectListResp> groups = new ArrayList();
    private ShareBean shareBean;

    private ShareManager conversationOpener;

    /**
     * loadGroups casts presenter to DataRequester, so the presenter supplied here has to stay that
     * type.
     */
    protected PresenterContract.Presenter providePresenter() {
        return createPresenter();
    }

    protected DataRequester createPresenter() {
        return new DataRequester();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_my_groups);
    }

    @Override
    protected void initViews() {
        refreshList = (PullToRefreshListView) findViewById(R.id.selectSingleFriendList);
        // Both pull directions start enabled; onRequestSuccess narrows this to PULL_FROM_START
        // once a short page shows there is nothing more to fetch.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        TextView tvTitle = (TextView) findViewById(R.id.tv_top_title);

        tvTitle.setText("我的群组");
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared before asking for page 1 so the refreshed first page is not appended
                // after the old rows.
                groups.clear();
                loadGroups(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages are 1-based and 20 long: with 40 groups loaded this asks for 40 / 20 + 1 =
                // 3.
                loadGroups(groups.size() / 20 + 1);
            }
        });
    }

    public void loadGroups(int page) {
        // The "length" value must stay equal to the 20 used for the page arithmetic and the
        // short-page check.
        LinkedHashMap params = new LinkedHashMap();
        params.put("page", page + "");
        params.put("length", "20");
        ((DataRequester) presenter).requestContacts(ServerUrls.groupOwnUrl, params);
    }

    @Override
    public void initData() {
        // May be null if the extra is missing; it is only passed on to navigation and sharing.
        shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
        EventBus2.getInstance().register(this);
        conversationOpener = new ShareManager(this);
        loadGroups(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                ActivityNavigator.startSelectContactsSDKActivity(this, shareBean);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the down action of Back is taken over; every other key event goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ActivityNavigator.startSelectContactsSDKActivity(this, shareBean);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onRequestError(String requestId, int requestFrom, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestError(requestId, requestFrom, entity);
        // Ends the refresh indicator on failure as well as success, so a failed pull does not
        // leave it spinning.
        refreshList.onRefreshComplete();
        AppUtils2.handleEntityError(entity, this);
    }

    @Override
    public void onRequestSuccess(String requestId, int requestFrom, Object reply) {
        DataEntity entity = (DataEntity) reply;
        super.onRequestSuccess(requestId, requestFrom, entity);
        refreshList.onRefreshComplete();
        // Only replies to the group request with requestFrom 0 are handled; other replies only
        // reach the base class.
        if (ServerUrls.groupOwnUrl.equals(requestId) && requestFrom == 0) {
            List<ContactSelectListResp> pageGroups = (List<ContactSelectListResp>) entity.data;
            // Fewer than 20 rows means the last page: 13 rows switches off pull-up, while a full
            // 20 keeps both directions.
            if (pageGroups.size() < 20) {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            groups.addAll(pageGroups);
            // The adapter is created on the first reply; later replies pass it the grown list
            // through setGroups.
            if (adapter == null) {
                adapter = new ContactGroupAdapter(this, groups);
                listView.setAdapter(adapter);
            } else {
                adapter.setGroups(groups);
            }
            // The listener is set again on every reply, so the last one set always uses the
            // current shareBean and opener.
            adapter.setOnGroupClickListener(new ContactGroupAdapter.OnGroupClickListener() {
                @Override
                public void onGroupClick(ContactSelectListResp conversation, int position) {
                    // Builds a GROUP conversation from the group's name, picture and id, which is
                    // all ShareManager gets from the row.
                    Conversation rongCon = new Conversation();
                    rongCon.setConversationTitle(conversation.getGroup_name());
                    rongCon.setPortraitUrl(conversation.getGroup_pic());
                    rongCon.setTargetId(conversation.getGroup_id());
                    conversationOpener.shareToConversation(MyGroupsSDKActivity.this, rongCon, io.rong.imlib.model.Conversation.ConversationType.GROUP, shareBean);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus2 from delivering messages to a destroyed activity.
        EventBus2.getInstance().unregister(this);

        if (null != conversationOpener) {
            conversationOpener.cancelUpload();
        }

    }

    @Override
    public void onMessage(String message, Object data) {
        // RecentlyContactsListActivity posts this event when the share flow is left, so this
        // screen closes with it.
        if ("sdk_finish_acticity".equals(message)) {
            finish();
        }
    }
}
