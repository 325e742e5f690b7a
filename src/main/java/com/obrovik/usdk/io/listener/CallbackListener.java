/*
 * Link callbacks: received bytes, success with its PrinterDevices, connecting, disconnect,
 * failure.
 */
package com.obrovik.usdk.io.listener;

import com.obrovik.usdk.io.bean.PrinterDevices;

/**
 * 连接成功和连接失败回调
 */
public interface CallbackListener {

    void onReceive(byte[] bytes);

    void onSuccess(PrinterDevices devices);

    void onConnecting();

    void onDisconnect();

    void onFailure();
}
