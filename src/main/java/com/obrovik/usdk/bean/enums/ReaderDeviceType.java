/*
 * Integer codes for how a reader is attached; -1 marks an unknown type.
 */
package com.obrovik.usdk.bean.enums;

public class ReaderDeviceType {
    public static final int UNKNOW = -1;  // 设备类型未知
    public static final int INTEGRATED = 0;  // 集成式设备
    public static final int PERIPHERAL_UART = 1;  // 通过UART外接的设备
    public static final int BLE_DEVICE = 2; // 分离式蓝牙设备
}
