/*
 * A process-wide holder for a single Context, with only set and clear; nothing here reads it back.
 */
package state;

import android.content.Context;

/**
 * The context of the last reader connection that succeeded; shutdown clears it.
 */
public class UsbStateStore {
    private static final UsbStateStore INSTANCE = new UsbStateStore();
    /**
     * volatile, so writes are visible across threads.
     */
    private volatile Context context;

    public static UsbStateStore getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void clear() {
        context = null;
    }
}
