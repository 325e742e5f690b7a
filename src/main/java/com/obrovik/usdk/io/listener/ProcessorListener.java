/*
 * Single-method callback handing received data to the implementer as a string.
 */
package com.obrovik.usdk.io.listener;

public interface ProcessorListener {

    void takeReceive(String data);
}
