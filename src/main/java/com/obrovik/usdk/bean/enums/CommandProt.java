/*
 * Maps each named device command to the literal text sent over the link, and callers read that
 * text through getCmd. Each constant passes its string to the constructor once, when the class
 * loads, and the value sits in a final field that never changes afterwards. Most strings are a
 * short prefix plus a marker character: '!' on the set or action constants and '?' on the matching
 * get or query ones, as in SLPTIM! and SLPTIM?. Lengths vary, for example TSTENT! against
 * RFDSTARTLEDIVT!, and a few strings carry text after the marker, so no code can rely on a fixed
 * width.
 */
package com.obrovik.usdk.bean.enums;

/**
 * Strings are not unique. OFFLINE_START_TRANSFER_RFID and OFFLINE_START_TRANSFER_SCAN_AND_RFID
 * both hold WLSSBT!, and UPGRADES_MCU and UPGRADES_RFID both hold "ack none", a value with a space
 * and no marker. A map keyed by the string would therefore keep only one constant of each pair.
 * OFFLINE_ANSWER_TRANS (WLSACK!OK) and BTFBOD (BTFBOD!1) include text after the '!'.
 */
public enum CommandProt {
    /**
     * 测试模式 ENT
     */
    CONTROL_TEST_MODEL("TSTENT!"),
    /**
     * 连上电源指令字
     */
    CONTROL_LED_POWER_GREEN("TSTSLG!"),
    /**
     * 连上电源指令字
     */
    CONTROL_LED_POWER_RED("TSTSLR!"),
    /**
     * 连上模块指令字
     */
    CONTROL_LED_MODEL_GREEN("TSTMLG!"),
    /**
     * 连上模块指令字
     */
    CONTROL_LED_MODEL_RED("TSTMLR!"),
    /**
     * 成功解码指令字
     */
    CONTROL_LED_DECODE_GREEN("TSTDLG!"),
    /**
     * 失败解码指令字
     */
    CONTROL_LED_DECODE_RED("TSTDLR!"),
    /**
     * 开始扫码指令字
     */
    CONTROL_START_SCAN("SCNTRG!"),
    /**
     * 开始读RFID
     */
    CONTROL_START_RFID("RFDTRG!"),
    /**
     * 蜂鸣器指令字
     */
    CONTROL_BEEP("TSTBZR!"),
    /**
     * 掉电指令字
     */
    CONTROL_POWER_OFF("PWROFF!"),
    /**
     * 设置MCU关闭RFID电源指令字
     */
    CONTROL_MAUANL_POWER_OFF("S91OFF!"),
    /**
     * 设置MCU打开RFID电源指令字
     */
    CONTROL_MAUANL_POWER_ON("S91PWR!"),
    /**
     * 设置MCU进入Sleep
     */
    CONTROL_MAUANL_SLEEP("S91SLP!"),

    /**
     * 设置产品进入Sleep
     */
    CONTROL_MAUANL_SLEEP_PRO("DEVSLP!"),

    /**
     * 查询RFID固件版本
     */
    CONTROL_VERSION_RFID("RFDVER?"),
    /**
     * 查询MCU固件版本
     */
    CONTROL_VERSION_SYSTEM("VERSON?"),
    /**
     * 查询BLE DFU 版本
     */
    CONTROL_VERSION_BLE("BTFVER?"),
    /**
     * 查询SN
     */
    CONTROL_GET_SN("SNOGET?"),
    /**
     * 查询scan 版本
     */
    CONTROL_GET_SCAN_VERSION("SCNVER?"),
    /**
     * 查询scan SN
     */
    CONTROL_GET_SCAN_SN("SCNSNO?"),
    /**
     * 查询RFID SN
     */
    CONTROL_GET_RFID_SN("RFDSNO?"),
    /**
     * 查询电池电量
     */
    BATTERY_ELECTRIC_QUANTITY("BATQPW?"),
    /**
     * 查询电池电压
     */
    BATTERY_VOLTAGE("BATCGV?"),
    /**
     * 查询电池电流
     */
    BATTERY_ELECTRIC_CURRENT("BATCGI?"),
    /**
     * 查询系统信息
     */
    BASE_INFO("INFGET?"),
    /**
     * 查询电池更换标识
     */
    BATTERY_IS_CHANGE("BATCGS?"),
    /**
     * 查询电池温度
     */
    BATTERY_TEMP("BATCGT?"),
    /**
     * 查询电池信息
     */
    BATTERY_INFO("BATINF?"),
    /**
     * RFID上电使能
     */
    RFID_ENABLE("RFDENA!"),

