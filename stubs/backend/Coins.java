/*
 * Part of the backend stand-in (see Backend): gold coins and the tasks that earn them, the reading
 * time they rest on, and the exchange of coins for cash. Each user keeps a balance and a ledger;
 * the task list (task/index, task/getTypeTask) is built from the user's state: the 7-day sign-in
 * of this week, the reading task (done after READ_TARGET_MINUTES of reading today), the box that
 * opens every BOX_HOURS hours (sharing it once gives the times_box reward), the show-income
 * share once a day, and the guild tasks (create, join, read as a guild member). task/addGold
 * claims a reward once (202014 when it is not due or already claimed); typeid 5 is the timed
 * reading reward of the news page, due every NEWS_REWARD_SECONDS. Reading time comes only from
 * read(uid, seconds), which stands for the article pages' report. An exchange is a cash payout:
 * it is refused (105501, no account to pay to) unless a test's own bindPayee(uid) gave the user
 * one; then the coins are taken and the order stays in progress (nothing is paid out), one a day
 * (201503); a test's own payOut(uid) completes them.
 */
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Coins {
    /** A reward that is not due, or already claimed. */
    public static final int NOT_DUE = 202014;
    /** One exchange a day. */
    public static final int EXCHANGED_TODAY = 201503;
    /** No account to pay the cash to. */
    public static final int NO_PAYEE = 105501;

    static final int READ_TARGET_MINUTES = 10;
    static final int BOX_HOURS = 4;
    static final int NEWS_REWARD_SECONDS = 30 * 60;
    static final int[] SIGNIN_GOLD = {10, 20, 30, 40, 50, 60, 100};
    static final int READ_GOLD = 50, BOX_GOLD = 30, SHARE_GOLD = 30, INCOME_GOLD = 20, NEWS_GOLD = 10;
    static final int CREATE_GUILD_GOLD = 200, JOIN_GUILD_GOLD = 100, GUILD_READ_GOLD = 60;
    /** Exchange amounts: id, yuan, gold. */
    static final String[][] AMOUNTS = {{"1", "1", "1000"}, {"2", "5", "5000"}, {"3", "10", "10000"}};

    /** What the backend keeps of one user's coins. */
    static final class Account {
        int coin;
        final List<Map<String, Object>> ledger = new ArrayList<>();
        LocalDate signinWeek;
        int weekSignins;
        LocalDate lastSignin;
        final Map<LocalDate, Integer> readSeconds = new HashMap<>();
        /** "typeid|rule" claimed today, and the day they were claimed. */
        final Set<String> claimedToday = new HashSet<>();
        LocalDate claimDay;
        long nextBoxAt;
        boolean boxShareDue;
        long newsRewardAt;
        boolean payee;
        LocalDate lastExchange;
        final List<Map<String, Object>> orders = new ArrayList<>();
        boolean createdGuild, joinedGuild;
    }

    private final Backend backend;
    private final Map<String, Account> accounts = new HashMap<>();

    Coins(Backend backend) {
        this.backend = backend;
        backend.onReset(accounts::clear);
        backend.route("task/index", request -> index(request.uid(), null));
        backend.route("task/getTypeTask", request -> index(request.uid(), request.text("typeid")));
        backend.route("task/addGold", request -> claim(request.uid(), request.text("typeid"), request.text("give_ruleid")));
        backend.route("toutiao/getNewsTimesReceiveStatus", request -> newsReward(account(request.uid())));
        backend.route("userCenter/myGold", request -> myGold(request.uid()));
        backend.route("userCenter/goldDetail", request -> ledger(account(request.uid()).ledger, request));
        backend.route("userCenter/todayReadGoldDetail", request -> todayReadGold(account(request.uid())));
        backend.route("userCenter/readTime", request -> readTimes(account(request.uid())));
        backend.route("userCenter/postalType", request -> exchangeOptions(account(request.uid())));
        backend.route("userCenter/surePostal", request -> exchange(account(request.uid()), request));
        backend.route("userCenter/postalLists", request -> orders(account(request.uid()), request));
    }

    /** For tests: gives a user coins. */
    public void credit(String uid, int coins, String content) {
        synchronized (backend) {
            add(account(uid), coins, content);
        }
    }

    public int balance(String uid) {
        synchronized (backend) {
            return account(uid).coin;
        }
    }

    /** Stands for the article pages' report: the user read for this many seconds today. */
    public void read(String uid, int seconds) {
        synchronized (backend) {
            account(uid).readSeconds.merge(LocalDate.now(), seconds, Integer::sum);
        }
    }

    /** For tests: the user has an account cash can be paid to. */
    public void bindPayee(String uid) {
        synchronized (backend) {
            account(uid).payee = true;
        }
    }

    /** For tests: the user's exchanges in progress were paid out (the stand-in pays nothing itself). */
    public void payOut(String uid) {
        synchronized (backend) {
            for (Map<String, Object> order : account(uid).orders) {
                if ("1".equals(order.get("order_status"))) {
                    order.put("order_status", "3");
                    order.put("order_complete_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                }
            }
        }
    }

    /** Rewards a guild creation or join once (the guild tasks 6 and 7); gives the gold, or 0. */
    int guildReward(String uid, boolean create) {
        Account account = account(uid);
        if (create ? account.createdGuild : account.joinedGuild) return 0;
        if (create) account.createdGuild = true; else account.joinedGuild = true;
        int gold = create ? CREATE_GUILD_GOLD : JOIN_GUILD_GOLD;
        add(account, gold, create ? "创建公会" : "加入公会");
        return gold;
    }

    /** Minutes a user read this week (the guild member list shows it). */
    long weekReadSeconds(String uid) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long total = 0;
        for (Map.Entry<LocalDate, Integer> day : account(uid).readSeconds.entrySet()) {
            if (!day.getKey().isBefore(monday)) total += day.getValue();
        }
        return total;
    }

    private Account account(String uid) {
        Account account = accounts.computeIfAbsent(uid, key -> new Account());
        LocalDate today = LocalDate.now();
        if (!today.equals(account.claimDay)) {
            account.claimDay = today;
            account.claimedToday.clear();
        }
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        if (!monday.equals(account.signinWeek)) {
            account.signinWeek = monday;
            account.weekSignins = 0;
        }
        return account;
    }

    private void add(Account account, int gold, String content) {
        account.coin += gold;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("task_gold", String.valueOf(Math.abs(gold)));
        row.put("content", content);
        row.put("create_time", now());
        row.put("detail_type", gold >= 0 ? "1" : "2");
        account.ledger.add(0, row);
    }

    private static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    private int readMinutes(Account account) {
        return account.readSeconds.getOrDefault(LocalDate.now(), 0) / 60;
    }

    /** "0" not done yet, "2" done and the reward can be claimed, "1" claimed. */
    private String readStatus(Account account, String key) {
        if (account.claimedToday.contains(key)) return "1";
        return readMinutes(account) >= READ_TARGET_MINUTES ? "2" : "0";
    }

    private static Map<String, Object> task(String typeid, String rule, String title, int gold, String description) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("typeid", typeid);
        task.put("give_ruleid", rule);
        task.put("title", title);
        task.put("gold", String.valueOf(gold));
        task.put("description", description);
        task.put("status", "0");
        return task;
    }

    private Map<String, Object> index(String uid, String typeid) {
        Account account = account(uid);
        Guilds.Guild guild = backend.guilds.guildOf(uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", typeid == null ? "" : typeid);
        data.put("today_signin_status", LocalDate.now().equals(account.lastSignin) ? "1" : "0");
        data.put("week_signin_total", String.valueOf(account.weekSignins));
        List<Map<String, Object>> signin = new ArrayList<>();
        for (int day = 0; day < SIGNIN_GOLD.length; day++) {
            signin.add(task("3", String.valueOf(day + 1), "第" + (day + 1) + "天", SIGNIN_GOLD[day], ""));
        }
        data.put("signin_task", signin);

        List<Map<String, Object>> personal = new ArrayList<>();
        Map<String, Object> reading = task("1", "1", "阅读资讯", READ_GOLD, "每天阅读资讯满" + READ_TARGET_MINUTES + "分钟");
        reading.put("today_personal_read_status", readStatus(account, "1|1"));
        reading.put("today_readtime_minute", String.valueOf(readMinutes(account)));
        personal.add(reading);
        Map<String, Object> box = task("1", "2", "开宝箱", BOX_GOLD, "每" + BOX_HOURS + "小时可开一次宝箱");
        box.put("open_box_status", now() >= account.nextBoxAt ? "0" : "1");
        box.put("next_open_box_time", String.valueOf(Math.max(0, account.nextBoxAt - now())));
        personal.add(box);
        Map<String, Object> income = task("1", "4", "晒收入", INCOME_GOLD, "分享收入到微信");
        income.put("show_receive_status", account.claimedToday.contains("1|4") ? "1" : "0");
        personal.add(income);
        data.put("times_box", task("1", "3", "分享宝箱", SHARE_GOLD, ""));

        List<Map<String, Object>> guildTasks = new ArrayList<>();
        guildTasks.add(task("2", "6", "创建公会", CREATE_GUILD_GOLD, "创建自己的公会"));
        guildTasks.add(task("2", "7", "加入公会", JOIN_GUILD_GOLD, "加入一个公会"));
        Map<String, Object> guildRead = task("2", "5", "公会阅读", GUILD_READ_GOLD, "公会成员每天阅读满" + READ_TARGET_MINUTES + "分钟");
        guildRead.put("today_guild_read_status", readStatus(account, "2|5"));
        guildTasks.add(guildRead);
        if (typeid == null || "1".equals(typeid)) data.put("personal_task", personal);
        if (typeid == null || "2".equals(typeid)) data.put("guild_task", guildTasks);
        data.put("ad_list", backend.news.banners());

        Map<String, Object> join = new LinkedHashMap<>();
        join.put("status", guild == null ? "0" : "1");
        if (guild != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("guild_id", guild.id);
            info.put("guild_name", guild.name);
            info.put("guild_num", String.valueOf(guild.members.size()));
            join.put("guild_info", info);
        }
        data.put("guild_join_status", join);
        return data;
    }

    private Object claim(String uid, String typeid, String rule) {
        Account account = account(uid);
        String key = typeid + "|" + rule;
        int gold;
        String content;
        if ("3".equals(typeid)) {
            if (LocalDate.now().equals(account.lastSignin) || account.weekSignins >= SIGNIN_GOLD.length) {
                throw new Fail(NOT_DUE, "今天已签到");
            }
            gold = SIGNIN_GOLD[account.weekSignins];
            account.weekSignins++;
            account.lastSignin = LocalDate.now();
            content = "签到";
        } else if ("5".equals(typeid)) {
            if (now() < account.newsRewardAt) throw new Fail(NOT_DUE, "时间未到，请稍后再领");
            account.newsRewardAt = now() + NEWS_REWARD_SECONDS;
            add(account, NEWS_GOLD, "阅读奖励");
            return newsReward(account);
        } else if ("1|1".equals(key) || "2|5".equals(key)) {
            if (!"2".equals(readStatus(account, key))) throw new Fail(NOT_DUE, "阅读时长未满，继续阅读吧");
            if ("2|5".equals(key) && backend.guilds.guildOf(uid) == null) throw new Fail(NOT_DUE, "请先加入公会");
            account.claimedToday.add(key);
            gold = "1|1".equals(key) ? READ_GOLD : GUILD_READ_GOLD;
            content = "2|5".equals(key) ? "公会阅读" : "阅读资讯";
        } else if ("1|2".equals(key)) {
            if (now() < account.nextBoxAt) throw new Fail(NOT_DUE, "宝箱还未到开启时间");
            account.nextBoxAt = now() + BOX_HOURS * 3600;
            account.boxShareDue = true;
            gold = BOX_GOLD;
            content = "开宝箱";
        } else if ("1|3".equals(key)) {
            if (!account.boxShareDue) throw new Fail(NOT_DUE, "请先开启宝箱");
            account.boxShareDue = false;
            gold = SHARE_GOLD;
            content = "分享宝箱";
        } else if ("1|4".equals(key)) {
            if (!account.claimedToday.add(key)) throw new Fail(NOT_DUE, "今天已晒过收入");
            gold = INCOME_GOLD;
            content = "晒收入";
        } else {
            throw new Fail(NOT_DUE, "该任务无法领取");
        }
        add(account, gold, content);
        Map<String, Object> award = new LinkedHashMap<>();
        award.put("gold", String.valueOf(gold));
        award.put("today_signin_status", LocalDate.now().equals(account.lastSignin) ? "1" : "0");
        award.put("week_signin_total", String.valueOf(account.weekSignins));
        award.put("last_time", String.valueOf(Math.max(0, account.nextBoxAt - now())));
        return award;
    }

    private static Map<String, Object> newsReward(Account account) {
        long left = account.newsRewardAt - now();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("receive_state", left <= 0 ? "1" : "0");
        data.put("count_down_time", String.valueOf(Math.max(0, left)));
        return data;
    }

    private Map<String, Object> myGold(String uid) {
        Account account = account(uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", String.valueOf(account.coin));
        data.put("coin_txt", "我的金币");
        data.put("coin_tips", String.format("%.2f", account.coin / 1000.0));
        data.put("read_time", String.valueOf(account.readSeconds.getOrDefault(LocalDate.now(), 0)));
        data.put("read_time_txt", "今日阅读(分钟)");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("typeid", "1");
        share.put("give_ruleid", "4");
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("share", share);
        data.put("task", task);
        return data;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request request) {
        int page = Math.max(1, parse(request.text("page"), 1));
        int size = Math.max(1, parse(request.text("pagesize"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private Map<String, Object> ledger(List<Map<String, Object>> rows, Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", String.valueOf(account(request.uid()).coin));
        data.put("income", page(rows, request));
        return data;
    }

    private Map<String, Object> todayReadGold(Account account) {
        long dayStart = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        List<Map<String, Object>> rows = new ArrayList<>();
        int total = 0;
        for (Map<String, Object> row : account.ledger) {
            String content = (String) row.get("content");
            if ((long) row.get("create_time") >= dayStart && content.contains("阅读")) {
                rows.add(row);
                total += Integer.parseInt((String) row.get("task_gold"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", String.valueOf(total));
        data.put("income", rows);
        return data;
    }

    private static Map<String, Object> readTimes(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int back = 0; back < 7; back++) {
            LocalDate day = LocalDate.now().minusDays(back);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", back == 0 ? "今天" : back == 1 ? "昨天" : day.toString());
            row.put("read_time", String.valueOf(account.readSeconds.getOrDefault(day, 0)));
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private static Map<String, Object> exchangeOptions(Account account) {
        List<Map<String, Object>> types = new ArrayList<>();
        String[][] kinds = {{"1", "支付宝"}, {"2", "微信"}};
        for (String[] kind : kinds) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("type", kind[0]);
            type.put("name", kind[1]);
            type.put("is_selected", "1".equals(kind[0]) ? 1 : 0);
            types.add(type);
        }
        List<Map<String, Object>> amounts = new ArrayList<>();
        for (String[] amount : AMOUNTS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("exchange_amount_id", amount[0]);
            row.put("amount", amount[1]);
            row.put("gold", amount[2]);
            row.put("desc", amount[1] + "元");
            row.put("is_selected", 0);
            amounts.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coin", String.valueOf(account.coin));
        data.put("coin_tips", "1000金币可兑换1元");
        data.put("exchange_type", types);
        data.put("exchange_amount", amounts);
        return data;
    }

    private Map<String, Object> exchange(Account account, Request request) {
        String[] amount = null;
        for (String[] candidate : AMOUNTS) {
            if (candidate[0].equals(request.text("exchange_amount_id"))) amount = candidate;
        }
        if (amount == null) throw new Fail(NOT_DUE, "请选择兑换金额");
        if (LocalDate.now().equals(account.lastExchange)) throw new Fail(EXCHANGED_TODAY, "每天只能兑换一次");
        int gold = Integer.parseInt(amount[2]);
        if (account.coin < gold) throw new Fail(NOT_DUE, "金币不足");
        if (!account.payee) throw new Fail(NO_PAYEE, "未绑定提现账户");
        add(account, -gold, "兑换" + amount[1] + "元");
        account.lastExchange = LocalDate.now();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_account", backend.users.user(request.uid()).phone);
        order.put("order_amount", amount[1]);
        order.put("order_apply_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        order.put("order_complete_time", "");
        order.put("order_icon", "");
        order.put("order_title", "兑换" + amount[1] + "元");
        order.put("order_status", "1");
        order.put("order_type", "2".equals(request.text("exchange_type")) ? "2" : "1");
        order.put("order_coin", amount[2]);
        account.orders.add(0, order);
        return order;
    }

    private static List<Map<String, Object>> orders(Account account, Request request) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : account.orders) {
            if (!"1".equals(request.text("order_status")) || !"3".equals(order.get("order_status"))) rows.add(order);
        }
        return page(rows, request);
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
