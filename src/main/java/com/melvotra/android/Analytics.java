/*
 * The static init creates the single engine, and start turns it on. Until isRunning is true, every
 * record path drops its input without error. Records are stamped with the user id, distinct id and
 * session id at the moment they are taken. One daemon worker runs the timed posts, flush calls and
 * video uploads, so they run one after another. Super properties and the People profile each guard
 * their own JSON object with a lock.
 */
package com.melvotra.android;

import android.app.Application;
import android.view.View;

import com.melvotra.android.events.SensitiveViewDetector;
import com.melvotra.android.message.ApiResponse;
import com.melvotra.android.net.ApiClient;
import com.melvotra.android.recording.RecordController;
import com.melvotra.android.recording.VideoUploader;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.PageTracker;
import com.melvotra.android.util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The engine behind the AppInsight facade: it keeps the user id, the user's properties and the
 * super properties, takes events, interactions and performance records into an EventCache and
 * posts them as JSON to the collector (ApiClient, under the configured server URL), every flush
 * interval, at the end of a session and on flush().
 */
public class Analytics {

    /**
     * Work handed to the running engine, see execute.
     */
    public abstract static class AnalyticsCallback {
        public abstract void run(Analytics analytics);
    }

    /**
     * The user's profile: the properties set, added to and removed through AppInsight. Each
     * change is queued as a "profile" record that carries the whole profile.
     */
    public class People {
        /**
         * Every method here is synchronized on the People instance, and snapshot copies the
         * object, so a queued profile record does not change after it is taken.
         */
        private final JSONObject properties = new JSONObject();

        synchronized void set(String name, Object value) throws JSONException {
            properties.put(name, value);
        }

        /**
         * Adds to a numeric property. Two integer values add as long (3 + 4 = 7). A float or
         * double on either side makes the sum a double (3 + 0.5 = 3.5). Other Number types are
         * summed through longValue, and a missing or non-numeric old value is replaced by the new
         * one.
         */
        synchronized void increment(String name, Number value) throws JSONException {
            Object old = properties.opt(name);
            if (old instanceof Number && !(value instanceof Double || value instanceof Float)
                    && !(old instanceof Double || old instanceof Float)) {
                properties.put(name, ((Number) old).longValue() + value.longValue());
            } else if (old instanceof Number) {
                properties.put(name, ((Number) old).doubleValue() + value.doubleValue());
            } else {
                properties.put(name, value);
            }
        }

        synchronized void remove(String name) {
            properties.remove(name);
        }

        /**
         * Copies through the JSON text, so later profile changes never reach a record that holds
         * the copy.
         */
        synchronized JSONObject snapshot() throws JSONException {
            return new JSONObject(properties.toString());
        }
    }

    /**
     * Passed with every post as the package version argument of sendPost.
     */
    private static final byte PACKAGE_VERSION = 1;
    /**
     * Only init sets this, and nothing shown clears it, so every later init returns early.
     */
    private static Analytics instance;
    private static AppInsightConfiguration configuration;

    /**
     * take and trackAction cache records only while this is true. In this class only start sets
     * it, and only when not opted out.
     */
    public boolean isRunning;
    public boolean optedOut;

    private String token;
    private String userId;
    private String distinctId;
    private final JSONObject superProperties = new JSONObject();
    private final People people = new People();
    private final EventCache cache = new EventCache();
    private final SessionTracker sessionTracker;
    private final ApiClient apiClient = new ApiClient();
    private final RecordController recordController = new RecordController();
    /**
     * A single thread runs posts, flushes and uploads in order, so they never overlap. As a daemon
     * thread it does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "AppInsight-flush");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Registered once by start. The page stack, foreground and pause checks read it and return
     * defaults while it is null.
     */
    private AppInsightActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * The latest action that had coordinates. reset clears it.
     */
    private PageState pageState;
    private RenderType renderType;
    /**
     * Starts as a callback that does nothing, so getUploadCallback returns null only if a caller
     * sets null.
     */
    private VideoUploadCallback uploadCallback = new EmptyVideoUploadCallback();
    /**
     * Boxed, so null means no location has been set. track adds both keys only after setLocation.
     */
    private Double latitude;
    private Double longitude;
    private long replayStartTime;
    private long lastRenderTime;

