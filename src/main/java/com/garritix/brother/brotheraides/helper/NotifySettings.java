/*
 * Per-user notification settings stored as strings in preferences, with each key suffixed by the
 * user id that RongIM reports when the singleton is first built. The id is read once, so the keys
 * follow the user who was current at the first getInstance call. Reading or setting the
 * message-notify flag while it is unset writes the defaults "0" for notify and "btnoise" for
 * sound.
 */
package com.garritix.brother.brotheraides.helper;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;

import io.rong.imkit.RongIM;

/**
 * 通知设置
 */
public class NotifySettings {
    private final PrefsEditor prefs;
    private final String userId;
    private static NotifySettings instance = null;

    private NotifySettings() {
        prefs = new PreferenceStore().getPrefs();
        userId = RongIM.getInstance().getCurrentUserId();
    }

    public static NotifySettings getInstance() {
        synchronized (NotifySettings.class) {
            if (instance == null) {
                instance = new NotifySettings();
            }
        }
        return instance;
    }

    /**
     * 设置消息通知状态
     *
     * @param status 消息通知状态
     */
    public void setMsgNotify(String status) {
        // getMsgNotify writes the default when the value is empty, so this check normally finds
        // "0" and the else branch stores status.
        if (TextUtils.isEmpty(getMsgNotify())) {
            prefs.putString("msg_notify" + userId, "0");
            prefs.putString("noise" + userId, "btnoise");
        } else {
            prefs.putString("msg_notify" + userId, status);
        }
    }

    /**
     * 获得消息通知状态，未设置时写入默认值
     *
     * @return 消息通知状态
     */
    public String getMsgNotify() {
        // Reading also writes: a missing or empty value becomes "0" and the sound is reset to
        // "btnoise", so the first read returns "0" rather than empty.
        if (TextUtils.isEmpty(prefs.getString("msg_notify" + userId, ""))) {
            prefs.putString("msg_notify" + userId, "0");
            prefs.putString("noise" + userId, "btnoise");
        }
        return prefs.getString("msg_notify" + userId, "");
    }

    /**
     * 设置通知声音状态
     *
     * @param status 通知声音
     */
    public void setNoise(String status) {
        prefs.putString("noise" + userId, status);
    }

    /**
     * 获得通知声音状态
     *
     * @return 通知声音
     */
    public String getNoise() {
        // Empty until setNoise runs or the message-notify default has been written.
        return prefs.getString("noise" + userId, "");
    }

    /**
     * 设置震动状态
     *
     * @param status 是否震动
     */
    public void setVibration(String status) {
        // Writes through a new PreferenceStore instead of the prefs field, while getVibration
        // reads back through the field.
        new PreferenceStore().getPrefs().putString("vibration" + userId, status);
    }

    /**
     * 获得震动状态
     *
     * @return 是否震动
     */
    public String getVibration() {
        return prefs.getString("vibration" + userId, "");
    }
}
