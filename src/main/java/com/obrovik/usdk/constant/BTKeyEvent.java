/*
 * Four integer Bluetooth key-event codes, the same values Consts.BTKeyEvent declares.
 */
package com.obrovik.usdk.constant;

/**
 * 蓝牙按键事件
 */
public class BTKeyEvent {

    public static final int BT_POWER = 530;
    public static final int BT_SW = 531;
    public static final int BT_MODE = 532;
    public static final int BT_SCAN = 523;

}
