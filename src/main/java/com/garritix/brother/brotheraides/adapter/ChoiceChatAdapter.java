/*
 * Lists recent chats and forwards one fixed piece of content into the chat that is tapped. The
 * content is fixed at construction. If a friend is given, a business card for that friend is
 * built. Otherwise the content of the given message is reused. getView binds each conversation's
 * title and avatar and installs a tap handler that calls send. send builds a message for that
 * conversation, hands it to RongIM with the push text, and opens the conversation right away.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.CaseMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats that can receive a business card: the friend's card, or else the content of
 * the given message. A tap sends it into that chat and opens the chat.
 */
public class ChoiceChatAdapter extends BaseAdapter {

    private final Context context;
    /**
     * When this is non-null it takes precedence, and message is not read.
     */
    private final Friend friend;
    /**
     * Read only when friend is null, so a null friend needs a non-null message.
     */
    private final Message message;
    private List<Conversation> conversations = new ArrayList<>();

    public ChoiceChatAdapter(Context context, Friend friend, Message message) {
        this.context = context;
        this.friend = friend;
        this.message = message;
    }

    /**
     * Keeps the caller's list rather than a copy; getCount and getView read it directly.
     */
    public void updateData(List<Conversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_contacts_item, parent, false);
        }
        final Conversation conversation = conversations.get(position);
        LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
        ((TextView) convertView.findViewById(R.id.friendname)).setText(conversation.getConversationTitle());
        ImageLoader3.loadAvatar(context, conversation.getPortraitUrl(),
                (ImageView) convertView.findViewById(R.id.frienduri));
        // A new listener is set on every bind, replacing the one on a recycled row, so a tap
        // always refers to this position's conversation.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(conversation);
            }
        });
        return convertView;
    }

    private void send(Conversation conversation) {
        MessageContent content;
        // Builds a card from the friend's id, name and portrait URI as returned by FriendManager.
        if (friend != null) {
            content = CaseMessage.obtain(friend.getUserId(), friend.getName(),
                    FriendManager.getInstance().getPortraitUri(friend));
        } else {
            // The original message's content object is sent as it is, not rebuilt.
            content = message.getContent();
        }
        // The new message targets the tapped conversation by its id and type.
        Message card = Message.obtain(conversation.getTargetId(), conversation.getConversationType(), content);
        // push_txt is passed as the push content. All callbacks are empty, so neither success nor
        // failure is reported.
        RongIM.getInstance().sendMessage(card, context.getString(R.string.push_txt), null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
        // Opens the chat as soon as sendMessage returns, without waiting for the send callbacks.
        RongIM.getInstance().startConversation(context, conversation.getConversationType(),
                conversation.getTargetId(), conversation.getConversationTitle());
    }
}
