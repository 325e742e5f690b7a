/*
 * Static helpers over SharedPreferences: every read or write first opens the named file through
 * getPrefs. Writes use commit, so they run synchronously and report success as a boolean.
 */
package com.velraria.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public PrefsUtils() {
    }

    public static boolean putInt2(Context context, String prefsName, String key, int value) {
        return getPrefs(context, prefsName).edit().putInt(key, value).commit();
    }

    public static SharedPreferences getPrefs(Context context, String prefsName) {
        try {
            // Mode 0 is Context.MODE_PRIVATE. Any exception is rethrown as a RuntimeException that
            // carries only the message, so the original type and cause are lost.
            return context.getSharedPreferences(prefsName, 0);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static boolean putLong2(Context context, String prefsName, String key, long value) {
        return getPrefs(context, prefsName).edit().putLong(key, value).commit();
    }

    public static int getInt2(Context context, String prefsName, String key, int defaultValue) {
        return getPrefs(context, prefsName).getInt(key, defaultValue);
    }

    public static long getLong2(Context context, String prefsName, String key, long defaultValue) {
        return getPrefs(context, prefsName).getLong(key, defaultValue);
    }
}
