/*
 * Part of the backend stand-in (see Backend): the settings of a private chat, shared by its two
 * users (burn after reading, screenshot notice), and the screenshot notice itself. When a user
 * reports a screenshot of a private chat whose screenshot notice is on, the other user gets a
 * group-notice message (SY:TNsMessage, code 7) through the IM server.
 */
package backend;

import com.garritix.brother.brotheraides.third.message.TextNewsMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

public final class Chats {
    /** The group-notice code of a screenshot notice. */
    public static final String SCREENSHOT_NOTICE = "7";

    private static final class Setting {
        String burn = "0";
        String screenshotNotify = "0";
    }

    private final Backend backend;
    private final Map<String, Setting> settings = new HashMap<>();

    Chats(Backend backend) {
        this.backend = backend;
        backend.onReset(settings::clear);
        backend.route("setting/chat", request -> {
            Setting setting = setting(request.uid(), other(request));
            Map<String, String> data = new LinkedHashMap<>();
            data.put("burn", setting.burn);
            data.put("screenshot_notify", setting.screenshotNotify);
            return data;
        });
        backend.route("burn/set", request -> {
            Setting setting = setting(request.uid(), other(request));
            Map<String, String> data = new LinkedHashMap<>();
            if (request.param("type") != null) {
                setting.burn = request.param("type");
                data.put("burn", setting.burn);
            }
            if (request.param("screenshot_notify") != null) {
                setting.screenshotNotify = request.param("screenshot_notify");
                data.put("screenshot_notify", setting.screenshotNotify);
            }
            return data;
        });
        backend.route("screenshot/push_msg", request -> {
            String uid = request.uid();
            if ("1".equals(request.text("type"))
                    && "1".equals(setting(uid, other(request)).screenshotNotify)) {
                Users.User user = backend.users.user(uid);
                ImServer.getInstance().sendMessage(uid, Conversation.ConversationType.PRIVATE,
                        request.text("to_uid"), TextNewsMessage.obtain(uid, user.nickname, "在聊天中截屏了",
                                SCREENSHOT_NOTICE, "", "", "", "", ""));
            }
            return null;
        });
    }

    private String other(Request request) {
        String toUid = request.text("to_uid");
        if (backend.users.user(toUid) == null) {
            throw new Fail(Users.NO_SUCH_USER, "用户不存在");
        }
        return toUid;
    }

    /** The setting of the chat between two users, the same from either side. */
    private Setting setting(String uid, String otherUid) {
        String key = uid.compareTo(otherUid) < 0 ? uid + "|" + otherUid : otherUid + "|" + uid;
        Setting setting = settings.get(key);
        if (setting == null) {
            setting = new Setting();
            settings.put(key, setting);
        }
        return setting;
    }
}
