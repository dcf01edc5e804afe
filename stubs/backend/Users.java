/*
 * Part of the backend stand-in (see Backend): users, sign-up and login. SMS codes are not sent
 * anywhere: the last code for each phone is kept (valid until the next one), and a test reads it
 * with smsCode(phone). Each
 * user gets an IM token registered with the in-process IM server (ImServer), so that
 * RongIMClient.connect accepts it; user/get_rc_token issues a new one. Passwords are kept as the app sends them (already hashed). The
 * web client's login (a scanned code confirmed on the phone) and logout are told to the phone by
 * the system account's WEB:OnlineStatus notice; freezing an account ends its sessions and sends
 * notice 17. WeChat sign-in: a user keeps the WeChat account (openid) bound to it; that account
 * logs the user in, and a new one binds a phone with an SMS code kept as sign-up's are.
 */
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.third.message.WebOnlineStateMessage;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

public final class Users {
    /** Codes of the replies the app handles. */
    public static final int WRONG_CODE = 100301;
    public static final int FROZEN = 100404;
    public static final int ALREADY_REGISTERED = 100302;
    public static final int WRONG_PASSWORD = 100305;
    public static final int USE_CODE_LOGIN = 100306;
    public static final int NO_SUCH_USER = 101102;
    /** The system account the server's notices come from. */
    static final String SYSTEM = "1";

    /** A user as the backend keeps them. */
    public static final class User {
        public final String uid;
        public final String phone;
        public final String ctime;
        public String password = "";
        public String nickname;
        public String headpic = "";
        public String sex = "1";
        public String chuiniuNum = "";
        public String rcToken;
        /** New-message notice and poke switches: "0" on, "1" off. */
        public String msgNotify = "0";
        public String poke = "0";
        /** A frozen account can't log in (Settings freezes it). */
        public boolean frozen;
        /** The openid of the WeChat account bound, "" for none. */
        public String weixinOpenid = "";

