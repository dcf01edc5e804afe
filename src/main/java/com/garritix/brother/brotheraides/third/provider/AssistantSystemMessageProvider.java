/*
 * Renders assistant system messages in the chat list as a title, a time and a body with no
 * portrait, and supplies the plain message text as the conversation summary. The chat kit calls
 * newView once per row to inflate the layout and store a view holder in the tag, then calls
 * bindView for each message, which casts the content and fills the three text views from that
 * holder. Row updates and clicks reach hooks that do nothing.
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
import com.garritix.brother.brotheraides.third.message.AssistanSystemMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Assistant system message provider.
 */
@ProviderTag(
    messageContent = AssistanSystemMessage.class,
    showPortrait = false, centerInHorizontal = false
)
public class AssistantSystemMessageProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public View newView(Context context, final ViewGroup group) {
        // Inflated with no parent, so layout parameters declared on the layout's root element are
        // not applied.
        final View result = LayoutInflater.from(context).inflate(R.layout.im_assist_system_item, null);
        AssistantViewHolder holder = new AssistantViewHolder();
        holder.titleView = result.findViewById(R.id.tv_name);
        holder.timeView = result.findViewById(R.id.tv_time);
        holder.contentView = result.findViewById(R.id.tv_content);
        result.setTag(holder);
        result.setTag(holder);
        return result;
    }

    public void bindPlaceholder(View result, int position, final UIMessage data) {

    }

    @Override
    public void updateView(View result, int position, Object data) {
        bindPlaceholder(result, position, (UIMessage) data);
    }

    /**
     * Relies on the holder stored by newView, so the view must come from this provider. Each field
     * is copied straight from the message, and a null title, time or body shows as empty text.
     */
    public void bindMessage(View v, int position, final AssistanSystemMessage content, UIMessage data) {
        AssistantViewHolder tag = (AssistantViewHolder) v.getTag();

        tag.titleView.setText(content.getTitle());
        tag.timeView.setText(content.getCreate_time());
        tag.contentView.setText(content.getMessage());
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage data) {
        bindMessage(v, position, (AssistanSystemMessage) content, data);
    }

    /**
     * Null and empty messages both yield an empty spannable, so the summary is never null.
     */
    public Spannable buildSummary(AssistanSystemMessage content) {
        String message = content.getMessage();
        if (TextUtils.isEmpty(message)) {
            return new SpannableString("");
        } else {
            return new SpannableString(message);
        }
    }

    public void handleClick(View v, int position, AssistanSystemMessage content, UIMessage data) {

    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((AssistanSystemMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage data) {
        handleClick(view, position, (AssistanSystemMessage) content, data);
    }

    /**
     * Holds the row's text views so bindMessage avoids a view lookup on every bind.
     */
    private static class AssistantViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        RelativeLayout container;
    }


}
