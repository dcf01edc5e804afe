/*
 * Stand-in for the IM SDK's (io.rong) client, written from the app's calls. It is this device's one
 * connection to the in-process IM server (ImServer): connect(token) logs in the user the server
 * knows for that token, and every call then reads or changes that user's messages and
 * conversations. Results, received messages and connection changes reach the app on the main
 * thread. Content types are registered here and rebuilt by their @MessageTag value.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient {

    public enum ErrorCode {
        NOT_IN_GROUP(22406, "not in the group"),
        NOT_CONNECTED(30001, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more received messages follow in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Most of the app overrides onSuccess(String), some onSuccess(Object); the client calls the latter. */
    public abstract static class ConnectCallback {
        public void onSuccess(Object userId) {
            onSuccess((String) userId);
        }

        public void onSuccess(String userId) {
        }

        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    private interface Query<T> {
        T run(UserStore store);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static volatile String currentUserId;
    private static volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static volatile ConnectionStatusListener statusListener;
    private static volatile OnReceiveMessageListener receiveListener;

    static {
        for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, ImageMessage.class,
                VoiceMessage.class, RecallNotificationMessage.class, InformationNotificationMessage.class,
                GroupNotificationMessage.class)) {
            registerMessageType(type);
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- types

    /** Incoming contents under the type's @MessageTag value are rebuilt as this class; the last registration wins. */
    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    static synchronized MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        try {
            return type == null ? new UnknownMessage(data) : type.getConstructor(byte[].class).newInstance(data);
        } catch (ReflectiveOperationException e) {
            return new UnknownMessage(data);
        }
    }

    static int flagOf(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISPERSISTED : tag.flag();
    }

    // ---- connection and listeners

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final String userId = ImServer.getInstance().userOf(token);
        if (userId == null) {
            post(callback::onTokenIncorrect);
            return INSTANCE;
        }
        if (!userId.equals(currentUserId)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            currentUserId = userId;
            List<Message> arrived = ImServer.getInstance().connect(userId);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            post(() -> callback.onSuccess((Object) userId));
            for (int i = 0; i < arrived.size(); i++) {
                received(arrived.get(i), arrived.size() - 1 - i);
            }
        } else {
            post(() -> callback.onSuccess((Object) userId));
        }
        return INSTANCE;
    }

    public void logout() {
        if (currentUserId != null) {
            currentUserId = null;
            ImServer.getInstance().disconnect();
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    static void kicked() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    static void resetConnection() {
        currentUserId = null;
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Typing status is not carried by the stand-in. */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    private static void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(() -> {
            ConnectionStatusListener listener = statusListener;
            if (listener != null) {
                listener.onChanged(newStatus);
            }
        });
    }

    static void received(final Message message, final int left) {
        post(() -> {
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) {
                listener.onReceived(message, left);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- sending and storing

    /**
     * Stores the message as the current user's (updating it when it was inserted before), then
     * carries it to the target. The callback hears onAttached, then onSuccess or onError.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        String userId = currentUserId;
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        if (userId != null) {
            UserStore store = ImServer.getInstance().store(userId);
            if (message.getMessageId() <= 0 || !store.replace(message)) {
                message.setMessageId(ImServer.getInstance().newMessageId());
                if ((flagOf(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
                    store.add(message, false);
                }
            }
        }
        if (callback != null) {
            post(() -> callback.onAttached(message));
        }
        final ErrorCode error = userId == null ? ErrorCode.NOT_CONNECTED
                : ImServer.getInstance().send(userId, message) ? null : ErrorCode.NOT_IN_GROUP;
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (callback != null) {
            post(() -> {
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            });
        }
    }

    /** Stores a message locally only, as sent when senderUserId is the current user, else as received. */
    public void insertMessage(final Conversation.ConversationType type, final String targetId, final String senderUserId,
                              final MessageContent content, ResultCallback<Message> callback) {
        answer(callback, store -> {
            Message message = Message.obtain(targetId, type, content);
            boolean mine = senderUserId != null && senderUserId.equals(currentUserId);
            message.setMessageId(ImServer.getInstance().newMessageId());
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentStatus(Message.SentStatus.SENT);
            message.setSentTime(System.currentTimeMillis());
            store.add(message, !mine && (flagOf(content) & MessageTag.ISCOUNTED) != 0);
            return message;
        });
    }

    /** Puts a recall notice in the place of a sent message's content, for the sender and every receiver. */
    public void recallMessage(final Message message, ResultCallback<RecallNotificationMessage> callback) {
        answer(callback, store -> {
            RecallNotificationMessage notice = new RecallNotificationMessage(currentUserId, System.currentTimeMillis(),
                    message.getObjectName());
            for (Message m : ImServer.getInstance().copiesOf(message.getMessageId())) {
                m.setContent(notice);
            }
            Message stored = store.find(message.getMessageId());
            if (stored != null) {
                stored.setContent(notice);
            }
            message.setContent(notice);
            return notice;
        });
    }

    public void setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus,
                                     ResultCallback<Boolean> callback) {
        answer(callback, store -> {
            Message m = store.find(messageId);
            if (m != null) {
                m.setSentStatus(sentStatus);
            }
            return m != null;
        });
    }

    public boolean setMessageExtra(int messageId, String extra) {
        String userId = currentUserId;
        Message m = userId == null ? null : ImServer.getInstance().store(userId).find(messageId);
        if (m != null) {
            m.setExtra(extra);
        }
        return m != null;
    }

    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus receivedStatus,
                                         ResultCallback<Boolean> callback) {
        answer(callback, store -> {
            Message m = store.find(messageId);
            if (m != null) {
                m.setReceivedStatus(receivedStatus);
            }
            return m != null;
        });
    }

    // ---- deleting

    public void deleteMessages(final int[] messageIds, ResultCallback<Boolean> callback) {
        answer(callback, store -> store.remove(m -> {
            for (int id : messageIds) {
                if (m.getMessageId() == id) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** Deletes every message of the conversation; the conversation stays in the list. */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        cleanHistory(type, targetId, 0, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        cleanHistory(type, targetId, 0, callback);
    }

    /** Deletes the conversation's messages sent at or before beforeTime (0: all); the server holds no other copy. */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long beforeTime,
                                     boolean cleanRemote, OperationCallback callback) {
        cleanHistory(type, targetId, beforeTime, toResult(callback));
    }

    private void cleanHistory(final Conversation.ConversationType type, final String targetId, final long beforeTime,
                              ResultCallback<Boolean> callback) {
        answer(callback, store -> store.remove(m -> m.getConversationType() == type && targetId.equals(m.getTargetId())
                && (beforeTime <= 0 || m.getSentTime() <= beforeTime)));
    }

    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages,
                                     OperationCallback callback) {
        int[] ids = new int[messages.length];
        for (int i = 0; i < messages.length; i++) {
            ids[i] = messages[i].getMessageId();
        }
        deleteMessages(ids, toResult(callback));
    }

    // ---- conversations and unread counts

    public void getConversationList(ResultCallback<List<Conversation>> callback,
                                    final Conversation.ConversationType... types) {
        answer(callback, store -> store.conversations(types));
    }

    /** The conversation, or null when it is not in the list. */
    public void getConversation(final Conversation.ConversationType type, final String targetId,
                                ResultCallback<Conversation> callback) {
        answer(callback, store -> store.conversation(type, targetId));
    }

    /** Takes the conversation out of the list with its unread count; its messages stay. */
    public void removeConversation(final Conversation.ConversationType type, final String targetId,
                                   ResultCallback<Boolean> callback) {
        answer(callback, store -> store.removeConversation(type, targetId));
    }

    public void setConversationToTop(final Conversation.ConversationType type, final String targetId, final boolean top,
                                     ResultCallback<Boolean> callback) {
        answer(callback, store -> {
            store.setTop(type, targetId, top);
            return true;
        });
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, store -> store.status(type, targetId));
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        answer(callback, store -> {
            store.setStatus(type, targetId, notificationStatus);
            return notificationStatus;
        });
    }

    public void getUnreadCount(final Conversation.ConversationType type, final String targetId,
                               ResultCallback<Integer> callback) {
        answer(callback, store -> store.unreadCount(type, targetId));
    }

    /** Unread messages in the conversations of the given types (none: all). */
    public void getUnreadCount(ResultCallback<Integer> callback, final Conversation.ConversationType... types) {
        answer(callback, store -> {
            int count = 0;
            for (Conversation c : store.conversations(types)) {
                count += c.getUnreadMessageCount();
            }
            return count;
        });
    }

    /** Unread messages in the given conversations (none: all). */
    public void getTotalUnreadCount(ResultCallback<Integer> callback, final Conversation... conversations) {
        answer(callback, store -> {
            int count = 0;
            for (Conversation c : conversations.length == 0 ? store.conversations().toArray(new Conversation[0])
                    : conversations) {
                count += store.unreadCount(c.getConversationType(), c.getTargetId());
            }
            return count;
        });
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId,
                                          ResultCallback<Boolean> callback) {
        answer(callback, store -> store.clearUnread(type, targetId));
    }

    // ---- history and search

    /** Up to count messages of one type (null: any) older than oldestMessageId (not above 0: the newest), newest first. */
    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                   final String objectName, final int oldestMessageId, final int count,
                                   ResultCallback<List<Message>> callback) {
        answer(callback, store -> store.query(type, targetId, m -> (objectName == null
                || objectName.equals(m.getObjectName())) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId),
                true, count));
    }

    public void getHistoryMessages(final Conversation.ConversationType type, final String targetId,
                                   final List<String> objectNames, final long timestamp, final int count,
                                   final RongCommonDefine.GetMessageDirection direction,
                                   ResultCallback<List<Message>> callback) {
        answer(callback, store -> history(store, type, targetId, objectNames, timestamp, count, direction));
    }

    /** FRONT: messages sent before timestamp, newest first; BEHIND: after it, oldest first. */
    public List<Message> getHistoryMessagesByObjectNames(Conversation.ConversationType type, String targetId,
                                                         List<String> objectNames, long timestamp, int count,
                                                         RongCommonDefine.GetMessageDirection direction) {
        String userId = currentUserId;
        return userId == null ? null : history(ImServer.getInstance().store(userId), type, targetId, objectNames,
                timestamp, count, direction);
    }

    private static List<Message> history(UserStore store, Conversation.ConversationType type, String targetId,
                                         final List<String> objectNames, final long timestamp, int count,
                                         final RongCommonDefine.GetMessageDirection direction) {
        final boolean front = direction == RongCommonDefine.GetMessageDirection.FRONT;
        return store.query(type, targetId, m -> objectNames.contains(m.getObjectName())
                && (front ? m.getSentTime() < timestamp : m.getSentTime() > timestamp), front, count);
    }

    /** Text messages containing keyword, sent before beginTime (0: now), newest first, at most count (0: all). */
    public void searchMessages(final Conversation.ConversationType type, final String targetId, final String keyword,
                               final int count, final long beginTime, ResultCallback<List<Message>> callback) {
        answer(callback, store -> store.query(type, targetId, m -> m.getContent() instanceof TextMessage
                && ((TextMessage) m.getContent()).getContent() != null
                && ((TextMessage) m.getContent()).getContent().contains(keyword)
                && (beginTime <= 0 || m.getSentTime() < beginTime), true, count));
    }

    // ---- answering

    /** Runs query on the current user's store and hands the result to callback on the main thread. */
    private <T> void answer(final ResultCallback<T> callback, Query<T> query) {
        String userId = currentUserId;
        final T result = userId == null ? null : query.run(ImServer.getInstance().store(userId));
        if (callback != null) {
            final boolean connected = userId != null;
            post(() -> {
                if (connected) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            });
        }
    }

    private static ResultCallback<Boolean> toResult(final OperationCallback callback) {
        return callback == null ? null : new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        };
    }
}
