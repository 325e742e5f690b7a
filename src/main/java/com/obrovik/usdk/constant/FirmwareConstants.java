/*
 * Holds compile-time firmware-upgrade settings; the private constructor blocks instantiation, and
 * the final values are copied into callers at compile time. At these sizes a 1024-byte file block
 * fills one serial packet but eight 128-byte BLE packets. Each base address is 16 hex characters,
 * or 8 bytes. The MSG codes 11 to 14 carry the same numbers as UpdateStatus STATUS_UPGRADE_FAIL
 * through STATUS_INTO_UPGRADE_MODE_SUCCESS.
 */
package com.obrovik.usdk.constant;

/**
 * 固件升级相关的常量：下载/升级缓冲区大小、BLE 与串口单次发送大小、延时与退避。
 */
public final class FirmwareConstants {

    private FirmwareConstants() {}

    // ---------- 文件与数据块 ----------
    /** 文件/下载时单次读取块大小（字节） */
    public static final int FILE_BUFFER_SIZE = 1024;
    /** BLE 升级每次发送的数据包大小（字节） */
    public static final int BLE_ONCE_BYTE_SIZE = 128;
    /** 串口升级每次发送的数据包大小（字节） */
    public static final int SERIAL_ONCE_BYTE_SIZE = 1024;

    // ---------- 进度与结果 ----------
    public static final int PROGRESS_PERCENTAGE_MAX = 100;
    /**
     * Result codes are numbered 0 to 3, separately from the MSG codes, so success is 0 here and 10
     * below.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ENTER_MODE_FAIL = 1;
    public static final int RESULT_ENTER_MODE_SUCCESS = 2;
    public static final int RESULT_UPGRADE_FAIL = 3;

    // ---------- 时序与重连 ----------
    /** 重试重连前的延时（毫秒） */
    public static final int RETRY_DELAY_MS = 100;
    /** 升级模式切换后的等待（毫秒） */
    public static final int UPGRADE_MODE_DELAY_MS = 1000;
    /** 重启上电后等待（毫秒） */
    public static final int POWER_ON_DELAY_MS = 1500;

    // ---------- 升级命令类型 ----------
    public static final int TYPE_CMD_DEVICE_MCU = 0;
    /** mcu固件升级类型 */
    public static final int TYPE_CMD_RFID_MCU = 1;
    /** rfid固件升级类型 */
    public static final int TYPE_CMD_RFID_EX10 = 2;
    /** 设备 MCU 升级基地址 */
    public static final String CMD_ADDRESS_DEVICE_MCU = "0070000800000000";
    /** RFID MCU 升级基地址 */
    public static final String CMD_ADDRESS_RFID_MCU = "0000000700000000";
    /** EX10 模块升级基地址 */
    public static final String CMD_ADDRESS_RFID_EX10 = "0000000600000000";

    // ---------- 升级消息 ----------
    /** 升级成功 */
    public static final int MSG_UPGRADE_SUCCESS = 10;
    /** 升级失败 */
    public static final int MSG_UPGRADE_FAIL = 11;
    /** 升级进度更新 */
    public static final int MSG_UPGRADE_PROGRESS = 12;
    /** 进入升级模式失败 */
    public static final int MSG_ENTER_UPGRADE_FAIL = 13;
    /** 进入升级模式成功 */
    public static final int MSG_ENTER_UPGRADE_SUCCESS = 14;
}
