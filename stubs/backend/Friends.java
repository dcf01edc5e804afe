/*
 * Part of the backend stand-in (see Backend): friends. It keeps who is whose friend (both ways),
 * the friend requests (pending, accepted, refused, ignored; the receiver may delete one from his
 * list), each user's blacklist and the notes a user keeps on another (remark name, description,
 * phones, card picture). A request is kept and told to its receiver through the IM server as a
 * RC:ContactNtf "Request" notice (SYSTEM conversation); accepting it makes both friends and tells
 * the sender ("AcceptResponse"). A request without a message answers 101006 (the app then asks for
 * one); a request to someone who already asked me accepts his; between friends it does nothing. It also finds users by phone, chuiniu
 * number or id, matches a phone book with the registered phones, and adds the friend and blacklist
 * flags and my notes to the profile user/get_userinfo answers (the blacklist flag and noted phones
 * to group/get_userinfo's too).
 */
package backend;

import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

public final class Friends {
    /** The code the app reads as "this request needs a message". */
    public static final int MESSAGE_NEEDED = 101006;

    /** A friend request as the backend keeps it; status 0 pending, 1 accepted, 2 refused, 3 ignored. */
    static final class FriendRequest {
        final String id;
        final String from;
        final String to;
        String toSay;
        int status;

