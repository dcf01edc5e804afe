/*
 * Key strings for message extra data, such as sender, target, portrait, content, conversation type
 * and uid list, grouped as interface constants.
 */
package com.garritix.brother.brotheraides.third;

public interface RongExtraKeys {

    interface MessageExtraKeys {
        String SENDER_ID = "senderId";
        String SENDER_NAME = "senderName";
        String TARGET_ID = "targetId";
        String TARGET_NAME = "targetName";
        String PORTRAIT_URL = "portraitUrl";
        String CONTENT = "content";
        String CONVERSATION_TYPE = "conversationType";
        String UID_LIST = "uidList";
        String EXTRA = "extra";
    }
}
