package com.velraria.utils;

public class LogConfig {
    public static String LOG_PATH = "/storage/sdcard0//pos/vendor/log/";
    public static int LOG_MAX_DAYS = 15;
    public static int LOG_LEVEL = 1;
    public static int LOG_MAX_SIZE = 3276750;
    /**
     * Nothing in this class reads these settings, since both write methods are empty.
     */
    public static boolean enabled = false;

    // File logging is disabled; this does nothing.
    public static void writeLog(int level, String tag, String text) {
    }

    // File logging is disabled; this does nothing.
    public static void writeErrorLog(String tag, String text) {
    }
}
