/*
 * Stand-in for the IM kit's (io.rong.imkit) conversation screen, written from the app's calls and its
 * subclass (CnConversationFragment). The host sets the conversation's uri
 * (rong://<package>/conversation/<type>?targetId=) before adding it; the view (layout
 * rc_fr_conversation) holds the message list, the input bar (mRongExtension) and the app's banner,
 * assist and replacement-input slots. initFragment(uri) binds the input bar, lists the stored
 * messages through their registered providers and clears the unread count.
 *
 * The screen follows RongContext's event bus: a posted Message of this conversation (sent, received,
 * inserted, changed) is added or updated in place; a received one while the list is scrolled up goes
 * to onNewMessageCount. UpdateEvent stores upload progress and calls the provider's updateView;
 * deletes, clears, card refreshes and voice events update the rows. The hooks the input bar calls
 * (onSendToggleClick ...) do the work in their base form: sending the text (with its @-mentions),
 * opening the boards, switching to voice input.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.UpdateEvent;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    protected RongExtension mRongExtension;
    private ListView listView;
    private TextView newMessageBar;
    private MessageListAdapter adapter;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private int newMessageCount;

    /** The conversation to show; call before the fragment is added. */
    public void setUri(Uri uri) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable("uri", uri);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = (ListView) view.findViewById(R.id.rc_list);
        mRongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        newMessageBar = (TextView) view.findViewById(R.id.rc_new_message_count);
        adapter = new MessageListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (newMessageCount > 0 && first + visible >= total) {
                    onNewMessageCount(null);
                }
            }
        });
        newMessageBar.setOnClickListener(v -> {
            listView.setSelection(adapter.getCount() - 1);
            onNewMessageCount(null);
        });
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        if (uri != null) {
            initFragment(uri);
        }
        return view;
    }

    /** Reads the conversation from the uri, binds the input bar and lists the stored messages. */
    protected void initFragment(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        mRongExtension.bind(this, conversationType, targetId);
        EventBus.getDefault().register(this);
        final long indexTime = getActivity() == null ? 0
                : getActivity().getIntent().getLongExtra("indexMessageTime", 0);
        RongIMClient.getInstance().getConversation(conversationType, targetId,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        int unread = conversation == null ? 0 : conversation.getUnreadMessageCount();
                        if (unread > 0 && RongIM.getInstance().isUnreadMessageIconEnabled()) {
                            newMessageBar.setText(getString(R.string.rc_new_messages, unread));
                            newMessageBar.setVisibility(View.VISIBLE);
                        }
                        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, null, -1, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> history) {
                        showHistory(history, indexTime);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Puts the stored messages (newest first) before the rows that came meanwhile. */
    private void showHistory(List<Message> history, long indexTime) {
        if (history == null || adapter == null) {
            return;
        }
        List<UIMessage> rows = new ArrayList<>();
        Collections.reverse(history);
        for (Message message : history) {
            if (adapter.indexOf(message.getMessageId()) < 0) {
                rows.add(UIMessage.obtain(message));
            }
        }
        adapter.getMessages().addAll(0, rows);
        adapter.notifyDataSetChanged();
        int position = adapter.getCount() - 1;
        for (int i = 0; indexTime > 0 && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getSentTime() >= indexTime) {
                position = i;
                break;
            }
        }
        listView.setSelection(position);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (conversationType != null) {
            mRongExtension.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRongExtension != null) {
            mRongExtension.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    private boolean isHere(Message message) {
        return message.getConversationType() == conversationType && targetId != null
                && targetId.equals(message.getTargetId());
    }

    // ---- input bar hooks

    /** Sends the text with the members @-mentioned in it. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().onSendButtonClick());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, null);
    }

    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        mRongExtension.togglePluginBoard();
    }

    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        mRongExtension.toggleEmoticonBoard();
    }

    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
        mRongExtension.toggleVoiceInput();
    }

    public void onEditTextClick(EditText editText) {
        if (mRongExtension.isExtensionExpanded()) {
            mRongExtension.collapseExtension();
        }
    }

    /** Asks the extension modules for their plugins again. */
    public void updatePlugin() {
        mRongExtension.loadPlugins();
    }

    /** A hook for the app's warning dialog; the stand-in has no occasion to call it. */
    public void showDialog() {
    }

    /**
     * A message arrived while the list was scrolled up (null: the list reached the bottom). With
     * RongIM's new-message icon on, a bar counts them; a tap on it scrolls down.
     */
    public void onNewMessageCount(Message message) {
        newMessageCount = message == null ? 0 : newMessageCount + 1;
        boolean show = newMessageCount > 0 && RongIM.getInstance().isNewComingMessageIconEnabled();
        newMessageBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            newMessageBar.setText(getString(R.string.rc_new_messages, newMessageCount));
        }
    }

    // ---- events

    public void onEvent(Message message) {
        if (!isHere(message)) {
            return;
        }
        int index = adapter.indexOf(message.getMessageId());
        if (index >= 0) {
            adapter.getItem(index).setMessage(message);
            adapter.notifyDataSetChanged();
            return;
        }
        boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 1;
        adapter.getMessages().add(UIMessage.obtain(message));
        adapter.notifyDataSetChanged();
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            if (!atBottom) {
                onNewMessageCount(message);
                return;
            }
        }
        listView.setSelection(adapter.getCount() - 1);
    }

    public void onEvent(UpdateEvent event) {
        int index = adapter.indexOf(event.getMessage().getMessageId());
        if (index < 0) {
            return;
        }
        UIMessage row = adapter.getItem(index);
        row.setMessage(event.getMessage());
        row.setProgress((int) event.getProgress());
        row.setMaxValue((int) event.getMax());
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof MessageListAdapter.Holder && ((MessageListAdapter.Holder) tag).message == row) {
                MessageListAdapter.Holder holder = (MessageListAdapter.Holder) tag;
                holder.provider.updateView(holder.contentView, index, row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEvent(Event.MessageDeleteEvent event) {
        for (int id : event.getMessageIds()) {
            int index = adapter.indexOf(id);
            if (index >= 0) {
                adapter.getMessages().remove(index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEvent(Event.MessagesClearEvent event) {
        if (event.getType() == conversationType && TextUtils.equals(event.getTargetId(), targetId)) {
            adapter.getMessages().clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(Event.AudioListenedEvent event) {
        int index = adapter.indexOf(event.getMessage().getMessageId());
        if (index >= 0) {
            adapter.getItem(index).getReceivedStatus().setListened();
            adapter.notifyDataSetChanged();
        }
    }

    /** Queues the next unheard received message of the same kind after the one that finished. */
    public void onEvent(Event.PlayAudioEvent event) {
        int index = adapter.indexOf(event.messageId);
        if (!event.continuously || index < 0) {
            return;
        }
        Class<?> kind = adapter.getItem(index).getContent().getClass();
        for (int i = index + 1; i < adapter.getCount(); i++) {
            UIMessage next = adapter.getItem(i);
            if (next.getContent().getClass() == kind && next.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && !next.getReceivedStatus().isListened()) {
                next.continuePlayAudio = true;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void onEvent(UserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    public void onEvent(Group group) {
        adapter.notifyDataSetChanged();
    }

    public void onEvent(GroupUserInfo groupUserInfo) {
        adapter.notifyDataSetChanged();
    }
}
