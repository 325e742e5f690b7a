/*
 * Groups the SDK's shared constants into nested static classes: Bluetooth key events, protocol
 * defaults, log message types, reader and control command codes, upgrade targets, response codes,
 * and Bluetooth results and messages. Most fields are static final ints that Java copies into
 * callers at compile time. DefProtParameter and DefCons hold non-final fields that any code can
 * reassign, which changes the value every later reader sees. Command numbers are not unique across
 * names: 23 is both UPDATE_RF_FW_START and SET_SCANTIME. A number alone therefore does not
 * identify one constant, and one switch cannot use two equal constants as case labels.
 */
package com.obrovik.usdk.constant;

import com.obrovik.usdk.bean.enums.InventorySceneMode;

/**
 * 全局常量类
 */
public class Consts {

    /**
     * 蓝牙按键事件
     */
    public static class BTKeyEvent {

        /**
         * Same four values as the top-level BTKeyEvent class; BT_SCAN at 523 sits below the 530 to
         * 532 run of the others.
         */
        public static final int BT_POWER = 530;
        public static final int BT_SW = 531;
        public static final int BT_MODE = 532;
        public static final int BT_SCAN = 523;

    }

    /**
     * Default protocol settings kept as public non-final statics, so an assignment anywhere
     * changes the default for all later callers. The two arrays are single shared instances, so
     * writing an element through any reference alters them for everyone.
     */
    public static class DefProtParameter {
        public static int Target_Def = 2;
        public static int Session_Def = 1;
        public static int Profile_Def = 5;
        public static int QValue_Def = 6;
        public static int Length_Def = 6;
        public static int WordPtr_Def = 0;
        public static String Password_Def = "00000000";
        public static int Memory_Def = 1;
        /**
         * Created once at class load as 96 zero bytes.
         */
        public static byte[] MaskData_Def = new byte[96];
        /**
         * Two zero bytes, created once at class load.
         */
        public static byte[] MaskAdr_Def = new byte[2];
        public static int MaskLen_Def = 0;
        public static int MaskMem_Def = 1;
        public static int dwellTime_Def = 50;
        public static int Power_Def = 30;
        public static int Interval_Def = 0;
        public static int ScanTime_Def = 20;
        public static int RSSI_Def = 0;
        public static int IvtType_Def = 0;
    }

    public static class DefCons {
        /**
         * Evaluated once, when DefCons is first initialized; reassigning it later does not consult
         * InventorySceneMode again.
         */
        public static int DEF_SCENE_MODE = InventorySceneMode.BATTERY_LIFE.getValue(); //默认省电模式
        /**
         * -100, the same number as CommunicationConstants.PARAMETER_NOT_SET and as
         * BTCmdResult.BT_DEVICE_FOUND (-0x64).
         */
        public static final int FU100 = -100;
    }

    /**
     * 日志消息类型
     */
    public static class Msg {
        /**
         * 读卡器
         */
        public static final int RFMsg = 0x00;
        /**
         * The message types run from 0 to 4 without gaps, RFMsg through SBMsg.
         */
        public static final int SDMsg = 0x01;
        /**
         * 条码模块日志
         */
        public static final int BCMsg = 0x02;
        /**
         * 蓝牙日志
         */
        public static final int BTMsg = 0x03;
        public static final int SBMsg = 0x04;

    }

