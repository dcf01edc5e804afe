/*
 * Fetches two server configurations, keeps each as raw JSON in ConfigStore and caches the parsed
 * bean in memory. When the cache is empty, the getters rebuild it from the stored JSON. Most
 * switches are string fields that count as on only when they equal "1". The red packet switches
 * can be overridden per group by a preference value. The instance registers with EventBus2 in init
 * and unregisters in release, and it posts events when fetches finish. It also builds a fixed list
 * of chat backgrounds on first use.
 */
package com.garritix.brother.brotheraides.common;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.ChatBg;
import com.garritix.brother.brotheraides.bean.ConfigBean;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.common.bean.CommonConfig;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.Lifecycle;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.util.JsonUtils;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ConfigManager implements Lifecycle, MessageListener {

    /**
     * Parsed general config; stays null until a fetch succeeds or getConfigBean parses the stored
     * JSON.
     */
    private ConfigBean configBean;
    /**
     * Parsed common config, filled the same way by fetchCommonConfig or getCommonConfig.
     */
    private CommonConfig commonConfig;

    @Override
    public void init() {
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onMessage(String event, final Object data) {

        // No event is handled yet; every event falls through to default.
        switch (event) {
            default:
                break;

        }
    }

    @Override
    public void release() {
        EventBus2.getInstance().unregister(this);

    }

    public void fetchConfig() {
        // The request is posted with no parameters.
        Map<String, String> keys = new HashMap<String, String>();

        RequestHelper.postObject(ServerUrls.configListsUrl, keys, new ObjectCallback<DataEntity<ConfigBean>>() {

            @Override
            public void onSuccess(Call call, String message, int code, DataEntity<ConfigBean> data) {
                super.onSuccess(call, message, code, data);

                ConfigBean configBean = data.data;
                // Only a non-null bean replaces the stored JSON and the cache, so a reply without
                // data keeps the previous config.
                if (configBean != null) {
                    com.garritix.brother.brotheraides.config.ConfigStore.getInstance().setServerConfig(data.getJson());
                    setConfigBean(configBean);
                    // The jrmf token from the reply is handed to the user profile as soon as the
                    // config arrives.
                    ComponentRegistry.getUserProfile()
                            .setJrmfToken(configBean.jrmf_token);
                }
                // Posted after every successful reply, whether or not it carried a config.
                EventBus2.getInstance().post("mt_is_show_ad", null);
            }

            @Override
            public void onFailed(Call call, String message, int code, DataEntity<ConfigBean> data, Exception e) {
                super.onFailed(call, message, code, data, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }


    @SuppressWarnings("rawtypes")
    public void fetchCommonConfig(final ObjectCallback callback) {
        Map<String, String> keys = new HashMap<String, String>();
        RequestHelper.postObject("https://config.example/config/lists", keys, new ObjectCallback<DataEntity<CommonConfig>>() {

            @Override
            public void onSuccess(Call call, String message, int code, DataEntity<CommonConfig> data) {
                super.onSuccess(call, message, code, data);
                // The caller's callback runs before the config is stored, so code inside it that
                // calls getCommonConfig may still see the previous value.
                if (callback != null) {
                    callback.onSuccess(call, message, code, data);
                }
                final CommonConfig config = data.data;
                // Listeners get true only when the reply held a config; a failed request posts
                // false below.
                EventBus2.getInstance().post("MT_App_Config", config != null);

                if (config != null) {
                    com.garritix.brother.brotheraides.config.ConfigStore.getInstance().setNewsServerConfig(data.getJson());
                    setCommonConfig(config);

                }
            }

            @Override
            public void onFailed(Call call, String message, int code, DataEntity<CommonConfig> data, Exception e) {
                super.onFailed(call, message, code, data, e);
                if (callback != null) {
                    callback.onFailed(call, message, code, data, e);
                }
                EventBus2.getInstance().post("MT_App_Config", false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }

    public ConfigBean getConfigBean() {

        // On a cache miss the stored JSON is parsed. If nothing is stored or parsing yields null,
        // a fresh empty bean is returned without caching it, so the next call tries the stored
        // JSON again.
        if (configBean == null) {
            String serverConfig = com.garritix.brother.brotheraides.config.ConfigStore.getInstance().getServerConfig();
            if (TextUtils.isEmpty(serverConfig)) {
                return new ConfigBean();
            }
            // Only a successful parse stays in the field.
            configBean = JsonUtils.fromJson(serverConfig, ConfigBean.class);
            if (configBean == null) {
                return new ConfigBean();
            }
        }
        return configBean;
    }

    private void setConfigBean(ConfigBean configBean) {

        this.configBean = configBean;
    }

    private List<ChatBg> chatBgs;

    public List<ChatBg> getChatBgs() {
        // The list is rebuilt when it is null or empty. It holds six entries with bgID 1 to 6 and
        // spValue "one" to "six"; the first is a colour and the rest are bundled images.
        if (this.chatBgs != null && this.chatBgs.size() > 0) {
            return this.chatBgs;
        }
        this.chatBgs = new ArrayList<>();
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_COLOR, R.color.color_e7e7e7, 1, "one"));
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_IMG_APP, R.mipmap.local_background_one, 2, "two"));
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_IMG_APP, R.mipmap.local_background_two, 3, "three"));
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_IMG_APP, R.mipmap.local_background_three, 4, "four"));
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_IMG_APP, R.mipmap.local_background_four, 5, "five"));
        this.chatBgs.add(new ChatBg(ChatBg.BgType.BG_IMG_APP, R.mipmap.local_background_five, 6, "six"));

        return this.chatBgs;
    }

    public ChatBg findChatBgBySpValue(String value) {
        for (ChatBg bg : getChatBgs()) {
            // Gives the first entry whose spValue equals the argument; a null or unknown value
            // matches nothing and yields null.
            if (bg.spValue.equals(value)) return bg;
        }
        return null;
    }

    public ChatBg findChatBgById(int bg_id) {

        for (ChatBg bg : getChatBgs()) {
            // Matches on bgID; for example, an id of 3 finds the second bundled image, and 0 or 7
            // yields null.
            if (bg_id == bg.bgID) return bg;
        }
        return null;
    }


    public CommonConfig getCommonConfig() {

        // Same lazy rebuild as getConfigBean, reading the news server JSON; an empty or unparsable
        // value gives an uncached empty CommonConfig.
        if (commonConfig == null) {
            String serverConfig = com.garritix.brother.brotheraides.config.ConfigStore.getInstance().getNewsServerConfig();
            if (TextUtils.isEmpty(serverConfig)) {
                return new CommonConfig();
            }
            commonConfig = JsonUtils.fromJson(serverConfig, CommonConfig.class);
            if (commonConfig == null) {
                return new CommonConfig();
            }
        }
        return commonConfig;
    }

    public void setCommonConfig(CommonConfig commonConfig) {
        this.commonConfig = commonConfig;
    }

    /** The registry's instance. */
    public static ConfigManager getInstance() {
        // The single instance comes from ComponentRegistry; this class keeps no static instance of
        // its own.
        return ComponentRegistry.getConfigManager();
    }

    /** The raw JSON of the last server config. */
    public String getServerConfig() {
        return com.garritix.brother.brotheraides.config.ConfigStore.getInstance().getServerConfig();
    }

    private static boolean on(String value) {
        // Only the exact string "1" counts as on; null, "", "0" and "true" all give false.
        return "1".equals(value);
    }

    /** In a group the group's own switch (PluginSettings, under name + group id) decides, else the server's. */
    private boolean isEnabled(Conversation.ConversationType type, String targetId, String name, String serverValue) {
        if (type == Conversation.ConversationType.GROUP) {
            // Group settings live in the shared preference store's cache.
            PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
            // The preference key is the switch name followed by the group id. For example,
            // "red_packet" and group "42" read "red_packet42"; if that key is missing, the server
            // value is the default.
            return on(store.getCache().getString(name + targetId, serverValue));
        }
        // Every non-group conversation uses the server value alone.
        return on(serverValue);
    }

    public boolean isRedPacketEnabled(Conversation.ConversationType type, String targetId) {
        return isEnabled(type, targetId, "red_packet", getConfigBean().open_redpacket);
    }

    public boolean isAliRedPacketEnabled(Conversation.ConversationType type, String targetId) {
        return isEnabled(type, targetId, "ali_red_packet", getConfigBean().open_aliredpacket);
    }

    public boolean isCloudRedPacketEnabled(Conversation.ConversationType type, String targetId) {
        return isEnabled(type, targetId, "jrmf_red_packet", getConfigBean().open_jrmfredpacket);
    }

    /** Whether images, voices and videos go as the newer messages uploaded to OSS. */
    public boolean isOssMediaOn() {
        return on(getConfigBean().oss_media);
    }

    public String getGreetings() {
        return getConfigBean().greetings;
    }

    public boolean isAliPaymentCodeOn() {
        return on(getConfigBean().ali_payment_code);
    }

    /** The user's Alipay payment code image, kept by the payment code screen in the user store. */
    public String getAliPaymentPath() {
        // Read from the user preferences; an empty string means no image has been saved.
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        return store.userPrefs().getString("ali_payment_path", "");
    }

    public boolean hasAliPaymentPath() {
        // True for any non-empty stored path; the file itself is not checked.
        return !TextUtils.isEmpty(getAliPaymentPath());
    }

    public boolean isPoke() {
        return on(getConfigBean().poke);
    }

    public boolean isNotifyMuted() {
        return on(getConfigBean().notify_mute);
    }

    public boolean isWhiteSwitchOn() {
        return on(getConfigBean().white_switch);
    }

    public List<String> getWhiteList() {
        // Returned as stored in the bean and may be null when the config has no list.
        return getConfigBean().white_list;
    }

    public boolean isAuthTypeOn() {
        return on(getConfigBean().auth_type);
    }

    public boolean isCenterAuthOn() {
        return on(getConfigBean().center_auth);
    }

    public boolean isCardPayOn() {
        return on(getConfigBean().card_pay);
    }

    public String getRedPacketSwitchValue() {
        // Returned raw without the "1" check, so callers read its meaning themselves.
        return getConfigBean().redpacket_switch;
    }

    public String getGameIcon() {
        // Raw value from the config; empty bean fields come back as whatever ConfigBean defaults
        // to.
        return getConfigBean().game_icon;
    }
}
