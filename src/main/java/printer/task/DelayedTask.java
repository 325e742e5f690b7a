/*
 * Wraps a PrintTask as a DelayQueue element that becomes due at an absolute time fixed at
 * construction. That time is now plus the queue's accumulated delay; the task's own delay is kept
 * apart so TaskQueue can subtract it after running the task.
 */
package printer.task;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DelayedTask implements Delayed {

    public static final AtomicLong sequence = new AtomicLong(0L);

    public final long expireTime;
    public final long sequenceNumber;
    public final long delayMillis;
    public final PrintTask task;

    public DelayedTask(long delayMillis, long accumulatedDelay, PrintTask task) {
        this.delayMillis = delayMillis;
        // Converting milliseconds to milliseconds leaves the value unchanged; for example,
        // accumulatedDelay 800 at time T gives expireTime T+800.
        this.expireTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(accumulatedDelay,
                TimeUnit.MILLISECONDS);
        this.task = task;
        this.sequenceNumber = sequence.getAndIncrement();
    }

    public PrintTask getTask() {
        return task;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
    @Override
    public long getDelay(TimeUnit unit) {
        // Reaches zero or below once expireTime has passed, which is when DelayQueue.take releases
        // the element.
        long diff = this.expireTime - System.currentTimeMillis();
        return unit.convert(diff, TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        if (o == this) {
            return 0;
        } else if (o instanceof DelayedTask) {
            DelayedTask other = (DelayedTask)o;
            long diff = this.expireTime - other.expireTime;
            if (diff < 0L) {
                return -1;
            } else if (diff > 0L) {
                return 1;
            } else {
                // Equal expiry times fall back to creation order. This branch never returns 0,
                // because each instance takes a distinct number from the static sequence.
                return this.sequenceNumber < other.sequenceNumber ? -1 : 1;
            }
        } else {
            long d = this.getDelay(TimeUnit.MILLISECONDS) - o.getDelay(TimeUnit.MILLISECONDS);
            return d == 0L ? 0 : (d < 0L ? -1 : 1);
        }
    }
}
