/*
 * Shares one ReaderHelper2, created when Reader is first initialized, across the process, together
 * with mutable firmware, baud-rate and chip fields. mBaudRateUser starts at 115200, the same as
 * CommunicationConstants.DEFAULT_BAUD_RATE.
 */
package com.obrovik.usdk.constant;

import app.reader.ReaderHelper2;

public class Reader { //全局变量区

    public static ReaderHelper2 RRlib = new ReaderHelper2();

    /**
     * 读卡器固件版本号
     */
    public static double mfirmare = 1.2;
    public static int mBaudRateUser = 115200;
    /**
     * 读卡器固件版本字符串
     */
    public static String mfirmareString = "";

    /**
     * 初始化标识赋值 -1
     */
    public static int mReaderType = -1;
    /**
     * ex10 芯片类型
     */
    public static int EX10ChipType = -1;
    /**
     * ex10 芯片固件
     */
    public static String EX10ChipFirmware = "";

    /**
     * 是否强制设置驻留时间
     */
    public static boolean isSetForceDwellTimeFlag=true;


}
