package com.obrovik.usdk.listener;

/**
 * Told once whether the reader came up after an init or connect call.
 */
public interface InitListener {
    void onStatus(boolean status);
}
