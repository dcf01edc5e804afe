package com.garritix.brother.brotheraides.im.server.conversation;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * A conversation's state kept by the IM client: removed from the list, muted, pinned on top.
 */
public class ConversationDeleter {

    /**
     * Removes the conversation from the list; with clearMessages its stored messages go too.
     */
    public static void deleteConversation(Context context, Conversation.ConversationType type, String targetId,
                                          boolean clearMessages) {
        RongIMClient.getInstance().removeConversation(type, targetId, null);
        if (clearMessages) {
            RongIMClient.getInstance().clearMessages(type, targetId, null);
        }
    }

    /**
     * Mutes (do not disturb) or unmutes the conversation's new-message notices.
     */
    public static void setNotificationStatus(Context context, Conversation.ConversationType type, String targetId,
                                             boolean mute) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId,
                mute ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        : Conversation.ConversationNotificationStatus.NOTIFY, null);
    }

    public static void setTop(Context context, Conversation.ConversationType type, String targetId, boolean top) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, top, null);
    }
}
