/*
 * Renders contact-notification messages as a centred text row with no portrait. Both the row text
 * and the conversation summary parse the message's JSON extra into a ContactExtra and then branch
 * on the operation string, so the two stay in step. A long press offers a one-item menu that
 * deletes the message by its id through RongIM. The click and update hooks are routed to empty
 * methods.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.im.server.response.ContactExtra;
import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Registers this provider for ContactNotificationMessage; the tag flags hide the portrait,
 * progress and sender name in the summary, and centre the row horizontally.
 */
@ProviderTag(messageContent = ContactNotificationMessage.class, showSummaryWithName = false, showProgress = false, showPortrait = false, centerInHorizontal = true)
public class ContactNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    /**
     * newView creates this holder once per inflated row and stores it as the view tag, so
     * bindNotification can reach the TextView without another lookup.
     */
    private static class ContactNotificationViewHolder {
        TextView textView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);

        ContactNotificationViewHolder contentViewHolder = new ContactNotificationViewHolder();
        contentViewHolder.textView = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets any clickable spans in the text react to taps; without it, links
        // in the text would not respond.
        contentViewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(contentViewHolder);

        return view;
    }

    @Override
    public void bindView(View v, int position, ContactNotificationMessage content, UIMessage message) {

        bindNotification(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
        onMessageClick(view, position, content, message);

    }

    @Override
    public void onItemLongClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
        showDeleteMenu(view, position, content, message);
    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindUiMessage(v, position, (UIMessage) data);
    }

    /**
     * Text is set only for the "AcceptResponse" and "Request" operations. With a null content, an
     * empty extra or any other operation, the view is left empty.
     */
    public void bindNotification(View v, int position, ContactNotificationMessage content, UIMessage message) {
        final ContactNotificationViewHolder contentViewHolder = (ContactNotificationViewHolder) v.getTag();
        // Rows are recycled, so the old text is cleared first; otherwise a reused view would keep
        // the previous message's text when no branch below sets new text.
        contentViewHolder.textView.setText(null);
        ContactExtra extra = null;
        if (content != null && !TextUtils.isEmpty(content.getExtra())) {
            try {
                // If parsing throws, the error is logged and extra stays null; the finally block
                // still runs, so an AcceptResponse then falls back to the generic text without a
                // nickname.
                extra = JsonUtils.fromJson(content.getExtra(), ContactExtra.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // The operation is read from the message itself, not from the parsed extra, so a
                // failed parse still decides the branch.
                String operation = content.getOperation();
                if ("AcceptResponse".equals(operation)) {
                    if (extra != null && !TextUtils.isEmpty(extra.nickname)) {
                        // The nickname is substituted into the formatted resource string; with a
                        // null extra or an empty nickname, the plain resource below is used
                        // instead.
                        contentViewHolder.textView.setText(RongContext.getInstance().getResources().getString(R.string.contact_notification_someone_agree_your_request, extra.nickname));
                    } else {
                        contentViewHolder.textView.setText(RongContext.getInstance().getResources().getString(R.string.contact_notification_agree_your_request));
                    }
                } else if ("Request".equals(operation)) {
                    // For a request, the row shows the message's own text unchanged.
                    contentViewHolder.textView.setText(content.getMessage());
                }
            }

        }
    }

    /**
     * Follows the same rules as bindNotification but uses fixed Chinese strings instead of
     * resources. It returns null for null data, an empty extra or any other operation; for
     * example, AcceptResponse with a parsed nickname "Tom" gives "Tom已同意你的好友请求".
     */
    public Spannable buildSummary(ContactNotificationMessage data) {
        if (data != null && !TextUtils.isEmpty(data.getExtra())) {
            ContactExtra extra = null;
            try {
                extra = JsonUtils.fromJson(data.getExtra(), ContactExtra.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                String operation = data.getOperation();
                if ("AcceptResponse".equals(operation)) {
                    if (extra != null && !TextUtils.isEmpty(extra.nickname)) {
                        return new SpannableString(extra.nickname + "已同意你的好友请求");
                    } else {
                        return new SpannableString("对方已同意你的好友请求");
                    }
                } else if ("Request".equals(operation)) {
                    return new SpannableString(data.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * The menu has exactly one entry, so only index 0 acts; it deletes this one message by id and
     * passes a null callback, so the outcome is not reported.
     */
    public void showDeleteMenu(View view, int position, ContactNotificationMessage content, final UIMessage message) {

        String[] items = new String[1];
        items[0] = view.getContext().getResources().getString(R.string.de_dialog_item_message_delete);

        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    int[] messageIds = new int[1];
                    messageIds[0] = message.getMessageId();

                    RongIM.getInstance().deleteMessages(messageIds, null);
                }
            }
        }).show();
    }

    /**
     * Left empty, so a tap on a contact notification does nothing.
     */
    public void onMessageClick(final View v, int position, ContactNotificationMessage content, UIMessage message) {

    }

    /**
     * Left empty; updateView calls it, so progress or status updates do not change this row.
     */
    public void bindUiMessage(View v, int position, UIMessage data) {

    }


}
