package com.obrovik.usdk.bean;

/**
 * Fields default to null and 0 until filled.
 */
public class RegionInfo {
    public String name;       // Region name
    public int region_enum;   // Region enum value
    public int max_power_dbm; // Maximum power in dBm

    @Override
    public String toString() {
        return "RegionInfo{" +
                "name='" + name + '\'' +
                ", region_enum=" + region_enum +
                ", max_power_dbm=" + max_power_dbm +
                '}';
    }
}
