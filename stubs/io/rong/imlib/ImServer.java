/*
 * Part of the IM SDK (io.rong) stand-in: the IM service itself, in-process and in memory. It knows
 * which token belongs to which user and who is in which group, keeps each user's messages and
 * conversations (UserStore), and carries a message from its sender to the target's inbox, or to
 * the inbox of each member of a group, under a UId of its own: the content travels as the bytes
 * of its encode() and is rebuilt on arrival through the registered type's (byte[]) constructor.
 *
 * Server-side API, for the backend stand-in and the tests: registerToken, setGroupMembers,
 * sendMessage, connectElsewhere, lastPostTime and reset.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class ImServer {

    private static final ImServer INSTANCE = new ImServer();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, UserStore> stores = new HashMap<>();
    /** The receivers' copies of each sent message, by the sender's message id. */
    private final Map<Integer, List<Message>> copies = new HashMap<>();
    /** When each user last posted to each group ("groupId|userId"). */
    private final Map<String, Long> lastPosts = new HashMap<>();
    private int lastMessageId;
    /** The user connected on this device, whose messages go straight to the receive listener. */
    private String online;

    public static ImServer getInstance() {
        return INSTANCE;
    }

    /** Makes token log in userId (the backend issues the token at login). */
    public synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
    }

    /** Sets who is in a group; messages to the group reach these users. */
    public synchronized void setGroupMembers(String groupId, Collection<String> userIds) {
        groups.put(groupId, new LinkedHashSet<>(userIds));
    }

    /**
     * Sends content from fromUserId (a user or a system account) to a user, or to each member of a
     * group but the sender, as the backend does; the sender keeps no copy.
     */
    public synchronized void sendMessage(String fromUserId, Conversation.ConversationType type, String targetId,
                                         MessageContent content) {
        route(fromUserId, type, targetId, Message.objectNameOf(content), content.encode(),
                System.currentTimeMillis(), UUID.randomUUID().toString());
    }

    /**
     * userId connected on another device: this device, when connected as userId, is signed off
     * with the status KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    public synchronized void connectElsewhere(String userId) {
        if (userId.equals(online)) {
            online = null;
            RongIMClient.kicked();
        }
    }

    /** When userId last posted to the group groupId (its sent time), or 0 when never. */
    public synchronized long lastPostTime(String groupId, String userId) {
        Long time = lastPosts.get(groupId + "|" + userId);
        return time == null ? 0 : time;
    }

    /**
     * Forgets every token, group, user and message, and disconnects the device. Message ids go on
     * from the last one (a device never reuses one), so a screen left open meets none of its own.
     */
    public synchronized void reset() {
        tokens.clear();
        groups.clear();
        stores.clear();
        copies.clear();
        lastPosts.clear();
        online = null;
        RongIMClient.resetConnection();
    }

    synchronized String userOf(String token) {
        return tokens.get(token);
    }

    synchronized UserStore store(String userId) {
        UserStore store = stores.get(userId);
        if (store == null) {
            store = new UserStore();
            stores.put(userId, store);
        }
        return store;
    }

    synchronized int newMessageId() {
        return ++lastMessageId;
    }

    /** Marks userId as connected here and hands over what arrived for it meanwhile. */
    synchronized List<Message> connect(String userId) {
        online = userId;
        UserStore store = store(userId);
        List<Message> arrived = new ArrayList<>(store.inbox);
        store.inbox.clear();
        return arrived;
    }

    synchronized void disconnect() {
        online = null;
    }

    /** Carries a message the sender has stored; false when the sender may not post to that group. */
    synchronized boolean send(String fromUserId, Message message) {
        if (message.getConversationType() == Conversation.ConversationType.GROUP
                && !groupMembers(message.getTargetId()).contains(fromUserId)) {
            return false;
        }
        message.setUId(UUID.randomUUID().toString());
        List<Message> sent = route(fromUserId, message.getConversationType(), message.getTargetId(),
                message.getObjectName(), message.getContent().encode(), message.getSentTime(), message.getUId());
        copies.put(message.getMessageId(), sent);
        return true;
    }

    /** The receivers' copies of a message this device sent. */
    synchronized List<Message> copiesOf(int messageId) {
        List<Message> sent = copies.get(messageId);
        return sent == null ? Collections.<Message>emptyList() : sent;
    }

    private Set<String> groupMembers(String groupId) {
        Set<String> members = groups.get(groupId);
        return members == null ? Collections.<String>emptySet() : members;
    }

    private List<Message> route(String from, Conversation.ConversationType type, String targetId, String objectName,
                                byte[] data, long sentTime, String uId) {
        boolean group = type == Conversation.ConversationType.GROUP;
        if (group) {
            lastPosts.put(targetId + "|" + from, sentTime);
        }
        List<Message> sent = new ArrayList<>();
        for (String to : group ? groupMembers(targetId) : Collections.singleton(targetId)) {
            if (group && to.equals(from)) {
                continue;
            }
            Message m = new Message();
            m.setConversationType(type);
            m.setTargetId(group ? targetId : from);
            m.setSenderUserId(from);
            m.setMessageDirection(Message.MessageDirection.RECEIVE);
            m.setSentStatus(Message.SentStatus.SENT);
            m.setSentTime(sentTime);
            m.setUId(uId);
            m.setContent(RongIMClient.decode(objectName, data));
            m.setObjectName(objectName);
            m.setMessageId(newMessageId());
            int flag = RongIMClient.flagOf(m.getContent());
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                store(to).add(m, (flag & MessageTag.ISCOUNTED) != 0);
            }
            if (to.equals(online)) {
                RongIMClient.received(m, 0);
            } else {
                store(to).inbox.add(m);
            }
            sent.add(m);
        }
        return sent;
    }
}
