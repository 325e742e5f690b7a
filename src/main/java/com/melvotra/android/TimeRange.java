/*
 * Mutable pair of start and end times. Both stay 0 until set, and nothing requires start to come
 * before end.
 */
package com.melvotra.android;

public class TimeRange {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