    /* ******************************测试指令************************************** */
    /**
     * 设置成测试模式
     */
    CONTROL_KEYBOARD_MODEL("TSTKYM!"),
    /**
     * 查询按键的 成功绑定键和退出键的键值
     */
    CONTROL_KEYBOARD_BLE("TSTKYB!"),
    /**
     * 查询按键的 电源键和声音键的键值
     */
    CONTROL_KEYBOARD_POWER("TSTKYP!"),
    /**
     * 查询按键的 左右旋钮和扫描键的键值
     */
    CONTROL_KEYBOARD_SCAN("TSTKYT!"),
    /* ***************************End 测试指令************************************** */

    /**
     * 电池插拔监听
     */
    BATTERY_IS_CHANGE_CALLBACK("BATCHG!"),
    /**
     * 电池电量监听
     */
    BATTERY_PERCENT_CALLBACK("BATLEV!"),
    /**
     * 切换模式指令字
     */
    CONTROL_SCAN_OR_RFID_MODE("MODCHG!"),
    /**
     * 获取控制当前是RFID模式还是扫码模式指令字
     */
    GET_CONTROL_SCAN_OR_RFID_MODE("MODCHG?"),
    /**
     * UHF扫描指令字
     */
    DECTRG_SET("DECTRG!"),

    /**
     * 恢复出厂设置指令字
     */
    RESET_FACTORY("SYSRET!"),

    
    /**
     * 获取RFID设备信息指令字
     */
    GET_INFO("RFDINF?"),

    /**
     * 获取RFID设备温度指令字
     */
    GET_TEMP("RFDTEM?"),

    /**
     * RFID写标签指令字
     */
    WRITE("RFDWDG!"),
    /**
     * RFID读标签指令字
     */
    READ("RFDRDG!"),

    /**
     * RFID盘存指令字
     */
    INVENTORY("RFDSTARTIVT!"),

    /**
     * RFID停止盘存指令字
     */
    STOP_INVENTORY("RFDSTOPIVT!"),
    /**
     * 设置RFID频率指令字
     */
    SET_FREQUENCY("RFDFRE!"),
    /**
     * 获取RFID频率指令字
     */
    GET_FREQUENCY("RFDFRE?"),
    /**
     * 设置自定义工作频率点指令字
     */
    SET_PARAMTER("RFDPAR!"),

    /**
     * 获取自定义工作频率点指令字
     */
    GET_PARAMTER("RFDPAR?"),
    /**
     * 设置RFID功率指令字
     */
    SET_POWER("RFDPWR!"),
    /**
     * 获取RFID功率
     */
    GET_POWER("RFDPWR?"),
    /**
     * 注销标签数据指令字
     */
    KILL_TAG("RFDKTG!"),
    /**
     * 锁定标签数据指令字
     */
    LOCK_TAG("RFDLKG!"),
    /**
     * 扩展格式的写标签指令字
     */
    WRITE_TAG_EXT("RFDEWD!"),
    /**
     * 扩展格式的读标签指令字
     */
    READ_TAG_EXT("RFDERD!"),
    /**
     * 获取RFID模块型号类型指令字
     */
    GET_READER_TYPE("RFDEVR?"),
    /**
     * 写EPC指令字
     */
    WRITE_EPC_STRING("RFDWRE!"),

    /**
     * 根据TID读标签数据指令字
     */
    READ_DATA_BY_TID("RFDRDT!"),

    /**
     * 根据TID写标签数据指令字
     */
    WRITE_TAG_BY_TID("RFDWDT!"),
    /**
     * 扫描RFID标签指令字
     */
    SCAN_RFID("RFDITO!"),
    /**
     * 设置自定义区域
     */
    SET_CUSTOM_REGION("RFDCRG!"),

    /**
     * 获取自定义区域
     */
    GET_CUSTOM_REGION("RFDCRG?"),

    /**
     * 开启RFID筛选模式
     */
    ADD_MASK("RFDAMK!"),

    /**
     * 清除RFID筛选
     */
    CLEAR_MASK("RFDCMK!"),

    /**
     * 通过tid注销标签
     */
    KILL_TAG_BY_TID("RFDKLT!"),
    /**
     * 通过tid锁定/解锁标签
     */
    LOCK_TAG_BY_TID("RFDLKT!"),

    /**
     * 单次读取指令字
     */
    INVENTORY_SINGLE("RFDSTIVT!"),

