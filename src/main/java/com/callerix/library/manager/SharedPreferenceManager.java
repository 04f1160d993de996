/*
 * Reads and writes string and boolean values in one private preferences file, opened by name on
 * each call. Writes use apply, which updates memory at once, writes to disk asynchronously and
 * reports no failure.
 */
package com.callerix.library.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（一个命名的 SharedPreferences 文件）
 */
public class SharedPreferenceManager {

    private static final String FILE_NAME = "callerix_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取不到时返回 ""
     */
    public static String getString(Context context, String key) {
        // A missing key returns "", so callers cannot tell an unset key from a stored empty
        // string.
        return getPreferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Same as setString under another name.
     */
    public static void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * 取不到时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        // A missing key returns false, so an unset key looks the same as a stored false.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
