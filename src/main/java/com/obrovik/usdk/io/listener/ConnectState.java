/*
 * Single-method callback receiving an integer state value.
 */
package com.obrovik.usdk.io.listener;

public interface ConnectState {
    void state(int state);
}
