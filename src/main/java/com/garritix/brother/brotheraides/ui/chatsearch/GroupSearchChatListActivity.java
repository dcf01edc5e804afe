/*
 * Lists and searches the red-packet messages of one group chat, opened with a group id and a
 * search type. History loads in pages: pull-up fetches older pages and pull-down starts again.
 * Only messages from known group members are kept, each tagged with its sender's group remarks.
 * Every change to the search box filters the loaded messages on the UI thread by friend remarks,
 * blessing, sender name or group remarks, and each page load reapplies the current query. Tapping
 * a result opens the group conversation at that message's sent time.
 */
package com.garritix.brother.brotheraides.ui.chatsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import io.rong.imkit.utils.SpannableStringUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchChatListActivity extends BaseActivity implements ResponseCallback {

    private EditText searchEditText;
    private TextView noContentView;
    private PullToRefreshListView pullListView;
    private TextView cancelButton;
    private UserPresenter presenter;
    private GroupSearchChatListAdapter adapter;
    private String groupId;
    private TextView typeTextView;
    private String searchType;
    /**
     * Loaded messages in arrival order; the last element decides where the next page starts, and
     * the size decides how many messages are asked for.
     */
    private List<UIMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.group_search_chat_list_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.groupSearchChatListListview);
        searchEditText = (EditText) findViewById(R.id.groupSearchChatListTypEdittext);
        noContentView = (TextView) findViewById(R.id.groupSearchChatListNoContent);
        typeTextView = (TextView) findViewById(R.id.groupSearchChatListType);
        cancelButton = (TextView) findViewById(R.id.include_search_cancel);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra("groupId");
        searchType = getIntent().getStringExtra("search_type");
        // Only the trade type changes the label; any other value leaves the layout's own text.
        if (GroupSearchChatActivity.SEARCH_TYPE_TRADE.equals(searchType)) {
            typeTextView.setText(getResources().getString(R.string.group_search_chat_trade));
        }

        loadMessages();
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty query shows every loaded message.
                if (TextUtils.isEmpty(content)) {
                    showResults(messages, "");
                } else {
                    List<UIMessage> results = filterMessages(content);
                    showResults(results, content);
                }
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down swaps in an empty list, so loadMessages starts again from the newest
                // message and asks for 30.
                messages = new ArrayList<>();
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the list and continues from its last message.
                loadMessages();
            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
    }

    @Override
    public void onError(BaseResp baseResp) {
    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.include_search_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // Loads red-packet messages older than the last one already loaded
    private void loadMessages() {

        int messageId = -1;
        if (messages.size() > 0) {
            messageId = messages.get(messages.size() - 1).getMessageId();
        }
        // Example: with nothing loaded this asks for 30 messages from -1; after 30 are kept, it
        // asks for 60 starting from the last kept message's id.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, "XD:Red", messageId, messages.size() + 30, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(final List<Message> page) {
                // The refresh indicator is stopped first, on the success path and the error path
                // alike.
                pullListView.onRefreshComplete();
                // A null page means nothing came back. The list stays visible if anything is
                // already loaded; otherwise the trade no-content text is shown. In both cases a
                // toast says there are no more records.
                if (page == null) {
                    if (messages.size() > 0) {
                        pullListView.setVisibility(View.VISIBLE);
                        noContentView.setVisibility(View.GONE);
                    } else {
                        pullListView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        noContentView.setText(getResources().getString(R.string.group_search_chat_list_trade_no_content));
                    }
                    ToastUtils.show2(GroupSearchChatListActivity.this, "没有更多交易记录");
                    return;
                } else {
                    pullListView.setVisibility(View.VISIBLE);
                    noContentView.setVisibility(View.GONE);
                }

                if (page == null) {
                    return;
                }

                for (int i = 0; i < page.size(); i++) {
                    // Messages whose sender is not found in the group are dropped.
                    GroupMember member = FriendManager.getInstance().getGroupMember(groupId, page.get(i).getSenderUserId());
                    if (member != null) {
                        UIMessage message = UIMessage.obtain(page.get(i));
                        if (page.get(i).getContent() != null &&
                                page.get(i).getContent().getUserInfo() == null) {
                            message.setUserInfo(new UserInfo(member.getUserId(),
                                    member.getName(), member.getPortraitUri()));
                        }

                        // groupRemarks is never left null here, so the filter can call contains on
                        // it.
                        if (!TextUtils.isEmpty(member.remarks)) {
                            message.groupRemarks = member.remarks;
                        } else {
                            message.groupRemarks = "";
                        }

                        messages.add(message);
                    }
                }
                // The current query is reapplied so that a newly loaded page does not undo an
                // active search.
                String key = searchEditText.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    showResults(messages, "");
                } else {
                    showResults(filterMessages(key), key);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                pullListView.onRefreshComplete();
            }
        });
    }

    private void showResults(List<UIMessage> list, String key) {
        if (list.size() > 0) {
            noContentView.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result and reused afterwards, while
            // the item listener is set again each time.
            if (adapter == null) {
                adapter = new GroupSearchChatListAdapter(this, list);
                adapter.setSearchText(key);
                pullListView.setAdapter(adapter);
            } else {
                adapter.setSearchText(key);
                adapter.setItems(list);
            }
            adapter.setItemListener(new GroupSearchChatListAdapter.GroupSearchChatListItemListener() {
                @Override
                public void onItemClick(UIMessage message) {
                    RongIM.getInstance().startConversation(GroupSearchChatListActivity.this, Conversation.ConversationType.GROUP, groupId, "chuiniu", message.getSentTime(), 1);
                }
            });
        } else {
            noContentView.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            // Highlight the quoted keyword inside the "no content" text
            String keyWord = "\u201c" + key + "\u201d";
            String destString = getResources().getString(R.string.group_search_chat_no_content, keyWord);
            // The colored span assumes the quoted keyword begins at character 3; with an empty
            // key, only the two quotes, characters 3 to 5, are colored.
            noContentView.setText(SpannableStringUtils.addTextColor(destString, 3, 3 + keyWord.length(), getResources().getColor(R.color.app_theme_color)));
        }
    }

    private List<UIMessage> filterMessages(String text) {
        List<UIMessage> results;
        // With nothing loaded, the result is an empty list, which shows the no-content text.
        if (messages == null || messages.size() == 0) {
            results = new ArrayList<>();
            return results;
        } else {
            results = new ArrayList<>();

            for (int i = 0; i < messages.size(); i++) {
                // The cast holds because only red-packet messages are requested.
                RedMessage redMessage = (RedMessage) messages.get(i).getContent();
                // The sender's friend remark is checked first; a match there adds the message and
                // skips the other tests.
                Friend friend = FriendManager.getInstance().getFriend(messages.get(i).getUserInfo().getUserId());
                if (friend != null && !TextUtils.isEmpty(friend.getRemarks()) && friend.getRemarks().contains(text)) {
                    results.add(messages.get(i));
                    continue;
                }

                // Otherwise the blessing, the sender name and the group remark are tested, each as
                // a case-sensitive substring match.
                if (redMessage.getBlessing().contains(text) ||
                        messages.get(i).getUserInfo().getName().contains(text) ||
                        messages.get(i).groupRemarks.contains(text)) {
                    results.add(messages.get(i));
                }
            }

            return results;
        }
    }
}
