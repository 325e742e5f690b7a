/*
 * Holds the state of one usage session: a short random id, wall-clock start and end times,
 * counters and an issue bit set. The constructor starts a session at once; startSession resets the
 * fields, records an app-open gesture and notifies SessionObserver, while endSession stamps the
 * end time and hands off to Analytics and SessionObserver. The current activity is kept in a
 * static weak reference shared by all instances and read by ScreenDetector.
 */
package com.melvotra.android;

import android.app.Activity;

import com.melvotra.android.events.ActionTracker;
import com.melvotra.android.events.ActionType;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.webview.JsNetworkListener;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
    private String sessionId = "";
    private  long startTime;
    private  long eventCount;
    private  long endTime;
    private boolean dirty;
    private boolean forced;

    /**
     * Volatile so a write from setCurrentActivity is seen by readers on other threads; weak so a
     * finished activity can be collected, after which getCurrentActivity returns null.
     */
    private static volatile WeakReference<Activity> currentActivity;

    // 访问的页面数量
    private int activityCount;

    // 是否有异常事件
    private byte issueFlags = 0;


    public static Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    public static boolean isNameFiltered(String pageName) {
        return ActivityTimer.isNewActivity(pageName);
    }

    protected String generateSessionId() {
        final UUID uuid = UUID.randomUUID();
        String sessionId = uuid.toString();
        sessionId = sessionId.replaceAll("-", "");
        // A UUID string has 32 hex digits once its four hyphens are removed, so the id is always
        // its first 16.
        if (sessionId.length() > 16) {
            sessionId = sessionId.substring(0, 16);
        }
        return sessionId;
    }

    public JSONObject getSessionJsonPeek() {
        return buildSessionJson(true);
    }

    public JSONObject getSessionJson() {
        return buildSessionJson(false);
    }

    public void incrementActivityCount() {
        activityCount++;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public JSONObject getMetaDataForSessionEnd() {
        JSONObject ret = new JSONObject();

        try {
            ret.put("$mp_session_id", getSessionId());
            ret.put("$mp_session_start_ms", startTime);
            // endTime is 0 until the session ends, so an open session reports the current time as
            // its end.
            if (endTime <= 0) {
                ret.put("$mp_session_end_ms", System.currentTimeMillis());
            } else {
                ret.put("$mp_session_end_ms", endTime);
            }
        } catch (JSONException e) {
            AppLog.error("getMetaDataForSessionEnd Cannot create session metadata JSON object", e);
        }

        return ret;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isForced() {
        return forced;
    }

    public void clearSessionId() {
        sessionId = "";
    }

    public void markEnded() {
        this.endTime = System.currentTimeMillis();
        AppLog.debug("set session end at:" + this.endTime);
    }

    public boolean hasEnded() {
        // startSession resets endTime to 0, so this only holds after markEnded or endSession.
        return this.endTime != 0;
    }

    /**
     * The start time is wall-clock time, so it is subtracted from the current wall-clock time.
     */
    public long getDuration() {
        final long now = System.currentTimeMillis();
        // Not capped at endTime: the value keeps growing after the session has ended.
        return now - startTime;
    }


    public SessionTracker() {
        // 构造方法中直接启动会话
        this.startSession();
        AppLog.info("start Session, startTime is :" + System.currentTimeMillis());

    }

    public void startSession() {
        this.eventCount = 0;
        this.sessionId = generateSessionId();
        this.startTime = System.currentTimeMillis();
        this.endTime = 0;
        this.dirty = false;
        this.forced = false;
        this.activityCount = 0;

        // endTime was just reset, so the gesture is recorded with 0.
        ActionTracker.getInstance().recordGesture(ActionType.ACTION_APP_OPEN, null, null, this.endTime);

        SessionObserver.getInstance().onSessionStart();
    }

    static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static long getNameFilterValue(String pageName) {
        return ActivityTimer.getLoadTime(pageName);
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void endSession(EndSessionState endType) {

        this.endTime = System.currentTimeMillis();
        AppLog.info("end session, end time is:" + this.endTime);
        Analytics.getInstance().endSession(endType);

        SessionObserver.getInstance().onSessionEnd();

        // 会话结束后js页面对应的pageName清空
        JsNetworkListener.resetCurrentPageValue();
    }

    private JSONObject buildSessionJson(boolean peek) {
        JSONObject ret = new JSONObject();

        try {
            ret.put("$mp_session_id", getSessionId());
            ret.put("$mp_session_start_ms", startTime);
            ret.put("$mp_session_end_ms", endTime);
            // Only the non-peek variant counts the call in eventCount, so getSessionJsonPeek can
            // be called repeatedly without changing it.
            if (!peek) {
                eventCount += 1;
            }
        } catch (JSONException e) {
            AppLog.error("Cannot create session metadata JSON object", e);
        }
        return ret;
    }

    public void addIssueFlag(IssueFlag flag) {
        // Bitwise OR keeps earlier flags and ignores repeats: HAS_CRASH 0x01 then HAS_ANR 0x04
        // gives 0x05.
        issueFlags = (byte) (issueFlags | flag.getValue());
    }
}
