package com.obrovik.serial.utils;

/**
 * Told what arrives on a serial port, or why the port failed.
 */
public interface SerialPortListener {
    void onReceive(byte[] data);

    void onFail(String code, String message);
}
