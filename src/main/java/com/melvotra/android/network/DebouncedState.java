/*
 * Tracks a boolean and the time it last changed into the trigger value, so a brief pulse can still
 * read as active for a while afterwards. setState stores the value and stamps a change, while
 * applyState stamps the change without storing the value.
 */
package com.melvotra.android.network;

public class DebouncedState {
    private boolean state;
    private final Long durationMillis;
    private final DebouncedState.Trigger trigger;
    private Long activatedAt;

    public enum Trigger {
        OnTrue,
        OnFalse
    }

    public DebouncedState(long durationMillis, DebouncedState.Trigger trigger) {
        this.durationMillis = durationMillis;
        this.trigger = trigger;
    }

    public DebouncedState(DebouncedState.Trigger trigger) {
        this.trigger = trigger;
        this.durationMillis = null;
    }

    private void recordTransition(boolean value) {
        if (value && this.trigger == DebouncedState.Trigger.OnTrue || !value && this.trigger == DebouncedState.Trigger.OnFalse) {
            this.activatedAt = System.currentTimeMillis();
        }

    }

    public void setState(boolean value) {
        if (this.state != value) {
            this.state = value;
            this.recordTransition(value);
        }

    }

    public void applyState(boolean value) {
        if (this.state != value) {
            this.recordTransition(value);
        }

    }

    public boolean isActive() {
        // With no duration this is always false. Example with OnTrue and 500 ms: true set at 1000
        // and false at 1200 reads active until 1500, because 1500 - 1000 = 500.
        return this.durationMillis == null ? false : this.state || this.activatedAt != null && System.currentTimeMillis() - this.activatedAt <= this.durationMillis;
    }

    public boolean isActiveSince(long sinceMillis) {
        // Ignores the duration: true while the state holds, or when the last stamp is at or after
        // sinceMillis.
        return this.state ? true : this.activatedAt != null && this.activatedAt >= sinceMillis;
    }
}
