/*
 * Keeps one process-wide sampling period in milliseconds, 200 until setSleepTime replaces it, with
 * no range check.
 */
package com.obrovik.usdk.constant;

/**
 * 通讯采样周期 ms
 */

public class SleepTime {

    private static long initSleepTime = 200;

    public static long getSleepTime() {
        return initSleepTime;
    }

    public static void setSleepTime(long parameter) {
        initSleepTime = parameter;
    }

}
