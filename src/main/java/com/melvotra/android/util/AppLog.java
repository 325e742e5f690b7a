/*
 * Routes SDK log calls to android.util.Log only when the level's bit is set in the shared static
 * mask enabledLevels. Each public method checks its level through shouldLog and then calls the
 * matching Log method. Single-message forms forward to the tag overloads with defaultTag. Because
 * enabledLevels starts at zero, nothing is written until setLevel is called. Varargs forms build
 * their message with asString.
 */
package com.melvotra.android.util;

import android.util.Log;

/**
 * @description SDK 自身日志门面，按级别位掩码开关输出
 */
public class AppLog {
    public static String defaultTag = "AppInsight";
    public static String fallbackTag = "AppInsight";
    public static final String NETWORK_TAG = "AppInsight-Network";

    /**
     * Each level is a distinct power of two, so levels combine with bitwise OR; for example
     * LEVEL_WARN | LEVEL_ERROR is 24, which enables warn, error and wtf output only.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_WARN = 8;
    public static final int LEVEL_ERROR = 16;

    public static int enabledLevels;

    /**
     * Replaces the whole mask rather than adding to it; pass LEVEL_NONE to silence all output.
     */
    public static void setLevel(int level) {
        enabledLevels = level;
    }

    public static void info(String tag, Object... messageParts) {
        if (shouldLog(LEVEL_DEBUG)) {
            Log.i(tag, asString(messageParts));
        }
    }

    public static void info(String message) {
        // With two String arguments Java picks the (String, String) overload over the varargs one,
        // so this call is gated by LEVEL_INFO.
        info(defaultTag, message);
    }

    public static void info(String tag, String message) {
        if (shouldLog(LEVEL_INFO)) {
            Log.i(tag, message);
        }
    }

    public static void debug(String message) {
        debug(defaultTag, message);
    }

    public static void debug(String tag, String message) {
        if (shouldLog(LEVEL_DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable t) {
        if (shouldLog(LEVEL_DEBUG)) {
            Log.d(tag, message, t);
        }
    }

    public static void verbose(String message) {
        verbose(defaultTag, message);
    }

    public static void verbose(String tag, String message) {
        if (shouldLog(LEVEL_VERBOSE)) {
            Log.v(tag, message);
        }
    }

    public static void verbose(String tag, String message, Throwable t) {
        if (shouldLog(LEVEL_VERBOSE)) {
            Log.v(tag, message, t);
        }
    }

    public static void warn(String message) {
        warn(defaultTag, message);
    }

    public static void warn(String tag, String message) {
        if (shouldLog(LEVEL_WARN)) {
            Log.w(tag, message);
        }
    }

    public static void warn(String message, Throwable t) {
        warn(defaultTag, message, t);
    }

    public static void warn(String tag, String message, Throwable t) {
        if (shouldLog(LEVEL_WARN)) {
            Log.w(tag, message, t);
        }
    }

    /**
     * Logs under defaultTag with the fixed message printStackTrace through warn(String,
     * Throwable), which checks LEVEL_WARN again.
     */
    public static void logStackTrace(Throwable t) {
        if (shouldLog(LEVEL_WARN)) {
            warn("printStackTrace", t);
        }
    }

    public static void error(String tag, Object... messageParts) {
        if (shouldLog(LEVEL_ERROR)) {
            Log.e(tag, asString(messageParts));
        }
    }

    public static void error(String message) {
        error(defaultTag, message);
    }

    public static void error(String tag, String message) {
        if (shouldLog(LEVEL_ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void error(String message, Throwable t) {
        error(defaultTag, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        if (shouldLog(LEVEL_ERROR)) {
            Log.e(tag, message, t);
        }
    }

    /**
     * wtf shares the LEVEL_ERROR bit; there is no separate level for it.
     */
    public static void wtf(String tag, String message) {
        if (shouldLog(LEVEL_ERROR)) {
            Log.wtf(tag, message);
        }
    }

    public static void wtf(String tag, String message, Throwable t) {
        if (shouldLog(LEVEL_ERROR)) {
            Log.wtf(tag, message, t);
        }
    }

    /**
     * With enabledLevels 24, LEVEL_WARN gives 8 & 24 = 8 and logs, while LEVEL_DEBUG gives 4 & 24
     * = 0 and is suppressed.
     */
    private static boolean shouldLog(int level) {
        return (level & enabledLevels) != 0;
    }

    /**
     * Concatenates each non-null part with no separator, so ("id=", null, 7) gives "id=7"; a null
     * or empty array gives an empty string.
     */
    private static String asString(Object... messageParts) {
        if (messageParts != null && messageParts.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object part : messageParts) {
                if (part != null) {
                    builder.append(part.toString());
                }
            }
            return builder.toString();
        }
        return "";
    }
}