    /**
     * 开始盘存同时亮闪 指令字
     */
    START_INTENTORY_LED("RFDSTARTLEDIVT!"),

    /**
     * 停止盘存，停止LED闪烁指令字
     */
    STOP_INTENTORY_LED("RFDSTOPLEDIVT!"),

    /**
     * Mask模式读指令字
     */
    MASK_READ_TAG("RFDRDM!"),

    /**
     * Mask模式写指令字
     */
    MASK_WRITE_TAG("RFDWDM!"),

    /**
     * 点亮标签LED指令字
     */
    LIGHT_UP_LED_TAG("RFDKLWLEDCTRL!"),

    /**
     * 寻找标签EPC指令字
     */
    FIND_EPC("RFDFINDEPC!"),

    /**
     * 寻找标签EPC2指令字
     */
    FIND_EPC2("RFDFINDEP2!"),

    /**
     * 寻找标签TID指令字
     */
    FIND_TID("RFDFINDTID!"),

    /**
     * 设置读写器参数配置指令字
     */
    SET_CFG_PARAMETER("RFDCFP!"),


    /**
     * 获取读写器参数配置指令字
     */
    GET_CFG_PARAMETER("RFDCFP?"),

    /**
     * 扫描场景模式
     */
    START_SCENE_MODE("RFDSTARTSCE!"),

    /**
     * 停止扫描场景模式
     */
    STOP_SCENE_MODE("RFDSTOPSCE!"),

    /**
     * 全局工作区域设置
     */
    SET_WORK_REGION("RFDWKRG!"),

    /**
     * 全局工作区域读取
     */
    GET_WORK_REGION("RFDWKRG?"),

    /**
     * 擦除特定区域
     */
    ERASE_TAG("RFDBKE!"),

    /**
     * GEN2认证
     */
    AUTH_TAG("RFDAUT!"),

    /**
     * 蓝牙模块 双模开关
     */
    OFFLINE_MODE_OPEN("WLSBAT!"),

    /**
     * 蓝牙模块 传输完成是否清除数据
     */
    OFFLINE_TRANSFER_CLEAR_DATA("WLSCLE!"),
    /**
     * 蓝牙模块 传输延时配置
     */
    OFFLINE_TRANSFER_DELAY("WLSBTD!"),

    /**
     * 蓝牙模块 双模开关状态查询
     */
    OFFLINE_MODE_OPEN_GET("WLSBAT?"),

    /**
     * 蓝牙模块 传输完成是否清除数据状态查询
     */
    OFFLINE_TRANSFER_CLEAR_DATA_GET("WLSCLE?"),
    /**
     * 蓝牙模块 传输延时配置查询
     */
    OFFLINE_TRANSFER_DELAY_GET("WLSBTD?"),

    /**
     * 蓝牙模块 查询离线存储的标签数据大小
     */
    OFFLINE_QUERY_NUM("WLSQFC?"),

    /**
     * 蓝牙模块 查询离线存储的占用内存大小
     */
    OFFLINE_QUERY_MEM("WLSQUS?"),

    /**
     * 蓝牙模块 启动RFID标签离线数据传输
     */
    OFFLINE_START_TRANSFER_RFID("WLSSBT!"),
    /**
     * 蓝牙模块 启动RFID，条码标签离线数据传输
     */
    OFFLINE_START_TRANSFER_SCAN_AND_RFID("WLSSBT!"),
    /**
     * 蓝牙模块 手动清理离线存储条码数据
     */
    OFFLINE_HAND_CLEAR_SCAN_DATA("WLSCLF!"),

    /**
     * 蓝牙模块 开始传输数据指令/结束传输数据指令
     */
    OFFLINE_START_OR_STOP_TRANS("WLSOFF!"),

    /**
     * 蓝牙模块 发送用于响应本次传输的指令
     */
    OFFLINE_ANSWER_TRANS("WLSACK!OK"),


    /**
     * MCU升级
     */
    UPGRADES_MCU("ack none"),

    /**
     * 模块升级
     */
    UPGRADES_RFID("ack none"),

    /**
     * sleep 时间设置/获取
     */
    SET_SLEEP_TIME("SLPTIM!"), GET_SLEEP_TIME("SLPTIM?"),

    /**
     * power off 时间设置/获取
     */
    SET_POWER_OFF_TIME("PWRTIM!"), GET_POWER_OFF_TIME("PWRTIM?"),

