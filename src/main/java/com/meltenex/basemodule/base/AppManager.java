/*
 * Activities are added when they are created and removed when they are destroyed, so the list
 * keeps creation order. Its last entry is the most recently created live activity, and that is
 * what getTopActivity returns, not necessarily the one in front. The list fills only after this
 * object is registered with registerActivityLifecycleCallbacks; the other callbacks do nothing.
 * The finish methods loop over a copy because finishing can lead to onActivityDestroyed, which
 * removes entries from the list.
 */
package com.meltenex.basemodule.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's live activities (fed by the Application's lifecycle callbacks), to find
 * the top one and to finish some or all of them.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Touched only by lifecycle callbacks and by the methods below, with no locking.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        // Returns null when no activity is live.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The match is on the exact class, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishOtherAllActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Every other activity is finished, including subclasses of cls; all instances of cls
            // stay.
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * finish only asks each activity to close; they leave the list later through
     * onActivityDestroyed, and the process keeps running.
     */
    public void appExit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