    /**
     * 读卡器固件指令
     */
    public static class RFCmdMsg {
        /**
         * Here the get code 10 sits above the set code 9. From SET_POWER (11) to GET_INTERVAL
         * (22), each set code is odd and its get code is the next even number.
         */
        public static final int GET_PARAMTER = 10;
        public static final int SET_PARAMTER = 9;
        public static final int SET_POWER = 11;
        public static final int GET_POWER = 12;
        public static final int SET_FREQUENCY = 13;
        public static final int GET_FREQUENCY = 14;
        public static final int SET_QVALUE = 15;
        public static final int GET_QVALUE = 16;
        public static final int SET_DWELLTIME = 17;
        public static final int GET_DEWLLTIME = 18;
        public static final int SET_SESSION = 19;
        public static final int GET_SESSION = 20;
        public static final int SET_INTERVAL = 21;
        public static final int GET_INTERVAL = 22;
        /**
         * 23 is also SET_SCANTIME, and UPDATE_RF_FW and UPDATE_RF_FW_END share 24 and 25 with
         * GET_SCANTIME and SET_PROFILE.
         */
        public static final int UPDATE_RF_FW_START = 23;
        public static final int UPDATE_RF_FW = 24;
        public static final int SET_SCANTIME = 23;
        public static final int UPDATE_RF_FW_END = 25;
        public static final int GET_SCANTIME = 24;
        public static final int SET_PROFILE = 25;
        public static final int GET_PROFILE = 26;
        public static final int GET_INFO = 27;
        public static final int GET_TEMP = 28;
        public static final int KILL_TAG = 30;
        public static final int LOCK_TAG = 31;
        public static final int WRITE_TAG_EXT = 32;
        public static final int READ_TAG_EXT = 33;
        public static final int GET_READER_TYPE = 34;
        public static final int WRITE_EPC_STRING = 35;
        public static final int WRITE_TAG_BY_TID = 36;
        public static final int SCAN_RFID = 37;
        public static final int SET_CUSTOM_REGION = 38;
        public static final int GET_CUSTOM_REGION = 39;
        /**
         * The byte cast leaves 0x28 as 40 because it is below 128, and the same holds for the
         * other byte-cast codes here; a code of 0x80 or more would turn negative.
         */
        public static final int ADD_MASK = (byte) 0x28;
        public static final int CLEAR_MASK = (byte) 0x29;
        public static final int SET_CFG_MASK = (byte) 0x2A;
        public static final int CLEAR_CFG_MASK = (byte) 0x2B;
        public static final int READ_DATA_BY_TID = 44;
        /**
         * GET_FOCUS is 46 and SET_FOCUS 45, so here the get code is the higher one.
         */
        public static final int GET_FOCUS = (byte) 0x2E;
        public static final int SET_FOCUS = (byte) 0x2D;
        public static final int GET_RANGE = 48;
        public static final int SET_RANGE = 47;
        public static final int WRITE_ACCESS_PASSWORD = 0X77;
        /**
         * 50 is also LOCK_TAG_BY_TID (0X32).
         */
        public static final int UNKNOWN = 50;
        /**
         * 66 and 67 are 0x42 and 0x43, one step below ERASE_TAG at 0X44 (68).
         */
        public static final int SET_WORK_REGION = 66;
        public static final int GET_WORK_REGION = 67;
        public static final int ERASE_TAG = 0X44;
        public static final int AUTH_TAG = 0X45;
        public static final int FIND_EPC2 = 0x47;
        public static final int FIND_EPC2_MASK = 0x49;
        public static final int FIND_EPC_MASK = 0x48;
        /**
         * Its set counterpart, SET_CFG_PARAMETER, is 0X3F (63) and is declared further down.
         */
        public static final int GET_CFG_PARAMETER = 0x46;
        public static final int LIGHT_UP_LED_TAG = 0X39;
        /**
         * LOCATE, INVENTORY_CUSTOM_READ and RESPONSE_CODE through REGION_CHANGE_END reuse 17, 18
         * and 20 to 22. Those are the values of SET_DWELLTIME, GET_DEWLLTIME and GET_SESSION
         * through GET_INTERVAL.
         */
        public static final int LOCATE = 17;
        public static final int INVENTORY_CUSTOM_READ = 18;
        public static final int RESPONSE_CODE = 20;
        public static final int REGION_CHANGE_START = 21;
        public static final int REGION_CHANGE_END = 22;
        /**
         * READ 5 and WRITE 6 sit below SET_PARAMTER (9), alongside INVENTORY 3 and STOP_INVENTORY
         * 4.
         */
        public static final int READ = 5;
        public static final int WRITE = 6;
        public static final int KILL_TAG_BY_TID = 0X31;
        public static final int LOCK_TAG_BY_TID = 0X32;
        /**
         * AUTHENTICATE_TAM1 has the same value 51, and AUTHENTICATE_TAM2's 52 equals
         * START_INTENTORY_LED (0X34).
         */
        public static final int INVENTORY_SINGLE = 51;
        public static final int AUTHENTICATE_TAM1 = 51;
        public static final int AUTHENTICATE_TAM2 = 52;
        /**
         * FIND_EPC is 58 and FIND_TID is 59, while FIND_EPC2 and the two mask variants use 0x47 to
         * 0x49.
         */
        public static final int FIND_EPC = 0x3A;
        public static final int FIND_TID = 0x3B;
        public static final int SET_CHECK_ANT = 0X3C;
        public static final int GET_CHECK_ANT = 0X3D;
        public static final int SET_CFG_PARAMETER = 0X3F;
        public static final int PROTECTED_MODE = 0X3E;
        public static final int MASK_READ_TAG = 0X37;
        public static final int MASK_WRITE_TAG = 0X38;
        public static final int STOP_INTENTORY_LED = 0X36;
        public static final int STOP_INVENTORY = 4;
        public static final int INVENTORY = 3;
        public static final int START_INTENTORY_LED = 0X34;
        public static final int START_INTENTORY_LED_MIX = 0X35;
        /**
         * 0X35 to 0X37 here repeat the values of START_INTENTORY_LED_MIX, STOP_INTENTORY_LED and
         * MASK_READ_TAG.
         */
        public static final int UPDATE_RF_DYN_MAC_START = 0X35;
        public static final int UPDATE_RF_DYN_MAC_FW = 0X36;
        public static final int UPDATE_RF_DYN_MAC_END = 0X37;
        /**
         * 0X40 and 0X41 are also BTCmdMsg.BT_ACL_DISCONNECT_REQUESTED and BT_ACL_DISCONNECTED; the
         * classes keep separate numbering.
         */
        public static final int START_SCENE_MODE = 0X40;
        public static final int STOP_SCENE_MODE = 0X41;
        /**
         * 106 is 0x6A, one above BATTERY_INFO at 0X69.
         */
        public static final int RFID_ENABLE = 106;
        public static final int WRITE_KILL_PASSWORD = 110;
        /**
         * WRITE_TAG_ID through BLOCK_ERASE reuse 11 to 14, the values of SET_POWER through
         * GET_FREQUENCY.
         */
        public static final int WRITE_TAG_ID = 11;
        public static final int BLOCK_WRITE = 12;
        public static final int BLOCK_PERMALOCK = 13;
        public static final int BLOCK_ERASE = 14;


