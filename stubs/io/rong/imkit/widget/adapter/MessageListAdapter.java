/*
 * Part of the IM kit (io.rong.imkit) stand-in: the conversation screen's rows. Each row is a frame
 * (time, portraits, sender's name, progress, failure mark) around the view of the provider registered
 * for the message's content (one view type per provider); the frame follows the provider's
 * @ProviderTag and the message's direction. Taps go to the app's ConversationClickListener first and,
 * when it does not take them, to the provider.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {

    /** A new time line shows when two messages are this far apart. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    public static class Holder {
        final TextView time;
        final AsyncImageView leftPortrait;
        final AsyncImageView rightPortrait;
        final TextView name;
        final LinearLayout bubble;
        final View progress;
        final View warning;
        final FrameLayout content;
        public IContainerItemProvider.MessageProvider provider;
        public View contentView;
        public UIMessage message;

        Holder(View row) {
            time = (TextView) row.findViewById(R.id.rc_time);
            leftPortrait = (AsyncImageView) row.findViewById(R.id.rc_left);
            rightPortrait = (AsyncImageView) row.findViewById(R.id.rc_right);
            name = (TextView) row.findViewById(R.id.rc_title);
            bubble = (LinearLayout) row.findViewById(R.id.rc_layout);
            progress = row.findViewById(R.id.rc_progress);
            warning = row.findViewById(R.id.rc_warning);
            content = (FrameLayout) row.findViewById(R.id.rc_content);
        }
    }

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private final List<IContainerItemProvider.MessageProvider> viewTypes;

    public MessageListAdapter(Context context) {
        this.context = context;
        viewTypes = RongContext.getMessageTemplates();
    }

    public List<UIMessage> getMessages() {
        return messages;
    }

    /** The row of a message id, or -1. */
    public int indexOf(int messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    private static IContainerItemProvider.MessageProvider providerOf(UIMessage message) {
        return RongContext.getMessageTemplate(message.getContent().getClass());
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    /** The list may ask for the row it had selected after rows were deleted: none then. */
    @Override
    public long getItemId(int position) {
        return position < messages.size() ? messages.get(position).getMessageId() : AdapterView.INVALID_ROW_ID;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes.size();
    }

    /** A provider registered after the screen opened gets rows that are not recycled. */
    @Override
    public int getItemViewType(int position) {
        int type = viewTypes.indexOf(providerOf(messages.get(position)));
        return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UIMessage message = messages.get(position);
        final IContainerItemProvider.MessageProvider provider = providerOf(message);
        Holder holder = convertView == null ? null : (Holder) convertView.getTag();
        View row = convertView;
        if (holder == null || holder.provider != provider) {
            row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
            holder = new Holder(row);
            holder.provider = provider;
            holder.contentView = provider.newView(context, holder.content);
            holder.content.addView(holder.contentView);
            row.setTag(holder);
        }
        holder.message = message;
        bindFrame(holder, position, message, provider.getClass().getAnnotation(ProviderTag.class));
        provider.bindView(holder.contentView, position, message.getContent(), message);
        return row;
    }

    private void bindFrame(Holder holder, final int position, final UIMessage message, ProviderTag tag) {
        final Message m = message.getMessage();
        long previous = position == 0 ? 0 : messages.get(position - 1).getSentTime();
        holder.time.setVisibility(message.getSentTime() - previous > TIME_GAP ? View.VISIBLE : View.GONE);
        holder.time.setText(DateFormat.format("MM-dd HH:mm", message.getSentTime()));

        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean centred = tag != null && tag.centerInHorizontal();
        boolean portrait = !centred && (tag == null || tag.showPortrait());
        final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        message.setUserInfo(sender);
        AsyncImageView shown = sent ? holder.rightPortrait : holder.leftPortrait;
        holder.leftPortrait.setVisibility(portrait && !sent ? View.VISIBLE : View.GONE);
        holder.rightPortrait.setVisibility(portrait && sent ? View.VISIBLE : View.GONE);
        shown.setResource(sender == null ? null : sender.getPortraitUri());
        shown.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener =
                    RongContext.getInstance().getConversationClickListener();
            if (listener != null) {
                listener.onUserPortraitClick(v.getContext(), m.getConversationType(), sender, m.getTargetId());
            }
        });
        shown.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener =
                    RongContext.getInstance().getConversationClickListener();
            return listener != null && listener.onUserPortraitLongClick(v.getContext(), m.getConversationType(),
                    sender, m.getTargetId());
        });

        boolean named = !centred && !sent && m.getConversationType() == Conversation.ConversationType.GROUP;
        holder.name.setVisibility(named ? View.VISIBLE : View.GONE);
        if (named) {
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(m.getTargetId(),
                    m.getSenderUserId());
            holder.name.setText(member != null && !TextUtils.isEmpty(member.getNickname()) ? member.getNickname()
                    : sender != null ? sender.getName() : m.getSenderUserId());
        }
        holder.bubble.setGravity(centred ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        holder.progress.setVisibility((tag == null || tag.showProgress())
                && message.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        holder.warning.setVisibility(message.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

        final IContainerItemProvider.MessageProvider provider = holder.provider;
        holder.contentView.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener =
                    RongContext.getInstance().getConversationClickListener();
            if (listener == null || !listener.onMessageClick(v.getContext(), v, m)) {
                provider.onItemClick(v, position, message.getContent(), message);
            }
        });
        holder.contentView.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener =
                    RongContext.getInstance().getConversationClickListener();
            if (listener == null || !listener.onMessageLongClick(v.getContext(), v, m)) {
                provider.onItemLongClick(v, position, message.getContent(), message);
            }
            return true;
        });
    }
}
