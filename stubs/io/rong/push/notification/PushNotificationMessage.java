/*
 * Stand-in for the IM SDK's (io.rong) push notice, written from the app's calls: which
 * conversation a notification is about.
 */
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String targetUserName;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId,
                                   String targetUserName) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.targetUserName = targetUserName;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }
}
