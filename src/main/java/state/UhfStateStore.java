/*
 * Holds one process-wide flag stored as a Context reference: the store counts as enabled exactly
 * while a Context is set, and clear switches it off.
 */
package state;

import android.content.Context;

/**
 * Whether the UHF SDK has been started: RfidHelper.startUart hands it the context, shutdown
 * clears it. Grip plug events only switch modules while it is enabled.
 */
public class UhfStateStore {
    private static final UhfStateStore INSTANCE = new UhfStateStore();
    /**
     * volatile, so a set or clear on one thread is seen by isEnabled on another.
     */
    private volatile Context context;

    public static UhfStateStore getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return context != null;
    }

    public void clear() {
        context = null;
    }
}
