/*
 * Part of the backend stand-in (see Backend): guilds. A user is in at most one guild, as its
 * president (role 3), a vice president (2) or a member (0). The guild's admission condition says
 * whether a join request lets the user in at once (type "1") or waits for an admin's answer (type
 * "2": 201503, request sent); the admins see the waiting requests and agree or ignore them. The
 * president renames the guild, transfers the presidency, sets and cancels vice presidents, and
 * creates or unbinds (once in UNBIND_DAYS days) the guild's group chat, an IM group of its members
 * (ImServer.setGroupMembers) that each member joins. Admins edit the declaration and condition,
 * start recruiting (recruiting guilds are the recommended ones) and remove members (a vice
 * president only plain members). A user who is not in the guild asked for gets 200605. Creating
 * and joining a guild complete the guild tasks of Coins once each.
 */
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.ImServer;

public final class Guilds {
    /** A join request was sent and waits for an admin. */
    public static final int REQUEST_SENT = 201503;
    /** The user is not (or no longer) in that guild. */
    public static final int NOT_MEMBER = 200605;
    /** Any other refusal; the app shows the message. */
    public static final int REFUSED = 200601;

    static final int PRESIDENT = 3, VICE = 2, MEMBER = 0;
    static final long UNBIND_DAYS = 20;
    static final String[][] CONDITIONS = {{"1", "无需审核", "0"}, {"2", "需要审核", "1"}};

    /** A guild as the backend keeps it. */
    static final class Guild {
        final String id;
        String name;
        String declaration;
        String[] condition;
        boolean recruit;
        /** uid to role, in joining order. */
        final Map<String, Integer> members = new LinkedHashMap<>();
        String groupId = "";
        String groupName = "";
        final List<String> inGroup = new ArrayList<>();
        long unboundAt;

        Guild(String id) {
            this.id = id;
        }
    }

    private final Backend backend;
    private final Map<String, Guild> guilds = new LinkedHashMap<>();
    /** request_id to {request_id, guild_id, apply_uid, status, create_time}. */
    private final Map<String, Map<String, Object>> applies = new LinkedHashMap<>();
    private int lastGuild = 100000, lastApply, lastGroup;

