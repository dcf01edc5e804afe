package com.garritix.brother.brotheraides.news.helper;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;

/**
 * The last category list of a news page, kept as the text the page saved under its key in the home
 * settings; "" when none was saved.
 */
public class TabJsonCache {

    private final String key;

    public TabJsonCache(String key) {
        this.key = key;
    }

    public String read() {
        return ComponentRegistry.getHomeSettings().getPrefs().getString(key, "");
    }

    public void save(String json) {
        ComponentRegistry.getHomeSettings().getPrefs().putString(key, json);
    }
}
