package com.melvotra.android;

/**
 * Interface for monitoring the application state.
 */
public interface ApplicationStateMonitor {
    /**
     * Notifies interested application sections about the background state of the application.
     */
    public void notifyApplicationInBackground();

    /**
     * Notifies interested application sections about the foreground state of the application.
     */
    public void notifyApplicationInForeground();
}