    Guilds(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            guilds.clear();
            applies.clear();
            lastGuild = 100000;
            lastApply = 0;
            lastGroup = 0;
        });
        backend.route("guild/signin_condition", request -> {
            request.uid();
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] condition : CONDITIONS) list.add(condition(condition));
            return list;
        });
        backend.route("guild/create", request -> create(request.uid(), request));
        backend.route("guild/select", request -> details(request.uid(), member(request.uid(), request.text("guild_id"))));
        backend.route("guild/set", request -> set(request.uid(), request));
        backend.route("guild/quit", request -> quit(request.uid(), request));
        backend.route("guild/transfer", request -> {
            Guild guild = admin(request.uid(), request.text("guild_id"), true);
            String to = request.text("president_uid");
            if (!guild.members.containsKey(to)) throw new Fail(NOT_MEMBER, "该用户不是公会成员");
            guild.members.put(request.uid(), MEMBER);
            guild.members.put(to, PRESIDENT);
            return null;
        });
        backend.route("guild/setadmin", request -> {
            Guild guild = admin(request.uid(), request.text("guild_id"), true);
            for (String uid : new Gson().fromJson(request.text("admin_uid"), String[].class)) {
                Integer role = guild.members.get(uid);
                if (role == null || role == PRESIDENT) throw new Fail(REFUSED, "无法设置该成员");
                guild.members.put(uid, "1".equals(request.text("type")) ? VICE : MEMBER);
            }
            return null;
        });
        backend.route("guild/apply_list", request -> {
            Guild guild = admin(request.uid(), request.text("guild_id"), false);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> apply : applies.values()) {
                if (guild.id.equals(apply.get("guild_id"))) list.add(applyRow(apply));
            }
            return list;
        });
        backend.route("guild/apply", request -> {
            Map<String, Object> apply = applies.get(request.text("request_id"));
            if (apply == null || !"0".equals(apply.get("status"))) throw new Fail(REFUSED, "该申请已处理");
            Guild guild = admin(request.uid(), (String) apply.get("guild_id"), false);
            String uid = (String) apply.get("apply_uid");
            if ("1".equals(request.text("status"))) {
                if (guildOf(uid) != null) throw new Fail(REFUSED, "该用户已加入其他公会");
                enter(guild, uid);
            }
            apply.put("status", "1".equals(request.text("status")) ? "1" : "2");
            return null;
        });
        backend.route("guild/join", request -> {
            String uid = request.uid();
            Guild guild = guilds.get(request.text("guild_id"));
            if (guild == null) throw new Fail(REFUSED, "公会不存在");
            if (guildOf(uid) != null) throw new Fail(REFUSED, "你已加入公会");
            if ("1".equals(guild.condition[0])) {
                enter(guild, uid);
                return null;
            }
            apply(uid, guild.id);
            throw new Fail(REQUEST_SENT, "申请已发送，请等待审核");
        });
        backend.route("guild/recommend", request -> {
            String uid = request.uid();
            String name = request.text("guild_name"), id = request.text("guild_id");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Guild guild : guilds.values()) {
                boolean match = !id.isEmpty() ? guild.id.equals(id)
                        : !name.isEmpty() ? guild.name.contains(name) : guild.recruit && !guild.members.containsKey(uid);
                if (match) found.add(summary(guild));
            }
            int length = Math.max(1, parse(request.text("length"), 20));
            int from = Math.min(found.size(), (Math.max(1, parse(request.text("page"), 1)) - 1) * length);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", new ArrayList<>(found.subList(from, Math.min(found.size(), from + length))));
            return data;
        });
    }

    /** The guild the user is in, or null. */
    Guild guildOf(String uid) {
        for (Guild guild : guilds.values()) {
            if (guild.members.containsKey(uid)) return guild;
        }
        return null;
    }

    /** For tests: the user creates a guild as guild/create does (review: new members need an admin's yes). */
    public String create(String uid, String name, boolean review) {
        synchronized (backend) {
            Guild guild = new Guild(String.valueOf(++lastGuild));
            guild.name = name;
            guild.declaration = "";
            guild.condition = CONDITIONS[review ? 1 : 0];
            guild.members.put(uid, PRESIDENT);
            guilds.put(guild.id, guild);
            return guild.id;
        }
    }

    /** For tests: the user is let into the guild with this role. */
    public void enter(String uid, String guildId, int role) {
        synchronized (backend) {
            guilds.get(guildId).members.put(uid, role);
        }
    }

    /** For tests: the president creates the guild's group chat, as guild/set type 2 does. */
    public void openGroup(String guildId) {
        synchronized (backend) {
            Guild guild = guilds.get(guildId);
            for (Map.Entry<String, Integer> member : guild.members.entrySet()) {
                if (member.getValue() == PRESIDENT) openGroup(guild, member.getKey());
            }
        }
    }

    private void openGroup(Guild guild, String president) {
        guild.groupId = "guild" + guild.id + "_" + (++lastGroup);
        guild.groupName = guild.name;
        guild.inGroup.clear();
        guild.inGroup.add(president);
        ImServer.getInstance().setGroupMembers(guild.groupId, guild.inGroup);
    }

    /** A join request of the user to a guild that reviews its applicants (one waiting request each). */
    public void apply(String uid, String guildId) {
        synchronized (backend) {
            for (Map<String, Object> apply : applies.values()) {
                if (uid.equals(apply.get("apply_uid")) && guildId.equals(apply.get("guild_id")) && "0".equals(apply.get("status"))) {
                    return;
                }
            }
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("request_id", String.valueOf(++lastApply));
            apply.put("guild_id", guildId);
            apply.put("apply_uid", uid);
            apply.put("status", "0");
            apply.put("create_time", java.time.Instant.now().getEpochSecond());
            applies.put((String) apply.get("request_id"), apply);
        }
    }

    /** For tests: the guild recruits (guild/set type 5). */
    public void recruit(String guildId) {
        synchronized (backend) {
            guilds.get(guildId).recruit = true;
        }
    }

    /** For tests: a guild's field as guild/select shows it. */
    public Object shown(String uid, String guildId, String field) {
        synchronized (backend) {
            return details(uid, guilds.get(guildId)).get(field);
        }
    }

    /** The role of a user in their guild (3 president, 2 vice, 0 member), or -1 outside any guild. */
    public int role(String uid) {
        synchronized (backend) {
            Guild guild = guildOf(uid);
            return guild == null ? -1 : guild.members.get(uid);
        }
    }

    private static Map<String, String> condition(String[] condition) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("signin_condition_type", condition[0]);
        row.put("signin_condition_title", condition[1]);
        row.put("signin_condition_value", condition[2]);
        return row;
    }

    private static String[] findCondition(String type) {
        for (String[] condition : CONDITIONS) {
            if (condition[0].equals(type)) return condition;
        }
        return null;
    }

    private Guild member(String uid, String guildId) {
        Guild guild = guilds.get(guildId);
        if (guild == null || !guild.members.containsKey(uid)) throw new Fail(NOT_MEMBER, "你已不在该公会，请重新申请");
        return guild;
    }

    private Guild admin(String uid, String guildId, boolean president) {
        Guild guild = member(uid, guildId);
        int role = guild.members.get(uid);
        if (president ? role != PRESIDENT : role == MEMBER) throw new Fail(REFUSED, president ? "只有会长可以操作" : "只有会长和副会长可以操作");
        return guild;
    }

    private void enter(Guild guild, String uid) {
        guild.members.put(uid, MEMBER);
        backend.coins.guildReward(uid, false);
    }

    private Map<String, Object> create(String uid, Request request) {
        String name = request.text("guild_name");
        String[] condition = findCondition(request.text("signin_condition_type"));
        if (guildOf(uid) != null) throw new Fail(REFUSED, "你已加入公会，不能再创建");
        if (name.trim().length() < 3) throw new Fail(REFUSED, "公会名字太短");
        if (condition == null) throw new Fail(REFUSED, "入会条件不能为空");
        for (Guild other : guilds.values()) {
            if (other.name.equals(name)) throw new Fail(REFUSED, "公会名字已被使用");
        }
        Guild guild = new Guild(String.valueOf(++lastGuild));
        guild.name = name;
        guild.declaration = request.text("guild_declaration");
        guild.condition = condition;
        guild.members.put(uid, PRESIDENT);
        guilds.put(guild.id, guild);
        int gold = backend.coins.guildReward(uid, true);
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("title", gold > 0 ? "创建公会" : "");
        task.put("coin", gold);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("guild_id", guild.id);
        data.put("task", task);
        return data;
    }

    private Map<String, Object> set(String uid, Request request) {
        String type = request.text("type");
        boolean president = !"1".equals(type) && !"5".equals(type) || request.param("guild_name") != null;
        Guild guild = "4".equals(type) ? member(uid, request.text("guild_id")) : admin(uid, request.text("guild_id"), president);
        Map<String, Object> group = new LinkedHashMap<>();
        switch (type) {
            case "1":
                if (request.param("guild_name") != null) {
                    if (request.text("guild_name").trim().length() < 3) throw new Fail(REFUSED, "公会名字太短");
                    guild.name = request.text("guild_name");
                }
                if (request.param("guild_declaration") != null) guild.declaration = request.text("guild_declaration");
                if (request.param("signin_condition_type") != null) {
                    String[] condition = findCondition(request.text("signin_condition_type"));
                    if (condition == null) throw new Fail(REFUSED, "入会条件不存在");
                    guild.condition = condition;
                }
                return null;
            case "2":
                if (!guild.groupId.isEmpty()) throw new Fail(REFUSED, "公会群组已存在");
                openGroup(guild, uid);
                break;
            case "3":
                long now = java.time.Instant.now().getEpochSecond();
                if (guild.groupId.isEmpty()) throw new Fail(REFUSED, "公会未绑定群组");
                if (now - guild.unboundAt < UNBIND_DAYS * 86400) throw new Fail(REFUSED, UNBIND_DAYS + "天只能解绑一次");
                guild.unboundAt = now;
                guild.groupId = "";
                guild.groupName = "";
                guild.inGroup.clear();
                return null;
            case "4":
                if (guild.groupId.isEmpty() || guild.groupName.isEmpty()) throw new Fail(REFUSED, "公会群组不存在");
                if (!guild.inGroup.contains(uid)) guild.inGroup.add(uid);
                ImServer.getInstance().setGroupMembers(guild.groupId, guild.inGroup);
                break;
            case "5":
                guild.recruit = true;
                return null;
            default:
                throw new Fail(REFUSED, "未知操作");
        }
        group.put("group_id", guild.groupId);
        group.put("group_name", guild.groupName);
        return group;
    }

    private Object quit(String uid, Request request) {
        Guild guild = member(uid, request.text("guild_id"));
        String target = "2".equals(request.text("type")) ? request.text("target_uid") : uid;
        if (!target.equals(uid)) {
            int role = guild.members.get(uid);
            Integer targetRole = guild.members.get(target);
            if (targetRole == null) throw new Fail(NOT_MEMBER, "该用户不是公会成员");
            if (role == MEMBER || role == VICE && targetRole != MEMBER) throw new Fail(REFUSED, "无权移除该成员");
        } else if (guild.members.get(uid) == PRESIDENT && guild.members.size() > 1) {
            throw new Fail(REFUSED, "请先转让会长再退出公会");
        }
        guild.members.remove(target);
        if (guild.inGroup.remove(target)) ImServer.getInstance().setGroupMembers(guild.groupId, guild.inGroup);
        if (guild.members.isEmpty()) {
            guilds.remove(guild.id);
            for (Iterator<Map<String, Object>> it = applies.values().iterator(); it.hasNext(); ) {
                if (guild.id.equals(it.next().get("guild_id"))) it.remove();
            }
        }
        return null;
    }

    private Map<String, Object> summary(Guild guild) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("guild_id", guild.id);
        row.put("guild_name", guild.name);
        row.put("group_pic", "");
        row.put("guild_num", guild.members.size());
        row.put("guild_declaration", guild.declaration);
        row.put("signin_condition_title", guild.condition[1]);
        return row;
    }

    private Map<String, Object> details(String uid, Guild guild) {
        Map<String, Object> data = summary(guild);
        data.put("group_id", guild.groupId);
        data.put("group_name", guild.groupName);
        data.put("within_group", guild.inGroup.contains(uid) ? "1" : "0");
        data.put("recruit", guild.recruit ? "1" : "0");
        data.put("create_group_msg", "创建公会群组，和成员一起聊天");
        data.put("join_group_msg", "加入公会群组，和成员一起聊天");
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : guild.members.entrySet()) {
            Users.User user = backend.users.user(entry.getKey());
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("uid", user.uid);
            member.put("nickname", user.nickname);
            member.put("headpic", user.headpic);
            member.put("role", entry.getValue());
            member.put("week_readertime", String.valueOf(backend.coins.weekReadSeconds(user.uid)));
            member.put("whether_friend", false);
            members.add(member);
        }
        data.put("member_list", members);
        return data;
    }

    private Map<String, Object> applyRow(Map<String, Object> apply) {
        Users.User user = backend.users.user((String) apply.get("apply_uid"));
        Map<String, Object> row = new LinkedHashMap<>(apply);
        row.remove("guild_id");
        row.put("apply_nickname", user.nickname);
        row.put("headpic", user.headpic);
        row.put("week_readertime", String.valueOf(backend.coins.weekReadSeconds(user.uid)));
        row.put("whether_friend", false);
        return row;
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
