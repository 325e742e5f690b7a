/*
 * Callback receiving a result as integer code and type plus string data.
 */
package com.obrovik.usdk.io.listener;

public interface DataListener {
    void result(int code, int type, String data);
}