    /**
     * 音量调节和设置
     */
    SET_BEEP_VOLUME_RANGE("BEPVOL!"), GET_BEEP_VOLUME_RANGE("BEPVOL?"),
    /**
     * Startup volume pair, declared like the sleep, power-off and volume pairs above it on one
     * line. The two constants differ only in the final marker: BEPSVL! for the setter and BEPSVL?
     * for the query.
     */
    SET_BEEP_STARTUP_BEPSVL("BEPSVL!"), GET_BEEP_STARTUP_BEPSVL("BEPSVL?"),

    /**
     * GEN2X_PROFILE
     */
    GEN2X_PROFILE_SET("RFDEXTPRF!"),GEN2X_PROFILE_GET("RFDEXTPRF?"),

    /**
     * GEN2X_POWER_BOOST_SET
     */
    GEN2X_POWER_BOOST_SET("RFDPRBST!"),GEN2X_POWER_BOOST_GET("RFDPRBST?"),

    /**
     * GEN2X_TAG_FOCUS_SET
     */
    GEN2X_TAG_FOCUS_SET("RFDTAGFCS!"),GEN2X_TAG_FOCUS_GET("RFDTAGFCS?"),
    /**
     * GEN2X_READ_PROTECT_MODE_SET
     */
    GEN2X_READ_PROTECT_MODE_SET("RFDPTM!"),GEN2X_READ_PROTECT_MODE_GET("RFDPTM?"),

    /**
     * GEN2X_IMPINJ_SCAN_PARAM_SET
     */
    GEN2X_IMPINJ_SCAN_PARAM_SET("RFDIPJSCNPAR!"),GEN2X_IMPINJ_SCAN_PARAM_GET("RFDIPJSCNPAR?"),

    /**
     * GEN2X_IMPINJ_SCAN_ID_PARAM_SET
     */
    GEN2X_IMPINJ_SCAN_ID_PARAM_SET("RFDIPJSIDPAR!"),GEN2X_IMPINJ_SCAN_ID_PARAM_GET("RFDIPJSIDPAR?"),

    /**
     * GEN2X_SHORT_RANGE_FLAG_SET
     */
    GEN2X_SHORT_RANGE_FLAG_SET("RFDSTRGFG!"),GEN2X_SHORT_RANGE_FLAG_GET("RFDSTRGFG?"),

    /**
     * GEN2X_MARGIN_READ_SET
     */
    GEN2X_MARGIN_READ_SET("RFDMGRDG!"),

    /**
     * GEN2X_PROTECTED_MODE_SET
     */
    GEN2X_PROTECTED_MODE_SET("RFDPRTG!"),

    /**
     * Has no '?' counterpart, like GEN2X_MARGIN_READ_SET and GEN2X_PROTECTED_MODE_SET above it.
     * Only the RFDIMD! form is defined.
     */
    GEN2X_INVENTORY_MATCH_DATA("RFDIMD!"),

    /**
     * 串口模块 低功耗模式  --- 休眠期间不关电源
     */
    BTFBOD("BTFBOD!1"),/**
     * IMPJ BLE发送功率设置/获取
     */
    PFSET("RFDPOS!"),
    /**
     * Query counterpart of PFSET: the same RFDPOS prefix with '?' in place of '!'.
     */
    PFGET("RFDPOS?"),
    /**
     * IMPJ BLE 休眠时间设置/获取
     */
    RFDBDRSET("RFDBDR!"),
    /**
     * Query counterpart of RFDBDRSET, built from the same RFDBDR prefix with the '?' marker.
     */
    RFDBDRGET("RFDBDR?"),

    /**
     * 硬件触发串口模块开关设置命令
     */
    HDWBTTSET("HDWBTT!"), HDWPGOET("HDWPGO!"),

    /**
     * 心跳
     */
    DEVHBT("DEVHBT!"),


    /**
     * usb/uart 切换
     */
    HDWANTSET("HDWANT!"),HDWANTGET("HDWANT?")

    ;




    /**
     * Text for this constant. It is final and assigned only in the constructor, so getCmd returns
     * the same string for the whole life of the process.
     */
    private final String cmd;


    /**
     * Enum constructors are implicitly private, so this runs exactly once per constant during
     * class initialization, with the literal written in that constant's declaration.
     */
    CommandProt(String s) {

        // Stored exactly as declared, with nothing trimmed or appended. For OFFLINE_ANSWER_TRANS
        // the field holds WLSACK!OK, including the text after the marker.
        cmd = s;
    }

    /**
     * Returns the raw declared string unchanged. This enum adds no framing, line ending or
     * parameter text, and any such text has to be joined on outside it.
     */
    public String getCmd() {
        return cmd;
    }

}
