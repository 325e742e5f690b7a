package com.meltenex.basemodule.base;

/**
 * Lifecycle points an activity emits, declared in the order Android invokes the callbacks, so
 * ordinal comparisons follow lifecycle order.
 */
public enum ActivityLifeCycleEvent {

    /**
     * Fired onCreate
     */
    CREATE,
    /**
     * Fired onStart
     */
    START,
    /**
     * Fired onResume
     */
    RESUME,
    /**
     * Fired onPause
     */
    PAUSE,
    /**
     * Fired onStop
     */
    STOP,
    /**
     * Fired onDestroy
     */
    DESTROY

}
