/*
 * Runs Runnables on one shared ThreadPoolExecutor. addParallelTask hands each task straight to the
 * pool. addSerialTask wraps tasks into serialTaskQueue and submits one at a time, and each
 * finished task pulls the next from the queue. ensureThreadPool rebuilds the pool after a
 * shutdown. stopThreadPool shuts the pool down, empties the serial queue and drops the singleton.
 */
package com.velraria.utils;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池任务执行器
 */
public class TaskExecutor {
    public static final String TAG = "Ppp80_";

    // 线程池配置参数
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, the pool keeps 5 core threads, grows to 9 threads and queues 5 tasks, so
     * 14 tasks can be held before execute rejects one.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    // 任务队列和线程池相关
    public final ArrayDeque<Runnable> serialTaskQueue = new ArrayDeque<>();
    /**
     * Null while no serial task is in flight; addSerialTask starts the chain only in that case.
     */
    public volatile Runnable currentTask;
    public volatile ThreadPoolExecutor threadPool;
    public final ThreadFactory threadFactory = new NamedThreadFactory("ThreadPool");
    
    // 单例实例
    public static volatile TaskExecutor instance;
    /**
     * Guards the singleton, pool creation, shutdown and parallel submission; the serial-queue
     * methods lock on the executor instance instead.
     */
    public static final Object LOCK = new Object();

    public TaskExecutor() {
        createThreadPool();
    }

    /**
     * 获取单例实例
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 停止线程池
     */
    public void stopThreadPool() {
        synchronized (LOCK) {
            try {
                if (threadPool != null) {
                    threadPool.shutdown();
                    // 等待之前提交的任务执行完成
                    if (!threadPool.awaitTermination(2, TimeUnit.SECONDS)) {
                        // 强制关闭，尝试取消正在执行的任务
                        threadPool.shutdownNow();
                    }
                }
            } catch (InterruptedException e) {
                Logger2.error(TAG, "stopThreadPool interrupted: " + e.getMessage());
                if (threadPool != null) {
                    threadPool.shutdownNow();
                }
                // 恢复中断状态
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Logger2.error(TAG, "stopThreadPool exception: " + e.getMessage());
            } finally {
                // Clearing instance makes the next getInstance build a new executor and pool.
                threadPool = null;
                instance = null;
                // 清理资源
                serialTaskQueue.clear();
                currentTask = null;
            }
        }
    }

    /**
     * 串行任务完成时的回调
     */
    public static void onSerialTaskFinished(TaskExecutor executor) {
        executor.scheduleNextSerialTask();
    }

    /**
     * 调度下一个串行任务
     */
    public final synchronized void scheduleNextSerialTask() {
        // Runs from each finished serial task and from addSerialTask; an empty queue sets
        // currentTask back to null, which marks the chain idle.
        currentTask = serialTaskQueue.poll();
        if (currentTask != null && threadPool != null && !threadPool.isShutdown()) {
            try {
                threadPool.execute(currentTask);
            } catch (Exception e) {
                // A rejected task is dropped, and the next queued task is tried at once.
                Logger2.error(TAG, "scheduleNextSerialTask exception: " + e.getMessage());
                // 继续尝试下一个任务
                scheduleNextSerialTask();
            }
        }
    }

    /**
     * 创建线程池
     */
    public final void createThreadPool() {
        if (threadPool == null || threadPool.isShutdown()) {
            // A one-second keep-alive lets threads above the core count end soon after going idle;
            // the bounded queue holds CORE_POOL_SIZE tasks.
            threadPool = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    1L,
                    KEEP_ALIVE_UNIT,
                    new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE),
                    threadFactory
            );
        }
    }

    /**
     * 添加并行任务
     */
    public void addParallelTask(Runnable task) {
        Objects.requireNonNull(task, "Runnable cannot be null");
        
        ensureThreadPool();
        
        synchronized (LOCK) {
            // The task is dropped without notice when the pool is gone or the active thread count
            // has reached the maximum.
            if (threadPool == null || threadPool.getActiveCount() >= MAX_POOL_SIZE) {
                return; // 避免线程池过载
            }
            
            Logger2.info(TAG, "Active threads: " + threadPool.getActiveCount() + 
                        ", Queued tasks: " + threadPool.getQueue().size());
            
            try {
                // Can still be rejected when the queue is full; the default policy throws, which
                // is caught and logged, and the task is lost.
                threadPool.execute(task);
            } catch (Exception e) {
                Logger2.error(TAG, "addParallelTask exception: " + e.getMessage());
            }
        }
    }

    /**
     * 添加串行任务
     */
    public synchronized void addSerialTask(final Runnable task) {
        if (task == null) {
            throw new NullPointerException("Runnable cannot be null");
        }
        
        ensureThreadPool();
        
        // The wrapper schedules the next task in finally, so the chain continues even when a task
        // throws.
        serialTaskQueue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    onSerialTaskFinished(TaskExecutor.this);
                }
            }
        });
        
        if (currentTask == null) {
            scheduleNextSerialTask();
        }
    }
    
    /**
     * 确保线程池可用
     */
    public final void ensureThreadPool() {
        // The unlocked check lets the common case skip LOCK; createThreadPool checks again while
        // holding it.
        if (threadPool == null || threadPool.isShutdown()) {
            synchronized (LOCK) {
                createThreadPool();
            }
        }
    }
}
