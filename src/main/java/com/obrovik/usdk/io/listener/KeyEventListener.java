/*
 * Callback receiving a key code and whether that key is pressed.
 */
package com.obrovik.usdk.io.listener;

/**
 * 带把手按键事件
 */
public interface KeyEventListener {
    void event(int keyCode, boolean pressed);
}
