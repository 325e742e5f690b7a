/*
 * mBaud copies baud once at class initialization; later changes to baud leave mBaud unchanged.
 */
package com.obrovik.usdk.constant;

/**
 * 串口波特率
 */
public class SerialPortParam {

    public static String mSerialPort = "/dev/ttyHSL0";

    public static int baud = 115200;
    public static int baud2 = 230400;
    public static int baud3 = 57600;

    public static int mBaud = baud;

}
