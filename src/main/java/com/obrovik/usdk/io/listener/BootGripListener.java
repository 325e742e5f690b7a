/*
 * Single-method callback receiving one integer state through shutdown.
 */
package com.obrovik.usdk.io.listener;

public interface BootGripListener {
    void shutdown(int state);
}