        /*
         * 控制指令
         * */
        public static final int CONTROL_TEST_MODEL = 0XC8;
        /**
         * The control codes from 0XC8 (200) to RESET_FACTORY at 0xDF (223) run one per constant,
         * without gaps or repeats.
         */
        public static final int CONTROL_LED_POWER_GREEN = 0XC9;
        public static final int CONTROL_LED_POWER_RED = 0XCA;
        public static final int CONTROL_LED_MODEL_GREEN = 0XCB;
        public static final int CONTROL_LED_MODEL_RED = 0XCC;
        public static final int CONTROL_LED_DECODE_GREEN = 0XCD;
        public static final int CONTROL_LED_DECODE_RED = 0XCE;
        public static final int CONTROL_BEEP = 0XCF;
        public static final int CONTROL_KEYBOARD_POWER = 0XD0;
        public static final int CONTROL_KEYBOARD_MODEL = 0XD1;
        public static final int CONTROL_KEYBOARD_BLE = 0XD2;
        public static final int CONTROL_KEYBOARD_SCAN = 0XD3;
        public static final int CONTROL_SCAN_OR_RFID_MODE = 0XD4;
        public static final int CONTROL_START_SCAN = 0XD5;
        public static final int CONTROL_START_RFID = 0XD6;
        public static final int CONTROL_GET_SN = 0XD7;
        public static final int CONTROL_VERSION_SYSTEM = 0XD8;
        public static final int CONTROL_VERSION_BLE = 0XD9;
        public static final int CONTROL_VERSION_RFID = 0XDA;
        public static final int CONTROL_POWER_OFF = 0XDB;
        public static final int CONTROL_GET_SCAN_VERSION = 0XDC;
        public static final int CONTROL_GET_SCAN_SN = 0XDD;
        public static final int CONTROL_GET_RFID_SN = 0XDE;
        public static final int RESET_FACTORY = 0xDF;

        /**
         * 电池
         */
        public static final int BATTERY_TEMP = 0X64;
        /**
         * Battery codes run in order from 0X64 (100) to 0X69 (105).
         */
        public static final int BATTERY_ELECTRIC_QUANTITY = 0X65;
        public static final int BATTERY_VOLTAGE = 0X66;
        public static final int BATTERY_ELECTRIC_CURRENT = 0X67;
        public static final int BATTERY_IS_CHANGE = 0X68;
        public static final int BATTERY_INFO = 0X69;



/*        ****************离网模式*******************************  */
//		开启离网模式
        public static final int OFFLINE_MODE_OPEN = 0X0118;
        //			清除离网数据
        public static final int OFFLINE_TRANSFER_CLEAR_DATA = 0X0119;
        //			设置传输速度
        public static final int OFFLINE_TRANSFER_DELAY = 0X011A;
        //			查询离网数量
        public static final int OFFLINE_QUERY_NUM = 0X011B;
        //			查询存储器空间
        public static final int OFFLINE_QUERY_MEM = 0X011C;
        //			开始传输
        public static final int OFFLINE_START_TRANSFER_SCAN = 0X011D;
        /**
         * Same 0X011D (285) as OFFLINE_START_TRANSFER_SCAN. These offline codes start at 0X0118
         * (280), and the sleep, power-off and beep codes after them run from 0x012C to 0x0131 (300
         * to 305). All of them exceed 255 and so do not fit in one byte. In each sleep, power-off
         * and beep pair, the set code is even and the get code is the odd number above it.
         */
        public static final int OFFLINE_START_TRANSFER_RFID = 0X011D;
        //			手动清除离网数据
        public static final int OFFLINE_HAND_CLEAR_SCAN_DATA = 0X011E;
        //			查看是否开启离网
        public static final int OFFLINE_MODE_OPEN_GET = 0X0120;
        //			读取是否打开离网数值
        public static final int OFFLINE_TRANSFER_CLEAR_DATA_GET = 0X0121;
        //			 读取是否开启或者关闭离网传输速度
        public static final int OFFLINE_TRANSFER_DELAY_GET = 0X0122;


