/*
 * Searches the user's IM conversations by title. initView binds the views and adapter and then
 * starts loadConversations. That asks RongIM for the conversation list asynchronously and keeps
 * each conversation that has a title. For untitled private and group chats, it first fills the
 * title and portrait from the local friend or group record. Each search text change filters the
 * kept conversations by title and gives the matches to the adapter, switching the hint and empty
 * views. initData starts an ad banner, and both ResponseCallback methods are empty.
 */
package com.garritix.brother.brotheraides.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.ConversationSearchAdapter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.callback.TextCallback;
import com.garritix.brother.brotheraides.constants.FbReaderExtras;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.ad.AdManager;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.view.CommSearchEditText;
import com.qq.e.ads.banner2.UnifiedBannerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchConversationActivity extends BaseActivity implements ResponseCallback, FbReaderExtras {

    /**
     * Filled asynchronously by addConversations; a search typed before the RongIM callback returns
     * sees fewer or no entries.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private StickyListHeadersListView listView;
    private CommSearchEditText searchEditText = null;
    private ConversationSearchAdapter adapter = null;
    private UserPresenter presenter;
    private View noDataView, searchHintView;
    private TextCallback searchListener = new TextCallback() {
        @Override
        public void onTextChanged(String text) {
            List<Conversation> filterList = filterConversations(text);
            // As with contacts, empty text yields no matches, so the branch below hides the empty
            // view and shows the hint.
            noDataView.setVisibility(filterList.size() > 0 ? View.GONE : View.VISIBLE);

            if (TextUtils.isEmpty(text)) {
                searchHintView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                searchHintView.setVisibility(View.GONE);
            }

            adapter.setConversations(filterList);
        }

        @Override
        public void onClear() {
        }
    };
    private ViewGroup bannerContainer;
    private UnifiedBannerView bannerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_conversation);
        super.onCreate(savedInstanceState);
    }

    /**
     * super is not called, so the default Activity state saving, including view hierarchy state,
     * does not run.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        adapter = new ConversationSearchAdapter(this);
        listView = (StickyListHeadersListView) findViewById(R.id.search_conversation_listview);
        listView.setAdapter(adapter);
        searchEditText = (CommSearchEditText) findViewById(R.id.search_layout);
        noDataView = findViewById(R.id.no_data_tv);
        searchHintView = findViewById(R.id.search_hint_tv);
        // Started only after the adapter and views are bound, because the callback touches
        // noDataView.
        loadConversations();
    }

    @Override
    public void initListener() {
        searchEditText.setChangedListener(searchListener);
    }

    @Override
    public void initData() {
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        bannerView = AdManager.getInstance().createBannerView(this, bannerContainer,"YOUR_CONVERSATION_BANNER_POS_ID");
        if(bannerView != null){
            bannerView.loadAD();
        }
    }

    @Override
    public void onError(BaseResp error) {

    }

    @Override
    public void onSuccess(BaseResp resp) {

    }

    public void loadConversations() {
        // The callback is untyped, so the result is cast to a list of conversations in onSuccess.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                addConversations((List<Conversation>) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failed load hides the empty view; the list stays empty.
                noDataView.setVisibility(View.GONE);
            }

            // A conversation is kept if it already has a title, or if a private or group
            // conversation resolves a local friend or group record; anything else is dropped.
            public void addConversations(List<Conversation> list) {
                if (list != null && list.size() > 0) {
                    for (Conversation conversation : list) {
                        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
                            conversations.add(conversation);
                        } else {
                            // A private chat whose target id has no friend record is skipped, so
                            // it can never appear in results.
                            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                Friend friend = FriendManager.getInstance().getFriend(conversation.getTargetId());
                                if (friend != null) {
                                    conversation.setConversationTitle(friend.getName());
                                    // The friend's portrait URI must be non-null here, because
                                    // toString is called on it.
                                    conversation.setPortraitUrl(friend.getPortraitUri().toString());
                                    conversations.add(conversation);
                                }

                            } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                // Group conversations take the name and portrait of the locally
                                // stored group with the same target id.
                                Groups groups = FriendManager.getInstance().getGroup(conversation.getTargetId());
                                if (groups != null) {
                                    conversation.setConversationTitle(groups.getName());
                                    conversation.setPortraitUrl(groups.getPortraitUri());
                                    conversations.add(conversation);
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns an empty list for empty text, so an empty query matches nothing rather than
     * everything.
     */
    private List<Conversation> filterConversations(String searchStr) {
        List<Conversation> matches = new ArrayList<>();
        if (TextUtils.isEmpty(searchStr)) {
            return matches;
        }

        // 匹配群聊和单聊会话的标题
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            // Only conversations whose type name is "group" or "private" can match, and titles are
            // compared by case-sensitive substring. For example, "Li" matches a group titled "Li
            // Team", but not a conversation of another type titled "Li".
            if (("group".equals(conversation.getConversationType().getName()) ||
                    "private".equals(conversation.getConversationType().getName())) &&
                    conversation.getConversationTitle().contains(searchStr)) {
                matches.add(conversation);
            }
        }

        return matches;
    }

}
