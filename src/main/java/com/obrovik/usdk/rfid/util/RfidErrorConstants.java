/*
 * Defines the integer result codes used by the RFID SDK in three groups. Tag and reader operation
 * codes run from 0 to 20 without 7 and 8. Device and communication codes are 248 to 255 plus 0x30,
 * 0x0104 and 0x0105. Negative codes cover the SDK and external or Bluetooth links. Two SparseArray
 * tables, filled once in the static initializer, map each code to an English and a Chinese
 * message. getDescription picks a table by the phone's system language, read through the context
 * held by RFIDSDKManager, and falls back to an English "Unknown error" text for any code missing
 * from the chosen table.
 */
package com.obrovik.usdk.rfid.util;

import android.util.SparseArray;

import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.util.DevType;

/**
 * Holds only static members, so callers use the constants and getDescription without creating an
 * instance.
 */
public class RfidErrorConstants {

    // 基础成功码
    public static final int SUCCESS = 0;

    // 标签/读写器操作错误码
    public static final int TAG_NOT_FOUND = 1;              // 未检测到标签
    public static final int INSUFFICIENT_POWER = 2;         // 标签电源不足
    public static final int MEMORY_ERROR = 3;               // 存储器越界/非法PC值
    public static final int MEMORY_LOCKED = 4;              // 存储器永久锁定
    public static final int ACCESS_PWD_ERROR = 5;           // 访问密码错误
    public static final int TAG_UNKNOW_ERROR = 6;           // 标签未知错误
    /**
     * Codes 7 and 8 are not defined, so getDescription(7) returns "Unknown error (7)".
     */
    public static final int KILL_PWD_ERROR = 9;             // 灭活密码错误
    public static final int INVALID_KILL_PWD = 10;          // 灭活密码为全零（非法）
    public static final int UNSUPPORTED_CMD = 11;           // 标签不支持该命令
    public static final int INVALID_ACCESS_PWD = 12;        // 访问密码为全零（非法）
    public static final int READ_PROTECTED = 13;            // 标签已设置读保护
    public static final int NOT_READ_PROTECTED = 14;        // 标签未设置读保护（无需解锁）
    public static final int GENERIC_ERROR = 15;             // 非特定错误
    public static final int WRITE_FAILED = 16;              // 有字节被锁定，写入失败
    public static final int LOCK_FAILED = 17;               // 锁定操作失败
    public static final int ALREADY_LOCKED = 18;            // 已永久锁定
    public static final int PARAM_SAVE_FAILED = 19;         // 参数保存失败（仅内存有效）
    public static final int ADJUST_FAILED = 20;             // 参数调整失败

    // 设备/通信错误码
    public static final int ANTENNA_ERROR = 248;            // 天线检测错误
    /**
     * 248 to 255 are the hex values 0xF8 to 0xFF, the top of the single-byte range, kept well
     * apart from the 0 to 20 tag codes.
     */
    public static final int CMD_EXEC_FAILED = 249;          // 命令执行错误
    public static final int COMMUNICATION_FAILURE = 250;    // 通信不畅（标签存在但无法操作）
    public static final int NO_TAG = 251;                   // 无可操作标签
    public static final int TAG_ERROR = 252;                // 标签返回错误码
    public static final int INVALID_CMD_LENGTH = 253;       // 命令长度错误
    public static final int ILLEGAL_CMD = 254;              // 非法命令
    public static final int PARAM_ERROR = 255;              // 参数错误
    /**
     * 0x0104 is 260 and 0x0105 is 261, just above the single-byte codes, so they cannot clash with
     * 248 to 255.
     */
    public static final int INVALID_INVENTORY_MODE = 0x0104;// 盘点模式非自定义模式
    public static final int UNSUPPORTED_FEATURE = 0x0105;   // 固件不支持当前功能


    // ============ 错误码描述映射表 ============
    private static final SparseArray<String> ERROR_DESCRIPTIONS = new SparseArray<>();
    /**
     * Holds the same keys as ERROR_DESCRIPTIONS with Chinese text; a key present in only one table
     * would make getDescription's answer depend on the phone language.
     */
    private static final SparseArray<String> ERROR_DESCRIPTIONS_ZH = new SparseArray<>();

    /**
     * 0x30 is 48, outside both the 0 to 20 and the 248 to 255 groups, and it has an entry in both
     * tables.
     */
    public static final int COMMUNICATION_ERROR = 0x30;       // 通讯错误

    // ============ SDK与外接/蓝牙设备交互相关错误码 ============
    public static final int SDK_UNINITIALIZED = -1;
    /**
     * Link and SDK errors use negative values so they never overlap the positive device codes;
     * SparseArray takes int keys, so negative codes are looked up like any other.
     */
    public static final int DEVICE_DISCONNECTED = -101;     // 设备未连接
    public static final int SEND_CMD_FAILED = -102;           // 发送指令数据失败
    public static final int RESULT_NOT_GET = -99;           // 未获取到结果

