/*
 * Lists the user's own groups twenty at a time with pull-to-refresh paging, and opens the tapped
 * group or shares into it. The presenter's loadOwnGroups requests a page and reports back through
 * onSuccess or onError, which run their view work on the UI thread. onSuccess appends the parsed
 * page to the shared groups list and the adapter. Opened with the "isFromShare" extra, a tap
 * shares the ShareBean from the intent into the group, and the screen listens on EventBus2 for an
 * event that closes it. Otherwise a tap starts a group conversation and finishes.
 */
package com.garritix.brother.brotheraides.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ContactGroupAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.sdk.ShareBean;
import com.garritix.brother.brotheraides.sdk.ShareManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyGroupsActivity extends BaseActivity implements ResponseCallback, FbReaderExtras, MessageListener {

    private UserPresenter presenter;
    private PullToRefreshListView refreshList;
    private ListView listView;
    /**
     * Accumulates every loaded page; its size decides the next page number, and a pull-down
     * empties it before reloading page 1.
     */
    private List<ContactSelectListResp> groups = new ArrayList<ContactSelectListResp>();
    private ContactGroupAdapter groupAdapter;
    /**
     * Fixed at creation from the intent; it decides both the click action and whether onDestroy
     * unregisters from EventBus2.
     */
    private boolean fromShare;
    private ShareBean shareBean;
    private ShareManager shareHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_my_groups);
        super.onCreate(bundle);
        fromShare = getIntent().getBooleanExtra("isFromShare", false);
        if (fromShare) {
            shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
            // Registration happens only in share mode, matching the conditional unregister in
            // onDestroy.
            EventBus2.getInstance().register(this);
            shareHelper = new ShareManager(this);
        }
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        // Attaching this activity makes the presenter's results come back through onSuccess and
        // onError.
        presenter.attachView(this);
        refreshList = (PullToRefreshListView) findViewById(R.id.selectSingleFriendList);
        // Both directions start enabled; onSuccess narrows this to pull-down only once a short
        // page arrives.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
    }

    @Override
    public void initListener() {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first means the reloaded page 1 replaces the list instead of being
                // appended to it.
                groups.clear();
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pages of 20 the next page is size/20+1, so 40 loaded groups ask for page 3;
                // 45 would also give 3, but the 5-item page already switched pull-up off.
                loadPage(groups.size() / 20 + 1);
            }
        });
    }

    public void loadPage(int page) {
        presenter.loadOwnGroups(page);
    }

    @Override
    public void initData() {
        loadPage(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("选择一个群聊天");

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            default:
                break;
        }

        super.onClick(v);
    }


    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
        // The refresh indicator must stop on failure too, or the list would stay in its refreshing
        // state; view calls are posted to the UI thread because Android only allows them there.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onSuccess(final BaseResp resp) {
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
                // Only a response from the own-groups URL with state "ok" updates the list; any
                // other response still ends the refresh above.
                if (resp.getUrl().equals(ServerUrls.groupOwnUrl) && resp.getState().equals("ok")) {
                    List<ContactSelectListResp> page = ResponseParser.parseGroupList(resp.getData());
                    // A page shorter than 20 is taken as the last one, so pulling up is turned
                    // off: 7 items leave only PULL_FROM_START, while 20 items keep BOTH.
                    if (page.size() < 20) {
                        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    groups.addAll(page);
                    // The adapter is built on the first successful page and is given the same
                    // growing list afterwards.
                    if (groupAdapter == null) {
                        groupAdapter = new ContactGroupAdapter(MyGroupsActivity.this, groups);
                        listView.setAdapter(groupAdapter);
                    } else {
                        groupAdapter.setGroups(groups);
                    }
                    // The click listener is set again after every successful page.
                    groupAdapter.setOnGroupClickListener(new ContactGroupAdapter.OnGroupClickListener() {
                        @Override
                        public void onGroupClick(ContactSelectListResp group, int position) {
                            if (fromShare) {
                                // In share mode a Conversation is built from the group's name,
                                // picture and id, and the ShareBean from the intent is sent to it.
                                Conversation targetConversation = new Conversation();
                                targetConversation.setConversationTitle(group.getGroup_name());
                                targetConversation.setPortraitUrl(group.getGroup_pic());
                                targetConversation.setTargetId(group.getGroup_id());
                                shareHelper.shareToConversation(MyGroupsActivity.this, targetConversation, Conversation.ConversationType.GROUP, shareBean);
                            } else {
                                // Outside share mode the group id is passed as a string to start
                                // the conversation, an event announces the new chat, and this
                                // screen closes.
                                RongIM.getInstance().startConversation(MyGroupsActivity.this, Conversation.ConversationType.GROUP, String.valueOf(group.getGroup_id()), group.getGroup_name());
                                EventBus2.getInstance().post("mt_chat_start_new_chat", null);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareHelper exists only in share mode, so the null check covers the normal case; any
        // running upload is cancelled.
        if (shareHelper != null) {
            shareHelper.cancelUpload();
        }
        if (fromShare) {
            EventBus2.getInstance().unregister(this);
        }
    }

    @Override
    public void onMessage(String event, Object data) {
        // The event name must match the sender's string exactly for this screen to close.
        if ("sdk_finish_acticity".equals(event)) {
            finish();
        }

    }
}
