/*
 * Holds reader firmware and version details as public mutable static fields shared by the whole
 * process. mBaseInfo and mExVersionInfo start null, the strings start empty, and the numbers start
 * at 1.2 or -1.
 */
package com.obrovik.usdk.constant;

import com.obrovik.usdk.bean.ExVersionInfo;
import com.obrovik.usdk.io.bean.BaseInfo;

public class ProtReader {

    /**
     * 读卡器固件版本号
     */
    public static double mfirmare = 1.2;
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

    public static BaseInfo mBaseInfo;

    public static String mMCUVersion = "";

    public static String mRFIDVersion = "";

    public static String mRFIDVersionDetails = "";

    public static ExVersionInfo mExVersionInfo;


    /**
     * Resets the fields to their declared defaults, for example mfirmare back to 1.2 and
     * mReaderType to -1; EX10ChipType is not among them and keeps its last value.
     */
    public static void clear() {
        mfirmare = 1.2;
        mfirmareString = "";
        mReaderType = -1;
        mExVersionInfo=null;
        mBaseInfo=null;
        mMCUVersion = "";
        mRFIDVersion = "";
        EX10ChipFirmware = "";
        mRFIDVersionDetails = "";
    }

}
