/*
 * Stand-in for the IM kit's (io.rong.imkit) message row, written from the app's calls: a message as
 * the conversation screen shows it, with the row's own state (upload progress, checked, playing,
 * queued for playback, the sender's card) beside the message's fields.
 */
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class UIMessage {

    private Message message;
    private int progress;
    private int maxValue;
    private boolean checked;
    private boolean listening;
    private UserInfo userInfo;
    /** Set when this received voice message should start playing on its next bind. */
    public boolean continuePlayAudio;
    public String groupRemarks;

    public static UIMessage obtain(Message message) {
        UIMessage ui = new UIMessage();
        ui.message = message;
        return ui;
    }

    public Message getMessage() {
        return message;
    }

    /** Puts a newer copy of the same message in the row; the row's own state stays. */
    public void setMessage(Message message) {
        this.message = message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return message.getReceivedStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public String getExtra() {
        return message.getExtra();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    /** The text of a text message, null for other contents. */
    public SpannableStringBuilder getTextMessageContent() {
        MessageContent content = message.getContent();
        if (!(content instanceof TextMessage) || ((TextMessage) content).getContent() == null) {
            return null;
        }
        return new SpannableStringBuilder(((TextMessage) content).getContent());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
