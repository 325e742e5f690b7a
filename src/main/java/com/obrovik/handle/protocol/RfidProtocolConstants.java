/*
 * Central table of serial settings, frame layout offsets, module and function codes, fixed command
 * literals, device file paths, timing values and thresholds. The layout constants tell
 * ResponseDataHandler and RfidProtocolParser where the header, CRC, length and data sit. The
 * module and function codes decide which callback a reply reaches. Every value is a compile-time
 * constant except MSG_HEADER, which is built from hex text when the class loads.
 */
package com.obrovik.handle.protocol;

import com.velraria.utils.ByteUtils;

public final class RfidProtocolConstants {

    private RfidProtocolConstants() {
    }

    // ==================== 串口配置 ====================

    /** 默认波特率 */
    public static final int DEFAULT_SPEED = 115200;

    /** 默认超时 */
    public static final int DEFAULT_TIMEOUT = 1;

    /** 最大串口工具数量 */
    public static final int MAX_SERIAL_PORT_TOOLS = 2;

    // ==================== 消息帧结构 ====================
    /** 消息头字节 */
    public static final byte[] MSG_HEADER = ByteUtils.hexToBytes("02699601");

    /** 消息头字符串 */
    public static final String MSG_HEADER_HEX = "02699601";

    /** 消息头大小(字节) */
    public static final int MSG_HEADER_SIZE = 4;

    /** CRC大小(字节) */
    public static final int CRC_SIZE = 2;

    /** 数据长度大小(字节) */
    public static final int DATA_LEN_SIZE = 2;

    /** CRC偏移 */
    public static final int CRC_OFFSET = 4;

    /** 数据长度偏移 */
    public static final int DATA_LEN_OFFSET = 6;

    /** 数据偏移 */
    public static final int DATA_OFFSET = 8;

    /** 最小响应长度 */
    public static final int MIN_RESPONSE_SIZE = 8;

    /** 载荷偏移 */
    public static final int PAYLOAD_OFFSET = 4;

    // ==================== 模块代码 ====================

    /** 电池模块 */
    public static final byte MODULE_CODE_BATTERY = 0x15;

    /** PSAM模块 */
    public static final byte MODULE_CODE_PSAM = 0x13;

    /** 版本模块 */
    public static final byte MODULE_CODE_VERSION = 0x09;

    // ==================== 功能代码 ====================

    /** 查询功能 */
    public static final byte FUNC_CODE_QUERY = 0x01;

    /** PSAM打开 */
    public static final byte FUNC_CODE_OPEN = 0x00;

    /** PSAM检测 */
    public static final byte FUNC_CODE_DETECT = 0x02;

    /** PSAM停用 */
    public static final byte FUNC_CODE_DEACTIVATE = 0x04;

    /** PSAM透传 */
    public static final byte FUNC_CODE_TRANSFER = 0x05;

    /** PSAM激活 */
    public static final byte FUNC_CODE_ACTIVATE = 0x08;

    // ==================== 指令常量 ====================

    /** 禁用RFID指令 */
    public static final String CMD_DISABLE_RFID = "02699601CF7802001401";

    /** 启用RFID指令 */
    public static final String CMD_ENABLE_RFID = "026996010EB802001400";

    /** 禁用RFID指令(SQ610) */
    public static final String CMD_DISABLE_RFID_610 =
            "1101000000000103003D76750B1200000000000000000000000101524644454e412130";

    /** 启用RFID指令(SQ610) */
    public static final String CMD_ENABLE_RFID_610 =
            "110100000000010300AB46727C1200000000000000000000000101524644454e412131";

    /** 获取电池信息指令 */
    public static final String CMD_GET_BATTERY_INFO = "02699601CEE802001501";

    /** 获取电池信息指令(SQ610) */
    public static final String CMD_GET_BATTERY_INFO_610 =
            "110100000000010300314360441100000000000000000000000101424154494E463F";

    /** 获取版本指令 */
    public static final String CMD_GET_VERSION = "02699601C62802000901";

    /** 获取版本指令(SQ610) */
    public static final String CMD_GET_VERSION_610 =
            "1101000000000103009E1B9F351100000000000000000000000101564552534F4E3F";

    /** 重启模块指令 */
    public static final String CMD_REBOOT_MODULE = "02699601862902000902";

    /** PSAM检测指令 */
    public static final String CMD_PSAM_DETECT = "0269960103D906001302D0000101";

    /** PSAM打开指令 */
    public static final String CMD_PSAM_OPEN = "026996017A1906001300D0000101";

    /** PSAM激活指令 */
    public static final String CMD_PSAM_ACTIVATE = "026996014F0C16001308D0000101D1000101D2000101D3000101D4000101";