        User(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.nickname = phone;
            this.ctime = String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    private final Backend backend;
    private final Random random = new Random();
    private final Map<String, User> byUid = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> webLogins = new HashMap<>();
    /** WeChat accounts' nicknames by openid (the backend can't ask WeChat: none unless a test gives one). */
    private final Map<String, String> weixinNames = new HashMap<>();
    private int lastUid = 10000;

    Users(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            byUid.clear();
            byPhone.clear();
            smsCodes.clear();
            webLogins.clear();
            weixinNames.clear();
            lastUid = 10000;
        });
        backend.route("user/get_phone_msg", request -> {
            smsCodes.put(request.text("phone"), String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        backend.route("msg/check", request -> {
            checkCode(request);
            return null;
        });
        backend.route("user/registered", request -> {
            Map<String, String> data = new HashMap<>();
            data.put("is_register", byPhone.containsKey(request.text("phone")) ? "1" : "0");
            return data;
        });
        backend.route("user/reg", request -> {
            checkCode(request);
            if (byPhone.containsKey(request.text("phone"))) {
                throw new Fail(ALREADY_REGISTERED, "该手机号已注册，请直接登录");
            }
            User user = add(request.text("phone"));
            user.password = request.text("pwd");
            return login(user);
        });
        backend.route("user/msg_login", request -> {
            checkCode(request);
            return login(registered(request.text("phone")));
        });
        backend.route("user/pwd_login", request -> {
            User user = byPhone.get(request.text("phone"));
            if (user == null || user.password.isEmpty()) {
                throw new Fail(USE_CODE_LOGIN, "该账号未设置密码，请使用验证码登录");
            }
            if (!user.password.equals(request.text("pwd"))) {
                throw new Fail(WRONG_PASSWORD, "密码错误，忘记密码？");
            }
            return login(user);
        });
        backend.route("user/set_pwd", request -> {
            checkCode(request);
            User user = registered(request.text("phone"));
            user.password = request.text("pwd");
            return profile(user);
        });
        backend.route("user/get_rc_token", request -> {
            User user = byUid.get(request.uid());
            newImToken(user);
            Map<String, String> data = new HashMap<>();
            data.put("rc_token", user.rcToken);
            return data;
        });
        backend.route("user/get_userinfo", request -> {
            String self = request.uid();
            String other = request.param("other_uid") != null ? request.param("other_uid") : request.text("to_uid");
            User user = byUid.get(other.isEmpty() ? self : other);
            if (user == null) {
                throw new Fail(NO_SUCH_USER, "用户不存在");
            }
            return backend.friends.asSeenBy(self, profile(user));
        });
        backend.route("user/set_userinfo", request -> {
            User user = byUid.get(request.uid());
            if (request.param("nickname") != null) user.nickname = request.param("nickname");
            if (request.param("sex") != null) user.sex = request.param("sex");
            String chuiniuNum = request.param("chuiniu_num");
            for (User other : byUid.values()) {
                if (chuiniuNum != null && other != user && chuiniuNum.equals(other.chuiniuNum)) {
                    throw new Fail(ALREADY_REGISTERED, "该吹牛号已被使用");
                }
            }
            if (chuiniuNum != null) user.chuiniuNum = chuiniuNum;
            if (request.file("headpic") != null) {
                user.headpic = backend.storeFile(request.fileName("headpic"), request.file("headpic"));
            }
            return profile(user);
        });
        backend.route("webLogin/scanLogin", request -> {
            String uid = request.uid();
            webLogins.put(uid, request.text("webserverid"));
            ImServer.getInstance().sendMessage(SYSTEM, Conversation.ConversationType.PRIVATE, uid,
                    WebOnlineStateMessage.obtain("web", "0"));
            return null;
        });
        backend.route("webLogin/logoutWebsocket", request -> {
            String uid = request.uid();
            webLogins.remove(uid);
            ImServer.getInstance().sendMessage(SYSTEM, Conversation.ConversationType.PRIVATE, uid,
                    WebOnlineStateMessage.obtain("web", "2"));
            return null;
        });
        routeWeixin();
        backend.route("user/logout", request -> {
            request.uid();
            backend.closeSession(request.param("token"));
            return null;
        });
    }

    /**
     * WeChat sign-in: the account bound to the openid logs in, a new one answers no data (the app
     * then binds a phone: an SMS code, then phone, code and openid, signing the phone up if new).
     * useWeixinInfo takes the WeChat account's nickname as the user's (no WeChat picture is kept).
     */
    private void routeWeixin() {
        backend.route("weixinOpen/oauth/getUserInfo", request -> {
            User user = byWeixin(request.text("openid"));
            return user == null ? null : login(user);
        });
        backend.route("weixinOpen/oauth/sendBindCode", request -> {
            smsCodes.put(request.text("phone"), String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        backend.route("weixinOpen/oauth/checkPhoneCode", request -> {
            String code = smsCodes.get(request.text("phone"));
            if (code == null || !code.equals(request.text("code"))) {
                throw new Fail(WRONG_CODE, "验证码错误");
            }
            User user = byPhone.get(request.text("phone"));
            if (user == null) user = add(request.text("phone"));
            bindWeixin(user, request.text("openid"));
            return login(user);
        });
        backend.route("weixinOpen/oauth/useWeixinInfo", request -> {
            User user = byUid.get(request.uid());
            if (weixinNames.containsKey(request.text("openid"))) user.nickname = weixinNames.get(request.text("openid"));
            return profile(user);
        });
        backend.route("weixinOpen/oauth/afreshBindWeixin", request -> {
            User user = byUid.get(request.uid());
            bindWeixin(user, request.text("openid"));
            return weixinStatus(user);
        });
    }

    /** The user the WeChat account openid is bound to, or null. */
    private User byWeixin(String openid) {
        for (User user : byUid.values()) {
            if (!openid.isEmpty() && openid.equals(user.weixinOpenid)) return user;
        }
        return null;
    }

    /** Binds the WeChat account openid to user (and to no one else). */
    private void bindWeixin(User user, String openid) {
        User other = byWeixin(openid);
        if (other != null) other.weixinOpenid = "";
        user.weixinOpenid = openid;
    }

    /** For tests: the nickname WeChat gives the account openid. */
    public void weixinAccount(String openid, String nickname) {
        synchronized (backend) {
            weixinNames.put(openid, nickname);
        }
    }

    /** The WeChat account bound to user, as getBindWeixinStatus answers it. */
    Map<String, Object> weixinStatus(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openid", user.weixinOpenid);
        data.put("phone", user.phone);
        data.put("weixin_nickname", weixinNames.containsKey(user.weixinOpenid) ? weixinNames.get(user.weixinOpenid) : "");
        data.put("status", user.weixinOpenid.isEmpty() ? 0 : 1);
        return data;
    }

    /** The web client session (the scanned code's id) of a user logged in on the web, or null. */
    public String webLogin(String uid) {
        synchronized (backend) {
            return webLogins.get(uid);
        }
    }

    /** Freezes an account, as the operators do: its sessions end and its device is told (notice 17). */
    public void freeze(String uid) {
        synchronized (backend) {
            backend.closeSessionsOf(uid);
            ImServer.getInstance().sendMessage(SYSTEM, Conversation.ConversationType.PRIVATE, uid,
                    TextNewsMessage.obtain(uid, user(uid).nickname, "该帐号已被冻结", "17", "", "", "", "", ""));
        }
    }

    /** The last SMS code sent to phone, or null. */
    public String smsCode(String phone) {
        synchronized (backend) {
            return smsCodes.get(phone);
        }
    }

    public User user(String uid) {
        synchronized (backend) {
            return byUid.get(uid);
        }
    }

    public java.util.Collection<User> all() {
        synchronized (backend) {
            return new java.util.ArrayList<>(byUid.values());
        }
    }

    /** For tests: logs user in as the login endpoints do, and gives their reply's data. */
    public Map<String, Object> logIn(User user) {
        synchronized (backend) {
            return login(user);
        }
    }

    public User byPhone(String phone) {
        synchronized (backend) {
            return byPhone.get(phone);
        }
    }

    /** Creates a user as a sign-up does. */
    public User add(String phone) {
        synchronized (backend) {
            User user = new User(String.valueOf(++lastUid), phone);
            newImToken(user);
            byUid.put(user.uid, user);
            byPhone.put(phone, user);
            return user;
        }
    }

    /** Issues the user a new IM token (the IM server keeps accepting the older ones). */
    private static void newImToken(User user) {
        user.rcToken = UUID.randomUUID().toString().replace("-", "");
        ImServer.getInstance().registerToken(user.rcToken, user.uid);
    }

    private void checkCode(Request request) {
        String code = smsCodes.get(request.text("phone"));
        if (code == null || !code.equals(request.text("msg"))) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
    }

    private User registered(String phone) {
        User user = byPhone.get(phone);
        if (user == null) {
            throw new Fail(NO_SUCH_USER, "该手机号未注册");
        }
        return user;
    }

    /** A new session for user, with the login reply's fields. */
    private Map<String, Object> login(User user) {
        Map<String, Object> data = profile(user);
        if (user.frozen) {
            throw new Fail(FROZEN, "该账号已冻结", data);
        }
        data.put("token", backend.openSession(user.uid));
        data.put("rc_token", user.rcToken);
        return data;
    }

    private static Map<String, Object> profile(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("phone", user.phone);
        data.put("nickname", user.nickname);
        data.put("headpic", user.headpic);
        data.put("sex", user.sex);
        data.put("ctime", user.ctime);
        data.put("chuiniu_num", user.chuiniuNum);
        data.put("set_pwd", user.password.isEmpty() ? 0 : 1);
        data.put("status", user.frozen ? "2" : "1");
        data.put("allow_search", "1");
        data.put("allow_chuiniu_search", "1");
        data.put("news_detail", "1");
        data.put("added_friend_whether_validate", "1");
        data.put("group_validate", "1");
        data.put("msg_notify", user.msgNotify);
        data.put("poke", user.poke);
        data.put("whether_friend", "0");
        data.put("whether_black", "0");
        data.put("remarks", "");
        return data;
    }
}
