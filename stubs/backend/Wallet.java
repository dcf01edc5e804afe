/*
 * Part of the backend stand-in (see Backend): the wallet. It keeps each user's balance, pay
 * password (as the app sends it, already hashed: compared without the line break Base64 may add),
 * balance ledger, red packets (from a balance, grabbed in random or equal shares, refunded when
 * they expire after 24 hours), transfers, group AA bills, receipt-code payments and the groups'
 * red-packet bars. The money answers unpaid: every balance starts at 0 and only a test's own call
 * to credit gives a user money; no bank card can be bound (no card, payments by card refused) and
 * no Alipay payment is ever made; Alipay is bound only with an auth code, which the Alipay
 * stand-in gives only when a test's own call says so. Wrong input answers with the codes the app
 * handles. Red packets and transfers reach the chat as the IM messages the server sends
 * (ImServer.sendMessage), wallet notices come from the assistant account "1".
 */
package backend;

import com.garritix.brother.brotheraides.third.message.AssistantMoneyMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.third.message.ScanTransferMessage;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/**
 * Registers the wallet endpoints with the Backend when constructed, along with a reset hook that
 * empties every map and zeroes the id counter and clock offset. Amounts are held as cents in
 * longs: cents() parses the yuan text with BigDecimal and yuan() formats it back. Every balance
 * change goes through add(), which also appends a ledger row. Spending goes through pay(), which
 * checks the amount, then that a pay password is set, then that it matches, then the balance, and
 * only then debits. Red packets and transfers are refunded lazily by the expire() overloads when
 * an endpoint reads them, using now(), which tests can move forward.
 */
public final class Wallet {
    /** Codes of the replies the app handles. */
    public static final int NO_CARD = 105501;
    public static final int NO_DEFAULT_CARD = 109801;
    public static final int WRONG_PAY_PASSWORD = 102913;
    public static final int WRONG_PAY_PASSWORD_V2 = 106004;
    public static final int WRONG_TRANSFER_PASSWORD = 103603;
    public static final int WRONG_CURRENT_PASSWORD = 105003;
    public static final int WRONG_WITHDRAW_PASSWORD = 110508;
    public static final int PACKET_FINISHED = 103002;
    public static final int ALIPAY_NOT_BOUND = 107801;
    /** Any other refusal: the app shows its message. */
    public static final int REFUSED = 106001;

    /** The assistant account the wallet notices come from. */
    public static final String ASSISTANT = "1";
    private static final long DAY = 24 * 3600;

    private static final class Account {
        long balance;
        String payPassword = "";
        String alipay = "";
        final List<Map<String, Object>> ledger = new ArrayList<>();
    }

    private static final class Grab {
        final String uid;
        final long amount;
        final long time;

        Grab(String uid, long amount, long time) {
            this.uid = uid;
            this.amount = amount;
            this.time = time;
        }
    }

    private static final class Packet {
        String id;
        String from;
        String toUid = "";
        String groupId = "";
        long total;
        int number;
        String greetings;
        JsonElement extra = new JsonPrimitive("");
        final Set<String> exclusive = new HashSet<>();
        final List<Long> shares = new ArrayList<>();
        final List<Grab> grabs = new ArrayList<>();
        long created;
        boolean refunded;
    }

    private static final class Transfer {
        String id;
        String from;
        String to;
        long amount;
        String instruction;
        long created;
        String status = "1";
    }

    private static final class Bill {
        String id;
        String creator;
        String groupId;
        long amount;
        String instruction;
        long created;
        final Map<String, Long> shares = new LinkedHashMap<>();
        final Set<String> paid = new HashSet<>();
    }

    private final Backend backend;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Packet> packets = new LinkedHashMap<>();
    private final Map<String, Transfer> transfers = new HashMap<>();
    private final Map<String, Bill> bills = new HashMap<>();
    /** "groupId:uid" of the members barred from red packets in a group. */
    private final Set<String> barred = new HashSet<>();
    private long lastId;
    private long clockOffset;

