/*
 * A named stopwatch that totals timed intervals and counts them. start stamps the clock, stop adds
 * the elapsed time and clears the stamp, and average divides the total by the count.
 */
package com.melvotra.android.encoder;

import com.melvotra.android.util.AppLog;

/**
 * A named stopwatch: each start/stop pair adds one measured interval; average() logs and returns
 * the mean interval in milliseconds.
 */
public class EncodeTimer {
    private final String name;
    /**
     * -1 means no interval is open; stop checks for it.
     */
    private long startedAt = -1;
    private long totalMillis;
    private int count;

    EncodeTimer(String name) {
        this.name = name;
    }

    public synchronized void start() {
        // Calling start twice just moves the stamp, so only the later start counts.
        startedAt = System.currentTimeMillis();
    }

    public synchronized void stop() {
        // A stop with no open interval is ignored and leaves the count as it was.
        if (startedAt < 0) {
            return;
        }
        totalMillis += System.currentTimeMillis() - startedAt;
        count++;
        startedAt = -1;
    }

    public synchronized void reset() {
        startedAt = -1;
        totalMillis = 0;
        count = 0;
    }

    public synchronized long average() {
        // Integer division truncates: intervals of 10, 10 and 11 ms give 31 / 3 = 10. With no
        // intervals it returns 0 rather than dividing by zero.
        long average = count == 0 ? 0 : totalMillis / count;
        AppLog.debug(name + " average:" + average + "ms over " + count);
        return average;
    }

    public synchronized int getCount() {
        return count;
    }
}
