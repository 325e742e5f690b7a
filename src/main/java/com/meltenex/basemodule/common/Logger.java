/*
 * Thin static front over android.util.Log for the debug, info, warning and error levels. Each
 * message passes through String.valueOf, so a null message is logged as the text "null".
 */
package com.meltenex.basemodule.common;

import android.util.Log;

/**
 * Log wrapper of the app; messages without a tag go under "Logger".
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
