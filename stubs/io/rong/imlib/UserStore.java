/*
 * Part of the IM SDK (io.rong) stand-in: one user's messages and conversations, kept in memory by
 * the in-process IM server (ImServer) in place of the SDK's local database. Conversations are
 * derived from the messages; a conversation also keeps its top flag, notification status and the
 * ids of its unread messages. Its title is the target's name as the kit's user and group cache
 * (RongUserInfoManager) holds it.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

final class UserStore {

    interface Filter {
        boolean test(Message message);
    }

    private static final class Entry {
        boolean listed;
        boolean top;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;
        final Set<Integer> unread = new HashSet<>();
    }

    /** Stored messages, oldest first. */
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    /** Messages that arrived while the user was not connected, for the receive listener at connect. */
    final List<Message> inbox = new ArrayList<>();

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private Entry entry(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry == null) {
            entry = new Entry();
            entries.put(key(type, targetId), entry);
        }
        return entry;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId);
    }

    synchronized void add(Message message, boolean counted) {
        messages.add(message);
        Entry entry = entry(message.getConversationType(), message.getTargetId());
        entry.listed = true;
        if (counted) {
            entry.unread.add(message.getMessageId());
        }
    }

    synchronized Message find(int messageId) {
        for (Message m : messages) {
            if (m.getMessageId() == messageId) {
                return m;
            }
        }
        return null;
    }

    /** Puts message in the place of the stored one with the same id; false when there is none. */
    synchronized boolean replace(Message message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                messages.set(i, message);
                return true;
            }
        }
        return false;
    }

    /** Messages of one conversation that pass the filter, newest or oldest first, at most count (0: all). */
    synchronized List<Message> query(Conversation.ConversationType type, String targetId, Filter filter,
                                     boolean newestFirst, int count) {
        List<Message> found = new ArrayList<>();
        for (Message m : messages) {
            if (in(m, type, targetId) && filter.test(m)) {
                found.add(m);
            }
        }
        if (newestFirst) {
            Collections.reverse(found);
        }
        return count > 0 && found.size() > count ? new ArrayList<>(found.subList(0, count)) : found;
    }

    synchronized boolean remove(Filter filter) {
        boolean removed = false;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (filter.test(m)) {
                messages.remove(i);
                entry(m.getConversationType(), m.getTargetId()).unread.remove(m.getMessageId());
                removed = true;
            }
        }
        return removed;
    }

    synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry == null || !entry.listed) {
            return false;
        }
        entry.listed = false;
        entry.unread.clear();
        return true;
    }

    /** The listed conversations of the given types (none: all), top ones first, then the latest first. */
    synchronized List<Conversation> conversations(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation.ConversationType type : types.length == 0 ? Conversation.ConversationType.values() : types) {
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                if (e.getValue().listed && e.getKey().startsWith(type + "/")) {
                    list.add(conversation(type, e.getKey().substring(type.toString().length() + 1)));
                }
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry == null || !entry.listed) {
            return null;
        }
        List<Message> latest = query(type, targetId, m -> true, true, 1);
        Conversation conversation = new Conversation(type, targetId, entry.top, entry.status,
                latest.isEmpty() ? null : latest.get(0), entry.unread.size());
        conversation.setConversationTitle(RongUserInfoManager.getInstance().getNameFromDb(type, targetId));
        return conversation;
    }

    synchronized int unreadCount(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        return entry == null ? 0 : entry.unread.size();
    }

    synchronized boolean clearUnread(Conversation.ConversationType type, String targetId) {
        Entry entry = entries.get(key(type, targetId));
        if (entry != null) {
            entry.unread.clear();
        }
        return entry != null;
    }

    synchronized void setTop(Conversation.ConversationType type, String targetId, boolean top) {
        Entry entry = entry(type, targetId);
        entry.listed = true;
        entry.top = top;
    }

    synchronized Conversation.ConversationNotificationStatus status(Conversation.ConversationType type, String targetId) {
        return entry(type, targetId).status;
    }

    synchronized void setStatus(Conversation.ConversationType type, String targetId,
                                Conversation.ConversationNotificationStatus status) {
        entry(type, targetId).status = status;
    }
}
