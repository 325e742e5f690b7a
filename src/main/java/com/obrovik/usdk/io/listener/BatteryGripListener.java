/*
 * Callback contract delivering int values through separate isChange and level methods.
 */
package com.obrovik.usdk.io.listener;

public interface BatteryGripListener {
    void isChange(int change);
    void level(int level);
}
