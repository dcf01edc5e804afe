/*
 * Stand-in for the IM SDK's (io.rong) conversation, written from the app's calls: one entry of a
 * user's conversation list, as the in-process IM server derives it from the user's messages.
 */
package io.rong.imlib.model;

public class Conversation {

    /** getName() is the lower-case constant name, which the app puts in conversation URIs. */
    public enum ConversationType {
        PRIVATE(1), GROUP(3), CUSTOMER_SERVICE(5), SYSTEM(6), APP_PUBLIC_SERVICE(7), PUBLIC_SERVICE(8);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private boolean top;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    private MessageContent latestMessage;
    private int unreadMessageCount;
    private long sentTime;
    private String senderUserId;

    public Conversation() {
    }

    public Conversation(ConversationType type, String targetId, boolean top, ConversationNotificationStatus status,
                        Message latest, int unreadMessageCount) {
        this.conversationType = type;
        this.targetId = targetId;
        this.top = top;
        this.notificationStatus = status;
        this.latestMessage = latest == null ? null : latest.getContent();
        this.sentTime = latest == null ? 0 : latest.getSentTime();
        this.senderUserId = latest == null ? null : latest.getSenderUserId();
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public boolean isTop() {
        return top;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** Sent time of the latest message, 0 when the conversation holds none. */
    public long getSentTime() {
        return sentTime;
    }

    /** Sender of the latest message. */
    public String getSenderUserId() {
        return senderUserId;
    }
}
