package app.executor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application-wide thread pools and main-thread dispatch.
 */
public class AppExecutors {

    private static final String TAG = "AppExecutors";

    // ── Singleton ─────────────────────────────────────────────────────────────
    public static volatile AppExecutors instance;

    /**
     * Double-checked locking; it relies on instance being volatile so a partly built object is
     * never seen.
     */
    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) instance = new AppExecutors();
            }
        }
        return instance;
    }

    // ── Thread pools ──────────────────────────────────────────────────────────

    /** CPU cores available — used to size computation pool. */
    public static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * IO pool: core=4, max=20, idle timeout=60s, queue=128.
     * Rejected tasks are run on the submitting thread.
     */
    public final ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(
            4, 20,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128),
            new NamedThreadFactory("IO"),
            new LoggingRejectionHandler("IO")
    );

    /**
     * Computation pool: fixed size = CPU core count, queue=64.
     */
    private final ThreadPoolExecutor computationPool = new ThreadPoolExecutor(
            CPU_COUNT, CPU_COUNT,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(64),
            new NamedThreadFactory("Computation"),
            new LoggingRejectionHandler("Computation")
    );

    /**
     * Scheduled pool: 2 threads.
     */
    private final ScheduledThreadPoolExecutor scheduledPool = new ScheduledThreadPoolExecutor(
            2,
            new NamedThreadFactory("Scheduled")
    );

    /**
     * Inventory pool: 1000 threads, queue=60.
     */
    private final ExecutorService inventoryPool = new ThreadPoolExecutor(
            1000, 1000,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(60),
            new NamedThreadFactory("Inventory"),
            new LoggingRejectionHandler("Inventory")
    );

    /**
     * Serial pool: single-thread ordered executor for operations that must be sequential.
     */
    public final ExecutorService serialExecutor = new ThreadPoolExecutor(
            1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(32),
            new NamedThreadFactory("Serial"),
            new LoggingRejectionHandler("Serial")
    );

    // ── Main thread handler ───────────────────────────────────────────────────
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppExecutors() {
        // Allow IO pool core threads to time out when idle
        ioExecutor.allowCoreThreadTimeOut(true);
        new MainHandlerWrapper(mainHandler);
        Log.i(TAG, "AppExecutors initialized. IO cores: 4, Computation cores: " + CPU_COUNT);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Execute a task on the IO pool.
     */
    public void executeIo(Runnable task) {
        if (task == null) return;
        // Wrapping keeps a throwing task from killing the pool thread; the exception is only
        // logged and not passed back to the caller.
        ioExecutor.execute(new SafeRunnable(task, "IO"));
    }

    /**
     * Execute a task on the serial pool — ordered, no concurrency.
     */
    public void executeSerial(Runnable task) {
        if (task == null) return;
        serialExecutor.execute(new SafeRunnable(task, "Serial"));
    }

    /**
     * Run a task on the main/UI thread: directly if already there, otherwise via Handler.
     */
    public void runOnMainThread(Runnable task) {
        if (task == null) return;
        if (isMainThread()) {
            // Runs synchronously when already on the main thread, so ordering differs from a
            // posted task and exceptions reach the caller.
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** True if the calling thread is the main/UI thread. */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Expose the underlying IO ExecutorService. */
    public ExecutorService getIoExecutor()     { return ioExecutor; }

    // ── MainHandlerWrapper: created around the main-thread handler ────────────
    public static class MainHandlerWrapper {
        public MainHandlerWrapper(Handler handler) {
        }
    }

    // ── SafeRunnable: catches and logs task exceptions ────────────────────────
    public static class SafeRunnable implements Runnable {
        public final Runnable task;
        public final String   poolName;

        public SafeRunnable(Runnable task, String poolName) {
            this.task     = task;
            this.poolName = poolName;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable t) {
                Log.e(TAG, "Exception in " + poolName + " pool task", t);
            }
        }
    }

    // ── NamedThreadFactory: gives threads meaningful names for crash dumps ────
    public static class NamedThreadFactory implements ThreadFactory {
        public final String namePrefix;
        public final AtomicInteger count = new AtomicInteger(1);

        public NamedThreadFactory(String poolName) {
            this.namePrefix = "UBX-" + poolName + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1 per factory, giving names such as UBX-IO-1.
            Thread t = new Thread(r, namePrefix + count.getAndIncrement());
            t.setDaemon(false);
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    // ── LoggingRejectionHandler ───────────────────────────────────────────────
    public static class LoggingRejectionHandler implements RejectedExecutionHandler {
        public final String poolName;
        public LoggingRejectionHandler(String poolName) { this.poolName = poolName; }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Log.e(TAG, poolName + " pool rejected task. Queue size: "
                    + executor.getQueue().size()
                    + ", Active: " + executor.getActiveCount()
                    + ", Pool size: " + executor.getPoolSize());
            // Attempt to run on caller thread as last resort rather than silently dropping
            if (!executor.isShutdown()) r.run();
        }
    }
}
