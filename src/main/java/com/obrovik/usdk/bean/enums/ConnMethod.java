/*
 * Lists the two connection kinds: Bluetooth Low Energy and serial port.
 */
package com.obrovik.usdk.bean.enums;

public enum ConnMethod {
    /**
     * 蓝牙连接
     */
    BLE_BLUETOOTH,
    /**
     * 串口连接
     */
    SERIALPORT,
}
