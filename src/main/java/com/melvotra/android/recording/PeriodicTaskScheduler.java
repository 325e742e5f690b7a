/*
 * Runs one repeating task at a fixed rate on a single background thread. Periodic runs and one-off
 * immediate runs share that thread, so no two runs overlap.
 */
package com.melvotra.android.recording;

import com.melvotra.android.util.AppLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeriodicTaskScheduler {
    private final ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    private int periodMillis;
    private Runnable task;

    public PeriodicTaskScheduler() {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.periodMillis = 60000;
    }

    public void start(Runnable runnable, int periodMillis, int initialDelayMillis) {
        // A second start while scheduled is ignored, even with a different task or period; call
        // stop first to change them.
        if (isRunning()) {
            AppLog.debug("scheduler is running, so start return");
            return;
        }
        this.periodMillis = periodMillis;
        this.task = runnable;
        this.future = this.executor.scheduleAtFixedRate(runnable, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    public boolean isRunning() {
        return this.future != null;
    }

    public void stop() {
        ScheduledFuture<?> scheduledFuture = this.future;
        if (scheduledFuture != null) {
            // Cancelling with true interrupts a run in progress, and clearing the future lets
            // start schedule again.
            scheduledFuture.cancel(true);
            this.future = null;
        }
    }

    public void tickNow(Runnable runnable) {
        try {
            this.executor.schedule(runnable, 0L, TimeUnit.SECONDS);
        } catch (Throwable e) {
            AppLog.info("tickNow error: ", e);
        }
    }
}
