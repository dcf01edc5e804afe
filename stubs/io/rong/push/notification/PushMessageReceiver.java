/*
 * Stand-in for the IM SDK's (io.rong) push receiver, written from the app's calls. The stand-in
 * has no push service; a broadcast with ACTION_ARRIVED or ACTION_CLICKED and the extras
 * conversationType (a Conversation.ConversationType), targetId and targetUserName reaches the
 * matching method.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.imlib.model.Conversation;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(
                (Conversation.ConversationType) intent.getSerializableExtra("conversationType"),
                intent.getStringExtra("targetId"), intent.getStringExtra("targetUserName"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }
}
