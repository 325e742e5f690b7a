/*
 * Wraps android.util.Log behind one static enabled switch. Each method writes nothing when logging
 * is off or the message is null or empty; otherwise it logs the tag and message at its level.
 */
package com.velraria.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    public static boolean enabled = true;

    public static void warn(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

    /**
     * Takes effect for every caller at once, since the flag is static.
     */
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    /**
     * Maps numeric levels to Log methods: 1 is info, 3 is debug, 4 is error and 6 is warn. Any
     * other value, such as 2 or 5, logs as verbose.
     */
    public static void log(int level, String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            switch (level) {
                case 1:
                    Log.i(tag, msg);
                    break;
                case 3:
                    Log.d(tag, msg);
                    break;
                case 4:
                    Log.e(tag, msg);
                    break;
                case 6:
                    Log.w(tag, msg);
                    break;
                default:
                    Log.v(tag, msg);
                    break;
            }
        }
    }

    public static void error(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }
}