    /**
     * The only instance comes from init. The render type starts from the configuration and
     * setRenderType can change it later.
     */
    private Analytics(AppInsightConfiguration config) {
        renderType = config.getRenderType();
        sessionTracker = new SessionTracker();
    }

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Makes the engine with its configuration; it takes records from start on.
     */
    public static synchronized void init(AppInsightConfiguration config) {
        // A second init keeps the first configuration and engine.
        if (instance != null) {
            return;
        }
        configuration = config;
        // With logging on, every level is enabled. Otherwise AppLog keeps whatever level it had.
        if (config.isEnableLog()) {
            AppLog.setLevel(AppLog.LEVEL_INFO | AppLog.LEVEL_VERBOSE | AppLog.LEVEL_DEBUG | AppLog.LEVEL_WARN | AppLog.LEVEL_ERROR);
        }
        instance = new Analytics(config);
    }

    /**
     * Starts taking records for the project token (unless opted out), follows the activities of
     * the application, replays what was queued before and posts every flush interval.
     */
    public static synchronized void start(String token, boolean optedOut) {
        final Analytics analytics = instance;
        if (analytics == null) {
            return;
        }
        analytics.token = token;
        analytics.optedOut = optedOut;
        Application application = AppContext.getCurrentApplication();
        // Registration happens at most once, and before the opt-out check, so the page stack and
        // foreground state work even when opted out.
        if (application != null && analytics.lifecycleCallbacks == null) {
            analytics.lifecycleCallbacks = new AppInsightActivityLifecycleCallbacks(analytics);
            application.registerActivityLifecycleCallbacks(analytics.lifecycleCallbacks);
        }
        // When opted out, the token is stored but isRunning is not set and no timer is scheduled.
        if (optedOut) {
            return;
        }
        analytics.isRunning = true;
        // A user id given before the engine ran is applied now. setUserId then empties the preset.
        if (!StringUtils2.isEmpty2(AppInsight.userIdPreSet)) {
            analytics.setUserId(AppInsight.userIdPreSet);
        }
        // Called after isRunning is set, because take drops records while it is false.
        EventQueue.flush();
        // A configured interval below 1 is raised to 1 second. The first timed post comes one
        // interval after start.
        int interval = Math.max(1, configuration.getFlushInterval());
        analytics.worker.scheduleWithFixedDelay(analytics::post, interval, interval, TimeUnit.SECONDS);
    }

    /**
     * Runs the callback at once on the calling thread. With no engine yet, the callback is
     * dropped, not queued.
     */
    public static void execute(AnalyticsCallback callback) {
        if (instance != null) {
            callback.run(instance);
        }
    }

    public static AppInsightConfiguration getConfiguration() {
        return configuration;
    }

    public static AppInsightConfiguration getConfig() {
        return configuration;
    }

    public static AppInsightConfiguration getOptions() {
        return configuration;
    }

    /**
     * The engine takes the network records of the interceptors, see track(JSONObject, String).
     */
    public static Analytics getTracker() {
        return instance;
    }

    /**
     * Event and property names: not empty and under 256 bytes.
     */
    public static boolean isValidName(String name) {
        return StringUtils2.isShortEnough(name);
    }

    /**
     * Only JSON-compatible types pass; null and any other object are rejected.
     */
    public static boolean isValidValue(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray;
    }

    public static String sanitizeValue(String value) {
        return StringUtils2.truncateUtf8(value);
    }

    // ---- events

    public void trackEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackEventName(String event) {
        track(event, new JSONObject());
    }

    public void track(String event) {
        track(event, new JSONObject());
    }

