package com.obrovik.uevent.observer;

/**
 * Told the state a POGO-pin UEvent carries.
 */
public interface UEventListener {
    void listener(int state);
}
