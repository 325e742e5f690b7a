package com.obrovik.usdk.listener;

/**
 * Description: rssi变化的回调接口类
 */
public interface RssiVariationCallback {
    /**
     * rssi值变化的回调
     * @param rssi
     */
     void result(int rssi);
}
