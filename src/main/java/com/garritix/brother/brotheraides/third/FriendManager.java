/*
 * Requests go to the server through RequestHelper, and each success callback writes rows back
 * through this class's own save and update methods and pushes names and portraits into the IM
 * kit's user and group caches. A single shared instance, reached through getInstance, owns one
 * Store helper over friends.db, and every read and write goes through that helper. Friends and
 * blacklist rows are keyed by user id and groups by group id, while members are keyed by the pair
 * of group id and user id. The insert methods replace a row with the same key, and the update
 * methods change only the columns they set.
 */
package com.garritix.brother.brotheraides.third;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.AppContext;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.FriendRequestListResp;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import okhttp3.Call;

/**
 * The local store of the logged-in user's friends (with their remarks), blacklist, groups and
 * group members, on SQLite. Logout clears it.
 */
public class FriendManager {
    /**
     * Result channel for loadGroupMembers: onSuccess receives the group's stored member list, and
     * onError receives the message text from a failed reply.
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(String message);
    }

    /**
     * Table names passed straight to SQLite by every query, update and delete; they must match the
     * CREATE TABLE statements in Store.onCreate.
     */
    private static final String FRIEND = "friend";
    private static final String BLACKLIST = "blacklist";
    private static final String GROUPS = "groups";
    private static final String MEMBER = "group_member";

    /**
     * The shared manager. It is only assigned inside init, and init and getInstance are both
     * synchronized on the class, so two threads cannot build two managers at once.
     */
    private static FriendManager instance;

    private final Context context;
    /**
     * Owns the database connection for this manager; init closes it before a replacement manager
     * takes over.
     */
    private final Store store;

    private FriendManager(Context context) {
        this.context = context.getApplicationContext();
        store = new Store(this.context);
    }

    /** Opens the store; a manager opened before is closed and replaced. */
    public static synchronized void init(Context context) {
        // Closing the old helper first releases its open database before a new helper over the
        // same friends.db file takes its place.
        if (instance != null) {
            instance.store.close();
        }
        instance = new FriendManager(context);
    }

    /** The open store; opened on first use, and again for a new application (as tests make). */
    public static synchronized FriendManager getInstance() {
        // The test compares by reference against the current AppContext.context. The constructor
        // keeps getApplicationContext(), so a manager built for another application object fails
        // the test and is rebuilt.
        if (instance == null || instance.context != AppContext.context) {
            init(AppContext.context);
        }
        return instance;
    }

    /** Forgets everything (logout). */
    public void clear() {
        // A null where-clause deletes every row, but the tables themselves stay, so the store is
        // usable again without recreating the schema.
        SQLiteDatabase db = store.getWritableDatabase();
        for (String table : new String[]{FRIEND, BLACKLIST, GROUPS, MEMBER}) {
            db.delete(table, null, null);
        }
    }

    /** Forgets the friends, before the list is filled again from the server. */
    public void reset() {
        // Only the friend table is emptied; the blacklist, groups and members are kept.
        store.getWritableDatabase().delete(FRIEND, null, null);
    }

    // ---- refresh from the server

    /** After the IM connection is made: the friends are fetched again. */
    public void onConnected() {
        sync();
    }

