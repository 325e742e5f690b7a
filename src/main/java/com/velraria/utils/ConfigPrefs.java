/*
 * Reads and writes int and long settings in one SharedPreferences file, with each call forwarding
 * to PrefsUtils under the fixed file name below.
 */
package com.velraria.utils;

import android.content.Context;

public class ConfigPrefs {
    /**
     * All calls use this one file name, so an int and a long written under the same key replace
     * each other.
     */
    private static final String PREF_NAME = "Config_";
    
    public static boolean putConfigInt(Context context, String key, int value) {
        return PrefsUtils.putInt2(context, PREF_NAME, key, value);
    }
    
    public static int getConfigInt(Context context, String key, int defaultValue) {
        return PrefsUtils.getInt2(context, PREF_NAME, key, defaultValue);
    }
    
    public static boolean putConfigLong(Context context, String key, long value) {
        return PrefsUtils.putLong2(context, PREF_NAME, key, value);
    }
    
    public static long getConfigLong(Context context, String key, long defaultValue) {
        return PrefsUtils.getLong2(context, PREF_NAME, key, defaultValue);
    }
}
