/*
 * Stand-in for the IM kit's (io.rong.imkit) conversation list row, written from the app's calls: a
 * conversation with the title and portrait the list shows, taken from the conversation itself or,
 * when it has none, from the user or group card in RongUserInfoManager.
 */
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private Conversation conversation;
    private String title;
    private Uri iconUrl;

    /** gatherState is not used by the stand-in: a row always stands for one conversation. */
    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        UIConversation ui = new UIConversation();
        ui.conversation = conversation;
        ui.title = conversation.getConversationTitle();
        ui.iconUrl = TextUtils.isEmpty(conversation.getPortraitUrl()) ? null : Uri.parse(conversation.getPortraitUrl());
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null) {
                ui.title = TextUtils.isEmpty(ui.title) ? group.getName() : ui.title;
                ui.iconUrl = ui.iconUrl == null ? group.getPortraitUri() : ui.iconUrl;
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (user != null) {
                ui.title = TextUtils.isEmpty(ui.title) ? user.getName() : ui.title;
                ui.iconUrl = ui.iconUrl == null ? user.getPortraitUri() : ui.iconUrl;
            }
        }
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public boolean isTop() {
        return conversation.isTop();
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
