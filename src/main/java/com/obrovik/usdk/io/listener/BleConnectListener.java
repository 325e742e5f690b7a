/*
 * Single-method callback receiving an integer connection state value.
 */
package com.obrovik.usdk.io.listener;

public interface BleConnectListener {
    void state(int mConnectionState);
}
