/*
 * Loads a named private SharedPreferences file off the calling thread. Each request is wrapped as
 * a task inside a FutureTask and queued on one worker thread, so loads run one at a time in
 * submission order. The caller can block on the returned Future or pass a callback, which fires on
 * the worker thread before the Future completes.
 */
package com.melvotra.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PreferencesLoader {

    /**
     * Single worker thread shared by every load started from this loader.
     */
    private final Executor executor;

    public PreferencesLoader() {
        executor = Executors.newSingleThreadExecutor();
    }

    public Future<SharedPreferences> loadPreferencesAsync(Context context,
                                                      final String prefName,
                                                      final PreferencesCallback callback) {
        final PreferencesTask task = new PreferencesTask(context, prefName, callback);
        final FutureTask<SharedPreferences> futureTask = new FutureTask<>(task);
        executor.execute(futureTask);
        return futureTask;
    }

    private static class PreferencesTask implements Callable {
        private final Context context;
        private final String prefName;
        private final PreferencesCallback callback;

        public PreferencesTask(Context context, final String prefName,
                           final PreferencesCallback callback) {
            this.context = context;
            this.prefName = prefName;
            this.callback = callback;
        }

        public SharedPreferences loadPreferences() {
            final SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // The callback is optional; a null one just skips notification, and the same
            // preferences object is still returned through the Future.
            if (callback != null) {
                callback.onPreferencesLoaded(prefs);
            }
            return prefs;
        }

        @Override
        public Object call() throws Exception {
            return loadPreferences();
        }
    }

    public static interface PreferencesCallback {

        public void onPreferencesLoaded(SharedPreferences preferences);
    }
}
