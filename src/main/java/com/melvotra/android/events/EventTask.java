/*
 * Deferred event work whose call returns a boolean result and may throw.
 */
package com.melvotra.android.events;

public interface EventTask {
    boolean call() throws Exception;
}
