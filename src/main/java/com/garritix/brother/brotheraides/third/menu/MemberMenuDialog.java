/*
 * Offers actions for a long-pressed member message in a list dialog. Mention is always listed. The
 * Alipay and wallet red packet items appear only when ConfigManager enables that kind for the
 * conversation type and target set beforehand. Call setTargetId and setConversationType before
 * showFor, because the checks read them when the menu is built. The pick goes to the Listener by
 * comparing the chosen label's text with each item's string.
 */
package com.garritix.brother.brotheraides.third.menu;

import android.app.Activity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The menu of a long-pressed member portrait in a group: mention the member, or send them an
 * Alipay or a wallet red packet where the group allows that kind.
 */
public class MemberMenuDialog {

    public interface Listener {
        void onMention(Message message);

        void onCheckAlipay(Message message);

        void onCheckBalance(Message message);
    }

    private final Activity activity;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private Listener listener;

    public MemberMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the menu; the chosen item hands the message back to the listener. */
    public void showFor(final Message message) {
        // The labels are held as finals so the click handler can match the picked text against
        // them. If two resources had the same text, the first matching branch would win.
        final String mention = activity.getString(R.string.member_menu_mention);
        final String alipay = activity.getString(R.string.member_menu_alipay_red);
        final String wallet = activity.getString(R.string.member_menu_wallet_red);
        List<String> items = new ArrayList<>();
        items.add(mention);
        // Each red packet check is made once, when the menu opens. Changing the group's settings
        // while the dialog is shown does not change its items.
        if (ConfigManager.getInstance().isAliRedPacketEnabled(conversationType, targetId)) {
            items.add(alipay);
        }
        if (ConfigManager.getInstance().isRedPacketEnabled(conversationType, targetId)) {
            items.add(wallet);
        }
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(items);
        dialog.setOnItemSelected((pos, item) -> {
            // The listener is read when an item is picked, not when the menu opens. It may be set
            // after showFor, and with none set the pick is dropped.
            if (listener == null) {
                return;
            }
            if (mention.equals(item)) {
                listener.onMention(message);
            } else if (alipay.equals(item)) {
                listener.onCheckAlipay(message);
            } else if (wallet.equals(item)) {
                listener.onCheckBalance(message);
            }
        });
        dialog.show();
    }
}
