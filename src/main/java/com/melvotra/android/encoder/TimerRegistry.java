/*
 * Keeps one shared EncodeTimer per name in a map, creating it the first time that name is asked
 * for, so separate callers add their intervals to the same totals.
 */
package com.melvotra.android.encoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one EncodeTimer per name.
 */
public class TimerRegistry {
    private static final TimerRegistry instance = new TimerRegistry();
    private final Map<String, EncodeTimer> timers = new HashMap<>();

    public static TimerRegistry getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads asking for a new name at once get the same timer, not two.
     */
    public synchronized EncodeTimer getTimer(String name) {
        EncodeTimer timer = timers.get(name);
        if (timer == null) {
            timer = new EncodeTimer(name);
            timers.put(name, timer);
        }
        return timer;
    }
}