    /**
     * Merges in order of precedence. Super properties go first, the event's own properties then
     * overwrite keys with the same name, and the location keys overwrite both. A JSON error stops
     * the merge, but the event is still taken with whatever was copied.
     */
    public void track(String event, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            // This is the same lock registerSuperProperties holds for its whole loop, so an event
            // never sees half of a batch.
            synchronized (superProperties) {
                copy(superProperties, all);
            }
            if (properties != null) {
                copy(properties, all);
            }
            if (latitude != null) {
                all.put("$latitude", latitude);
                all.put("$longitude", longitude);
            }
        } catch (JSONException e) {
            AppLog.warn("track " + event, e);
        }
        take("event", event, all);
    }

    public void trackMap(String event, Map<String, Object> properties) {
        // A null map becomes an empty property set.
        track(event, properties == null ? new JSONObject() : new JSONObject(properties));
    }

    /**
     * A network record of the interceptors or the URL hook; type names its kind.
     */
    public void track(JSONObject event, String type) {
        // The type also serves as the record's name. Super properties and location are not added.
        take(type, type, event);
    }

    /**
     * An interaction (tap, gesture, screen); a tap with coordinates becomes the page state that a
     * web page's click of the same moment takes its coordinates from. With flushNow the records are
     * posted at once.
     */
    public void trackAction(String actionName, JSONObject properties, boolean flushNow) {
        if (properties == null) {
            properties = new JSONObject();
        }
        EventCache.Event action = new EventCache.Event("action", actionName, properties);
        // The page state is set before the running check, so it is updated even while records are
        // being dropped.
        if (properties.has("from_point_x")) {
            pageState = new PageState(action);
        }
        if (isRunning) {
            cache.add(action.stamp(userId, distinctId, sessionTracker.getSessionId()));
            if (flushNow) {
                flush();
            }
        }
    }

    public void recordAction(String actionName, JSONObject properties) {
        trackAction(actionName, properties, false);
    }

    public void addPerformanceEvent(JSONObject data, String type) {
        take("performance", type, data);
    }

    /**
     * Every record path except trackAction ends here, so nothing is cached while isRunning is
     * false.
     */
    private void take(String type, String name, JSONObject properties) {
        if (!isRunning) {
            return;
        }
        cache.add(new EventCache.Event(type, name, properties).stamp(userId, distinctId, sessionTracker.getSessionId()));
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys already in the target are overwritten, which is how the later sources win in
            // track.
            to.put(key, from.get(key));
        }
    }

    public void registerSuperProperties(Map<String, Object> properties) {
        synchronized (superProperties) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                try {
                    // A failing entry is logged and skipped, and the rest of the map is still
                    // applied.
                    superProperties.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    AppLog.warn("registerSuperProperties " + entry.getKey(), e);
                }
            }
        }
    }

    public void unregisterSuperProperty(String name) {
        synchronized (superProperties) {
            superProperties.remove(name);
        }
    }

    public void clearSuperProperties() {
        synchronized (superProperties) {
            Iterator<String> keys = superProperties.keys();
            while (keys.hasNext()) {
                keys.next();
                keys.remove();
            }
        }
    }

    // ---- user

    public void identify(String distinctId) {
        // Only stored here. It reaches a record when that record is stamped.
        this.distinctId = distinctId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Emptying the preset stops start from applying it again over this id.
        AppInsight.userIdPreSet = "";
    }

    public People getPeople() {
        return people;
    }

    public void setUserProperty(String name, Object value) {
        setProperty(name, value);
    }

    public void setProperty(String name, Object value) {
        try {
            people.set(name, value);
            // Each change queues a full copy of the profile, so the latest profile record holds
            // every property.
            takeProfile();
        } catch (JSONException e) {
            AppLog.warn("setUserProperty " + name, e);
        }
    }

    public void setUserProperties(Map properties) {
        setProperties(properties);
    }

    public void setProperties(Map properties) {
        try {
            for (Object entry : properties.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Keys go through String.valueOf, so a null key becomes "null". A failing entry
                // ends the loop: earlier entries stay set, but no profile record is taken.
                people.set(String.valueOf(e.getKey()), e.getValue());
            }
            takeProfile();
        } catch (JSONException e) {
            AppLog.warn("setUserProperties", e);
        }
    }

    public void incrementUserProperty(String name, Number value) {
        setNumberProperty(name, value);
    }

    public void setNumberProperty(String name, Number value) {
        try {
            people.increment(name, value);
            takeProfile();
        } catch (JSONException e) {
            AppLog.warn("incUserProperty " + name, e);
        }
    }

    public void removeUserProperty(String name) {
        // The property is removed even if the profile record then fails to build.
        people.remove(name);
        try {
            takeProfile();
        } catch (JSONException e) {
            AppLog.warn("removeUserProperty " + name, e);
        }
    }

    private void takeProfile() throws JSONException {
        take("profile", "$user_profile", people.snapshot());
    }

    public void setLocation(double latitude, double longitude) {
        // Kept until set again, and added to every later track call.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // ---- posting

    /**
     * Posts what is waiting, on the engine's own thread.
     */
    public void flush() {
        // Queued behind any running post or upload, so flush returns before anything is sent.
        worker.execute(this::post);
    }

    private void post() {
        // Takes the waiting records out first, so records added during the post wait for the next
        // one. When the SDK is disabled remotely, the drained records are not restored.
        List<EventCache.Event> events = cache.drain();
        if (events.isEmpty() || RemoteConfig.getInstance().isSdkDisabled()) {
            return;
        }
        try {
            JSONArray records = new JSONArray();
            for (EventCache.Event event : events) {
                records.put(event.toJson());
            }
            JSONObject pkg = new JSONObject();
            pkg.put("token", token);
            pkg.put("sdk_version", RemoteConfig.sdkVersion);
            pkg.put("events", records);
            // One package per post holds the token, the SDK version and the records as an array,
            // sent as text.
            ApiResponse response = apiClient.sendPost(token, pkg.toString(), PACKAGE_VERSION);
            // Any status other than 200 puts the records back for the next post, and so does any
            // exception.
            if (response.getCode() != 200) {
                cache.restore(events);
            }
        } catch (Exception e) {
            AppLog.warn("post to collector failed", e);
            cache.restore(events);
        }
    }

    // ---- session and pages

    public SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    /**
     * Back from the background: a session that was ended starts again.
     */
    public void onPageResumed(String pageName) {
        // Starts a session both after one has ended and when none has ever started.
        if (sessionTracker.hasEnded() || StringUtils2.isEmpty2(sessionTracker.getSessionId())) {
            AppLog.debug("new session on " + pageName);
            sessionTracker.startSession();
        }
    }

    public void endSession(EndSessionState state) {
        AppLog.debug("endSession " + state);
        // Only an active recording is stopped, and its video is uploaded.
        if (replayStartTime > 0) {
            stopReplayInternal(true, false, sessionTracker.getSessionId());
        }
    }

    /**
     * Clears what belonged to the session that ended; user and super properties stay.
     */
    public void reset() {
        pageState = null;
    }

    public PageState getPageState() {
        return pageState;
    }

    public String getCurrentPageName() {
        return PageTracker.getPageName(SessionTracker.getCurrentActivity());
    }

    public JSONArray getPageStack() {
        return lifecycleCallbacks == null ? new JSONArray() : lifecycleCallbacks.toJsonArray();
    }

    public boolean isAppInForeground() {
        return lifecycleCallbacks != null && lifecycleCallbacks.isForeground();
    }

    public boolean isActivityInPause() {
        // With no lifecycle tracking this reports paused, while isAppInForeground reports
        // background.
        return lifecycleCallbacks == null || lifecycleCallbacks.isPaused();
    }

    public boolean isTrackNetwork() {
        // False before start, even when the configuration enables network tracking.
        return isRunning && configuration.isTrackNetwork();
    }

    // ---- replay

    public void markViewAsSensitive(View view) {
        SensitiveViewDetector.getInstance().addSensitiveView(view);
    }

    public void unmarkViewAsSensitive(View view) {
        SensitiveViewDetector.getInstance().removeSensitiveView(view);
    }

    public void setRenderType(RenderType renderType) {
        this.renderType = renderType;
    }

    public RenderType getRenderType() {
        return renderType;
    }

    public void startReplay() {
        // The render clock starts at the replay start, so the duration stays 0 until a render time
        // is set.
        replayStartTime = System.currentTimeMillis();
        lastRenderTime = replayStartTime;
        recordController.startRecording(sessionTracker.getSessionId(), true);
    }

    public void resumeReplay() {
        recordController.resumeRecording();
    }

    public void setReplayPaused(boolean paused) {
        if (paused) {
            recordController.pauseRecording();
        } else {
            recordController.resumeRecording();
        }
    }

    /**
     * Stops the recording; with upload the session's video is sent to the collector.
     */
    public void stopReplayInternal(boolean upload, boolean calledByUser, final String sessionId) {
        AppLog.debug("stop replay, by user:" + calledByUser);
        recordController.stopRecording();
        // Zero marks that no recording is active; endSession and getVideoDurationMillis both check
        // it.
        replayStartTime = 0;
        if (upload) {
            // The upload uses the sessionId argument, not the current session, so an ended
            // session's video still goes up after a new session begins.
            worker.execute(() -> VideoUploader.uploadSessionVideo(AppContext.getContext(), sessionId));
        }
    }

    public void stopSession(boolean upload, boolean calledByUser, String sessionId) {
        stopReplayInternal(upload, calledByUser, sessionId);
    }

    /**
     * A finished minute of recording is uploaded while the next one records.
     */
    public void onMinuteFinished(int minute) {
        AppLog.debug("replay minute finished:" + minute);
        final String sessionId = sessionTracker.getSessionId();
        // The session id is read now, on the calling thread, so the upload uses the session the
        // minute belongs to even if the session changes before the worker runs.
        worker.execute(() -> VideoUploader.uploadPendingVideos(AppContext.getContext(), sessionId));
    }

    public void setLastRenderTime(long time) {
        lastRenderTime = time;
    }

    public long getVideoDurationMillis() {
        // Time from the replay start to the last render, or 0 when no recording is active.
        return replayStartTime > 0 ? lastRenderTime - replayStartTime : 0;
    }

    public void setUploadCallback(VideoUploadCallback callback) {
        uploadCallback = callback;
    }

    public VideoUploadCallback getUploadCallback() {
        return uploadCallback;
    }
}