    /** PSAM关闭指令 */
    public static final String CMD_PSAM_CLOSE = "0269960147D906001301D0000101";

    /** PSAM停用指令 */
    public static final String CMD_PSAM_DEACTIVATE = "026996018BD906001304D0000101";

    /** LED指令前缀 */
    public static final String CMD_LED_PREFIX = "0A000600";

    // ==================== 项目类型 ====================

    /** SQ610项目 */
    public static final String PROJECT_SQ610 = "SQ610";

    // ==================== Pogo配置 ====================

    /** OTG启用值1 */
    public static final String OTG_ENABLE_VALUE_1 = "1";

    /** OTG启用值2 */
    public static final String OTG_ENABLE_VALUE_2 = "2";

    /** OTG禁用值 */
    public static final String OTG_DISABLE_VALUE_0 = "0";

    /** 默认OTG节点 */
    public static final String DEFAULT_OTG_NODE = "/sys/devices/virtual/pogo/pogo_pin/pogo_otg_mode";

    /** 53S POGO ID文件 */
    public static final String POGO_ID_53S = "/sys/class/pogo/pogo_pin/pogo_id";

    /** 610 POGO ID文件 */
    public static final String POGO_ID_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    /** 610 POGO事件 */
    public static final String POGO_EVENT_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    /** 53S POGO事件 */
    public static final String POGO_EVENT_53S = "/sys/devices/virtual/pogoid_event/pogoid_event/pogoid";

    /** 53S POGO路径关键字 */
    public static final String POGO_PATH_53S = "/devices/virtual/pogoid_event/pogoid_event";

    /** 610 POGO路径关键字 */
    public static final String POGO_PATH_610 = "/devices/virtual/backpogo_event_class/backpogo_event";

    // ==================== 时间配置 ====================

    /** 设备重连延迟 */
    public static final long MODULE_RECONNECT_DELAY = 1500;

    /** 电池信息更新间隔 */
    public static final int BATTERY_UPDATE_INTERVAL = 5;

    /** 电池信息缓存有效时长 */
    public static final long BATTERY_CACHE_VALID_TIME = 10 * 60 * 1000;

    /** 启用RFID延迟 */
    public static final long ENABLE_RFID_DELAY = 2 * 1000;

    /** 标准间隔时间 */
    public static final long DEFAULT_INTERVAL_TIME = 1000;

    /** 重试间隔时间 */
    public static final long RETRY_INTERVAL_TIME = 1000;

    /** 串口打开延迟 */
    public static final long SERIAL_PORT_OPEN_DELAY = 1000;

    /** 日志打印周期 */
    public static final long PRINT_LOG_CYCLE_COUNTER = 20 * 60;

    // ==================== 阈值配置 ====================

    /** 错误重试阈值 */
    public static final int ERROR_RETRY_THRESHOLD = 3;

    /** 最大错误计数 */
    public static final int MAX_ERROR_COUNT = 999;

    /** 最大电量计数 */
    public static final int MAX_BATTERY_COUNTER = 100000000;

    /** 最大读卡计数 */
    public static final int MAX_READ_COUNTER = 100000;

    /** 初始电量列表大小 */
    public static final int INITIAL_POWER_LIST_SIZE = 20;

    /** 最大电量记录数 */
    public static final int MAX_POWER_COUNT = 200;

    /** 电量百分比误差范围 */
    public static final int POWER_PERCENT_SCOPE = 5;

    /** 最大错误电量计数 */
    public static final int MAX_ERROR_POWER_COUNT = 10;

    /** 最大USB端口数 */
    public static final int MAX_USB_PORT_COUNT = 11;

    // ==================== TLV标签 ====================

    /** 电池电量标签 */
    public static final String TLV_TAG_BATTERY_LEVEL = "D0";

    /** 充电状态标签 */
    public static final String TLV_TAG_CHARGING_STATUS = "D2";

    // ==================== PSAM响应偏移 ====================

    /** PSAM载荷偏移 */
    public static final int PSAM_PAYLOAD_OFFSET = 6;

    // ==================== PSAM结果标识 ====================

    /** PSAM关闭结果 */
    public static final int PSAM_RESULT_CLOSE = 0x01;

    /** PSAM已关闭结果 */
    public static final int PSAM_RESULT_CLOSED = 0x10;

    // ==================== 模块状态 ====================

    /** 模块正常状态 */
    public static final String MODULE_STATUS_NORMAL = "0";

    // ==================== 缓冲区大小 ====================

    /** 响应缓冲区大小 */
    public static final int RESPONSE_BUFFER_SIZE = 1024;
}
