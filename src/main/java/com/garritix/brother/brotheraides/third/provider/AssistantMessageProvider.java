/*
 * Draws an assistant chat message as one line of text and builds the one-line summary for the same
 * message. The Rong IM framework calls the overridden hooks, and each one casts the content and
 * hands it to a matching public method. newView inflates the row and stores a ViewHolder as the
 * view's tag, and bindContent reads that tag back, so it only works on views that newView created.
 * The row and the summary pick the display name the same way: the friend's remark if one is set,
 * otherwise the friend's name, and the message's target nickname when FriendManager has no friend
 * for the target id.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.AssistantMessage;
import com.garritix.brother.brotheraides.third.FriendManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * The annotation registers this provider for AssistantMessage content, shows the sender portrait
 * and keeps the bubble left-aligned instead of centred.
 */
@ProviderTag(centerInHorizontal = false, messageContent = AssistantMessage.class, showPortrait = true)
public class AssistantMessageProvider extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(final View v, final int position, final MessageContent data, final UIMessage message) {
        // The framework sends only AssistantMessage content here because of the ProviderTag, so
        // this cast relies on that registration.
        bindContent(v, position, (AssistantMessage) data, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((AssistantMessage) data);
    }

    @Override
    public void onItemClick(View v, int position, MessageContent data, UIMessage message) {
        onClickMessage(v, position, (AssistantMessage) data, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        updateMessageView(v, position, (UIMessage) data);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_cn_item, null);

        ViewHolder holder = new ViewHolder();
        holder.nameText = view.findViewById(R.id.tv_name);
        holder.contentText = view.findViewById(R.id.tv_content);
        holder.layout = view.findViewById(R.id.layout);
        // Storing the holder as the tag lets bindContent skip the findViewById lookups each time a
        // recycled row is bound again.
        view.setTag(holder);
        return view;
    }

    public void updateMessageView(View v, int position, UIMessage message) {
    }

    public void bindContent(View v, int position, AssistantMessage informationMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The lookup runs on every bind, so a remark added or renamed in FriendManager shows up
        // the next time the row is drawn. Example: friend name "Ann", empty remarks, message "hi"
        // gives "Ann  hi".
        Friend friendByID = FriendManager.getInstance().getFriend(informationMessage.getTargetId());
        if (friendByID!=null) {
            if (TextUtils.isEmpty(friendByID.getRemarks())) {
                holder.nameText.setText(friendByID.getName() + "  "+informationMessage.getMessage());
            } else {
                holder.nameText.setText(friendByID.getRemarks() + "  "+informationMessage.getMessage());
            }
        }else{
            // With no friend found, a null nickname is still concatenated, and Java string
            // concatenation writes it as "null".
            holder.nameText.setText(informationMessage.getTargetNickname() + "  "+informationMessage.getMessage());
        }
    }

    public Spannable buildSummary(AssistantMessage informationMessage) {
        Friend friendByID = FriendManager.getInstance().getFriend(informationMessage.getTargetId());
        String name ;
        if (friendByID!=null) {
            if (TextUtils.isEmpty(friendByID.getRemarks())) {
                name =friendByID.getName() ;
            } else {
                name = friendByID.getRemarks();
            }
        } else{
            name = informationMessage.getTargetNickname();
        }
        // The summary puts one space between the name and the message, while the chat row uses
        // two. Example: remark "Boss" and message "ok" gives "Boss ok".
        return new SpannableString(name + " "+informationMessage.getMessage());
    }


    public void onClickMessage(View v, int position, AssistantMessage informationMessage,
                               UIMessage message) {

    }

    private static class ViewHolder {
        TextView nameText;
        TextView contentText;
        RelativeLayout layout;
    }
}