    /** Replaces the stored friends with the server's list and hands their names and portraits to the IM kit. */
    public void sync() {
        // Page 1 with a length of 9999 asks for the whole list in one request instead of paging.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("length", "9999");
        params.put("whether_helper", "0");
        params.put("show_self", "0");
        RequestHelper.postObject(ServerUrls.friendListUrl, params, new ObjectCallback<DataEntity<Object>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Object> data) {
                // The old rows are deleted only when a success reply arrives, so a request that
                // never reaches onSuccess leaves the stored friends untouched. Every friend in the
                // reply is then inserted anew.
                reset();
                List<String> uids = new ArrayList<>();
                for (Friend friend : ResponseParser.parseFriendList(data.getJson())) {
                    addFriend(friend);
                    uids.add(friend.getUserId());
                    // A non-empty remark is shown instead of the friend's own name; a null or
                    // empty remark falls back to the name.
                    String name = TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), name, friend.getPortraitUri()));
                }
                // The friends' uids, as the stranger filter (IMEventManager.onDeleteMessage) reads them.
                ComponentRegistry.getAppSettings().setFriendUidList(JsonUtils.toJson(uids));
                ApplicationHelper.sFriendUidList.clear();
            }
        });
    }

    /** Asks the server for a user's profile and hands its name (a friend's remark first) and portrait to the IM kit. */
    public void refreshUserInfo(final String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("other_uid", userId);
        RequestHelper.postObject(ServerUrls.getUserInfoUrl, params, new ObjectCallback<DataEntity<Object>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Object> data) {
                // json answers null for an empty body or text that is not a JSON object, and in
                // that case no cache entry is touched.
                JSONObject user = json(data.getJson());
                if (user == null) {
                    return;
                }
                FriendRemarks remarks = getFriendRemarks(userId);
                // A stored friend with a non-empty remark takes precedence over the server
                // nickname. For a non-friend, getFriendRemarks answers null and the nickname is
                // used.
                String name = remarks != null && !TextUtils.isEmpty(remarks.getRemarks()) ? remarks.getRemarks() : user.optString("nickname");
                // optString yields an empty string for a missing field, so a reply without
                // nickname or headpic hands on empty text rather than null.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, Uri.parse(user.optString("headpic"))));
            }
        });
    }

    /** Asks the server for a group's name and picture, stores them and hands them to the IM kit. */
    public void refreshGroup(final String groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("extra", "2");
        RequestHelper.postObject(ServerUrls.groupSelectBasicInfoUrl, params, new ObjectCallback<DataEntity<Object>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<Object> data) {
                JSONObject group = json(data.getJson());
                if (group == null) {
                    return;
                }
                String name = group.optString("group_name");
                String portrait = group.optString("group_pic");
                // An unknown group is inserted with role "0". A known group has only its name and
                // portrait columns updated, so its stored role, member count, gossip and mute flag
                // survive.
                if (getGroup(groupId) == null) {
                    saveGroup(new Groups(groupId, name, portrait, "0"));
                } else {
                    updateGroupName(groupId, name, portrait);
                }
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, name, Uri.parse(portrait)));
            }
        });
    }

    /**
     * Folds empty text and malformed JSON into null, so each caller needs only one null check.
     */
    private static JSONObject json(String text) {
        try {
            return TextUtils.isEmpty(text) ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- friends and remarks

    public void addFriend(Friend friend) {
        // insertWithOnConflict with CONFLICT_REPLACE overwrites any row with the same user_id, so
        // adding a friend again replaces every column, including the remark.
        ContentValues values = new ContentValues();
        values.put("user_id", friend.getUserId());
        values.put("name", friend.getName());
        // A missing portrait is stored as NULL, and getFriend turns that back into a null Uri
        // through uri().
        values.put("portrait", friend.getPortraitUri() == null ? null : friend.getPortraitUri().toString());
        values.put("display_name", friend.getDisplayName());
        values.put("phone", friend.getPhoneNumber());
        values.put("name_spelling", friend.getNameSpelling());
        values.put("display_name_spelling", friend.getDisplayNameSpelling());
        values.put("remarks", friend.getRemarks());
        values.put("role", friend.role);
        store.getWritableDatabase().insertWithOnConflict(FRIEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Friend getFriend(String userId) {
        // String.valueOf turns a null id into the text "null", so the query still runs and answers
        // null when no row has that id.
        Cursor c = store.getReadableDatabase().query(FRIEND, null, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // moveToFirst is false on an empty result; because user_id is the primary key, at most
            // one row can match.
            if (!c.moveToFirst()) {
                return null;
            }
            return new Friend(text(c, "user_id"), text(c, "name"), uri(text(c, "portrait")), text(c, "display_name"),
                    text(c, "phone"), text(c, "name_spelling"), text(c, "display_name_spelling"), text(c, "remarks"),
                    c.getInt(c.getColumnIndexOrThrow("role")));
        } finally {
            // The finally block closes the cursor even when a column lookup throws.
            c.close();
        }
    }

    public void deleteFriend(String userId) {
        store.getWritableDatabase().delete(FRIEND, "user_id = ?", new String[]{userId});
    }

    /**
     * Each friend is deleted by id in its own statement; an id that is not stored deletes nothing.
     */
    public void deleteFriends(List<Friend> friends) {
        for (Friend friend : friends) {
            deleteFriend(friend.getUserId());
        }
    }

    /** The remark the user gave a friend, or null for someone who is not a friend. */
    public FriendRemarks getFriendRemarks(String userId) {
        // The remark is built from the stored friend row, so only users kept in the friend table
        // have one.
        Friend friend = getFriend(userId);
        return friend == null ? null : new FriendRemarks(userId, friend.getName(), friend.getRemarks());
    }

    /** The portrait address to show for a user: its own, else the default head picture. */
    public String getPortraitUri(UserInfo user) {
        // Falls back to the default picture when the user is null, has no portrait, or its
        // portrait prints as empty text.
        if (user != null && user.getPortraitUri() != null && !TextUtils.isEmpty(user.getPortraitUri().toString())) {
            return user.getPortraitUri().toString();
        }
        return ServerUrls.headPicDefaultUrl;
    }

    // ---- blacklist

    public void addBlackList(BlackList item) {
        // Keyed on user_id, so blacklisting the same user again replaces the name and portrait.
        ContentValues values = new ContentValues();
        values.put("user_id", item.userId);
        values.put("name", item.name);
        values.put("portrait", item.portraitUri);
        store.getWritableDatabase().insertWithOnConflict(BLACKLIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeBlackList(String userId) {
        store.getWritableDatabase().delete(BLACKLIST, "user_id = ?", new String[]{userId});
    }

    // ---- groups

    public void saveGroup(Groups group) {
        // This is a full replace keyed on group_id, so fields left null in the Groups object are
        // stored as NULL. The update methods below differ: they touch only the columns they set.
        ContentValues values = new ContentValues();
        values.put("group_id", group.groupsId);
        values.put("name", group.name);
        values.put("portrait", group.portraitUri);
        values.put("role", group.role);
        values.put("member_num", group.memberNum);
        values.put("gossip", group.gossip);
        values.put("shut_up", group.shutUp);
        store.getWritableDatabase().insertWithOnConflict(GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Groups getGroup(String groupId) {
        Cursor c = store.getReadableDatabase().query(GROUPS, null, "group_id = ?", new String[]{String.valueOf(groupId)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // The constructor takes the id, name, portrait and role; the other three columns are
            // copied into the fields afterwards.
            Groups group = new Groups(text(c, "group_id"), text(c, "name"), text(c, "portrait"), text(c, "role"));
            group.memberNum = text(c, "member_num");
            group.gossip = text(c, "gossip");
            group.shutUp = text(c, "shut_up");
            return group;
        } finally {
            c.close();
        }
    }

    public String getGroupPortrait(String groupId) {
        Groups group = getGroup(groupId);
        // Null both for an unknown group and for a stored group that has no portrait.
        return group == null ? null : group.portraitUri;
    }

    public void deleteGroup(Groups group) {
        // Only the groups row is deleted; rows for the group in group_member are left in place.
        store.getWritableDatabase().delete(GROUPS, "group_id = ?", new String[]{group.groupsId});
    }

    /**
     * Writes name, member count and gossip, including nulls, and leaves portrait, role and the
     * mute flag as they are.
     */
    public void updateGroup(String groupId, String name, String memberNum, String gossip) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("member_num", memberNum);
        values.put("gossip", gossip);
        updateGroup(groupId, values);
    }

    /** Renames the group; a non-null portrait replaces the stored one too. */
    public void updateGroupName(String groupId, String name, String portraitUri) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A null portrait keeps the stored picture. refreshGroup passes the value from optString,
        // which is never null, so there the portrait is always written.
        if (portraitUri != null) {
            values.put("portrait", portraitUri);
        }
        updateGroup(groupId, values);
    }

    public void updateGroupPic(String groupId, String portraitUri) {
        ContentValues values = new ContentValues();
        values.put("portrait", portraitUri);
        updateGroup(groupId, values);
    }

    public void updateGroupMemberCount(String groupId, String memberNum) {
        ContentValues values = new ContentValues();
        values.put("member_num", memberNum);
        updateGroup(groupId, values);
    }

    /** "1" when the group is muted, "0" when not. */
    public void setGroupShutUp(String groupId, String shutUp) {
        ContentValues values = new ContentValues();
        values.put("shut_up", shutUp);
        updateGroup(groupId, values);
    }

    private void updateGroup(String groupId, ContentValues values) {
        // update changes only an existing row; for an unknown group id nothing is written and no
        // row is created.
        store.getWritableDatabase().update(GROUPS, values, "group_id = ?", new String[]{groupId});
    }

    // ---- group members

    public void saveGroupMember(GroupMember member) {
        // Keyed on the pair (group_id, user_id): the same user in two groups has two rows, and
        // saving again within one group replaces that row.
        ContentValues values = new ContentValues();
        values.put("group_id", member.groupId);
        values.put("user_id", member.getUserId());
        values.put("name", member.getName());
        values.put("portrait", member.getPortraitUri() == null ? null : member.getPortraitUri().toString());
        values.put("display_name", member.displayName);
        values.put("name_spelling", member.nameSpelling);
        values.put("display_name_spelling", member.displayNameSpelling);
        values.put("group_name", member.groupName);
        values.put("group_name_spelling", member.groupNameSpelling);
        values.put("group_portrait", member.groupPortrait);
        values.put("remarks", member.remarks);
        values.put("source", member.source);
        values.put("role", member.role);
        store.getWritableDatabase().insertWithOnConflict(MEMBER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public GroupMember getGroupMember(String groupId, String userId) {
        // The composite key lets at most one row match; an empty list means the member is not
        // stored.
        List<GroupMember> members = queryMembers("group_id = ? AND user_id = ?", new String[]{String.valueOf(groupId), String.valueOf(userId)});
        return members.isEmpty() ? null : members.get(0);
    }

    public void removeGroupMembers(String groupId, List<String> userIds) {
        // A null list is ignored, and an empty one deletes nothing.
        if (userIds == null) {
            return;
        }
        for (String userId : userIds) {
            // Each delete is limited to this group, so the same user's rows in other groups stay.
            store.getWritableDatabase().delete(MEMBER, "group_id = ? AND user_id = ?", new String[]{groupId, userId});
        }
    }

    public void clearGroupMembers(String groupId) {
        store.getWritableDatabase().delete(MEMBER, "group_id = ?", new String[]{groupId});
    }

    /**
     * Answers the group's members as stored; while the store holds none but the user, it first
     * stores the server's list (the group reply's members, as the group detail page stores them).
     */
    public void loadGroupMembers(final String groupId, final Callback<List<GroupMember>> callback) {
        // The cache counts as empty when no row other than the current user's own is stored for
        // the group. A group holding only the user's row still triggers a fetch, while any other
        // stored member makes the stored list the answer at once.
        if (queryMembers("group_id = ? AND user_id != ?", new String[]{String.valueOf(groupId),
                String.valueOf(ComponentRegistry.getUserProfile().getUid())}).isEmpty()) {
            Map<String, String> params = new HashMap<>();
            params.put("group_id", groupId);
            params.put("extra", "2");
            RequestHelper.postObject(ServerUrls.groupSelectBasicInfoUrl, params, new ObjectCallback<DataEntity<GroupResp>>() {
                @Override
                public void onSuccess(Call call, String url, int code, DataEntity<GroupResp> data) {
                    // Each server member is stored with its nickname as name, display name and
                    // group name, and with one pinyin spelling of the nickname in all three
                    // spelling columns. The group's picture goes into group_portrait.
                    for (FriendRequestListResp member : data.data.getMemberList()) {
                        String spelling = PinyinHelper.getInstance().getPinyin(member.getNickname());
                        saveGroupMember(new GroupMember(groupId, member.uid, member.getNickname(), Uri.parse(member.getHeadpic()),
                                member.getNickname(), spelling, spelling, member.getNickname(), spelling,
                                data.data.getGroup_pic(), member.getRemarks(), member.getSource(), member.getRole()));
                    }
                    // The answer is read back from the table after saving, so it also includes the
                    // user's own row if one is stored.
                    callback.onSuccess(queryMembers("group_id = ?", new String[]{String.valueOf(groupId)}));
                }

                @Override
                public void onFailed(Call call, String url, int code, DataEntity<GroupResp> data, Exception e) {
                    callback.onError(data.msg);
                }
            });
            return;
        }
        callback.onSuccess(queryMembers("group_id = ?", new String[]{String.valueOf(groupId)}));
    }

    private List<GroupMember> queryMembers(String selection, String[] args) {
        List<GroupMember> members = new ArrayList<>();
        // Ordering by rowid returns members in the order their rows were inserted.
        Cursor c = store.getReadableDatabase().query(MEMBER, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                members.add(new GroupMember(text(c, "group_id"), text(c, "user_id"), text(c, "name"), uri(text(c, "portrait")),
                        text(c, "display_name"), text(c, "name_spelling"), text(c, "display_name_spelling"),
                        text(c, "group_name"), text(c, "group_name_spelling"), text(c, "group_portrait"),
                        text(c, "remarks"), text(c, "source"), c.getInt(c.getColumnIndexOrThrow("role"))));
            }
        } finally {
            c.close();
        }
        return members;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a schema
     * mismatch fails instead of reading the wrong column.
     */
    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Keeps null as null, so a portrait stored as NULL reads back as no Uri.
     */
    private static Uri uri(String text) {
        return text == null ? null : Uri.parse(text);
    }

    /**
     * Schema version 1 of friends.db; onCreate runs once, when the database is first opened and
     * the file does not exist yet.
     */
    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "friends.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE friend (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT, display_name TEXT,"
                    + " phone TEXT, name_spelling TEXT, display_name_spelling TEXT, remarks TEXT, role INTEGER)");
            db.execSQL("CREATE TABLE blacklist (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT)");
            // Role, member count, gossip and the mute flag are TEXT columns here, so they are
            // stored as strings such as "1" and "0".
            db.execSQL("CREATE TABLE groups (group_id TEXT PRIMARY KEY, name TEXT, portrait TEXT, role TEXT,"
                    + " member_num TEXT, gossip TEXT, shut_up TEXT)");
            // The composite primary key is what lets saveGroupMember replace one user's row within
            // a group without touching the rows of other groups.
            db.execSQL("CREATE TABLE group_member (group_id TEXT, user_id TEXT, name TEXT, portrait TEXT,"
                    + " display_name TEXT, name_spelling TEXT, display_name_spelling TEXT, group_name TEXT,"
                    + " group_name_spelling TEXT, group_portrait TEXT, remarks TEXT, source TEXT, role INTEGER,"
                    + " PRIMARY KEY (group_id, user_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
