/*
 * Builds the action list for a long-pressed message from what that message allows, then shows it
 * in a list dialog. Each pick is routed to the Listener by comparing the label's text with the
 * item strings. Items appear in a fixed order: copy, forward, collect, recall, delete. Only delete
 * is always present, so the menu is never empty.
 */
package com.garritix.brother.brotheraides.third.menu;

import android.app.Activity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.helper.MessageActions;
import com.garritix.brother.brotheraides.third.helper.MessageUtils;
import com.garritix.brother.brotheraides.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The menu of a long-pressed message: copy (text), forward and collect (what may be shared),
 * recall (one's own, within the recall window) and delete.
 */
public class MessageMenuDialog {

    public interface Listener {
        void onCopy(Message message);

        void onRecall(Message message);

        void onDelete(Message message);

        void onSave(Message message);

        void onForward(Message message);

        void onCollect(Message message);
    }

    private final Activity activity;
    private Listener listener;

    public MessageMenuDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showFor(final Message message) {
        final String copy = activity.getString(R.string.message_copy);
        final String forward = activity.getString(R.string.message_transpond);
        final String collect = activity.getString(R.string.message_collection);
        final String recall = activity.getString(R.string.message_recall);
        final String delete = activity.getString(R.string.message_delete);
        List<String> items = new ArrayList<>();
        // Copy is offered only for plain text content. Images, files and other kinds never show
        // it.
        if (message.getContent() instanceof TextMessage) {
            items.add(copy);
        }
        // Forward and collect share one check, so they always appear or hide together.
        if (MessageUtils.isShareable(message)) {
            items.add(forward);
            items.add(collect);
        }
        // Both conditions must hold: a received message never offers recall, and a sent message
        // offers it only while MessageActions still allows it.
        if (message.getMessageDirection() == Message.MessageDirection.SEND && MessageActions.isRecallable(message)) {
            items.add(recall);
        }
        items.add(delete);
        ListDialog dialog = new ListDialog(activity);
        dialog.setItems(items);
        dialog.setOnItemSelected((pos, item) -> {
            // With no listener, the pick is ignored. The listener is read at pick time, so setting
            // it after showFor still works.
            if (listener == null) {
                return;
            }
            // Dispatch is by label text equality. If two labels had the same text, the earlier
            // branch would take the pick.
            if (copy.equals(item)) {
                listener.onCopy(message);
            } else if (forward.equals(item)) {
                listener.onForward(message);
            } else if (collect.equals(item)) {
                listener.onCollect(message);
            } else if (recall.equals(item)) {
                listener.onRecall(message);
            } else if (delete.equals(item)) {
                listener.onDelete(message);
            }
        });
        dialog.show();
    }
}
