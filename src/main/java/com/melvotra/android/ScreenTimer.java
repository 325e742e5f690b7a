/*
 * Holds one page's lifecycle timestamps, where zero means unset, and derives two durations.
 * getDuration measures up to resume from creation, or from start once a pause cleared creation.
 * getSessionDuration measures from start, or its fallbacks, up to stop in seconds. When the
 * earlier stamps are zero, both fall back to AppInsight's session start time, and out-of-range
 * results become 0.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;

// 页面各生命周期时间戳及停留时长计算
public class ScreenTimer {
    private final static long MAX_DURATION_SECONDS = 7 * 24 * 60 * 60;//最大时间为一周

    private long createTimestamp;
    private long startTimestamp;
    private long resumeTimestamp;
    private long pauseTimestamp;
    private long stopTimestamp;

    public ScreenTimer() {
        reset();
    }

    public boolean isStarted(){
        return createTimestamp > 0;
    }


    /**
     * Example: created 1000, resumed 4000 gives 3000 ms; resumed 25000 gives 24000, over the 20000
     * ms cap, so 0. Negative results also return 0.
     */
    public long getDuration() {
        long duration = 0;
        AppLog.debug("onCreateTImeStamp:" + createTimestamp +", onStartTimeStamp:" + startTimestamp + ", onResumeStamp:" + resumeTimestamp);

        if (isStarted()) {
            duration = resumeTimestamp - createTimestamp;
        }else {
            duration = resumeTimestamp - startTimestamp;
        }

        if (createTimestamp == 0 && startTimestamp == 0) {
            duration = (resumeTimestamp - AppInsight.getSessionStartTime());
        }

        if (duration > 20000) {
            //页面停留时间超过20s
            //出问题
            duration = 0;
        }

        return duration < 0 ? 0 : duration;
    }

    public long getSessionDuration() {
        //计算本次的打开时间
        long duration = 0;// s
        // Example: start 10000, stop 75500 is 65500 ms, which integer division makes 65 s; over a
        // week, 604800 s, becomes 0.
        if (stopTimestamp < startTimestamp) {
            AppLog.warn("error onStopTimestamp < onStartTimestamp");
            return 0;
        }

        long start = startTimestamp;
        //如果等于0，则mResumeTimestamp >= mStartTimestamp
        if (start == 0) {
            start = resumeTimestamp;
        }

        if (start == 0) {
            start = AppInsight.getSessionStartTime();
        }

        if (start == 0) {
            AppLog.warn("error onStartTimeStamp or onResumeTimeStamp is 0");
            return 0;
        }

        if (stopTimestamp == 0) {
            AppLog.warn("error onStopTimeStamp is 0");
            return 0;
        }

        AppLog.debug("duration ms is:" + (stopTimestamp - start));
        duration = (stopTimestamp - start) / 1000; //s

        if (duration > MAX_DURATION_SECONDS) { //超过一周视为异常
            duration = 0;
        }
        return duration;
    }

    /**
     * Clearing createTimestamp makes isStarted false, so getDuration then measures from
     * startTimestamp.
     */
    public void setPauseTimestamp(long pauseTimestamp) {
        this.pauseTimestamp = pauseTimestamp;
        this.createTimestamp = 0;
    }

    public void setStopTimestamp(long stopTimestamp) {
        this.stopTimestamp = stopTimestamp;
    }

    public void setCreateTimestamp(long timestamp) {
        createTimestamp = timestamp;
    }

    public void reset() {
        createTimestamp = 0;
        startTimestamp = 0;
        resumeTimestamp = 0;
        pauseTimestamp =0;
        stopTimestamp = 0;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setResumeTimestamp(long resumeTimestamp) {
        this.resumeTimestamp = resumeTimestamp;
    }
}
