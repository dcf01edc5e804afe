/*
 * Stand-in for the IM kit's (io.rong.imkit) entry point, written from the app's calls. It sits on the
 * IM client of part 1 (RongIMClient) and adds what the screens need:
 * - init(context) first (getInstance() works before it): it makes RongContext and takes the client's
 *   one receive listener. A received message then goes to the app's OnDeletedMessageListener (true
 *   deletes it and stops there), to the app's OnReceiveMessageListener and to every extension module.
 * - sendMessage runs the app's OnSendMessageListener.onSend first (a null answer cancels the send) and
 *   its onSent after.
 * - Every message it sends, receives, inserts, recalls or cancels is posted to RongContext's event bus
 *   when it is stored or changed, as are the deletes, clears and removals it makes and every user or
 *   group card it is given; the open conversation and list screens follow the bus.
 * - startConversation opens rong://<package>/conversation/<type>?targetId=&title= with ACTION_VIEW.
 * The stand-in sends no push and has no notifications of its own: push texts and the quiet-hours flag
 * change nothing, and read receipts are not carried.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imkit.core.OnDeletedMessageListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

public class RongIM {

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user,
                                    String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                        UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationBehaviorListener {
        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType,
                                            String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                                String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Asked for a group's members when '@' is typed and the app does not pick the member itself. */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** The stand-in shares no location, so nothing asks a location provider. */
    public interface LocationProvider {
        interface LocationCallback {
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        /** errorCode: null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_GROUP, NOT_CONNECTED
    }

    private static final RongIM INSTANCE = new RongIM();

    static volatile ConversationClickListener conversationClickListener;
    static volatile ConversationListBehaviorListener conversationListBehaviorListener;
    private static volatile RongIMClient.OnReceiveMessageListener receiveListener;
    private static volatile OnDeletedMessageListener deletedListener;
    private volatile OnSendMessageListener sendListener;
    private volatile boolean newComingMessageIcon;
    private volatile boolean unreadMessageIcon;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongContext.init(context);
        RongExtensionManager.getInstance().clear();
        EventBus.getDefault().clear();
        RongUserInfoManager.getInstance().clear();
        RongIMClient.setOnReceiveMessageListener(RongIM::received);
    }

    private static boolean received(Message message, int left) {
        OnDeletedMessageListener deleted = deletedListener;
        if (deleted != null && deleted.onDeleteMessage(message, left)) {
            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
            return true;
        }
        RongIMClient.OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, left);
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onReceivedMessage(message);
        }
        post(message);
        return true;
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    // ---- registration and listeners

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** Renders the content class named in the provider's @ProviderTag; the last registration wins. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.registerMessageTemplate(provider);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** cache: keep what the provider answers in RongUserInfoManager. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, cache);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, cache);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setOnDeletedMessageListener(OnDeletedMessageListener listener) {
        deletedListener = listener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        RongMentionManager.getInstance().setGroupMembersProvider(provider);
    }

    /** Read receipts are not carried by the stand-in. */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    /** The stand-in shows no notifications of its own, so there are no quiet hours to keep. */
    public void setNotificationQuiteHoursConfigured(boolean quiet) {
    }

    /** Whether the conversation screen counts messages that arrive while the list is scrolled up. */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public boolean isNewComingMessageIconEnabled() {
        return newComingMessageIcon;
    }

    /** Whether the conversation screen shows, on opening, how many messages were unread. */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIcon;
    }

    // ---- connection

    /** Connects through the client; on success every extension module hears onConnect(token). */
    public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(Object userId) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    module.onConnect(token);
                }
                callback.onSuccess(userId);
            }

            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public void logout() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDisconnect();
        }
        RongIMClient.getInstance().logout();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    // ---- user and group cards

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        post(userInfo);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
        post(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        RongUserInfoManager.getInstance().setGroupUserInfo(groupUserInfo);
        post(groupUserInfo);
    }

    // ---- sending

    /** The callback may also be an ISendMediaMessageCallback. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendListener;
        final Message outgoing = listener == null ? message : listener.onSend(message);
        if (outgoing == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(outgoing, pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message m) {
                        post(m);
                        if (callback != null) {
                            callback.onAttached(m);
                        }
                    }

                    @Override
                    public void onSuccess(Message m) {
                        post(m);
                        if (listener != null) {
                            listener.onSent(m, null);
                        }
                        if (callback != null) {
                            callback.onSuccess(m);
                        }
                    }

                    @Override
                    public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                        post(m);
                        if (listener != null) {
                            listener.onSent(m, SentMessageErrorCode.valueOf(errorCode.name()));
                        }
                        if (callback != null) {
                            callback.onError(m, errorCode);
                        }
                    }
                });
    }

    /**
     * Sends an image message. The stand-in's "upload" is the local file itself: the remote uri is the
     * local one, and progress jumps to 100 before onSuccess.
     */
    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) message.getContent();
            if (image.getRemoteUri() == null) {
                image.setRemoteUri(image.getLocalUri());
            }
        }
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onProgress(m, 100);
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        sendImageMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** Marks a media message as canceled. */
    public void cancelSendMediaMessage(final Message message, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.CANCELED,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean found) {
                        message.setSentStatus(Message.SentStatus.CANCELED);
                        post(message);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /** Stores a message locally only: as sent when senderUserId is the current user, else as received. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertMessage(type, targetId, senderUserId, content,
                then(callback, RongIM::post));
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, null);
    }

    /** Puts a recall notice in the message's place, here and for its receivers. */
    public void recallMessage(final Message message) {
        RongIMClient.getInstance().recallMessage(message, then(null, notice -> post(message)));
    }

    // ---- deleting

    public void deleteMessages(final int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds,
                then(callback, done -> post(new Event.MessageDeleteEvent(messageIds))));
    }

    public void deleteMessages(final Conversation.ConversationType type, final String targetId,
                               RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(type, targetId,
                then(callback, done -> post(new Event.MessagesClearEvent(type, targetId))));
    }

    public void clearMessages(final Conversation.ConversationType type, final String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(type, targetId,
                then(callback, done -> post(new Event.MessagesClearEvent(type, targetId))));
    }

    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId,
                then(callback, done -> post(new Event.ConversationRemoveEvent(type, targetId))));
    }

    // ---- conversations and unread counts

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId,
                then(callback, done -> post(new Event.ConversationUnreadEvent(type, targetId))));
    }

    /** Clears the unread count of every conversation of the type. */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType type,
                                          final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(type, c.getTargetId(), null);
                }
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        }, type);
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationToTop(final Conversation.ConversationType type, final String targetId, boolean top,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, top,
                then(callback, done -> post(new Event.ConversationTopEvent(type, targetId))));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(type, targetId, callback);
    }

    public void getUnreadCount(RongIMClient.ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getUnreadCount(callback, types);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    // ---- screens

    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title) {
        startConversation(context, type, targetId, title, 0, 0);
    }

    /**
     * Opens the conversation at the message sent at sentTime (above 0, the intent carries it as the
     * long extra "indexMessageTime", which the conversation screen reads). The last argument is not used.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title, long sentTime, int unused) {
        Intent intent = view(context, Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build());
        if (sentTime > 0) {
            intent.putExtra("indexMessageTime", sentTime);
        }
        context.startActivity(intent);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Opens rong://<package>/publicServiceProfile/<type>?targetId= with ACTION_VIEW. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
        context.startActivity(view(context, Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("publicServiceProfile").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).build()));
    }

    private static Intent view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ---- answering

    private interface Done<T> {
        void run(T result);
    }

    /** A callback that runs done, then hands the result on to callback (which may be null). */
    private static <T> RongIMClient.ResultCallback<T> then(final RongIMClient.ResultCallback<T> callback,
                                                           final Done<T> done) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                done.run(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        };
    }
}
