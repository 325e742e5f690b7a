/*
 * Tracks the app's lifecycle across all activities to detect when it goes to the background, end
 * analytics sessions, log page visits and record soft-keyboard show and hide actions. A resume
 * marks the app active and cancels pending timers. A pause schedules a check: if no resume arrives
 * within PAUSE_DELAY_MS, it records a background action and then schedules endSession after
 * endSessionDelay. A start attaches a keyboard layout listener, kept weakly in keyboardListeners
 * and taken out on destroy. Each callback also stamps ActivityTimer under the PageTracker page
 * name and logs, rather than throws, any Throwable.
 */
package com.melvotra.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melvotra.android.events.ActionTracker;
import com.melvotra.android.events.ActionType;
import com.melvotra.android.events.NotchHelper;
import com.melvotra.android.push.PushManager;
import com.melvotra.android.recording.VideoRecorder;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.PageTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(14)
public class AppInsightActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds the app must stay paused with no resume before it counts as backgrounded, so an
     * activity switch, whose resume follows the pause, cancels the check.
     */
    public static final int PAUSE_DELAY_MS = 3000;

    /**
     * Extra milliseconds after the background check before endSession runs; static, set from
     * outside, and 0 until assigned, so by default the session end is posted with no delay.
     */
    public static int endSessionDelay;

    /**
     * Shared by all instances: the constructor fills it only while null, and each return from
     * background overwrites it; endSession logs now minus this value.
     */
    private static Double sessionStartTime;
    /**
     * Static, so the notch and status-bar probe in onActivityResumed runs once per process.
     */
    private static boolean statusBarChecked = false;
    private static final double SCREEN_RATIO = 0.15;
    /**
     * Activity and listener are both held weakly so this map keeps neither alive; the view tree
     * observer holds the listener strongly, and dead activities are pruned lazily in
     * getLayoutListener.
     */
    private HashMap<WeakReference<Activity>, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> keyboardListeners;
    private NetworkChangeReceiver networkReceiver;

    private final Analytics sessionManager;
    /**
     * Main looper, so both delayed runnables run on the UI thread alongside the lifecycle
     * callbacks that read and write the same flags.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 应用退到后台标志位
     */
    private boolean isForeground = false;
    /**
     * 在应用进出 Activity 的过程，有可能是应用内部进行了页面切换
     * 这个标志是通过计时器延迟判断当前应用是否处于后台
     */
    private boolean isPaused = true;


    /**
     * Last posted background check, kept so the next pause or resume can cancel it.
     */
    private Runnable pauseRunnable;

    /**
     * Only ever created inside pauseRunnable, so the cancel guarded by pauseRunnable being
     * non-null reaches it whenever it was posted.
     */
    private Runnable endSessionRunnable;

    private String currentPageName; // 当前页面名称
    private ArrayList<PageVisit> pageVisits; // 存储页面访问记录

    public class PageVisit {
        public String pageName; // 页面名称
        public long timestamp;  // 访问时间戳

        /**
         * A JSONException from put is printed and the object built so far is returned.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", pageName);
                jsonObject.put("time", timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

    }

    /**
     * Takes the entry for this activity out of the map and returns its listener, or null if none
     * is registered or the listener was collected. Entries whose activity was collected are
     * removed too, but only those visited before the match, since the loop stops there. Removal
     * waits for a second pass because removing while iterating the entry set would throw
     * ConcurrentModificationException.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getLayoutListener(Activity activity) {
        ViewTreeObserver.OnGlobalLayoutListener listener = null;
        if (keyboardListeners != null && keyboardListeners.size() != 0) {
            Iterator<Map.Entry<WeakReference<Activity>, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>>> iterator = keyboardListeners.entrySet().iterator();
            List<WeakReference<Activity>> deads = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<Activity>, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> next = iterator.next();
                WeakReference<Activity> key = next.getKey();
                if (key.get() == null) { //对象已经不存在了，则加入到待删除列表中
                    deads.add(key);
                    continue;
                }

                Activity value = key.get();
                if (value.equals(activity)) {
                    listener = next.getValue().get();
                    // The match is removed as well, so a second lookup for the same activity
                    // returns null.
                    deads.add(key);
                    break;
                }
            } //remove key
            for (WeakReference<Activity> dead : deads) {
                keyboardListeners.remove(dead);
            }
        }
        return listener;
    }

    /**
     * Map and list start empty here so the callbacks need no null checks.
     */
    public AppInsightActivityLifecycleCallbacks(Analytics sessionManager) {
        this.sessionManager = sessionManager;
        if (sessionStartTime == null) {
            sessionStartTime = (double) System.currentTimeMillis();
        }
        pageVisits = new ArrayList<>();
        keyboardListeners = new HashMap<>();
        networkReceiver = new NetworkChangeReceiver();

    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            AppLog.debug("onActivityCreated: " + activity.getClass().getSimpleName());
            VideoRecorder.visibleFragments.clear();
            // The page name keys every ActivityTimer call in this class, so all stamps for one
            // activity land on the same entry.
            String pageName = PageTracker.getPageName(activity);
            ActivityTimer.setStartTime(pageName,System.currentTimeMillis());
            //push相关
            PushManager.getInstance().handleIntent(activity, activity.getIntent());
        } catch (Throwable e) {
            AppLog.warn("error onActivityCreated", e);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            AppLog.debug("onActivityDestroyed: " + activity.getClass().getSimpleName());

            // Same root child addKeyboardListener attached to; with no registered listener nothing
            // is removed.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) return;
            View root = content.getChildAt(0);
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = getLayoutListener(activity);
            if (layoutListener == null) return;
            // removeOnGlobalLayoutListener exists from API 16; earlier releases only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        } catch (Throwable e) {
            AppLog.warn("error onActivityDestroyed", e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            AppLog.debug("onActivityPaused: " + activity.getClass().getSimpleName());
            // Set before scheduling so the delayed check sees paused unless a resume clears it
            // first.
            isPaused = true;
            currentPageName = null;

            // Drops any check and session end left from an earlier pause, so only one check is
            // queued and its window restarts here.
            if (pauseRunnable != null) {
                handler.removeCallbacks(pauseRunnable);
                if (endSessionRunnable != null) {
                    handler.removeCallbacks(endSessionRunnable);
                }
            }

            AppLog.debug("on activity paused");
            pauseRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLog.debug("on activity paused run, mIsForeground:" + isForeground + ", mPaused:" + isPaused);
                        // isPaused means no resume came during the delay; isForeground, flipped
                        // false here, stops the background action being recorded twice.
                        if (isForeground && isPaused) {
                            isForeground = false;
                            ActionTracker.getInstance().recordGesture(ActionType.ACTION_APP_ONBACKGROUND, null, null, System.currentTimeMillis());
                            AppLog.debug("in background status");

                            endSessionRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    AppLog.debug("call end session");
                                    endSession();
                                }
                            };
                            // Example: a pause at T with no resume records background at T+3000 ms
                            // and ends the session at T+3000+endSessionDelay; a resume before
                            // either cancels what is left.
                            handler.postDelayed(endSessionRunnable, endSessionDelay);
                        }
                    } catch (Throwable e) {
                        AppLog.warn("error go to background", e);
                    }
                }
            };
            handler.postDelayed(pauseRunnable, PAUSE_DELAY_MS);

            String pageName = PageTracker.getPageName(activity);
            ActivityTimer.setResumeTime(pageName,System.currentTimeMillis());

        } catch (Throwable e) {
            AppLog.warn("error onActivityPaused", e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            AppLog.debug("onActivityResumed: " + activity.getClass().getSimpleName() + " at:" + isForeground);
            isPaused = false;

            // Read before isForeground is set: the first resume, or one after the background check
            // fired, counts as a return; a resume inside the pause window does not.
            boolean wasBackground = !isForeground;
            isForeground = true;

            String pageName = PageTracker.getPageName(activity);
            ActivityTimer.setEndTime(pageName,System.currentTimeMillis());

            //when there are deferred messages waiting to be delivered，remove them .
            if (pauseRunnable != null) {
                handler.removeCallbacks(pauseRunnable);
                if (endSessionRunnable != null) {
                    handler.removeCallbacks(endSessionRunnable);
                }
            }

            currentPageName = PageTracker.getPageName(activity);

            if (wasBackground) {
                //从background回来为active状态
                sessionStartTime = (double) System.currentTimeMillis();
                // Only on return from background are the session clock restarted and the page
                // reported to the Analytics instance.
                sessionManager.onPageResumed(currentPageName);
            }

            // Every resume appends a visit, repeats of the same page included.
            PageVisit pageVisit = new PageVisit();
            pageVisit.pageName = currentPageName;
            pageVisit.timestamp = System.currentTimeMillis();
            pageVisits.add(pageVisit);

            SessionTracker.setCurrentActivity(activity);

            // NotchHelper's answer goes into ActionTracker.debugEnabled, and the status bar height
            // is read only when it is true.
            if (!statusBarChecked) {
                ActionTracker.debugEnabled = NotchHelper.isNotch(activity);
                if (ActionTracker.debugEnabled) {
                    ActionTracker.statusBarHeight = NotchHelper.getStatusBarHeight();
                    AppLog.debug("statusBarHeight:" + ActionTracker.statusBarHeight);
                }
                AppLog.debug("isNotchScreen:" + ActionTracker.debugEnabled);
                statusBarChecked = true;
            }

        } catch (Throwable e) {
            AppLog.warn("error onActivityResumed", e);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            AppLog.debug("onActivityStarted: " + activity.getClass().getSimpleName());
            // Runs on every start, restarts included; addKeyboardListener skips activities already
            // registered, so listeners do not pile up.
            addKeyboardListener(activity);
            String pageName = PageTracker.getPageName(activity);
            ActivityTimer.setLoadTime(pageName,System.currentTimeMillis());
//          push另外一种调用位置
            PushManager.getInstance().handleIntent(activity, activity.getIntent());

        } catch (Throwable e) {
            AppLog.warn("error onActivityStarted", e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            AppLog.debug("onActivityStopped: " + activity.getClass().getSimpleName());
            String pageName = PageTracker.getPageName(activity);
            long exitTime = System.currentTimeMillis();
            // The exit event reads and writes this page's ActivityTimer entry before
            // finishActivity is called for it.
            recordPageExit(pageName, exitTime);
            ActivityTimer.finishActivity(pageName);

        } catch (Throwable e) {
            AppLog.warn("error onActivityStopped", e);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and the clear in
     * endSession.
     */
    public ArrayList<PageVisit> getPageVisits() {
        return pageVisits;
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (PageVisit pageVisit : pageVisits) {
            jsonArray.put(pageVisit.toJson());
        }

        return jsonArray;
    }

    /**
     * Ends the tracker's session with the normal state, sends $ae_session, flushes, then clears
     * visits and resets the Analytics instance. Called by the delayed runnable and also public. On
     * any Throwable the later steps are skipped, so a failed trackEvent, for example, leaves
     * pageVisits uncleared.
     */
    public void endSession() {
        try {
            AppLog.debug("session duration:" + (System.currentTimeMillis() - sessionStartTime));
            JSONObject properties = new JSONObject();
            // The key is added only when the tracker is dirty; otherwise it is absent rather than
            // 0.
            if (sessionManager.getSessionTracker().isDirty()) {
                properties.put("is_first_open", 1);
            } else {
                AppLog.debug("is not first open");
            }
            properties.put("$mark", sessionManager.getSessionTracker().isForced());
            AppLog.debug("endSession");

            sessionManager.getSessionTracker().endSession(EndSessionState.END_SESSION_STATE_NORMAL);
            sessionManager.trackEvent("$ae_session", properties);
            AppInsight.flush();

            // The session id is cleared, through Analytics.getInstance(), only when not opted out
            // and still in background.
            if (!sessionManager.optedOut) {
                if (!isForeground()) {
                    Analytics.getInstance().getSessionTracker().clearSessionId();
                }
            }

            pageVisits.clear();
            sessionManager.reset();

        } catch (Throwable e) {
            AppLog.warn("error endSession", e);
            e.printStackTrace();
        }
    }

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Does nothing when the content view or its first child is missing, so that activity gets no
     * keyboard tracking until a later start finds a root.
     */
    private void addKeyboardListener(final Activity activity) {
        //判断软键盘
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final View rootView = content.getChildAt(0);
        if (rootView == null) {
            AppLog.debug("the activity root is null!" + activity);
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int minHeightDp = 100;
            // 100 dp, or 148 dp on Lollipop and later.
            private final int thresholdDp = 100 + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect visibleFrame = new Rect();
            // Starts false, so the first layout records an action only if the keyboard is already
            // up.
            private boolean keyboardShown;

            @Override
            public void onGlobalLayout() {
                AppLog.debug("on global layout called:" + System.currentTimeMillis());

                // Converted on each layout so it follows the current density; at density 3.0, 148
                // dp is 444 px.
                final int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, activity.getResources().getDisplayMetrics());

                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                // Root height minus visible frame height; e.g. root 2400 px with a visible frame
                // from 80 to 1500 gives 980 px, over 444, so the keyboard counts as shown.
                final int heightDiff = rootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                final boolean isVisible = heightDiff >= thresholdPx;

                // Only changes of state are recorded; layout passes with the same state return
                // here.
                if (isVisible == keyboardShown) {
                    return;
                }

                keyboardShown = isVisible;
                long currentTime = System.currentTimeMillis();
                if (isVisible) {
                    ActionTracker.getInstance().recordGesture(ActionType.ACTION_KEYBOARD_SHOW, null, null, currentTime);
                } else {
                    ActionTracker.getInstance().recordGesture(ActionType.ACTION_KEYBOARD_HIDE, null, null, currentTime);
                }
            }
        };

        //检查对象是否已经存在
        for (Map.Entry<WeakReference<Activity>, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>> entry : keyboardListeners.entrySet()) {
            WeakReference<Activity> key = entry.getKey();
            if (activity.equals(key.get())) {
                return;
            }
        }
        // Reached only when no live entry exists for this activity; otherwise the listener built
        // above is dropped unregistered.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListeners.put(new WeakReference<>(activity), new WeakReference<>(keyboardLayoutListener));
    }

    private void unregisterNetworkReceiver(Activity activity) {
        try {
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
            }
        } catch (Throwable e) {
            AppLog.warn("error unregisterBroadcast", e);
        }
    }

    private void registerNetworkReceiver(Activity activity) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(networkReceiver, filter);
        } catch (Throwable e) {
            AppLog.warn("error registerBroadcast", e);
        }

    }

    public long getPageDuration(String pageName){
        return ActivityTimer.getLoadTime(pageName);
    }

    /**
     * Stamps exit time through setPauseTime, then sends getEndTime for the page as
     * $screen_duration in an $app_page_exit event, so the setter must run first.
     */
    private void recordPageExit(final String pageName, final long exitTime) {
        // 计算并插入页面时长
        ActivityTimer.setPauseTime(pageName,exitTime);
        Map<String, Object> pageDuration = new HashMap<>();
        pageDuration.put("$screen_duration", ActivityTimer.getEndTime(pageName));
        AppInsight.addEvent("$app_page_exit", pageDuration);
    }


    private static String describeStackTrace(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < stack.length; i++) {
            StackTraceElement elem = stack[i];
            String method = elem.getFileName().substring(0, elem.getFileName().indexOf('.'));
            String fileName = elem.getMethodName();
            int line = elem.getLineNumber();
            if (i == 2) {
                sb.append(method);
                sb.append('.');
                sb.append(fileName);
                sb.append('(');
                sb.append(line);
                sb.append(')');
            } else {
                sb.append("->");
                sb.append(method);
                sb.append('.');
                sb.append(fileName);
                sb.append('(');
                sb.append(line);
                sb.append(')');
            }

        }
        return sb.toString();
    }
}
