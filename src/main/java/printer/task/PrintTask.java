/*
 * Carries the text to print and the delay, in milliseconds, that TaskQueue waits after the
 * previously queued task. PrintTaskBuilder defaults the delay to 500 and picks the constructor by
 * whether the content is empty.
 */
package printer.task;

import android.text.TextUtils;

public class PrintTask {
    public String content;
    public long delay;

    public PrintTask(String content, long delay) {
        this.content = content;
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }

    public String getContent() {
        return content;
    }

    /** 无内容的任务：只保留延迟 */
    public PrintTask(String content, int ignored, long delay) {
        // The content argument is not stored, so a task built this way always has null content.
        this.delay = delay;
    }

    public static final class PrintTaskBuilder {
        private static final long DEFAULT_DELAY = 500L;
        public String content;
        public long delay = DEFAULT_DELAY;

        public PrintTaskBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public PrintTaskBuilder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public PrintTask build() {
            // TextUtils.isEmpty is true for both null and "", so either one gives a task with null
            // content that keeps the builder's delay.
            return !TextUtils.isEmpty(this.content) ? new PrintTask(this.content, this.delay) :
                    new PrintTask(null, 0, this.delay);
        }
    }
}
