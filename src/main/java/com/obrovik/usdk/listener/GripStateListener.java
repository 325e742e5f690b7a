package com.obrovik.usdk.listener;

/**
 * Told the grip's state when it is plugged in or out (0 plugged in, 1 pulled out).
 */
public interface GripStateListener {
    void listener(int state);
}
