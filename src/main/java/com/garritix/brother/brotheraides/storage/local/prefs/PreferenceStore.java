package com.garritix.brother.brotheraides.storage.local.prefs;

import android.content.Context;

import com.garritix.brother.brotheraides.AppContext;

/**
 * The app's preference stores, registered in ServiceLocator under
 * "com.focustech.electronicbrand.SHARED_PREFERENCE". Every user accessor (getPrefs, getPreferences,
 * getUserPrefs, getPrefsEditor, getEditor, edit, userPrefs, getSettings, getStorage) reaches the
 * one user store; the others are separate files. Instances share the files, so a new PreferenceStore()
 * sees what the registered one wrote. The files are the running application's (AppContext), so a
 * store kept by a long-lived part (UserProfile, IMEventManager ...) reaches the current ones.
 */
public class PreferenceStore {
    private final Context context;

    public PreferenceStore() {
        this(AppContext.context);
    }

    public PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context context() {
        return AppContext.context != null ? AppContext.context : context;
    }

    public PrefsEditor getPrefs() {
        return new PrefsEditor(context(), "user_prefs");
    }

    public PrefsEditor getPreferences() {
        return getPrefs();
    }

    public PrefsEditor getUserPrefs() {
        return getPrefs();
    }

    public PrefsEditor getPrefsEditor() {
        return getPrefs();
    }

    public PrefsEditor getEditor() {
        return getPrefs();
    }

    public PrefsEditor edit() {
        return getPrefs();
    }

    public PrefsEditor userPrefs() {
        return getPrefs();
    }

    public PrefsEditor getSettings() {
        return getPrefs();
    }

    public PrefsEditor getStorage() {
        return getPrefs();
    }

    /** Settings kept across logins (AppSettings, host keys). */
    public PrefsEditor getLongPrefs() {
        return new PrefsEditor(context(), "long_prefs");
    }

    /** Cache of group details (owner, long-time red packets) and of the sensitive-word list. */
    public PrefsEditor getCache() {
        return new PrefsEditor(context(), "cache_prefs");
    }

    public PrefsEditor settingsPrefs() {
        return getCache();
    }

    /** Saved lists: muted groups per user, new-friend and group-invite flags. */
    public PrefsEditor getListPrefs() {
        return new PrefsEditor(context(), "list_prefs");
    }

    public PrefsEditor getRedPacketPrefs() {
        return new PrefsEditor(context(), "red_packet_prefs");
    }

    public PrefsEditor getLabelPrefs() {
        return new PrefsEditor(context(), "label_prefs");
    }

    /** Red packets already received, by red packet id. */
    public PrefsEditor getRedState() {
        return new PrefsEditor(context(), "red_state_prefs");
    }

    public PrefsEditor getHomePrefs() {
        return new PrefsEditor(context(), "home_prefs");
    }

    /** Times of rate-limited actions. */
    public PrefsEditor getTimePrefs() {
        return new PrefsEditor(context(), "time_prefs");
    }

    /** View states such as dismissed conversation banners. */
    public PrefsEditor getStateStore() {
        return new PrefsEditor(context(), "state_prefs");
    }
}
