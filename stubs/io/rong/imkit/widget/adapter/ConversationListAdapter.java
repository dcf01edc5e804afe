/*
 * Stand-in for the IM kit's (io.rong.imkit) conversation list rows, written from the app's calls (the
 * app hands one to SubConversationListFragment). A row shows the portrait, title, time, unread count
 * and the latest message's summary from its provider (after the sender's name in groups, when the
 * provider's @ProviderTag asks for it). Taps go to the app's ConversationListBehaviorListener first;
 * a row tap it does not take opens the conversation.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, parent, false);
        final UIConversation item = conversations.get(position);
        AsyncImageView portrait = (AsyncImageView) row.findViewById(R.id.rc_left);
        portrait.setResource(item.getIconUrl());
        ((TextView) row.findViewById(R.id.rc_conversation_title)).setText(item.getUIConversationTitle());
        ((TextView) row.findViewById(R.id.rc_conversation_time)).setText(item.getUIConversationTime() == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", item.getUIConversationTime()));
        ((TextView) row.findViewById(R.id.rc_conversation_content)).setText(summaryOf(item));
        TextView unread = (TextView) row.findViewById(R.id.rc_unread_message);
        unread.setVisibility(item.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(item.getUnReadMessageCount()));

        final RongIM.ConversationListBehaviorListener listener =
                RongContext.getInstance().getConversationListBehaviorListener();
        row.setOnClickListener(v -> {
            if (listener == null || !listener.onConversationClick(v.getContext(), v, item)) {
                RongIM.getInstance().startConversation(v.getContext(), item.getConversationType(),
                        item.getConversationTargetId(), item.getUIConversationTitle());
            }
        });
        row.setOnLongClickListener(v -> listener != null && listener.onConversationLongClick(v.getContext(), v, item));
        portrait.setOnClickListener(v -> {
            if (listener == null || !listener.onConversationPortraitClick(v.getContext(), item.getConversationType(),
                    item.getConversationTargetId())) {
                row.performClick();
            }
        });
        portrait.setOnLongClickListener(v -> listener != null && listener.onConversationPortraitLongClick(
                v.getContext(), item.getConversationType(), item.getConversationTargetId()));
        return row;
    }

    private CharSequence summaryOf(UIConversation item) {
        if (item.getMessageContent() == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getMessageTemplate(
                item.getMessageContent().getClass());
        CharSequence summary = provider.getContentSummary(context, item.getMessageContent());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        String sender = item.getConversationSenderId();
        if (summary == null || tag == null || !tag.showSummaryWithName()
                || item.getConversationType() != Conversation.ConversationType.GROUP || sender == null
                || sender.equals(RongIM.getInstance().getCurrentUserId())) {
            return summary;
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(sender);
        return (user == null || TextUtils.isEmpty(user.getName()) ? sender : user.getName()) + ": " + summary;
    }
}
