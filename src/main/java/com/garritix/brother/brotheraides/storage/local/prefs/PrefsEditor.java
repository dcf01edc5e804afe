package com.garritix.brother.brotheraides.storage.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.garritix.brother.brotheraides.AppContext;

/**
 * One named preference file on Android SharedPreferences. Every put is saved at once (apply), so
 * callers never commit; a value reads back with the type it was written with.
 */
public class PrefsEditor {
    private final Context context;
    private final String name;

    public PrefsEditor(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** The file as the running app has it, so an editor kept by a long-lived part reaches the current one. */
    private SharedPreferences prefs() {
        return (AppContext.context != null ? AppContext.context : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Reads a value of the default's type (String, Boolean, Integer, Long or Float). */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        if (defValue instanceof Boolean) {
            value = prefs().getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = prefs().getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = prefs().getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = prefs().getFloat(key, (Float) defValue);
        } else {
            value = prefs().getString(key, (String) defValue);
        }
        return (T) value;
    }

    /** Writes a value under the type it has; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
