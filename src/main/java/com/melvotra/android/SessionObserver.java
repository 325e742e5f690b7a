/*
 * Reacts to session start and end. A start does nothing unless the engine exists and is running;
 * it then logs the session id and, when the config turns automatic replay on, starts replay. An
 * end needs only the engine to exist and then flushes the waiting records, whether or not it is
 * running.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;

/**
 * Follows the start and end of each session: with automatic replay on, the screen recording runs
 * with the session; at the end of a session the records taken so far are posted.
 */
public class SessionObserver {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final SessionObserver instance = new SessionObserver();

    public static SessionObserver getInstance() {
        return instance;
    }

    public void onSessionStart() {
        Analytics analytics = Analytics.getInstance();
        if (analytics == null || !analytics.isRunning) {
            return;
        }
        AppLog.debug("session started:" + analytics.getSessionTracker().getSessionId());
        if (Analytics.getConfig().isAutoTrackReplay()) {
            analytics.startReplay();
        }
    }

    public void onSessionEnd() {
        Analytics analytics = Analytics.getInstance();
        if (analytics == null) {
            return;
        }
        analytics.flush();
    }
}