        FriendRequest(String id, String from, String to, String toSay) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.toSay = toSay;
        }
    }

    /** What a user keeps on another: remark name, description, phones, card picture. */
    static final class Note {
        String remarks = "";
        String description = "";
        List<String> phones = new ArrayList<>();
        String card = "";
    }

    private final Backend backend;
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private final Map<String, Note> notes = new HashMap<>();
    private final List<FriendRequest> requests = new ArrayList<>();
    private int lastRequestId;

    Friends(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            friends.clear();
            blacklists.clear();
            notes.clear();
            requests.clear();
            lastRequestId = 0;
        });
        backend.route("user/friend_request", request -> {
            ask(request.uid(), user(request.text("to_uid")).uid, request.text("to_say"));
            return null;
        });
        backend.route("user/friend_request_list", request -> {
            String self = request.uid();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = requests.size() - 1; i >= 0; i--) {
                FriendRequest r = requests.get(i);
                if (r.to.equals(self)) {
                    Users.User from = backend.users.user(r.from);
                    Map<String, Object> row = summary(from);
                    row.put("request_id", r.id);
                    row.put("to_say", r.toSay);
                    row.put("response_status", String.valueOf(r.status));
                    row.put("sex", Integer.parseInt(from.sex));
                    row.put("source", "");
                    row.put("role", 0);
                    row.put("whether_friend", isFriend(self, r.from) ? "1" : "0");
                    row.put("whether_black", isBlack(self, r.from) ? 1 : 0);
                    list.add(row);
                }
            }
            return list;
        });
        backend.route("user/friend_response", request -> {
            String self = request.uid();
            FriendRequest r = null;
            for (FriendRequest each : requests) {
                if (each.id.equals(request.text("request_id")) && each.to.equals(self)) {
                    r = each;
                }
            }
            if (r == null) {
                throw new Fail(Users.NO_SUCH_USER, "该请求不存在");
            }
            int status = Integer.parseInt(request.text("status"));
            if (status == 1) {
                accept(r);
            } else if (status == 4) {
                requests.remove(r);
            } else {
                r.status = status;
            }
            return null;
        });
        backend.route("user/friend_list", request -> {
            String self = request.uid();
            List<Map<String, Object>> list = new ArrayList<>();
            if ("1".equals(request.param("show_self"))) {
                list.add(summary(backend.users.user(self)));
            }
            for (String uid : set(friends, self)) {
                Map<String, Object> row = summary(backend.users.user(uid));
                row.put("remarks", note(self, uid).remarks);
                list.add(row);
            }
            return list;
        });
        backend.route("user/relieve_friend", request -> {
            String self = request.uid();
            for (String uid : uids(request.text("to_uid"))) {
                set(friends, self).remove(uid);
                set(friends, uid).remove(self);
            }
            return null;
        });
        backend.route("user/set_blacklist", request -> {
            set(blacklists, request.uid()).add(user(request.text("to_uid")).uid);
            return null;
        });
        backend.route("user/remove_blacklist", request -> {
            set(blacklists, request.uid()).remove(request.text("to_uid"));
            return null;
        });
        backend.route("user/blacklist", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : set(blacklists, request.uid())) {
                list.add(summary(backend.users.user(uid)));
            }
            return list;
        });
        backend.route("user/whether_friend", request -> {
            String self = request.uid();
            Map<String, String> data = new HashMap<>();
            data.put("whether_friend", isFriend(self, user(request.text("to_uid")).uid) ? "1" : "0");
            return data;
        });
        backend.route("user/find_user", request -> {
            request.uid();
            String id = request.text("id");
            for (Users.User user : backend.users.all()) {
                if (id.equals(user.phone) || id.equals(user.uid) || id.equals(user.chuiniuNum)) {
                    return summary(user);
                }
            }
            throw new Fail(Users.NO_SUCH_USER, "该用户不存在");
        });
        backend.route("user/match_phone_address_book", request -> {
            String self = request.uid();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement entry : new JsonParser().parse(request.text("address_book")).getAsJsonArray()) {
                JsonObject contact = entry.getAsJsonObject();
                String phone = contact.has("userPhoneNum") ? contact.get("userPhoneNum").getAsString() : "";
                for (Users.User user : backend.users.all()) {
                    if (user.phone.equals(phone) && !user.uid.equals(self)) {
                        Map<String, Object> row = summary(user);
                        row.put("remarks", contact.has("userName") ? contact.get("userName").getAsString() : "");
                        row.put("whether_friend", isFriend(self, user.uid) ? "1" : "0");
                        list.add(row);
                    }
                }
            }
            return list;
        });
        backend.route("notes/modify", request -> {
            Note note = note(request.uid(), user(request.text("to_uid")).uid);
            note.remarks = request.text("remarks");
            note.description = request.text("description");
            note.phones = new ArrayList<>();
            if (!request.text("phones").isEmpty()) {
                for (JsonElement phone : new JsonParser().parse(request.text("phones")).getAsJsonArray()) {
                    note.phones.add(phone.getAsString());
                }
            }
            note.card = request.file("card") != null
                    ? backend.storeFile(request.fileName("card"), request.file("card")) : request.text("card");
            Map<String, Object> data = new HashMap<>();
            data.put("card", note.card);
            return data;
        });
    }

    /**
     * A friend request from self to uid: nothing between friends, an accept when uid asked first,
     * else kept and told to uid (a message is needed).
     */
    public void ask(String self, String uid, String toSay) {
        synchronized (backend) {
            if (isFriend(self, uid)) {
                return;
            }
            FriendRequest theirs = pending(uid, self);
            if (theirs != null) {
                accept(theirs);
                return;
            }
            if (toSay.trim().isEmpty()) {
                throw new Fail(MESSAGE_NEEDED, "请输入验证信息");
            }
            FriendRequest mine = pending(self, uid);
            if (mine == null) {
                mine = new FriendRequest(String.valueOf(++lastRequestId), self, uid, toSay);
                requests.add(mine);
            }
            mine.toSay = toSay;
            notice(self, uid, "Request", toSay);
        }
    }

    /** For tests: makes the two users friends, as an accepted request does. */
    public void befriend(String uid, String otherUid) {
        synchronized (backend) {
            set(friends, uid).add(otherUid);
            set(friends, otherUid).add(uid);
        }
    }

    /** For tests: puts otherUid on uid's blacklist, as user/set_blacklist does. */
    public void block(String uid, String otherUid) {
        synchronized (backend) {
            set(blacklists, uid).add(otherUid);
        }
    }

    public boolean isFriend(String uid, String otherUid) {
        synchronized (backend) {
            return set(friends, uid).contains(otherUid);
        }
    }

    public boolean isBlack(String uid, String otherUid) {
        synchronized (backend) {
            return set(blacklists, uid).contains(otherUid);
        }
    }

    /** The profile of another user as self sees him: friend and blacklist flags, self's notes on him. */
    Map<String, Object> asSeenBy(String self, Map<String, Object> profile) {
        String uid = (String) profile.get("uid");
        Note note = note(self, uid);
        profile.put("whether_friend", isFriend(self, uid) ? "1" : "0");
        profile.put("whether_black", isBlack(self, uid) ? "1" : "0");
        profile.put("remarks", note.remarks);
        profile.put("friend_remarks", note.remarks);
        profile.put("description", note.description);
        profile.put("phones", note.phones);
        profile.put("card", note.card);
        return profile;
    }

    private void accept(FriendRequest r) {
        r.status = 1;
        befriend(r.from, r.to);
        JsonObject extra = new JsonObject();
        extra.addProperty("nickname", backend.users.user(r.to).nickname);
        notice(r.to, r.from, "AcceptResponse", "", extra);
    }

    private void notice(String from, String to, String operation, String message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("nickname", backend.users.user(from).nickname);
        notice(from, to, operation, message, extra);
    }

    private static void notice(String from, String to, String operation, String message, JsonObject extra) {
        JsonObject json = new JsonObject();
        json.addProperty("operation", operation);
        json.addProperty("message", message);
        json.addProperty("extra", extra.toString());
        ImServer.getInstance().sendMessage(from, Conversation.ConversationType.SYSTEM, to,
                new ContactNotificationMessage(json.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private FriendRequest pending(String from, String to) {
        for (FriendRequest r : requests) {
            if (r.from.equals(from) && r.to.equals(to) && r.status == 0) {
                return r;
            }
        }
        return null;
    }

    private Users.User user(String uid) {
        Users.User user = backend.users.user(uid);
        if (user == null) {
            throw new Fail(Users.NO_SUCH_USER, "用户不存在");
        }
        return user;
    }

    Note note(String self, String uid) {
        Note note = notes.get(self + "/" + uid);
        if (note == null) {
            note = new Note();
            notes.put(self + "/" + uid, note);
        }
        return note;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uid) {
        Set<String> set = sets.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            sets.put(uid, set);
        }
        return set;
    }

    /** One uid, or a JSON array of them. */
    private static List<String> uids(String value) {
        if (!value.startsWith("[")) {
            return Collections.singletonList(value);
        }
        List<String> uids = new ArrayList<>();
        JsonArray array = new JsonParser().parse(value).getAsJsonArray();
        for (JsonElement uid : array) {
            uids.add(uid.getAsString());
        }
        return uids;
    }

    private static Map<String, Object> summary(Users.User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", user.uid);
        row.put("nickname", user.nickname);
        row.put("headpic", user.headpic);
        row.put("phone", user.phone);
        row.put("remarks", "");
        return row;
    }
}
