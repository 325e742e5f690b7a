package com.obrovik.usdk.constant;

/**
 *  升级状态值
 *
 */
public class UpdateStatus {
    /**
     * 升级成功
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 升级失败
     */
    public static final int STATUS_UPGRADE_FAIL = 11;

    /**
     * 升级中
     */
    public static final int STATUS_UPGRADE_UNDER = 12;

    /**
     * 进入升级模式失败
     */
    public static final int STATUS_INTO_UPGRADE_MODE_FAIL = 13;
    /**
     * 进入升级模式成功
     */
    public static final int STATUS_INTO_UPGRADE_MODE_SUCCESS = 14;


    /**
     * 读取数据错误
     */
    public static final int STATUS_READ_DATA_ERROR = 20;

    /**
     * 无需升级
     */
    public static final int STATUS_NO_NEED_UPGRADE = 21;

    /**
     * 不支持升级
     */
    public static final int STATUS_NOT_SUPPORT_UPGRADE = 22;


}
