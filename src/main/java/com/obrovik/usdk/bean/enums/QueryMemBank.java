/*
 * Maps each query memory-bank choice to a label, a start address and a read length, and looks each
 * one up by its declaration position through a prebuilt map.
 */
package com.obrovik.usdk.bean.enums;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum QueryMemBank {
    /**
     * Declaration order is the lookup key, so moving or inserting a constant changes the ordinal
     * every caller passes to fromOrdinal.
     */
    EPC("EPC", 0X00,0x00),
    EPC_TID("EPC_TID", 0X00,0x06),
    EPC_USER("EPC_USER", 0X00,0x06),
    EPC_RESERVED("EPC_RESERVED", 0X00,0x04),
    FASTTID("EPC_FASTTID", 0X00,0x00),
    EPC_EPC("EPC_EPC", 0X00,0x06),
    EPC_TID_USER("EPC_TID_USER", 0X00,0x06),
    BID("BID", 0X00,0x01);

    // ordinal值到枚举实例的映射
    private static final Map<Integer, QueryMemBank> ORDINAL_MAP = new HashMap<>();

    static {
        // Runs once at class load, so the map holds all eight constants, keyed 0 to 7, before any
        // lookup.
        for (QueryMemBank region : values()) {
            ORDINAL_MAP.put(region.ordinal(), region);
        }
    }



    private final String regionName;
    /**
     * Not final: the setters change this value on the single shared constant, so every later user
     * of that constant sees the change.
     */
    private int startAddress;
    private int readLength;

    /**
     * 枚举类型中的参数与对应该参数存放在枚举类型中的位置有关，如下
     * EPC("EPC", 0X00,0x00) 参数1：当查询标签的区域为EPC或RESERVED时候，正确的寻址方式为startAddress=2,readLength=N(N为EPC的length实际长度,4<=N<=12)
     * EPC_TID("EPC_TID", 0X00,0x06) 参数2：当查询标签的区域为TID或USER时候，正确的寻址方式为startAddress=0,readLength 6<=N<=(60-N)(N为EPC的length)
     * FASTTID("EPC_FASTTID", 0X00,0x00) 参数3：FASTTID这个是查询标签为TID。无地址参数但是要设置readLength为0
     */
    QueryMemBank(String regionName, int startAddress, int readLength) {
        this.regionName = regionName;
        this.startAddress = startAddress;
        this. readLength=readLength;

    }

    public int getReadLength() {
        return readLength;
    }
    public String getRegionName() {
        return regionName;
    }

    /**
     * 起始地址
     */
    public int getStartAddress() {
        return startAddress;
    }

    public void setReadLength(int readLength) {
        this.readLength = readLength;
    }

    /**
     * 当查询标签的区域为EPC或RESERVED时候，正确的寻址方式为startAddress=2,readLength=N(N为EPC的length实际长度,4<=N<=12)
     * 当查询标签的区域为TID或USER时候，正确的寻址方式为startAddress=0,readLength 4<=N<=(60-N)(N为EPC的length实际长度,4<=N<=12)
     */
    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    @Override
    public String toString() {
        // Prints the label, not the constant name, so FASTTID shows as EPC_FASTTID.
        return String.format("%s [ordinal=%d]: 起始地址=%d, 读取长度=%d",
                regionName, ordinal(), startAddress, readLength);
    }

    /**
     * 根据 ordinal 值获取枚举，无效时记录错误并返回 null
     */
    public static QueryMemBank fromOrdinal(int ordinalValue) {
        QueryMemBank region = ORDINAL_MAP.get(ordinalValue);
        if (region == null) {
            // For example, fromOrdinal(8) logs a valid range of 0 to 7 and returns null.
            Log.e("enum", "无效的 ordinal 值: " + ordinalValue +
                    ". 有效范围: 0 到 " + (values().length - 1));
            return null;
        }
        return region;
    }

    /**
     * 根据 ordinal 值获取枚举，无效时返回 null
     */
    public static QueryMemBank fromOrdinalSafe(int ordinalValue) {
        // Same map lookup as fromOrdinal, but an unknown ordinal returns null with no log entry.
        return ORDINAL_MAP.get(ordinalValue);
    }

}
