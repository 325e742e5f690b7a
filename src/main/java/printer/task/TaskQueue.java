/*
 * Runs PrintTasks one at a time, each due its own delay after the task queued before it. enqueue
 * adds the task's delay to accumulatedDelay and wraps the task in a DelayedTask that expires at
 * that total. The worker, handed to AppExecutors' executeSerial at construction, takes tasks as
 * they expire, calls the subclass's execute, then subtracts the task's delay. enqueue and the
 * worker change the total under the same instance lock.
 */
package printer.task;

import android.util.Log;

import app.executor.AppExecutors;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskQueue {
    public DelayQueue<DelayedTask> queue;
    public long accumulatedDelay;
    public final AtomicBoolean running;
    public final Runnable worker;
    public TaskQueue() {
        this.queue = new DelayQueue();
        this.accumulatedDelay = 0L;
        this.running = new AtomicBoolean(true);
        // 工作线程：依次取出到期任务并执行，中断时退出
        this.worker = new Runnable() {
            @Override
            public void run() {
                // Interruption ends the loop for good; a failing task is logged and the loop
                // goes on with later tasks.
                while(running.get()) {
                    try {
                        // take blocks until the earliest task has expired, so this thread waits
                        // while nothing is due.
                        DelayedTask delayedTask = queue.take();
                        if (delayedTask != null) {
                            PrintTask task = delayedTask.getTask();
                            if (task != null) {
                                try {
                                    execute(task);
                                } finally {
                                    synchronized (TaskQueue.this) {
                                        // Runs even when execute throws, so the total still drops
                                        // by this task's delay.
                                        accumulatedDelay -= delayedTask.getDelayMillis();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        boolean interrupted = e instanceof InterruptedException;
                        if (interrupted) {
                            Log.i("Queue", "Queue task interrupted, exiting...");
                        } else {
                            Log.e("Queue", "Queue task error", e);
                        }
                        if (interrupted) {
                            break;
                        }
                    }
                }
            }
        };
        AppExecutors.getInstance().executeSerial(worker);
    }
    // 延迟累加：每个任务排在已入队任务之后再等待自身的延迟
    public synchronized void enqueue(PrintTask t) {
        long delay = t.getDelay();
        this.accumulatedDelay += delay;
        // Example on an idle queue: tasks of 500 and 300 enqueued together expire at now+500 and
        // now+800, and once the first has run the total drops back to 300.
        DelayedTask delayedTask = new DelayedTask(delay, this.accumulatedDelay, t);
        this.queue.put(delayedTask);
    }
    public abstract void execute(PrintTask t);
}
