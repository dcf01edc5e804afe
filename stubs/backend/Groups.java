/*
 * Part of the backend stand-in (see Backend): groups. Each group keeps its members (role 2 owner,
 * 1 admin, 0 member; each with a group nickname and card), settings, join applications, members
 * who left, members barred from red packets and its assistant plugin; the IM server learns the
 * membership (ImServer.setGroupMembers) and gets the notices the server sends to the group
 * (Create, Add, Kicked, Quit, Dismiss, Rename as RC:GrpNtf from the system account "1"; notice,
 * screenshot and QR-join texts as SY:TNsMessage). A dismissed group stays with status 0.
 * Also a catalogue of assistant plugins a test fills with addPlugin.
 */
package backend;

import com.garritix.brother.brotheraides.third.message.GroupAuditMessage;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;

public final class Groups {
    /** Codes of the replies the app handles: the group is gone, or the user is not in it. */
    public static final int NO_SUCH_GROUP = 102204;
    public static final int NOT_A_MEMBER = 104404;
    /** An action only the owner or the admins (or the owner alone) may take. */
    public static final int NOT_ALLOWED = 104403;
    public static final int MAX_ADMINS = 5;
    /** The account the server's notices come from. */
    public static final String SYSTEM = "1";
    private static final long DAY = 24L * 3600 * 1000;
    /** The scheduled clean choices, in seconds (0 = off). */
    private static final long[] CLEAN_SPANS = {0, DAY / 1000, 3 * DAY / 1000, 7 * DAY / 1000};
    private static final String[] CLEAN_NAMES = {"不清理", "1天前的消息", "3天前的消息", "7天前的消息"};
    /** The inactive-member categories (type 1..3): no message for 7 days, for 30 days, never. */
    private static final String[] INACTIVE_TITLES = {"7天未发言", "30天未发言", "从未发言"};

    /** A member as the group keeps them. */
    public static final class Member {
        public final String uid;
        public int role;
        public String remarks = "";
        public String source = "";
        public String phone = "";
        public String alipay = "";
        public String wechat = "";
        public List<String> description = new ArrayList<>();
        public long joined = System.currentTimeMillis();

        public Member(String uid, int role) {
            this.uid = uid;
            this.role = role;
        }
    }

    /** A group as the backend keeps it. */
    public static final class Group {
        public final String id;
        public String name;
        public String pic = "";
        public String status = "1";
        public String announcement = "";
        public String announcementTime = "";
        public String screenshotNotify = "0";
        public String burn = "0";
        public String examine = "0";
        public String number = "";
        public long clean;
        public String pluginId = "";
        public boolean pluginAuthorized;
        /** The banner the chat shows (none while the title is empty), and the group's red packet
         *  switches ("1" on, "0" off, "" as the server's config says). */
        public int bannerId;
        public String bannerTitle = "";
        public String bannerUrl = "";
        public String openRedpacket = "";
        public String openAliredpacket = "";
        public String openJrmfredpacket = "";
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Members who saved the group to their contacts. */
        public final Set<String> saved = new HashSet<>();
        public final Set<String> barred = new LinkedHashSet<>();
        /** Join applications waiting for an admin: applicant uid to who shared the group. */
        public final Map<String, String> applications = new LinkedHashMap<>();
        public final List<Map<String, Object>> left = new ArrayList<>();

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }

        boolean manages(String uid) {
            Member member = members.get(uid);
            return member != null && member.role > 0;
        }
    }

    private final Backend backend;
    private final Gson gson = new Gson();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> plugins = new LinkedHashMap<>();
    private int lastId = 60000;

    Groups(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            groups.clear();
            plugins.clear();
            lastId = 60000;
        });
        backend.route("group/create", request -> {
            String self = request.uid();
            Group group = create(self, request.text("group_name"), firstOf(request.text("userhead")),
                    ids(request.text("group_uid")));
            return info(group, self);
        });
        backend.route("group/copy", request -> {
            String self = request.uid();
            Group from = managed(request, false);
            Group group = create(self, from.name, from.pic, new ArrayList<>(from.members.keySet()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("group_id", group.id);
            data.put("group_name", group.name);
            data.put("refuse", new ArrayList<>());
            return data;
        });
        backend.route("group/select_basic_info", request -> info(group(request.text("group_id")), request.uid()));
        backend.route("group/select_member", request -> {
            Group group = joined(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : group.members.values()) {
                list.add(member(member));
            }
            return list;
        });
        backend.route("group/get_userinfo", request -> {
            String self = request.uid();
            Group group = joined(request);
            Member member = group.members.get(request.text("other_uid"));
            Users.User user = backend.users.user(request.text("other_uid"));
            if (user == null) {
                throw new Fail(Users.NO_SUCH_USER, "用户不存在");
            }
            Map<String, Object> data = card(user);
            data.put("whether_friend", backend.friends.isFriend(self, user.uid) ? "1" : "0");
            data.put("whether_black", backend.friends.isBlack(self, user.uid) ? "1" : "0");
            data.put("phones", backend.friends.note(self, user.uid).phones);
            data.put("status", "1");
            data.put("remarks", member == null ? "" : member.remarks);
            data.put("source", member == null ? "" : member.source);
            if (member != null) {
                data.put("phone", member.phone);
                data.put("alipay_account", member.alipay);
                data.put("wechat_account", member.wechat);
                data.put("description", member.description);
            }
            return data;
        });
        backend.route("group/set_basic_info", request -> {
            String self = request.uid();
            Group group = joined(request);
            Member me = group.members.get(self);
            if (request.param("contacts") != null) {
                if ("1".equals(request.param("contacts"))) group.saved.add(self); else group.saved.remove(self);
            }
            if (request.param("remarks") != null) {
                me.remarks = request.text("remarks");
                me.phone = request.text("phone");
                me.alipay = request.text("alipay_account");
                me.wechat = request.text("wechat_account");
                me.description = Arrays.asList(gson.fromJson(request.text("description"), String[].class));
            }
            for (String key : new String[]{"group_name", "announcement", "screenshot_notify", "clean_identification",
                    "burn", "examine", "group_number"}) {
                if (request.param(key) != null && !group.manages(self)) {
                    throw new Fail(NOT_ALLOWED, "只有群主和管理员可以设置");
                }
            }
            if (request.param("group_number") != null) {
                if (!group.number.isEmpty()) {
                    throw new Fail(NOT_ALLOWED, "群聊号已设置，不可修改");
                }
                for (Group other : groups.values()) {
                    if (other.number.equals(request.text("group_number"))) {
                        throw new Fail(NOT_ALLOWED, "该群聊号已被使用");
                    }
                }
                group.number = request.text("group_number");
            }
            if (request.param("group_name") != null) {
                group.name = request.text("group_name");
                notice(group, self, "Rename", new ArrayList<>());
            }
            if (request.param("announcement") != null) {
                group.announcement = request.text("announcement");
                group.announcementTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
                text(group, self, "修改了群公告：" + group.announcement, "4");
            }
            if (request.param("screenshot_notify") != null) {
                group.screenshotNotify = request.text("screenshot_notify");
                text(group, self, "1".equals(group.screenshotNotify) ? "开启了截屏通知" : "关闭了截屏通知",
                        "1".equals(group.screenshotNotify) ? "5" : "6");
            }
            if (request.param("clean_identification") != null) group.clean = Long.parseLong(request.text("clean_identification"));
            if (request.param("burn") != null) group.burn = request.text("burn");
            if (request.param("examine") != null) group.examine = request.text("examine");
            return info(group, self);
        });
        backend.route("group/join", request -> {
            String self = request.uid();
            Group group = group(request.text("group_id"));
            if (!"1".equals(group.status)) {
                throw new Fail(NO_SUCH_GROUP, "该群已解散");
            }
            String source = request.text("source_uid");
            boolean byCode = "2".equals(request.text("type"));
            if (!byCode && !group.members.containsKey(self)) {
                throw new Fail(NOT_A_MEMBER, "你不在该群");
            }
            List<String> wanted = byCode ? Arrays.asList(self) : ids(request.text("group_uid"));
            if ("1".equals(group.examine) && (byCode || !group.manages(self))) {
                for (String uid : wanted) {
                    apply(group, uid, byCode ? source : self);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("refuse", new ArrayList<>());
                data.put("examine", "1");
                return data;
            }
            List<String> added = addMembers(group, wanted,
                    byCode ? "扫描" + nameOf(source) + "的二维码入群" : nameOf(self) + "邀请入群");
            ImServer.getInstance().setGroupMembers(group.id, group.members.keySet());
            for (String uid : added) {
                group.applications.remove(uid);
                if (byCode) {
                    send(group, TextNewsMessage.obtain(uid, nameOf(uid), "通过扫描二维码加入群聊", "18", group.id,
                            group.name, group.pic, source, nameOf(source)));
                }
            }
            if (!byCode && !added.isEmpty()) {
                notice(group, self, "Add", added);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("refuse", new ArrayList<>());
            return data;
        });
        backend.route("group/quit", request -> {
            String self = request.uid();
            Group group = managed(request, false);
            List<String> removed = new ArrayList<>();
            for (String uid : ids(request.text("group_uid"))) {
                Member member = group.members.get(uid);
                if (member == null) continue;
                if (member.role == 2 || (member.role == 1 && group.members.get(self).role != 2)) {
                    throw new Fail(NOT_ALLOWED, "不能移除群主或管理员");
                }
            }
            for (String uid : ids(request.text("group_uid"))) {
                if (group.members.containsKey(uid)) {
                    leave(group, uid);
                    removed.add(uid);
                }
            }
            notice(group, self, "Kicked", removed);
            ImServer.getInstance().setGroupMembers(group.id, group.members.keySet());
            return null;
        });
        backend.route("group/self_quit", request -> {
            String self = request.uid();
            Group group = joined(request);
            if (group.members.get(self).role == 2) {
                group.status = "0";
                notice(group, self, "Dismiss", new ArrayList<>(group.members.keySet()));
                ImServer.getInstance().setGroupMembers(group.id, new ArrayList<>());
            } else {
                quit(group, self);
            }
            return null;
        });
        backend.route("group/own", request -> {
            String self = request.uid();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Group group : groups.values()) {
                if ("1".equals(group.status) && group.members.containsKey(self)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("group_id", group.id);
                    row.put("group_name", group.name);
                    row.put("announcement", group.announcement);
                    row.put("group_pic", group.pic);
                    row.put("total_num", group.members.size());
                    mine.add(row);
                }
            }
            int length = Integer.parseInt(request.text("length").isEmpty() ? "20" : request.text("length"));
            int from = Math.max(0, (Integer.parseInt(request.text("page").isEmpty() ? "1" : request.text("page")) - 1) * length);
            return mine.subList(Math.min(from, mine.size()), Math.min(from + length, mine.size()));
        });
        backend.route("group/admin", request -> {
            Group group = managed(request, false);
            List<Map<String, Object>> waiting = new ArrayList<>();
            for (Map.Entry<String, String> application : group.applications.entrySet()) {
                Map<String, Object> row = card(backend.users.user(application.getKey()));
                row.put("group_id", group.id);
                row.put("group_name", group.name);
                row.put("source_uid", application.getValue());
                waiting.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("listapp", waiting);
            data.put("examine", group.examine);
            data.put("group_number", group.number);
            data.put("create_uid", owner(group));
            data.put("admin_num", admins(group).size());
            return data;
        });
        backend.route("group/manager_meminfo", request -> {
            Group group = joined(request);
            List<Map<String, Object>> admins = new ArrayList<>();
            for (Member admin : admins(group)) {
                admins.add(member(admin));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("master", member(group.members.get(owner(group))));
            data.put("admin", admins);
            return data;
        });
        backend.route("group/setadmin", request -> {
            Group group = managed(request, true);
            List<String> uids = Arrays.asList(gson.fromJson(request.text("admin_uid"), String[].class));
            boolean add = "1".equals(request.text("type"));
            int after = admins(group).size();
            for (String uid : uids) {
                Member member = group.members.get(uid);
                if (member == null || member.role == 2) {
                    throw new Fail(NOT_A_MEMBER, "该用户不在群内");
                }
                after += add ? (member.role == 0 ? 1 : 0) : 0;
            }
            if (after > MAX_ADMINS) {
                throw new Fail(NOT_ALLOWED, "最多设置" + MAX_ADMINS + "个管理员");
            }
            for (String uid : uids) {
                group.members.get(uid).role = add ? 1 : 0;
            }
            return null;
        });
        backend.route("group/transfer", request -> {
            String self = request.uid();
            Group group = managed(request, true);
            Member next = group.members.get(request.text("owner_uid"));
            if (next == null || next.uid.equals(self)) {
                throw new Fail(NOT_A_MEMBER, "该用户不在群内");
            }
            next.role = 2;
            group.members.get(self).role = 0;
            return null;
        });
        backend.route("group/inactive", request -> {
            Group group = managed(request, false);
            long now = System.currentTimeMillis();
            List<List<Map<String, Object>>> lists = new ArrayList<>();
            for (int i = 0; i < INACTIVE_TITLES.length; i++) {
                lists.add(new ArrayList<>());
            }
            for (Member member : group.members.values()) {
                if (member.role == 2) continue;
                long last = ImServer.getInstance().lastPostTime(group.id, member.uid);
                long since = last == 0 ? member.joined : last;
                if (now - since >= 7 * DAY) lists.get(0).add(member(member));
                if (now - since >= 30 * DAY) lists.get(1).add(member(member));
                if (last == 0) lists.get(2).add(member(member));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (request.param("type") != null) {
                data.put("memberList", lists.get(Integer.parseInt(request.text("type")) - 1));
            } else {
                List<Map<String, Object>> categories = new ArrayList<>();
                for (int i = 0; i < INACTIVE_TITLES.length; i++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("title", INACTIVE_TITLES[i]);
                    row.put("type", String.valueOf(i + 1));
                    row.put("number", String.valueOf(lists.get(i).size()));
                    categories.add(row);
                }
                data.put("list", categories);
            }
            return data;
        });
        backend.route("group/quit_record", request -> managed(request, false).left);
        backend.route("forbidRedpacket/select", request -> {
            Group group = managed(request, false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : group.barred) {
                list.add(member(group.members.get(uid)));
            }
            return list;
        });
        backend.route("forbidRedpacket/selectMember", request -> {
            Group group = managed(request, false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Member member : group.members.values()) {
                Map<String, Object> row = member(member);
                row.put("is_join", group.barred.contains(member.uid) ? "1" : "0");
                list.add(row);
            }
            return list;
        });
        backend.route("forbidRedpacket/joinAndRemove", request -> {
            Group group = managed(request, false);
            boolean bar = "1".equals(request.text("action"));
            for (String uid : ids(request.text("group_uid"))) {
                if (!bar) {
                    group.barred.remove(uid);
                } else if (group.members.containsKey(uid) && group.members.get(uid).role == 0) {
                    group.barred.add(uid);
                }
            }
            return null;
        });
        backend.route("plugin/lists", request -> {
            joined(request);
            return new ArrayList<>(plugins.values());
        });
        backend.route("plugin/set", request -> {
            Group group = managed(request, false);
            String plugin = request.text("plugin_id");
            if (!plugins.containsKey(plugin)) {
                throw new Fail(NOT_ALLOWED, "该助手不存在");
            }
            boolean add = "1".equals(request.text("type"));
            if (add || plugin.equals(group.pluginId)) {
                group.pluginId = add ? plugin : "";
                group.pluginAuthorized = false;
            }
            return null;
        });
        backend.route("plugin/auth", request -> {
            String self = request.uid();
            Group group = joined(request);
            if (group.pluginId.isEmpty() || !group.pluginId.equals(request.text("plugin_id"))) {
                throw new Fail(NOT_ALLOWED, "该群未添加此助手");
            }
            group.pluginAuthorized = true;
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("plugin_id", group.pluginId);
            auth.put("group_id", group.id);
            auth.put("unionid", md5(group.pluginId + ":" + self));
            auth.put("owner_unionid", md5(group.pluginId + ":" + owner(group)));
            auth.put("nonce", String.valueOf(System.nanoTime()));
            auth.put("sign", md5(auth.toString()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("auth_data", auth);
            return data;
        });
    }

    public Group group(String id) {
        synchronized (backend) {
            Group group = groups.get(id);
            if (group == null) {
                throw new Fail(NO_SUCH_GROUP, "该群不存在");
            }
            return group;
        }
    }

    /** Creates a group of owner and the users uids names, as group/create does. */
    public Group create(String owner, String name, List<String> uids) {
        return create(owner, name, "", uids);
    }

    private Group create(String owner, String name, String pic, List<String> uids) {
        synchronized (backend) {
            Group group = new Group(String.valueOf(++lastId), name);
            group.pic = pic;
            groups.put(group.id, group);
            group.members.put(owner, new Member(owner, 2));
            List<String> added = addMembers(group, uids, nameOf(owner) + "邀请入群");
            ImServer.getInstance().setGroupMembers(group.id, group.members.keySet());
            notice(group, owner, "Create", added);
            return group;
        }
    }

    /** A member (not the owner) leaves the group, as group/self_quit does. */
    public void quit(Group group, String uid) {
        synchronized (backend) {
            leave(group, uid);
            ImServer.getInstance().setGroupMembers(group.id, group.members.keySet());
            notice(group, uid, "Quit", new ArrayList<>(Arrays.asList(uid)));
        }
    }

    /** For tests: adds an assistant to the catalogue the groups choose from; gives its id. */
    public String addPlugin(String name, String h5Url) {
        synchronized (backend) {
            Map<String, String> plugin = new LinkedHashMap<>();
            plugin.put("plugin_id", String.valueOf(plugins.size() + 1));
            plugin.put("plugin_name", name);
            plugin.put("plugin_icon", "");
            plugin.put("plugin_describe", name);
            plugin.put("plugin_h5_url", h5Url);
            plugins.put(plugin.get("plugin_id"), plugin);
            return plugin.get("plugin_id");
        }
    }

    private Group joined(Request request) {
        Group group = group(request.text("group_id"));
        if (!"1".equals(group.status)) {
            throw new Fail(NO_SUCH_GROUP, "该群已解散");
        }
        if (!group.members.containsKey(request.uid())) {
            throw new Fail(NOT_A_MEMBER, "你不在该群");
        }
        return group;
    }

    /** The group, when the user is its owner (ownerOnly) or one of its managers. */
    private Group managed(Request request, boolean ownerOnly) {
        Group group = joined(request);
        Member me = group.members.get(request.uid());
        if (me.role == 0 || (ownerOnly && me.role != 2)) {
            throw new Fail(NOT_ALLOWED, ownerOnly ? "只有群主可以操作" : "只有群主和管理员可以操作");
        }
        return group;
    }

    private List<String> addMembers(Group group, List<String> uids, String source) {
        List<String> added = new ArrayList<>();
        for (String uid : uids) {
            if (backend.users.user(uid) != null && !group.members.containsKey(uid)) {
                Member member = new Member(uid, 0);
                member.source = source;
                group.members.put(uid, member);
                added.add(uid);
            }
        }
        return added;
    }

    /**
     * uid asks to join (source shared the group): the owner and admins each get the application
     * from uid, as group/join does while join review is on.
     */
    public void apply(Group group, String uid, String source) {
        synchronized (backend) {
            if (backend.users.user(uid) == null || group.members.containsKey(uid)) return;
            group.applications.put(uid, source);
            for (Member member : group.members.values()) {
                if (member.role > 0) {
                    ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.PRIVATE, member.uid,
                            GroupAuditMessage.obtain(group.id, uid, nameOf(uid), "申请加入群聊“" + group.name + "”"));
                }
            }
        }
    }

    private void leave(Group group, String uid) {
        Member member = group.members.remove(uid);
        group.barred.remove(uid);
        group.saved.remove(uid);
        Map<String, Object> row = card(backend.users.user(uid));
        row.put("remarks", member.remarks);
        row.put("quit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        group.left.add(0, row);
    }

    private static String owner(Group group) {
        for (Member member : group.members.values()) {
            if (member.role == 2) return member.uid;
        }
        return "";
    }

    private static List<Member> admins(Group group) {
        List<Member> admins = new ArrayList<>();
        for (Member member : group.members.values()) {
            if (member.role == 1) admins.add(member);
        }
        return admins;
    }

    /** The group as the info replies give it, seen by uid. */
    private Map<String, Object> info(Group group, String uid) {
        Member me = group.members.get(uid);
        boolean within = me != null && "1".equals(group.status);
        List<Map<String, Object>> members = new ArrayList<>();
        for (Member member : group.members.values()) {
            members.add(member(member));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group_id", group.id);
        data.put("group_name", group.name);
        data.put("group_pic", group.pic);
        data.put("create_uid", owner(group));
        data.put("announcement", group.announcement);
        data.put("am_update_time", group.announcementTime);
        data.put("screenshot_notify", group.screenshotNotify);
        data.put("burn", group.burn);
        data.put("contacts", group.saved.contains(uid) ? "1" : "0");
        data.put("remarks", me == null ? "" : me.remarks);
        data.put("gossip", "0");
        data.put("examine", group.examine);
        data.put("apply", group.applications.size());
        data.put("new_apply", within && me.role > 0 && !group.applications.isEmpty() ? "1" : "0");
        data.put("refuse", new ArrayList<>());
        data.put("status", group.status);
        data.put("within_group", within ? "1" : "0");
        data.put("group_member_num", String.valueOf(group.members.size()));
        data.put("group_number", group.number);
        data.put("is_allow_receive_redpacket", 1);
        data.put("is_show_redpacket_amount", "1");
        data.put("plugin_id", group.pluginId);
        data.put("plugin_auth", group.pluginAuthorized ? "true" : "false");
        data.put("plugin_h5_url", plugins.containsKey(group.pluginId) ? plugins.get(group.pluginId).get("plugin_h5_url") : "");
        data.put("memberList", members);
        data.put("banner_id", group.bannerId);
        data.put("banner_title", group.bannerTitle);
        data.put("banner_url", group.bannerUrl);
        data.put("open_redpacket", group.openRedpacket);
        data.put("open_aliredpacket", group.openAliredpacket);
        data.put("open_jrmfredpacket", group.openJrmfredpacket);
        Map<String, Object> clean = new LinkedHashMap<>();
        List<Map<String, Object>> choices = new ArrayList<>();
        for (int i = 0; i < CLEAN_SPANS.length; i++) {
            Map<String, Object> choice = new LinkedHashMap<>();
            choice.put("clean_identification", CLEAN_SPANS[i]);
            choice.put("title", CLEAN_NAMES[i]);
            choice.put("desc", CLEAN_NAMES[i]);
            choices.add(choice);
            if (CLEAN_SPANS[i] == group.clean) {
                clean.put("desc", CLEAN_NAMES[i]);
            }
        }
        clean.put("clean_identification", group.clean);
        clean.put("title", "定时清理");
        clean.put("list", choices);
        data.put("clean_msg", clean);
        return data;
    }

    private Map<String, Object> member(Member member) {
        Map<String, Object> row = card(backend.users.user(member.uid));
        row.put("remarks", member.remarks);
        row.put("source", member.source);
        row.put("role", member.role);
        return row;
    }

    private static Map<String, Object> card(Users.User user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", user.uid);
        row.put("nickname", user.nickname);
        row.put("headpic", user.headpic);
        row.put("phone", user.phone);
        row.put("sex", user.sex);
        return row;
    }

    private void notice(Group group, String operator, String operation, List<String> targets) {
        JsonObject data = new JsonObject();
        data.addProperty("operatorNickname", nameOf(operator));
        data.addProperty("targetGroupName", group.name);
        data.addProperty("groupPic", group.pic);
        data.add("targetUserIds", gson.toJsonTree(targets));
        JsonObject notice = new JsonObject();
        notice.addProperty("operatorUserId", operator);
        notice.addProperty("operation", operation);
        notice.addProperty("data", data.toString());
        send(group, new GroupNotificationMessage(notice.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private void text(Group group, String uid, String message, String extra) {
        send(group, TextNewsMessage.obtain(uid, nameOf(uid), message, extra, group.id, group.name, group.pic, "", ""));
    }

    private static void send(Group group, MessageContent content) {
        ImServer.getInstance().sendMessage(SYSTEM, Conversation.ConversationType.GROUP, group.id, content);
    }

    private String nameOf(String uid) {
        Users.User user = backend.users.user(uid);
        return user == null ? "" : user.nickname;
    }



    /** "12,34" (or a JSON array of ids) as a list. */
    private List<String> ids(String list) {
        if (list.startsWith("[")) {
            return Arrays.asList(gson.fromJson(list, String[].class));
        }
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    private String firstOf(String heads) {
        String[] list = heads.startsWith("[") ? gson.fromJson(heads, String[].class) : new String[0];
        return list.length == 0 ? "" : list[0];
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
