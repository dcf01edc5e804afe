/*
 * Part of the backend stand-in (see Backend): personal settings and account security. It keeps
 * each user's new-message and poke switches (on the user: msg_notify and poke, "0" on, "1" off),
 * the feedback users send, frozen accounts (a frozen account can't log in; the device that froze
 * it may unfreeze it with a confirm, any other device with the SMS code) and each user's verified
 * real name. SMS codes are Users' (Users.smsCode), and so is the WeChat account a user has bound
 * (User.weixinOpenid): its status is answered and it is unbound here. Wrong input answers with the
 * codes the app handles (Users.WRONG_CODE for a wrong SMS code, Users.NO_SUCH_USER, REFUSED with
 * the message the app shows).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Settings {
    /** Any other refusal: the app shows its message. */
    public static final int REFUSED = 100400;

    /** A feedback as the backend got it. */
    public static final class Feedback {
        public final String uid;
        public final String nickname;
        public final String phone;
        public final String content;

        Feedback(String uid, String nickname, String phone, String content) {
            this.uid = uid;
            this.nickname = nickname;
            this.phone = phone;
            this.content = content;
        }
    }

    private final Backend backend;
    private final List<Feedback> feedback = new ArrayList<>();
    /** Frozen account's uid to the device (imei) that froze it. */
    private final Map<String, String> frozenBy = new HashMap<>();
    /** uid to {real name, ID number}. */
    private final Map<String, String[]> realNames = new HashMap<>();

    Settings(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            feedback.clear();
            frozenBy.clear();
            realNames.clear();
        });
        backend.route("user/set_msg_notify", request -> {
            Users.User user = backend.users.user(request.uid());
            user.msgNotify = switchValue(request.text("msg_notify"));
            return field("msg_notify", user.msgNotify);
        });
        backend.route("user/set_poke_status", request -> {
            Users.User user = backend.users.user(request.uid());
            user.poke = switchValue(request.text("poke"));
            return field("poke", user.poke);
        });
        backend.route("universal/feedback", request -> {
            String uid = request.uid();
            if (request.text("content").trim().isEmpty()) {
                throw new Fail(REFUSED, "请输入反馈内容");
            }
            feedback.add(new Feedback(uid, request.text("nickname"), request.text("phone"), request.text("content")));
            return null;
        });
        routeFreezing();
        routeRealName();
        backend.route("weixinOpen/oauth/getBindWeixinStatus", request -> backend.users.weixinStatus(backend.users.user(request.uid())));
        backend.route("weixinOpen/oauth/cancelBindWeixin", request -> {
            Users.User user = backend.users.user(request.uid());
            if (user.weixinOpenid.isEmpty()) {
                throw new Fail(REFUSED, "未绑定微信");
            }
            user.weixinOpenid = "";
            return null;
        });
    }

    /** The feedback received, oldest first. */
    public List<Feedback> feedback() {
        synchronized (backend) {
            return new ArrayList<>(feedback);
        }
    }

    /** The verified {real name, ID number} of uid, or null. */
    public String[] realName(String uid) {
        synchronized (backend) {
            return realNames.get(uid);
        }
    }

    private void routeFreezing() {
        backend.route("user/whether_block", request -> {
            Users.User user = account(request.text("phone"));
            Map<String, Integer> data = new LinkedHashMap<>();
            data.put("whether_block", user.frozen ? 1 : 0);
            data.put("whether_unblock", user.frozen && request.text("imei").equals(frozenBy.get(user.uid)) ? 1 : 0);
            return data;
        });
        backend.route("user/block", request -> {
            Users.User user = account(request.text("phone"));
            checkCode(user, request.text("msg_code"));
            if (user.frozen) {
                throw new Fail(REFUSED, "该账号已冻结");
            }
            user.frozen = true;
            frozenBy.put(user.uid, request.text("imei"));
            backend.closeSessionsOf(user.uid);
            return null;
        });
        backend.route("user/unblock", request -> {
            Users.User user = account(request.text("phone"));
            if (!user.frozen) {
                throw new Fail(REFUSED, "该账号未冻结");
            }
            if (request.text("msg_code").isEmpty()) {
                if (!request.text("imei").equals(frozenBy.get(user.uid))) {
                    throw new Fail(Users.WRONG_CODE, "验证码错误");
                }
            } else {
                checkCode(user, request.text("msg_code"));
            }
            user.frozen = false;
            frozenBy.remove(user.uid);
            return null;
        });
    }

    private void routeRealName() {
        backend.route("bank/renzheng", request -> {
            Users.User user = backend.users.user(request.uid());
            JsonObject data = request.data();
            String name = text(data, "cardholdname").trim();
            String idCard = text(data, "idcard").trim().toUpperCase();
            if (realNames.containsKey(user.uid)) {
                throw new Fail(REFUSED, "已完成实名认证");
            }
            if (!user.phone.equals(text(data, "phone"))) {
                throw new Fail(REFUSED, "请使用本账号的手机号");
            }
            checkCode(user, text(data, "msg"));
            if (name.isEmpty() || !idCard.matches("\\d{17}[\\dX]")) {
                throw new Fail(REFUSED, "姓名或身份证号有误");
            }
            realNames.put(user.uid, new String[]{name, idCard});
            return null;
        });
        backend.route("account/authinfo", request -> {
            String[] realName = realNames.get(request.uid());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("truename", realName == null ? "" : realName[0]);
            data.put("idcard", realName == null ? "" : realName[1]);
            return data;
        });
    }

    private Users.User account(String phone) {
        Users.User user = backend.users.byPhone(phone);
        if (user == null) {
            throw new Fail(Users.NO_SUCH_USER, "该账号不存在");
        }
        return user;
    }

    private void checkCode(Users.User user, String code) {
        if (code.isEmpty() || !code.equals(backend.users.smsCode(user.phone))) {
            throw new Fail(Users.WRONG_CODE, "验证码错误");
        }
    }

    private static String switchValue(String value) {
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Fail(REFUSED, "参数错误");
        }
        return value;
    }

    private static Map<String, String> field(String name, String value) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(name, value);
        return data;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
