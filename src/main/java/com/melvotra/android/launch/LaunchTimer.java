/*
 * Measures the cold launch from a start time to an end time. The start is held in a static field;
 * the end works out the duration, clears the start, and, when the engine exists and launch-time
 * tracking is on, passes the duration to it as a "cold_launch" performance record.
 */
package com.melvotra.android.launch;

import com.melvotra.android.Analytics;
import com.melvotra.android.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures the cold launch between AppInsight.coldLaunchStart and coldLaunchEnd and records it as
 * a performance record when launch-time tracking is on.
 */
public class LaunchTimer {
    /**
     * 0 means no launch is open; markColdLaunchEnd checks for it.
     */
    private static long coldLaunchStart;

    public static void markColdLaunchStart(long time) {
        coldLaunchStart = time;
    }

    public static void markColdLaunchEnd(long time) {
        // An end with no start, or one earlier than the start, is logged and dropped.
        if (coldLaunchStart <= 0 || time < coldLaunchStart) {
            AppLog.info("coldLaunchEnd without coldLaunchStart");
            return;
        }
        long duration = time - coldLaunchStart;
        // The start is cleared before the checks below, so a second end is always dropped, even
        // when this one records nothing.
        coldLaunchStart = 0;
        Analytics analytics = Analytics.getInstance();
        if (analytics == null || !Analytics.getConfig().isTrackLaunchTime()) {
            return;
        }
        try {
            JSONObject launch = new JSONObject();
            // For example, a start at 1000 and an end at 1850 give $launch_time 850 and $time
            // 1850.
            launch.put("$launch_time", duration);
            launch.put("$time", time);
            analytics.addPerformanceEvent(launch, "cold_launch");
        } catch (JSONException e) {
            AppLog.warn("coldLaunchEnd", e);
        }
    }
}
