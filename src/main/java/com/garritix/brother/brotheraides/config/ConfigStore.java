/*
 * Reads and writes two JSON strings under fixed keys in the long-lived preferences found through
 * ServiceLocator. Setters overwrite the stored text, and getters return an empty string when
 * nothing was stored. Use it through getInstance.
 */
package com.garritix.brother.brotheraides.config;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;

/**
 * Keeps the raw JSON of the server config and of the news (common) config across starts, in the
 * preferences that outlive a logout.
 */
public class ConfigStore {
    private static final String SERVER_CONFIG = "server_config";
    private static final String NEWS_SERVER_CONFIG = "news_server_config";
    private static ConfigStore instance;

    /**
     * Created on first call; synchronized so two threads can't make two instances.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    private PrefsEditor prefs() {
        // Looked up on every call rather than kept, so the store is resolved only when a value is
        // read or written.
        return ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getLongPrefs();
    }

    public void setServerConfig(String json) {
        prefs().putString(SERVER_CONFIG, json);
    }

    public String getServerConfig() {
        return prefs().getString(SERVER_CONFIG, "");
    }

    public void setNewsServerConfig(String json) {
        prefs().putString(NEWS_SERVER_CONFIG, json);
    }

    public String getNewsServerConfig() {
        return prefs().getString(NEWS_SERVER_CONFIG, "");
    }
}
