/*
 * Collects compile-time settings for talking to the reader over a serial port or Bluetooth, and
 * the private constructor keeps the class from being instantiated. Every field is static final
 * with a constant value, so Java copies the value into each caller when it compiles, and a changed
 * value takes effect only after callers are rebuilt. The command-type slice runs from index 14 to
 * 16, which is two characters, the width of CMD_TYPE_INVENTORY "02". MIN_CONTENT_LENGTH equals
 * that end index, so a 16-character response still contains the whole slice.
 */
package com.obrovik.usdk.constant;

/**
 * 与读卡器通信（串口/蓝牙）相关的常量：默认波特率、连接状态、缓冲区大小、轮询与超时、BLE 参数、错误码等。
 */
public final class CommunicationConstants {

    private CommunicationConstants() {}

    // ---------- 连接 / 通信默认参数 ----------
    /** 参数未设置标记 */
    public static final int PARAMETER_NOT_SET = -100;
    /** 单次轮询间隔（毫秒） */
    public static final int POLL_INTERVAL_MS = 20;
    /** 默认串口波特率 */
    public static final int DEFAULT_BAUD_RATE = 115200;
    /** 高速波特率 */
    public static final int HIGH_BAUD_RATE = 460800;
    /** 默认密码 8 字符十六进制 */
    public static final String DEFAULT_PASSWORD = "00000000";
    /** 默认指令超时（毫秒） */
    public static final long DEFAULT_TIMEOUT_MS = 700;
    /** 串口接收缓冲区大小（字节） */
    public static final int SERIAL_BUFFER_SIZE = 128;
    /** 串口分包单次发送大小（字节） */
    public static final int SERIAL_SINGLE_SIZE = 64;

    // ---------- 连接状态 ----------
    public static final int CONNECT_STATE_SUCCESS = 0;
    /**
     * Failure and in-progress states are negative, success is 0 and auto-reconnect is a positive
     * 100, so a sign test alone does not separate every state.
     */
    public static final int CONNECT_STATE_DISCONNECTED = -1;
    public static final int CONNECT_STATE_AUTO_RECONNECT = 100;
    public static final int CONNECT_STATE_CONNECTING = -2;

    // ---------- 固件升级 ----------
    public static final int UPGRADE_TIMEOUT_MS = 5000;
    /**
     * Same 5000 ms as UPGRADE_TIMEOUT_MS, but a separate constant, so either can change without
     * the other.
     */
    public static final int RECONNECT_BACKOFF_MS = 5000;
    /** 备用波特率 */
    public static final int FALLBACK_BAUD_RATE = 230400;

    // ---------- 指令与协议 ----------
    /** 盘点/读卡指令类型（十六进制字符串，如 "02"） */
    public static final String CMD_TYPE_INVENTORY = "02";
    /** 响应中读卡类型开始位 */
    public static final int CMD_TYPE_START_INDEX = 14;
    /** 响应中读卡类型结束位 */
    public static final int CMD_TYPE_END_INDEX = 16;
    /** 响应最小长度 */
    public static final int MIN_CONTENT_LENGTH = 16;
    /** 休眠唤醒延时（毫秒） */
    public static final int SLEEP_WAKE_DELAY_MS = 50;

    // ---------- 读卡器指令结果码/错误码 ----------
    public static final int ERROR_CODE_TAG_ERROR = 0xFC;
    /**
     * Negative, unlike ERROR_CODE_TAG_ERROR at 0xFC (252), so the two cannot collide.
     */
    public static final int ERROR_CODE_PARSE_FAIL = -12;

    // ---------- 掌枪相关 ----------
    public static final int GRIP_CONNECT_NOT_CONNECTED = -1;
    /**
     * Here connecting is a positive 1, while CONNECT_STATE_CONNECTING is -2, so grip states and
     * reader states are not interchangeable.
     */
    public static final int GRIP_CONNECT_CONNECTED = 0;
    public static final int GRIP_CONNECT_CONNECTING = 1;
    public static final int GRIP_CONNECT_DELAY_SHORT = 100;
    public static final int GRIP_CONNECT_DELAY_LONG = 3000;
    /** 掌枪回调 Message.what */
    public static final int MSG_CALLBACK_GRIP_STATUS = 1001;

    // ---------- BLE ----------
    public static final long BLE_DEFAULT_CONNECT_DELAY = 2000;
    /** 检查连接时的休眠（毫秒） */
    public static final int CHECK_CONNECT_SLEEP_MS = 300;
    public static final int RETRY_CONNECT_SLEEP_MS = 1000;
    public static final int BLE_DEFAULT_SINGLE_SIZE = 20;
    public static final int BLE_GATT_ERROR_133 = 133;
    /** 蓝牙读信号强度 RSSI 的间隔（毫秒） */
    public static final long BLE_READ_RSSI_INTERVAL_MS = 500;
    /** 默认信号强度值（dBm） */
    public static final int BLE_DEFAULT_RSSI = -55;
}
