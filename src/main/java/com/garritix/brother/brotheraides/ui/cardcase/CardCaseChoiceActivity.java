/*
 * Lets the user pick a single friend from the full friend list and sends that friend's card as a
 * CaseMessage into the conversation named by the launching intent, then closes. initData reads the
 * target and requests the friends through the presenter, applyFriends fills the adapter, and
 * onListChanged sends and finishes once a friend is checked. retryLoad repeats the same request
 * after a short delay.
 */
package com.garritix.brother.brotheraides.ui.cardcase;

import android.support.annotation.NonNull;
import android.view.View;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.contacts.activity.BaseSelectFriendsActivity;
import com.garritix.brother.brotheraides.contacts.presenter.ContactsPresenter;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.CaseMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class CardCaseChoiceActivity extends BaseSelectFriendsActivity {
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        if (commTitle != null) {
            commTitle.setTitle("选择联系人");
            rightTextView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        // targetId and conversationType address the outgoing message in onListChanged, so they
        // must come from the intent before any selection.
        targetId = getIntent().getStringExtra("targetId");
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        if (adapter != null && presenter != null) {
            // The friend request is only issued when both adapter and presenter exist; the adapter
            // is set to "single" load mode first.
            adapter.setLoadMode("single");
            ((ContactsPresenter) presenter).requestAllFriends(ServerUrls.friendListUrl, true);
        }
    }

    @Override
    protected void applyFriends(List<Friend> list) {
        super.applyFriends(list);
        // The adapter is refilled from the inherited friends field after the base class has
        // processed the incoming list.
        adapter.replaceData(friends);
    }


    @Override
    public void onListChanged(@NonNull List<Friend> checkedFriends) {
        // Only the first checked friend is used; an empty list would make get(0) throw.
        Friend friend = checkedFriends.get(0);
        CaseMessage caseMessage = CaseMessage.obtain(friend.getUserId(),friend.getNickname(),friend.getHeadpic());
        // The message is sent silently and the screen closes right after, without waiting for a
        // send result.
        MessageHelper.sendMessageSilently(Message.obtain(targetId, conversationType, caseMessage));
        finish();
    }

    @Override
    protected void retryLoad() {
        noDataView.setVisibility(View.GONE);
        // The empty view is hidden at once and the same friend request is re-run on the UI thread
        // after 300 ms.
        ApplicationHelper.runInUIThread(() -> ((ContactsPresenter) presenter).requestAllFriends(ServerUrls.friendListUrl, true), 300L);
    }
}