    Wallet(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            accounts.clear();
            packets.clear();
            transfers.clear();
            bills.clear();
            barred.clear();
            lastId = 0;
            clockOffset = 0;
        });
        routeAccount();
        routeCards();
        routeRedPackets();
        routeTransfers();
        routeAlipay();
    }

    // ---- for tests ----

    /** Tests only: puts amount (yuan, e.g. "10.00") on uid's balance, as a top-up the ledger shows. */
    public void credit(String uid, String amount) {
        synchronized (backend) {
            long cents = cents(amount);
            add(uid, cents, "充值", 1);
        }
    }

    /** Tests only: sets uid's pay password as the app would send it for these digits. */
    public void payPassword(String uid, String digits) {
        synchronized (backend) {
            account(uid).payPassword = uidKey(uid, digits);
        }
    }

    /** Whether uid's pay password is these digits. */
    public boolean isPayPassword(String uid, String digits) {
        synchronized (backend) {
            return account(uid).payPassword.equals(uidKey(uid, digits));
        }
    }

    /** The balance of uid, e.g. "10.00". */
    public String balance(String uid) {
        synchronized (backend) {
            return yuan(account(uid).balance);
        }
    }

    /** Moves the wallet's clock on (red packets expire after 24 hours, AA bills likewise). */
    public void advanceClock(long seconds) {
        synchronized (backend) {
            clockOffset += seconds;
        }
    }

    /** Tests only: uid's Alipay account as an authorisation binds it. */
    public void bindAlipay(String uid, String account) {
        synchronized (backend) {
            account(uid).alipay = account;
        }
    }

    /** Bars uid from red packets in a group, or lifts the bar. */
    public void bar(String groupId, String uid, boolean bar) {
        synchronized (backend) {
            if (bar) barred.add(groupId + ":" + uid);
            else barred.remove(groupId + ":" + uid);
        }
    }

    /** Barred here by a test, or by the group's managers (Groups). */
    private boolean isBarred(String groupId, String uid) {
        if (barred.contains(groupId + ":" + uid)) {
            return true;
        }
        try {
            return backend.groups.group(groupId).barred.contains(uid);
        } catch (Fail noSuchGroup) {
            return false;
        }
    }

    // ---- account, pay password, ledger ----

    private void routeAccount() {
        backend.route("account/balance", request -> {
            String uid = request.uid();
            Account account = account(uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", yuan(account.balance));
            data.put("pwd", account.payPassword.isEmpty() ? "" : "1");
            String[] realName = backend.settings.realName(uid);
            data.put("truename", realName == null ? "" : realName[0]);
            data.put("idcard", realName == null ? "" : realName[1]);
            data.put("is_bind_card", 0);
            data.put("bind_card_num", 0);
            data.put("bind_card_nums", 0);
            Map<String, String> limits = new LinkedHashMap<>();
            limits.put("oneone_max_redpacket_amount", "200.00");
            limits.put("oneone_min_redpacket_amount", "0.01");
            limits.put("dayone_max_redpacket_amount", "200.00");
            data.put("redpacket", limits);
            data.put("banklist", new ArrayList<>());
            return data;
        });
        backend.route("bank/setPayPassword", request -> {
            Account account = account(request.uid());
            if (!account.payPassword.isEmpty()) {
                throw new Fail(REFUSED, "已设置支付密码");
            }
            account.payPassword = password(request.text("pwd"));
            return null;
        });
        backend.route("account/validate_pwd", request -> {
            Account account = account(request.uid());
            checkPassword(account, json(request.data(), "pay_pwd"), WRONG_CURRENT_PASSWORD);
            return null;
        });
        backend.route("account/modify_pwd", request -> {
            Account account = account(request.uid());
            JsonObject data = request.data();
            checkPassword(account, json(data, "old_pay_pwd"), WRONG_CURRENT_PASSWORD);
            account.payPassword = password(json(data, "new_pay_pwd"));
            return null;
        });
        backend.route("msg/validate", request -> {
            String uid = request.uid();
            if (!request.text("msg_code").equals(backend.users.smsCode(backend.users.user(uid).phone))) {
                throw new Fail(Users.WRONG_CODE, "验证码错误");
            }
            return null;
        });
        backend.route("account/reset_pwd", request -> {
            String uid = request.uid();
            JsonObject data = request.data();
            String code = backend.users.smsCode(backend.users.user(uid).phone);
            if (code == null || !password(json(data, "msg")).equals(uidKey(uid, code))) {
                throw new Fail(Users.WRONG_CODE, "验证码错误");
            }
            account(uid).payPassword = password(json(data, "new_pay_pwd"));
            return null;
        });
        backend.route("account/details", request -> {
            String month = month(request.text("year"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : account(request.uid()).ledger) {
                if (month.isEmpty() || ((String) row.get("last_update_time")).replace("-", "").startsWith(month)) {
                    rows.add(0, row);
                }
            }
            return page(rows, request);
        });
    }

    // ---- bank cards: none can be bound, nothing is paid by card ----

    private void routeCards() {
        backend.route("bank/getBindCard", request -> {
            request.uid();
            throw new Fail(NO_CARD, "您还没有绑定银行卡");
        });
        backend.route("bank/getDefaultCard", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", yuan(account(request.uid()).balance));
            data.put("textmessage", "暂不支持银行卡充值和提现");
            throw new Fail(NO_DEFAULT_CARD, "请先添加银行卡", data);
        });
        Backend.Endpoint refused = request -> {
            request.uid();
            throw new Fail(REFUSED, "暂不支持银行卡");
        };
        for (String path : new String[]{"bank/card_bin", "bank/realname", "bank/input_mobile", "bank/check_mobile",
                "bank/bind_many_card", "bank/cancelBindCard", "bank/getBankCardAvailable", "bank/checkBankCardAvailable",
                "bank/recharge", "bank/sendRechargeCode", "bank/againSendCode", "bank/v1_4postalFee", "bank/v1_4postal",
                "recharge/redpacket", "recharge/validate"}) {
            backend.route(path, refused);
        }
    }

    // ---- red packets ----

    private void routeRedPackets() {
        backend.route("redpacket/create", request -> {
            String uid = request.uid();
            boolean encrypted = request.param("data") != null;
            JsonObject data = encrypted ? request.data() : null;
            Packet packet = new Packet();
            packet.from = uid;
            packet.total = cents(field(request, data, "amount"));
            packet.greetings = field(request, data, "greetings");
            packet.groupId = field(request, data, "group_id");
            packet.toUid = packet.groupId.isEmpty() ? field(request, data, "to_uid") : "";
            String number = field(request, data, "number");
            packet.number = packet.groupId.isEmpty() || number.isEmpty() ? 1 : Integer.parseInt(number);
            if (packet.number < 1 || packet.total < packet.number) {
                throw new Fail(REFUSED, "每个红包至少0.01元");
            }
            if (!packet.groupId.isEmpty()) {
                for (String member : field(request, data, "specify_member").split(",")) {
                    if (!member.isEmpty()) packet.exclusive.add(member);
                }
                JsonElement extra = data == null ? null : data.get("redpacket_extra");
                packet.extra = extra == null || extra.isJsonNull() ? packet.extra : extra;
            }
            pay(uid, field(request, data, "pay_pwd"), packet.total, encrypted ? WRONG_PAY_PASSWORD_V2 : WRONG_PAY_PASSWORD,
                    "发红包");
            packet.id = nextId();
            packet.created = now();
            split(packet, "2".equals(field(request, data, "style")));
            packets.put(packet.id, packet);

            Users.User sender = backend.users.user(uid);
            Users.User receiver = backend.users.user(packet.toUid);
            RedMessage message = RedMessage.obtainExtra("0", packet.toUid, receiver == null ? "" : receiver.nickname,
                    receiver == null ? "" : receiver.headpic, uid, sender.nickname, sender.headpic, packet.id,
                    packet.greetings, packet.extra.isJsonPrimitive() ? packet.extra.getAsString() : packet.extra.toString(), "0");
            message.type = "1";
            message.amount = yuan(packet.total);
            if (packet.groupId.isEmpty()) {
                ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.PRIVATE, packet.toUid, message);
            } else {
                ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.GROUP, packet.groupId, message);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("redpacket_id", packet.id);
            reply.put("amount", yuan(packet.total));
            reply.put("blessing", packet.greetings);
            reply.put("redpacket_style", "0");
            reply.put("create", person(sender));
            reply.put("receive", receiver == null ? new LinkedHashMap<>() : person(receiver));
            return reply;
        });
        backend.route("redpacket/redpacket_surplus_amount", request -> {
            String uid = request.uid();
            Packet packet = packet(request.text("redpacket_id"));
            expire(packet);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", packet.refunded ? 3 : packet.shares.isEmpty() ? 2 : 1);
            data.put("number", String.valueOf(packet.shares.size()));
            data.put("is_receive", packet.exclusive.isEmpty() || packet.exclusive.contains(uid) ? "1" : "0");
            data.put("whether_receive", grabbed(packet, uid) == null ? "0" : "1");
            return data;
        });
        backend.route("redpacket/receive", request -> {
            String uid = request.uid();
            Packet packet = packet(request.text("redpacket_id"));
            expire(packet);
            if (grabbed(packet, uid) != null) {
                throw new Fail(REFUSED, "你已领取过该红包");
            }
            if (packet.refunded) {
                throw new Fail(REFUSED, "该红包已过期");
            }
            if (packet.groupId.isEmpty() ? !uid.equals(packet.toUid) : isBarred(packet.groupId, uid)
                    || !packet.exclusive.isEmpty() && !packet.exclusive.contains(uid)) {
                throw new Fail(REFUSED, "您不能领取该红包");
            }
            if (packet.shares.isEmpty()) {
                throw new Fail(PACKET_FINISHED, "红包已被领完");
            }
            long amount = packet.shares.remove(0);
            packet.grabs.add(new Grab(uid, amount, now()));
            add(uid, amount, "领取红包", 3);
            prompt(packet, uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("amount", yuan(amount));
            return data;
        });
        backend.route("redpacket/record", request -> {
            String uid = request.uid();
            Packet packet = packet(request.text("redpacket_id"));
            expire(packet);
            return details(packet, uid);
        });
        backend.route("account/in_redpacket_record", request -> {
            String uid = request.uid();
            List<Map<String, Object>> rows = new ArrayList<>();
            long sum = 0;
            for (Packet packet : packets.values()) {
                Grab grab = grabbed(packet, uid);
                if (grab != null) {
                    Users.User sender = backend.users.user(packet.from);
                    rows.add(0, record(packet, sender.nickname, grab.amount));
                    sum += grab.amount;
                }
            }
            Map<String, Object> page = page(rows, request);
            page.put("sum", yuan(sum));
            return page;
        });
        backend.route("account/out_redpacket_record", request -> {
            String uid = request.uid();
            List<Map<String, Object>> rows = new ArrayList<>();
            long sum = 0;
            for (Packet packet : packets.values()) {
                if (packet.from.equals(uid)) {
                    rows.add(0, record(packet, "", packet.total));
                    sum += packet.total;
                }
            }
            Map<String, Object> page = page(rows, request);
            page.put("sum", yuan(sum));
            return page;
        });
        // The packets of a group not yet taken: those I may still grab ("group/redpacket") and
        // those I sent ("redpacket/track", to resend them).
        backend.route("group/redpacket", request -> unreceived(request, false));
        backend.route("redpacket/track", request -> unreceived(request, true));
        backend.route("forbidRedpacket/check", request -> {
            String uid = request.uid();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("exists", isBarred(request.text("group_id"), uid) ? "1" : "0");
            data.put("jrmf_token", backend.config.switches.getOrDefault("jrmf_token", ""));
            return data;
        });
    }

    private Map<String, Object> unreceived(Request request, boolean mine) {
        String uid = request.uid();
        String groupId = request.text("group_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Packet packet : packets.values()) {
            expire(packet);
            if (!packet.groupId.equals(groupId) || packet.refunded || packet.shares.isEmpty()
                    || mine != packet.from.equals(uid) || !mine && grabbed(packet, uid) != null) {
                continue;
            }
            Users.User sender = backend.users.user(packet.from);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("redpacket_id", packet.id);
            row.put("group_id", packet.groupId);
            row.put("create_uid", packet.from);
            row.put("nickname", sender.nickname);
            row.put("headpic", sender.headpic);
            row.put("greetings", packet.greetings);
            row.put("create_time", time(packet.created));
            row.put("type", "1");
            row.put("type_name", "红包");
            row.put("redpacket_style", "0");
            row.put("signature", "");
            row.put("is_receive", packet.exclusive.isEmpty() || packet.exclusive.contains(uid) ? "1" : "0");
            row.put("amount", yuan(packet.total));
            row.put("redpacket_extra", packet.extra);
            list.add(0, row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", "");
        data.put("list", list);
        return data;
    }

    private Map<String, Object> details(Packet packet, String uid) {
        Users.User sender = backend.users.user(packet.from);
        long received = 0;
        Grab best = null;
        for (Grab grab : packet.grabs) {
            received += grab.amount;
            if (best == null || grab.amount > best.amount) best = grab;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Grab grab : packet.grabs) {
            Users.User user = backend.users.user(grab.uid);
            Map<String, Object> row = person(user);
            row.put("amount", yuan(grab.amount));
            row.put("receive_time", time(grab.time));
            row.put("receive_timestamp", String.valueOf(grab.time));
            row.put("best_lucky", packet.shares.isEmpty() && packet.number > 1 && grab == best ? "1" : "0");
            list.add(row);
        }
        Grab mine = grabbed(packet, uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("num", String.valueOf(packet.number));
        data.put("amount", yuan(packet.total));
        data.put("received_amount", yuan(received));
        data.put("received_num", String.valueOf(packet.grabs.size()));
        data.put("self_amount", mine == null ? "" : yuan(mine.amount));
        data.put("nickname", sender.nickname);
        data.put("headpic", sender.headpic);
        data.put("greetings", packet.greetings);
        data.put("create_uid", packet.from);
        data.put("group_id", packet.groupId);
        data.put("create_time", String.valueOf(packet.created));
        data.put("status", packet.refunded ? "3" : packet.shares.isEmpty() ? "2" : "1");
        data.put("list", list);
        return data;
    }

    private Map<String, Object> record(Packet packet, String nickname, long amount) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("redpacket_id", packet.id);
        row.put("nickname", nickname);
        row.put("greetings", packet.greetings);
        row.put("amount", yuan(amount));
        row.put("create_time", time(packet.created));
        return row;
    }

    /** Random shares of at least a cent each, or equal shares (the first ones take the cents left over). */
    private void split(Packet packet, boolean equal) {
        long left = packet.total;
        for (int i = packet.number; i > 0; i--) {
            long share;
            if (i == 1) {
                share = left;
            } else if (equal) {
                share = left / i;
            } else {
                long most = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
                share = 1 + (long) (random.nextDouble() * most);
                share = Math.min(share, left - (i - 1));
            }
            packet.shares.add(share);
            left -= share;
        }
        if (equal) Collections.reverse(packet.shares);
    }

    /** After 24 hours what is left goes back to the sender, with a notice from the assistant. */
    private void expire(Packet packet) {
        if (packet.refunded || packet.shares.isEmpty() || now() < packet.created + DAY) return;
        long left = 0;
        for (long share : packet.shares) left += share;
        packet.shares.clear();
        packet.refunded = true;
        add(packet.from, left, "红包退款", 1);
        notice(packet.from, AssistantMoneyMessage.obtain("1", "红包退款到账通知", time(packet.created), yuan(left),
                "红包超过24小时未被领取", "", "", ""), time(now()));
    }

    /** "X received your red packet", seen by the sender and the one who took it. */
    private void prompt(Packet packet, String uid) {
        Users.User sender = backend.users.user(packet.from);
        Users.User taker = backend.users.user(uid);
        RedPromptMessage prompt = RedPromptMessage.obtain(packet.id, packet.from, sender.nickname, sender.headpic,
                packet.greetings, packet.shares.isEmpty() ? "0" : "1", taker.nickname, uid, "1");
        if (packet.groupId.isEmpty()) {
            ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.PRIVATE, packet.from, prompt);
            ImServer.getInstance().sendMessage(packet.from, Conversation.ConversationType.PRIVATE, uid, prompt);
        } else {
            prompt.setGroup_id(packet.groupId);
            ImServer.getInstance().sendMessage(ASSISTANT, Conversation.ConversationType.GROUP, packet.groupId, prompt);
        }
    }

    private Packet packet(String id) {
        Packet packet = packets.get(id);
        if (packet == null) throw new Fail(REFUSED, "红包不存在");
        return packet;
    }

    private static Grab grabbed(Packet packet, String uid) {
        for (Grab grab : packet.grabs) {
            if (grab.uid.equals(uid)) return grab;
        }
        return null;
    }

    // ---- transfers, receipt codes, AA bills ----

    private void routeTransfers() {
        backend.route("transfer/create", request -> {
            String uid = request.uid();
            Users.User to = backend.users.user(request.text("to_uid"));
            if (to == null || to.uid.equals(uid)) throw new Fail(REFUSED, "收款人不存在");
            Transfer transfer = new Transfer();
            transfer.from = uid;
            transfer.to = to.uid;
            transfer.amount = cents(request.text("amount"));
            transfer.instruction = request.text("instruction");
            pay(uid, request.text("pay_pwd"), transfer.amount, WRONG_TRANSFER_PASSWORD, "转账");
            transfer.id = nextId();
            transfer.created = now();
            transfers.put(transfer.id, transfer);
            Users.User from = backend.users.user(uid);
            TransferMessage message = TransferMessage.obtain("0", to.uid, to.nickname, to.headpic, uid, from.nickname,
                    from.headpic, transfer.id, transfer.instruction, yuan(transfer.amount));
            ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.PRIVATE, to.uid, message);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("transfer_id", transfer.id);
            reply.put("amount", yuan(transfer.amount));
            reply.put("instruction", transfer.instruction);
            reply.put("create", person(from));
            reply.put("receive", person(to));
            return reply;
        });
        backend.route("transfer/status", request -> {
            String uid = request.uid();
            Transfer transfer = transfer(request.text("transfer_id"), uid);
            expire(transfer);
            Users.User from = backend.users.user(transfer.from);
            Users.User to = backend.users.user(transfer.to);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redpacketId", transfer.id);
            data.put("sendId", from.uid);
            data.put("sendName", from.nickname);
            data.put("sendPic", from.headpic);
            data.put("receiveId", to.uid);
            data.put("receiveName", to.nickname);
            data.put("receivePic", to.headpic);
            data.put("blessing", transfer.instruction);
            data.put("amount", yuan(transfer.amount));
            data.put("status", transfer.status);
            return data;
        });
        backend.route("transfer/receive", request -> {
            String uid = request.uid();
            Transfer transfer = transfer(request.text("transfer_id"), uid);
            expire(transfer);
            if (!transfer.to.equals(uid) || !"1".equals(transfer.status)) {
                throw new Fail(REFUSED, "2".equals(transfer.status) ? "已收钱" : "该转账已失效");
            }
            transfer.status = "2";
            add(uid, transfer.amount, "转账收款", 5);
            return null;
        });
        // The amount a receipt code asks for: the code carries it, the server only checks it.
        backend.route("transfer/scantransferamount", request -> {
            request.uid();
            if (cents(request.text("amount")) <= 0) throw new Fail(REFUSED, "请输入金额");
            return null;
        });
        backend.route("transfer/scantransfer", request -> {
            String uid = request.uid();
            JsonObject data = request.data();
            Users.User to = backend.users.user(json(data, "to_uid"));
            if (to == null || to.uid.equals(uid)) throw new Fail(REFUSED, "收款人不存在");
            long amount = cents(json(data, "amount"));
            pay(uid, json(data, "pay_pwd"), amount, WRONG_TRANSFER_PASSWORD, "扫码付款");
            add(to.uid, amount, "扫码收款", 5);
            Users.User from = backend.users.user(uid);
            String at = time(now());
            ImServer.getInstance().sendMessage(ASSISTANT, Conversation.ConversationType.PRIVATE, uid,
                    scanNotice("15", "付款成功", yuan(amount), to.nickname, at));
            ImServer.getInstance().sendMessage(ASSISTANT, Conversation.ConversationType.PRIVATE, to.uid,
                    scanNotice("16", "收款到账", yuan(amount), from.nickname, at));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("truename", to.nickname);
            reply.put("headpic", to.headpic);
            reply.put("amount", yuan(amount));
            return reply;
        });
        backend.route("receipt/create", request -> {
            String uid = request.uid();
            JsonObject data = request.data();
            Bill bill = new Bill();
            bill.creator = uid;
            bill.groupId = json(data, "group_id");
            bill.amount = cents(json(data, "amount"));
            bill.instruction = json(data, "instruction");
            long sum = 0;
            JsonArray list = data.has("list") ? data.getAsJsonArray("list") : new JsonArray();
            for (JsonElement row : list) {
                long share = cents(json(row.getAsJsonObject(), "amount"));
                if (share <= 0) throw new Fail(REFUSED, "每人至少0.01元");
                bill.shares.put(json(row.getAsJsonObject(), "uid"), share);
                sum += share;
            }
            if (bill.shares.size() < 2 || sum != bill.amount) {
                throw new Fail(REFUSED, "请至少选2位参与人发起群AA");
            }
            bill.id = nextId();
            bill.created = now();
            bills.put(bill.id, bill);
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("receipt_id", bill.id);
            return reply;
        });
        backend.route("receipt/detail", request -> {
            String uid = request.uid();
            Bill bill = bill(request.text("receipt_id"));
            Users.User creator = backend.users.user(bill.creator);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Long> share : bill.shares.entrySet()) {
                Users.User user = backend.users.user(share.getKey());
                Map<String, Object> row = person(user);
                row.put("uid", share.getKey());
                row.put("amount", yuan(share.getValue()));
                row.put("status", bill.paid.contains(share.getKey()) ? "1" : "0");
                row.put("type", "1");
                list.add(row);
            }
            boolean timedOut = now() >= bill.created + DAY;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("whether_participate", bill.shares.containsKey(uid) ? "1" : "0");
            data.put("group_id", bill.groupId);
            data.put("whether_auth", "1");
            data.put("receipt_status", bill.paid.size() == bill.shares.size() || timedOut ? "1" : "0");
            data.put("instruction", bill.instruction);
            data.put("deal_receipt_num", String.valueOf(bill.paid.size()));
            data.put("receipt_num", String.valueOf(bill.shares.size()));
            data.put("type", "1");
            data.put("amount", yuan(bill.amount));
            data.put("status", timedOut ? "2" : "1");
            data.put("create_nickname", creator.nickname);
            data.put("create_headpic", creator.headpic);
            data.put("timeout_time", time(bill.created + DAY));
            data.put("list", list);
            return data;
        });
        backend.route("receipt/pay", request -> {
            String uid = request.uid();
            JsonObject data = request.data();
            Bill bill = bill(json(data, "receipt_id"));
            Long share = bill.shares.get(uid);
            if (share == null || bill.paid.contains(uid) || now() >= bill.created + DAY) {
                throw new Fail(REFUSED, share == null ? "你不在该AA收款中" : "该AA收款已结束");
            }
            pay(uid, json(data, "pay_pwd"), share, WRONG_PAY_PASSWORD, "AA付款");
            bill.paid.add(uid);
            add(bill.creator, share, "AA收款", 4);
            Users.User payer = backend.users.user(uid);
            Users.User creator = backend.users.user(bill.creator);
            RedPromptMessage prompt = RedPromptMessage.obtain(bill.id, bill.creator, creator.nickname, creator.headpic,
                    bill.instruction, "0", payer.nickname, uid, "3");
            prompt.setGroup_id(bill.groupId);
            ImServer.getInstance().sendMessage(ASSISTANT, Conversation.ConversationType.GROUP, bill.groupId, prompt);
            AssistantMoneyMessage notice = AssistantMoneyMessage.obtain("11", "AA收款到账通知", time(bill.created),
                    yuan(share), "", payer.nickname + "已支付", "", "");
            notice.setCreate_nickname(creator.nickname);
            notice.setReceipt_id(bill.id);
            notice(bill.creator, notice, time(now()));
            return null;
        });
    }

    private static ScanTransferMessage scanNotice(String type, String title, String amount, String party, String at) {
        ScanTransferMessage message = ScanTransferMessage.obtain(title);
        message.setType(type);
        message.setAmount(amount);
        message.setTo_uname(party);
        message.setPaystatus("交易成功");
        message.setPaytime(at);
        return message;
    }

    private Transfer transfer(String id, String uid) {
        Transfer transfer = transfers.get(id);
        if (transfer == null || !uid.equals(transfer.from) && !uid.equals(transfer.to)) {
            throw new Fail(REFUSED, "转账不存在");
        }
        return transfer;
    }

    /** A transfer not accepted within 24 hours goes back to its sender. */
    private void expire(Transfer transfer) {
        if (!"1".equals(transfer.status) || now() < transfer.created + DAY) return;
        transfer.status = "3";
        add(transfer.from, transfer.amount, "转账退款", 1);
        AssistantMoneyMessage notice = AssistantMoneyMessage.obtain("8", "转账退款到账通知", time(transfer.created),
                yuan(transfer.amount), "对方超过24小时未确认收款", "", "", "");
        notice.receive_nickname = backend.users.user(transfer.to).nickname;
        notice(transfer.from, notice, time(now()));
    }

    private Bill bill(String id) {
        Bill bill = bills.get(id);
        if (bill == null) throw new Fail(REFUSED, "AA收款不存在");
        return bill;
    }

    // ---- Alipay: bound only with an auth code, never paid ----

    private void routeAlipay() {
        backend.route("aliAuthlogin/isBindAlipay", request -> {
            alipay(request.uid());
            return null;
        });
        backend.route("aliAuthlogin/getConfigInfo", request -> {
            request.uid();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("pid", "2088000000000000");
            data.put("appid", "2016000000000000");
            data.put("rsa_private_key", "stand-in-key");
            return data;
        });
        backend.route("aliAuthlogin/index", request -> {
            String uid = request.uid();
            String code = request.text("auth_code");
            if (code.isEmpty()) throw new Fail(ALIPAY_NOT_BOUND, "支付宝授权失败");
            account(uid).alipay = "alipay_" + code;
            return null;
        });
        backend.route("aliAuthlogin/cancelBindAlipay", request -> {
            account(request.uid()).alipay = "";
            return null;
        });
        backend.route("aliRedpacket/giveRedPacket", request -> {
            String uid = request.uid();
            alipay(uid);
            long amount = cents(request.text("amount"));
            if (amount <= 0) throw new Fail(REFUSED, "请输入金额");
            // An order Alipay would have to pay: nothing reaches the chat until it is paid, and the
            // stand-in never pays.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appid", "2016000000000000");
            data.put("pid", "2088000000000000");
            data.put("redpacket_id", nextId());
            data.put("amount", yuan(amount));
            data.put("out_order_no", "order" + lastId);
            data.put("orderinfo", "app_id=2016000000000000&biz_content=" + yuan(amount) + "&out_trade_no=order" + lastId);
            return data;
        });
        Backend.Endpoint none = request -> {
            request.uid();
            throw new Fail(REFUSED, "红包不存在");
        };
        backend.route("aliRedpacket/reciveRedPacket", none);
        backend.route("aliRedpacket/openRedpacket", none);
        backend.route("aliRedpacket/redPacketDetail", none);
        // The user's Alipay receipt code picture, kept to be shown again.
        backend.route("setting/paymentCode", request -> {
            request.uid();
            if (request.file("file") == null) throw new Fail(REFUSED, "请选择收款码图片");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("url", backend.storeFile(request.fileName("file"), request.file("file")));
            return data;
        });
        backend.route("aliRedpacket/myAliRedpacket", request -> {
            Account account = account(request.uid());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("payee_logon_id", account.alipay);
            data.put("sum", "0.00");
            data.put("is_all_data", "1");
            data.put("list", new ArrayList<>());
            return data;
        });
    }

    private void alipay(String uid) {
        if (account(uid).alipay.isEmpty()) {
            throw new Fail(ALIPAY_NOT_BOUND, "请先授权绑定支付宝");
        }
    }

    // ---- money ----

    private Account account(String uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account();
            accounts.put(uid, account);
        }
        return account;
    }

    /** Takes amount from uid's balance when the pay password matches; else wrongCode. */
    private void pay(String uid, String payPassword, long amount, int wrongCode, String reason) {
        Account account = account(uid);
        if (amount <= 0) throw new Fail(REFUSED, "请输入金额");
        if (account.payPassword.isEmpty()) throw new Fail(REFUSED, "你没有设置支付密码");
        checkPassword(account, payPassword, wrongCode);
        if (account.balance < amount) throw new Fail(REFUSED, "零钱余额不足");
        add(uid, -amount, reason, 2);
    }

    private static void checkPassword(Account account, String payPassword, int wrongCode) {
        if (account.payPassword.isEmpty() || !account.payPassword.equals(password(payPassword))) {
            throw new Fail(wrongCode, "支付密码错误，请重试");
        }
    }

    /** Changes the balance and writes the ledger row (type 1 in, 2 out). */
    private void add(String uid, long cents, String reason, int reasonCode) {
        Account account = account(uid);
        account.balance += cents;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("amount", yuan(Math.abs(cents)));
        row.put("type", cents >= 0 ? 1 : 2);
        row.put("reason", reasonCode);
        row.put("reasonText", reason);
        row.put("last_update_time", time(now()));
        row.put("trade_sn", "T" + nextId());
        row.put("balance", yuan(account.balance));
        row.put("ext", reason);
        account.ledger.add(row);
    }

    private void notice(String uid, AssistantMoneyMessage notice, String endTime) {
        notice.setEnd_time(endTime);
        ImServer.getInstance().sendMessage(ASSISTANT, Conversation.ConversationType.PRIVATE, uid, notice);
    }

    // ---- helpers ----

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** yyyyMM of a "year" field (yyyyMM or yyyyMMdd), or "" for all months. */
    private static String month(String year) {
        return year.length() >= 6 ? year.substring(0, 6) : "";
    }

    private static long cents(String amount) {
        try {
            return new BigDecimal(amount.trim()).movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException | NullPointerException e) {
            throw new Fail(REFUSED, "金额格式不正确");
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** The pay password as compared: the app sends the same hash with or without a line break. */
    private static String password(String sent) {
        return sent == null ? "" : sent.trim();
    }

    /** What the app sends for a code typed by uid: Base64 of MD5(uid + code) (AppUtils.buildUidKey). */
    private static String uidKey(String uid, String code) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + code).getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String field(Request request, JsonObject data, String name) {
        return data == null ? request.text(name) : json(data, name);
    }

    private static String json(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Map<String, Object> person(Users.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("nickname", user.nickname);
        data.put("headpic", user.headpic);
        return data;
    }

    /** One page ("page" from 1, "length" rows) of rows, with is_all_data. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Request request) {
        int page = Math.max(1, parse(request.text("page"), 1));
        int length = Math.max(1, parse(request.text("length"), 20));
        int from = Math.min(rows.size(), (page - 1) * length);
        int to = Math.min(rows.size(), from + length);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(from, to)));
        data.put("is_all_data", to >= rows.size() ? "1" : "0");
        return data;
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
