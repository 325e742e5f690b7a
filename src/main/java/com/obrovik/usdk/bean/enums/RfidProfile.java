package com.obrovik.usdk.bean.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * @param index    Profile 索引（核心标识）
 * @param modulation 调制方式（PR_ASK/DSB等）
 * @param pie      Tari 参数 Pie（μs，编码间隔）
 * @param tariUs   Tari 时间（μs，编码周期）
 * @param blfKhz   BLF（KHz，反射频率）
 * @param m        Miller 编码（M 值）
 */
public enum RfidProfile {
        /**
         * Index 1 here clashes with PROFILE_R2000_1, and index 3 clashes with PROFILE_R2000_3.
         * fromIndex gives these first declared ones; RfidReader.getProfile picks the R2000 ones itself.
         */
        PROFILE_1(1, "PR_ASK", 2.0f, 7.5f, 640.0f, 2),
        PROFILE_3(3, "PR_ASK", 2.0f, 20.0f, 320.0f, 2),
        PROFILE_5(5, "PR_ASK", 2.0f, 20.0f, 320.0f, 4),
        PROFILE_7(7, "PR_ASK", 2.0f, 20.0f, 250.0f, 4),
        PROFILE_11(11, "PR_ASK", 2.0f, 7.5f, 640.0f, 0),
        PROFILE_12(12, "PR_ASK", 2.0f, 15.0f, 320.0f, 2),
        PROFILE_13(13, "PR_ASK", 2.0f, 20.0f, 160.0f, 8),
        PROFILE_15(15, "PR_ASK", 2.0f, 7.5f, 640.0f, 4),
        PROFILE_50(50, "DSB", 1.5f, 6.25f, 640.0f, 0),
        PROFILE_51(51, "DSB", 1.5f, 6.25f, 640.0f, 2),
        PROFILE_52(52, "PR_ASK", 2.0f, 15.0f, 426.0f, 0),
        PROFILE_53(53, "PR_ASK", 1.5f, 7.5f, 640.0f, 4),

    // ---------------------- R2000 系列 ----------------------
    // R2000 Profile 0
    PROFILE_R2000_0(0, "DSB-ASK", 1.0f, 25.0f, 40.0f, 0),
    // R2000 Profile 1
        PROFILE_R2000_1(1, "PR-ASK", 0.5f, 25.0f, 250.0f, 4),
    // R2000 Profile 2
        PROFILE_R2000_2(2, "PR-ASK", 0.5f, 25.0f, 300.0f, 4),
    // R2000 Profile 3
        PROFILE_R2000_3(3, "DSB-ASK", 0.5f, 6.5f, 400.0f, 0),

    /**
     * Index 0 is also used by PROFILE_R2000_0. The INDEX_MAP loop keeps the first declared constant
     * for an index, so fromIndex(0) returns PROFILE_R2000_0; RfidReader.getProfile picks this one
     * itself for M100 modules.
     */
    PROFILE_M_0(0, "DSB-ASK", 1.5f, 1.25f, 80.0f, 0);

    // 静态索引映射表（按 Profile Index 查询）
    private static final Map<Integer, RfidProfile> INDEX_MAP = new HashMap<>();

    static {
        for (RfidProfile profile : values()) {
            // With duplicate indexes, the first declared constant for each index is the one
            // fromIndex returns.
            if (!INDEX_MAP.containsKey(profile.index)) {
                INDEX_MAP.put(profile.index, profile);
            }
        }
    }

    // 核心字段
    private final int index;
    private final String modulation;
    private final float pie;
    private final float tariUs;
    private final float blfKhz;
    private final int m;

    /**
     * 根据 Profile Index 获取对应的配置
     * @param index Profile 索引
     * @return RfidProfile 配置对象，未找到返回 null
     */
    public static RfidProfile fromIndex(int index) {
        try {
            // HashMap.get with an Integer key does not throw here, so an unknown index just
            // returns null.
            return INDEX_MAP.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    // 构造方法
    RfidProfile(int index, String modulation, float pie, float tariUs, float blfKhz, int m) {
        this.index = index;
        this.modulation = modulation;
        this.pie = pie;
        this.tariUs = tariUs;
        this.blfKhz = blfKhz;
        this.m = m;
    }

    public float getBLFKhz() {
        return blfKhz;
    }
    public int getMiller() {
        return m;
    }
    public String getModulation() {
        return modulation;
    }
    public float getPie() {
        return pie;
    }
    public float getTariUs() {
        return tariUs;
    }

    /**
     * 获取 Profile 索引值
     */
    public int value() {
        return index;
    }
}
