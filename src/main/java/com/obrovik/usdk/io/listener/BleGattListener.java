/*
 * Single-method callback receiving an integer status together with a uuid string.
 */
package com.obrovik.usdk.io.listener;

public interface BleGattListener {
    void status(int status, String uuid);
}
