/*
 * Single-method callback handing raw received bytes to the implementer.
 */
package com.obrovik.usdk.io.listener;

public interface DataResListener{
    void onReceive(byte[] bytes);

}