    static {
        // Runs once when the class is first used, before any getDescription call can read the
        // tables, and the tables are written nowhere else in this class.
        ERROR_DESCRIPTIONS.put(SUCCESS, "Operation successful");
        ERROR_DESCRIPTIONS.put(TAG_NOT_FOUND, "No RFID tag detected in field");
        ERROR_DESCRIPTIONS.put(INSUFFICIENT_POWER, "Tag power insufficient for memory write operation");
        ERROR_DESCRIPTIONS.put(MEMORY_ERROR, "Memory out-of-bounds or unsupported PC value");
        ERROR_DESCRIPTIONS.put(MEMORY_LOCKED, "Memory bank permanently locked, write prohibited");
        ERROR_DESCRIPTIONS.put(ACCESS_PWD_ERROR, "Access password incorrect");
        ERROR_DESCRIPTIONS.put(TAG_UNKNOW_ERROR, "The label has an unknown error, and the error code was not captured");
        ERROR_DESCRIPTIONS.put(KILL_PWD_ERROR, "Kill password incorrect");
        ERROR_DESCRIPTIONS.put(INVALID_KILL_PWD, "Kill password cannot be all zeros");
        ERROR_DESCRIPTIONS.put(UNSUPPORTED_CMD, "Tag does not support this command");
        ERROR_DESCRIPTIONS.put(INVALID_ACCESS_PWD, "Access password required for this command");
        ERROR_DESCRIPTIONS.put(READ_PROTECTED, "Tag already read-protected");
        ERROR_DESCRIPTIONS.put(NOT_READ_PROTECTED, "Tag not read-protected, unlock not required");
        ERROR_DESCRIPTIONS.put(GENERIC_ERROR, "Non-specific tag error (no detailed code)");
        ERROR_DESCRIPTIONS.put(WRITE_FAILED, "Write failed due to locked memory blocks");
        ERROR_DESCRIPTIONS.put(LOCK_FAILED, "Memory lock operation failed");
        ERROR_DESCRIPTIONS.put(ALREADY_LOCKED, "Memory already permanently locked");
        ERROR_DESCRIPTIONS.put(PARAM_SAVE_FAILED, "Parameter save failed (volatile until reader power-off)");
        ERROR_DESCRIPTIONS.put(ADJUST_FAILED, "Parameter adjustment failed");
        ERROR_DESCRIPTIONS.put(ANTENNA_ERROR, "Antenna detection failure");
        ERROR_DESCRIPTIONS.put(CMD_EXEC_FAILED, "Command execution error");
        ERROR_DESCRIPTIONS.put(COMMUNICATION_FAILURE, "Tag detected but communication unstable");
        ERROR_DESCRIPTIONS.put(NO_TAG, "No operable RFID tag in field");
        ERROR_DESCRIPTIONS.put(TAG_ERROR, "Tag returned error code");
        ERROR_DESCRIPTIONS.put(INVALID_CMD_LENGTH, "Invalid command length");
        ERROR_DESCRIPTIONS.put(ILLEGAL_CMD, "Illegal command for current tag state");


        // SparseArray.put replaces an earlier value under the same key, so each constant needs a
        // distinct value for both messages to survive; the 34 values used here are all distinct.
        ERROR_DESCRIPTIONS.put(PARAM_ERROR, "Invalid command parameters");
        ERROR_DESCRIPTIONS.put(INVALID_INVENTORY_MODE, "Inventory mode not in custom configuration");
        ERROR_DESCRIPTIONS.put(UNSUPPORTED_FEATURE, "Firmware does not support this feature");
        ERROR_DESCRIPTIONS.put(COMMUNICATION_ERROR, "RF communication error");

        ERROR_DESCRIPTIONS.put(SDK_UNINITIALIZED, "SDK not initialized");
        ERROR_DESCRIPTIONS.put(DEVICE_DISCONNECTED, "RFID reader not connected (external/BT device)");
        ERROR_DESCRIPTIONS.put(SEND_CMD_FAILED, "Command transmission failed (external/BT device)");
        ERROR_DESCRIPTIONS.put(RESULT_NOT_GET, "The result was not get");

        // The Chinese table is filled with the same 34 keys in the same order as the English one,
        // so each code has a message in both languages.
        ERROR_DESCRIPTIONS_ZH.put(SUCCESS, "执行成功");
        ERROR_DESCRIPTIONS_ZH.put(TAG_NOT_FOUND, "未询查到电子标签");
        ERROR_DESCRIPTIONS_ZH.put(INSUFFICIENT_POWER, "电源不足，标签电源不足，无法执行存储写入操作");
        ERROR_DESCRIPTIONS_ZH.put(MEMORY_ERROR, "存储器超限或不被支持的PC值");
        ERROR_DESCRIPTIONS_ZH.put(MEMORY_LOCKED, "存储器锁定，存储位置锁定永久锁定，且不可写入");
        ERROR_DESCRIPTIONS_ZH.put(ACCESS_PWD_ERROR, "访问密码错误");
        ERROR_DESCRIPTIONS_ZH.put(TAG_UNKNOW_ERROR, "标签未知错误，错误码未能捕捉");
        ERROR_DESCRIPTIONS_ZH.put(KILL_PWD_ERROR, "销毁密码错误");
        ERROR_DESCRIPTIONS_ZH.put(INVALID_KILL_PWD, "销毁密码不能为全0");
        ERROR_DESCRIPTIONS_ZH.put(UNSUPPORTED_CMD, "电子标签不支持该命令");
        ERROR_DESCRIPTIONS_ZH.put(INVALID_ACCESS_PWD, "对该命令，访问密码不能为0");
        ERROR_DESCRIPTIONS_ZH.put(READ_PROTECTED, "电子标签已经被设置了读保护，不能再次设置");
        ERROR_DESCRIPTIONS_ZH.put(NOT_READ_PROTECTED, "电子标签没有被设置读保护，不需要解锁");
        ERROR_DESCRIPTIONS_ZH.put(GENERIC_ERROR, "非特定错误，标签不支持特定错误代码");
        ERROR_DESCRIPTIONS_ZH.put(WRITE_FAILED, "有字节空间被锁定，写入失败");
        ERROR_DESCRIPTIONS_ZH.put(LOCK_FAILED, "不能锁定");
        ERROR_DESCRIPTIONS_ZH.put(ALREADY_LOCKED, "已经锁定，不能再次锁定");
        ERROR_DESCRIPTIONS_ZH.put(PARAM_SAVE_FAILED, "参数保存失败,但设置的值在读写模块断电前有效");
        ERROR_DESCRIPTIONS_ZH.put(ADJUST_FAILED, "无法调整");
        ERROR_DESCRIPTIONS_ZH.put(ANTENNA_ERROR, "天线检测错误");
        ERROR_DESCRIPTIONS_ZH.put(CMD_EXEC_FAILED, "命令执行出错");
        ERROR_DESCRIPTIONS_ZH.put(COMMUNICATION_FAILURE, "有电子标签，但通信不畅，无法操作");
        ERROR_DESCRIPTIONS_ZH.put(NO_TAG, "无电子标签可操作");
        ERROR_DESCRIPTIONS_ZH.put(TAG_ERROR, "电子标签返回错误代码");
        ERROR_DESCRIPTIONS_ZH.put(INVALID_CMD_LENGTH, "命令长度错误");
        ERROR_DESCRIPTIONS_ZH.put(ILLEGAL_CMD, "不合法的命令");


        ERROR_DESCRIPTIONS_ZH.put(PARAM_ERROR, "参数错误");
        ERROR_DESCRIPTIONS_ZH.put(INVALID_INVENTORY_MODE, "盘点模式非自定义模式，不允许设置");
        ERROR_DESCRIPTIONS_ZH.put(UNSUPPORTED_FEATURE, "固件不支持该功能");
        ERROR_DESCRIPTIONS_ZH.put(COMMUNICATION_ERROR, "通讯错误");
        ERROR_DESCRIPTIONS_ZH.put(SDK_UNINITIALIZED, "SDK未初始化");
        ERROR_DESCRIPTIONS_ZH.put(DEVICE_DISCONNECTED, "RFID设备未连接(外接设备或蓝牙设备)");
        ERROR_DESCRIPTIONS_ZH.put(SEND_CMD_FAILED, "发送指令数据失败(外接设备或蓝牙设备)");
        ERROR_DESCRIPTIONS_ZH.put(RESULT_NOT_GET, "未获取到结果");
    }

    /**
     * Looks the code up in one table chosen per call; example: 0x0105 on an English phone gives
     * "Firmware does not support this feature", and on any other language the Chinese entry for
     * the same key.
     */
    public static String getDescription(int errorCode) {
        String description;
        // Any language other than English falls to the Chinese table; the language check reads the
        // context held by RFIDSDKManager.
        if (DevType.isPhoneSystemEN(RFIDSDKManager.getInstance().getContext())) {
            description = ERROR_DESCRIPTIONS.get(errorCode);
        } else {
            description = ERROR_DESCRIPTIONS_ZH.get(errorCode);
        }
        // SparseArray.get returns null for a missing key, which turns into this English text in
        // either language; example: 7 gives "Unknown error (7)" and 300 gives "Unknown error
        // (300)".
        return description != null ? description : "Unknown error (" + errorCode + ")";
    }

}
