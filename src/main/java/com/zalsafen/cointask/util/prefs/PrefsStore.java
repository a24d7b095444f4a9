/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed getters and
 * setters. init must run before getInstance, which returns null until then, and each later init
 * replaces the instance. The getters take varargs so the default can be left out, falling back to
 * an empty string, 0, false or 0L. Every write uses apply, which updates memory at once and writes
 * to disk in the background.
 */
package com.zalsafen.cointask.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store. {@link #init(Context)} runs in Application.onCreate; every
 * getter takes an optional default (the first of the varargs) and answers it for an absent key.
 */
public class PrefsStore {
    private static final String FILE_NAME = "app_prefs";
    private static PrefsStore instance;
    private final SharedPreferences prefs;

    /**
     * The application context is used so that the store does not hold on to an Activity passed in.
     */
    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Binds the store to the application's preferences; Application.onCreate calls it once per process. */
    public static synchronized void init(Context context) {
        instance = new PrefsStore(context);
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public String getString(String key, String... def) {
        // Only the first default counts; any further varargs are ignored.
        return prefs.getString(key, def.length > 0 ? def[0] : "");
    }

    public int getInt(String key, Integer... def) {
        return prefs.getInt(key, def.length > 0 ? def[0] : 0);
    }

    public boolean getBoolean(String key, Boolean... def) {
        return prefs.getBoolean(key, def.length > 0 && def[0]);
    }

    public long getLong(String key, Long... def) {
        return prefs.getLong(key, def.length > 0 ? def[0] : 0L);
    }

    /** Reads the key as the type of the default. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value;
        // The class of the default picks the reader, so the default must be a Boolean, Integer,
        // Long, Float or String. A null default falls through to the String reader and gives null
        // for an absent key.
        if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else {
            value = prefs.getString(key, (String) def);
        }
        return (T) value;
    }

    /** Stores the value as its own type; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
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
            // Any other object is stored as its toString text, so it reads back only as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * All keys go into one edit and one apply, so they are removed together.
     */
    public void remove(String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