        //			 休眠时长查询
        public static final int GET_SLEEP_TIME = 0x012D;
        //			 休眠时长设置
        public static final int SET_SLEEP_TIME = 0x012C;

        //			 电池关机时长查询
        public static final int GET_POWER_OFF_TIME = 0x012F;
        //			 电池关机时长设置
        public static final int SET_POWER_OFF_TIME = 0x012E;

        //			 蜂鸣音量查询
        public static final int GET_BEEP_VOLUME_RANGE = 0x0131;
        //			 蜂鸣音量设置
        public static final int SET_BEEP_VOLUME_RANGE = 0x0130;

        /**
         * 0xF2 is 242; the 0xF1 start-transfer code is declared two lines below rather than first.
         */
        public static final int CONTROL_OFFLINE_QUERY_COUNT = 0xF2;
        //	 * 离网数据清除
        public static final int CONTROL_OFFLINE_CLEAR_ALL_DATA = 0xF3;
        //	 * 离网数据传输
        public static final int CONTROL_OFFLINE_START_TRANSFER = 0xF1;
        //	 * 离网批量模式
        public static final int CONTROL_OFFLINE_BATCH_MODEL = 0xF4;
        //	 * 离网批量模式延迟
        public static final int CONTROL_OFFLINE_BATCH_MODEL_DELAY_MS = 0xF5;
        //	 * 离网自动清除
        public static final int CONTROL_OFFLINE_FLASH_AUTO_CLAER = 0xF6;
//			(0xF1(241)-0xF6(246)为离网相关
    }

    /**
     * 固件升级
     */
    public static class Upgrades {
        /**
         * 0x1f5 and 0x1f6 are 501 and 502.
         */
        public static final int UPGRADES_MCU = 0x1f5;
        public static final int UPGRADES_RFID = 0x1f6;
    }

    /**
     * 响应码
     */
    public static class RFCMDCode {
        //执行成功
        public static final int SUCC = 0;
        /**
         * SDMsg through SBMsg repeat Msg's values 1 to 4 under the same names.
         */
        public static final int SDMsg = 0x01;
        public static final int BCMsg = 0x02;
        public static final int BTMsg = 0x03;
        public static final int SBMsg = 0x04;
        /**
         * -1000 lies far below every other code in this class.
         */
        public static final int UNKNOWN = -1000;
    }

    /**
     * 蓝牙命令执行结果
     */
    public static class BTCmdResult {
        /**
         * -0x64, -0x65 and -0x66 are -100, -101 and -102. Being negative, they stay apart from the
         * BTCmdMsg codes, including BTCmdMsg.BT_DEVICE_FOUND at 0x34 (52) under the same name.
         */
        public static final int BT_DEVICE_FOUND = -0x64;
        public static final int BT_NOT_CONNECT = -0x65;
        public static final int BT_WRITE_FAIL = -0x66;
    }

    /**
     * 蓝牙固件指令
     */
    public static class BTCmdMsg {
        /**
         * The Bluetooth messages run from 0x34 (52) to 0x41 (65), without gaps or repeats.
         */
        public static final int BT_DEVICE_FOUND = 0x34;
        public static final int BT_BOND_STATE_CHAGNED = 0x35;
        public static final int BT_PAIRING_REQUEST = 0x36;
        public static final int BT_DISCOVERY_STARTED = 0x37;
        public static final int BT_DISCOVERY_FINISHED = 0x38;
        public static final int BT_STATE_CHANGED = 0x39;
        /**
         * 0x3B is declared before 0x3A on the next line, so declaration order is not numeric
         * order.
         */
        public static final int BT_ADAPTER_CONNECTION_STATE_CHANGED = 0x3B;
        public static final int BT_CONNECTION_STATE_CHANGED = 0x3A;
        public static final int BT_CONNECTION_ESTABLISHED = 0x3C;
        public static final int BT_DISCONNECTED = 0x3D;
        public static final int BT_CONNECTION_LOST = 0x3E;
        public static final int BT_ACL_CONNECTED = 0X3F;
        public static final int BT_ACL_DISCONNECT_REQUESTED = 0X40;
        public static final int BT_ACL_DISCONNECTED = 0X41;
    }
}
