/*
 * Static helpers that read and write single values in one private SharedPreferences file, opened
 * from the given context on every call. Writes use apply, which updates memory at once and writes
 * to disk in the background without reporting failure. Reads return the supplied default when the
 * key is absent, or an empty string for getString.
 */
package com.tencent.voice.service.layer.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preferences 的封装
 */

public class SharedPrefs {
    private static final String DOBBY_PREF = "dobby_pref";

    public static void putString(Context context, String key, String value) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        pref.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        // An empty string, not null, means unset, so callers test with isEmpty instead of a null
        // check.
        return pref.getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        pref.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        // Reading a key that was stored as another type throws ClassCastException.
        return pref.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        pref.edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        return pref.getInt(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        pref.edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        return pref.getFloat(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        pref.edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(DOBBY_PREF, 0);
        return pref.getLong(key, defaultValue);
    }

}
