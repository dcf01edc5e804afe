/*
 * Searches one group chat's text messages on the device. When the screen starts, it pages through
 * the group's local text history and keeps the messages from known group members in a shared list,
 * filling in sender info where a message has none. Each non-empty query from the search box is
 * matched in the background against the decrypted text of a copy of that list. The result goes
 * back to the UI thread through a Handler that drops answers to outdated queries. Matches appear
 * in a list whose rows open the conversation at the message's sent time, and a button opens the
 * trade-record search screen.
 */
package com.garritix.brother.brotheraides.ui.chatsearch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommSearchEditText;
import io.rong.imkit.utils.SpannableStringUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchChatActivity extends BaseActivity implements ResponseCallback {

    /**
     * Search type passed to the list screen, which compares its extra against this value to label
     * itself as a trade search.
     */
    public static final String SEARCH_TYPE_TRADE = "searchTrade";
    private CommSearchEditText searchEditText = null;
    private ListView resultList;
    private GroupSearchChatAdapter adapter;
    private RelativeLayout quickLayout;
    private LinearLayout loadingLayout;
    private TextView noContentView;
    private UserPresenter presenter;
    private String groupId;
    private TextView tradeButton;
    /**
     * Shared between the history callbacks, which add to it, and the background filter, which
     * copies it; both sides lock on this list object, so it must not be reassigned.
     */
    private List<UIMessage> messages = new ArrayList<>();
    /**
     * Latest text from the search box; the Handler compares each result's query against it.
     */
    private String currentQuery;

    private TextCallback searchChangedListener = new TextCallback() {
        @Override
        public void onTextChanged(final String text) {

            // Recorded before any background work starts, so a result for an earlier query can be
            // recognized as stale when it arrives.
            currentQuery = text;
            // Clearing the box returns to the quick layout and leaves the loading indicator as it
            // is.
            if (TextUtils.isEmpty(text)) {
                quickLayout.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                // Filter in the background and hand the result back to the UI thread
                EventBus2.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The query travels in the Bundle next to its results so the Handler knows
                        // which query they answer.
                        List<UIMessage> results = filterMessages(text);
                        Message message = new Message();
                        message.obj = results;
                        Bundle bundle = new Bundle();
                        bundle.putString("content", text);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
            }
        }

        @Override
        public void onClear() {

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            List<UIMessage> list = (List<UIMessage>) msg.obj;
            String content = msg.getData().getString("content");
            // Example: typing "ab" and then "abc" starts two filters; if the "ab" result arrives
            // after currentQuery became "abc", it is dropped here and only the "abc" result is
            // shown.
            if (!TextUtils.equals(content, currentQuery)) {
                return;
            }
            showResults(list, content);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.group_search_chat_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);

        loadingLayout = (LinearLayout) findViewById(R.id.groupSearchChatLoad);
        loadingLayout.setVisibility(View.GONE);
        resultList = (ListView) findViewById(R.id.groupSearchChatlistview);
        quickLayout = (RelativeLayout) findViewById(R.id.groupSearchChatQuickLayout);
        noContentView = (TextView) findViewById(R.id.groupSearchChatNoContent);
        searchEditText = (CommSearchEditText) findViewById(R.id.comm_search_edittext_rlyt);
        tradeButton = (TextView) findViewById(R.id.groupSearchChatTrade);

        searchEditText.setChangedListener(searchChangedListener);
    }

    @Override
    public void initData() {
        // Read before loading history, since every history request and every conversation link
        // uses this group id.
        groupId = getIntent().getStringExtra("groupId");
        // -1 asks for the newest page; each later page starts from the last message id of the page
        // before it.
        loadHistory(-1);
    }

    @Override
    public void initListener() {
        tradeButton.setOnClickListener(this);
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
        // The only reaction is to a failed friend-list response, which shows its message as a
        // toast; every other response is ignored.
        if (baseResp.getUrl().equals(ServerUrls.friendListUrl)) {
            if (!baseResp.getState().equals("ok")) {
                ToastUtils.show2(this, baseResp.getMessage());
                return;
            }
        }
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
            case R.id.groupSearchChatTrade:
                ActivityNavigator.startGroupSearchChatListActivity(GroupSearchChatActivity.this, groupId, SEARCH_TYPE_TRADE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void searchRemoteMessages(String text) {

        RongIMClient.getInstance().searchMessages(Conversation.ConversationType.GROUP, groupId, text, 0, 0L, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSearchResult((List<io.rong.imlib.model.Message>) o);
            }

            private void handleSearchResult(List<io.rong.imlib.model.Message> objects) {
                Logger.debug("clll", objects.get(0).getUId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    private List<UIMessage> filterMessages(String text) {
        List<UIMessage> results;
        // With no history loaded yet, the result is an empty list, which showResults turns into
        // the no-content message.
        if (messages == null || messages.size() == 0) {
            results = new ArrayList<>();
            return results;
        } else {
            results = new ArrayList<>();

            List<UIMessage> snapshot;
            // Copying under the lock lets the loop run while history callbacks keep adding to the
            // shared list.
            synchronized (messages) {
                snapshot = new ArrayList<>(messages);
            }
            for (int i = 0; i < snapshot.size(); i++) {
                // The cast holds because loadHistory requests only text messages.
                TextMessage textMessage = (TextMessage) snapshot.get(i).getContent();
                String content = AesCipher.decryptWithDefaults(textMessage.getContent());
                // Matching is a case-sensitive substring test on the decrypted text; a message
                // whose decrypted text is empty never matches.
                if (!TextUtils.isEmpty(content) && content.contains(text)) {
                    results.add(snapshot.get(i));
                }
            }

            return results;
        }
    }

    private void showResults(List<UIMessage> list, String content) {
        if (list.size() > 0) {
            quickLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result and reused afterwards, while
            // the item listener is set again on every call.
            if (adapter == null) {
                adapter = new GroupSearchChatAdapter(this, list);
                adapter.setSearchText(content);
                resultList.setAdapter(adapter);
            } else {
                adapter.setSearchText(content);
                adapter.setItems(list);
            }
            adapter.setItemListener(new GroupSearchChatAdapter.GroupSearchChatItemListener() {
                @Override
                public void onItemClick(UIMessage message) {
                    // Opens the group conversation, passing the tapped message's sent time.
                    RongIM.getInstance().startConversation(GroupSearchChatActivity.this, Conversation.ConversationType.GROUP, groupId, "chuiniu", message.getSentTime(), 1);
                }
            });
        } else {
            quickLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            // Highlight the quoted keyword inside the "no content" text
            String keyWord = "\u201c" + content + "\u201d";
            String destString = getResources().getString(R.string.group_search_chat_no_content, keyWord);
            // The colored span assumes the keyword starts at character 3 of the formatted string;
            // for the query "abc" the quoted keyword has 5 characters, so characters 3 to 8 are
            // colored.
            noContentView.setText(SpannableStringUtils.addTextColor(destString, 3, 3 + keyWord.length(), getResources().getColor(R.color.app_theme_color)));
        }

        // The loading indicator is hidden only here, so it stays up until a result for the current
        // query is shown.
        loadingLayout.setVisibility(View.GONE);
    }

    // Loads the group's text messages in pages of 100, continuing while a page is full
    private void loadHistory(int messageId){
        // Each call asks for up to 100 text messages before messageId. Example: 250 messages
        // arrive as pages of 100, 100 and 50, and the short page of 50 stops the chain.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, groupId, "RC:TxtMsg", messageId, 100, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
            @Override
            public void onSuccess(final List<io.rong.imlib.model.Message> page) {

                if (page == null) {
                    return;
                } else {
                    // The next page is requested before this page's messages are added to the
                    // list.
                    if (page.size() == 100) {
                        loadHistory(page.get(page.size() - 1).getMessageId());
                    }
                }

                for (int i = 0; i < page.size(); i++) {
                    // Messages whose sender is not found as a member of this group are skipped, so
                    // they never become searchable.
                    GroupMember member = FriendManager.getInstance().getGroupMember(groupId, page.get(i).getSenderUserId());
                    if (member != null) {
                        UIMessage message = UIMessage.obtain(page.get(i));
                        // The member's id, name and portrait fill in the sender only when the
                        // content carries no user info, so the adapter has a name and avatar to
                        // show.
                        if (page.get(i).getContent() != null &&
                                page.get(i).getContent().getUserInfo() == null) {
                            message.setUserInfo(new UserInfo(member.getUserId(),
                                    member.getName(), member.getPortraitUri()));
                        }
                        synchronized (messages) {
                            messages.add(message);
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Logger.debug("clll", e.getMessage());
            }
        });
    }
}
