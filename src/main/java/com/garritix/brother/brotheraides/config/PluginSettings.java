package com.garritix.brother.brotheraides.config;

import com.garritix.brother.brotheraides.helper2.Lifecycle;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

/**
 * The per-group switches the server sends ("0" off, "1" on): red packet kinds, link search,
 * sharing and forced quit. Kept in the cache store under the switch name followed by the group id.
 */
public class PluginSettings implements Lifecycle {
    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    private void put(String name, String groupId, String value) {
        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getCache().putString(name + groupId, value);
    }

    public void setAliRedPacket(String groupId, String value) {
        put("ali_red_packet", groupId, value);
    }

    public void setJrmfRedPacket(String groupId, String value) {
        put("jrmf_red_packet", groupId, value);
    }

    public void setRedPacket(String groupId, String value) {
        put("red_packet", groupId, value);
    }

    public void setSearchLinkState(String groupId, String value) {
        put("search_link", groupId, value);
    }

    public void setShareState(String groupId, String value) {
        put("share", groupId, value);
    }

    public void setForceQuitState(String groupId, String value) {
        put("force_quit", groupId, value);
    }
}
