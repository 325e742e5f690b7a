/*
 * Keeps one lazily created, process-wide fixed-size thread pool and runs submitted tasks on it.
 * shutdown stops the pool and clears the singleton so isDestroyed reports true, while execute
 * rebuilds a stopped pool before submitting.
 */
package com.melvotra.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static  ThreadPoolManager INSTANCE;
    private ExecutorService executor;

    private ThreadPoolManager() {
        createExecutor();
    }

    public static ThreadPoolManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ThreadPoolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadPoolManager();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized static boolean isDestroyed(){
        return INSTANCE==null;
    }

    private void createExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Machines with four or fewer cores get two threads; more cores get one thread per core,
        // so 8 cores give 8 threads.
        if (processors <= 4) {
            processors = 2;
        }
        // Core and maximum sizes match and the queue is unbounded, so extra tasks wait in the
        // queue rather than being rejected.
        executor = new ThreadPoolExecutor(processors, processors, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void shutdown() {
        try {
            // shutdownNow interrupts running tasks and drops queued ones.
            executor.shutdownNow();
            INSTANCE=null;
        } catch (Throwable e) {
            AppLog.warn("APThreadExecutor stop failed", e);
        }
    }

    public void execute(Runnable runnable) {
        try {
            if (executor != null) {
                if (executor.isShutdown() || executor.isTerminated()) {
                    createExecutor();
                }
                executor.execute(runnable);
            }
        } catch (Throwable e) {
            AppLog.warn("error executeRunnable", e);
        }
    }
}
