/*
 * Pairs a cached page event with its start time, taken from the event's $time property, and a
 * reported flag. Example for isDuplicate with start 1000: 900 and 1250 give true, 1100 gives
 * false.
 */
package com.melvotra.android;

public class PageState {
    private EventCache.Event pageInfo;
    private long startTime;
    private boolean tracked;

    public PageState(EventCache.Event pageInfo) {
        this.pageInfo = pageInfo;
        this.startTime = pageInfo.getProperties().optLong("$time");
        this.tracked = false; // 默认未上报
    }

    // 检查是否已经上报
    public boolean isTracked() {
        return tracked;
    }

    // 获取 pageInfo
    public EventCache.Event getPageInfo() {
        return pageInfo;
    }

    // 标记为已上报
    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    // 时间不晚于起始时间，或与起始时间相差至少 200ms 时返回 true
    public boolean isDuplicate(long time) {
        if (this.startTime >= time) {
            return true;
        } else {
            long diff = time - this.startTime;
            if (diff >= 200) {
                return true;
            }
        }

        return false;
    }

}
