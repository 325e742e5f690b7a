/*
 * Maps the running device's Build.MODEL to one of six device kinds, and treats any model not
 * listed as PHONE. isHandDevice is true for every kind except PHONE.
 */
package com.meltenex.basemodule.constants;

import android.os.Build;

public enum DeviceEnum {
    PHONE(1, "手机设备"),
    COMMON(2, "common手持设备"),
    K71(3, "k71"),
    DT51(4, "DT51手持设备"),
    KJD(5, "kjd"),
    DT50(6, "优博讯DT50手持设备");
    private int id;
    private String value;

    DeviceEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive on the whole model string, so "dt50" or "DT50 " falls
     * to PHONE.
     */
    public static DeviceEnum deviceType() {
        switch (Build.MODEL) {
            case "common":
                return COMMON;
            case "k71v1_64_bsp":
                return K71;
            case "DT51":
                return DT51;
            case "KJD3.7(A)":
                return KJD;
            case "DT50":
                return DT50;
            default:
                return PHONE;
        }
    }

    /**
     * Each comparison calls deviceType again; since the five kinds listed are all the non-PHONE
     * ones, the result equals deviceType() != PHONE.
     */
    public static boolean isHandDevice() {
        return DeviceEnum.COMMON == deviceType() || DeviceEnum.K71 == deviceType()
                || DeviceEnum.DT51 == deviceType() || DeviceEnum.KJD == deviceType()
                || DeviceEnum.DT50 == deviceType();
    }
}
