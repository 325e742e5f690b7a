/*
 * Runs one repeating task at a fixed rate on a single-thread executor, plus one-off tasks through
 * tickNow on the same thread, so no two of these tasks overlap. schedule is ignored while a future
 * is held, and cancel interrupts and clears it so schedule can start a new task. running starts
 * true, is set by schedule and cleared by cancel.
 */
package com.melvotra.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TickScheduler {
  private final ScheduledExecutorService executor;
  private ScheduledFuture<?> future;
  private Runnable task;
  private int period;
  private boolean running = true;

  public TickScheduler() {
    executor = Executors.newSingleThreadScheduledExecutor();
    AppLog.debug("create ScheduleSingleThread");
  }

  public void schedule(final Runnable task, final int intervalSeconds, final int delaySeconds) {
    if (isScheduled()) {
      AppLog.debug("scheduler is running, so start return");
      return;
    }

    this.period = intervalSeconds;
    this.task = task;
    // Seconds become milliseconds with int arithmetic; the first run waits delaySeconds and later
    // runs start every intervalSeconds.
    this.future = executor.scheduleAtFixedRate(task, delaySeconds * 1000, intervalSeconds * 1000,
        TimeUnit.MILLISECONDS);
    this.running = true;
  }

  public void cancel() {
    if (future != null) {
      // true interrupts a run already in progress; clearing future lets isScheduled report false.
      future.cancel(true);
      future = null;
    }
    this.running = false;
  }

  public boolean isScheduled() {
    return this.future != null;
  }



  public synchronized boolean isRunning() {
    return running;
  }

  public void tickNow(final Runnable runnable) {
    try {
      // Queued behind any task already running on the single thread, so it runs after that task
      // ends, not in parallel with it.
      executor.schedule(runnable, 0, TimeUnit.SECONDS);
    } catch (Throwable ex) {
      AppLog.warn("tickNow error: ", ex);
    }
  }
}
