/*
 * Reads and writes typed values in one private SharedPreferences file named by prefFileName. Each
 * put opens its own Editor and saves a single key. Each getter falls back to a fixed default when
 * the key is absent.
 */
package com.alrenor.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {

    private static final String prefFileName = "pref_file";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public static Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * commit writes synchronously and blocks until the value is stored. putStringAsync instead
     * uses apply, which returns before the disk write finishes.
     */
    public static void putStringCommit(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * apply updates the in-memory copy at once, so a getString straight after this call already
     * sees the new value before it reaches disk.
     */
    public static void putStringAsync(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getStringOrDefault(Context context, String key, String def) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getString(key, def);
    }

    /**
     * A missing key gives null, so callers must check for it.
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBooleanOrDefault(context, key, false);

    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getBoolean(key, defValue);

    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0; getLong behaves the
     * same way.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = getPrefs(context);
        return sharedPreferences.getLong(key, 0);
    }
}
