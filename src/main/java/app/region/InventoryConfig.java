/*
 * Turns an InventorySceneMode into RFID reader settings and adjusts the reader's timing parameters
 * as tag reads accumulate. setInventoryMode first picks a fallback power from the phone's system
 * language, then dispatches to one apply method per scene. Most of those build an RfidParameter
 * from stored preferences plus fixed values and pass it to ReaderSettings, and the scene is saved
 * to preferences only when the reader returns 0. Separately, adjustEnergyMode compares the tag map
 * size against a static baseline and switches among three timing presets, sending a preset only
 * when the static energyMode changes.
 */
package app.region;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.constant.Consts;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;

import java.util.concurrent.ConcurrentMap;

import rfid.reader.ReaderSettings;
import rfid.reader.UhfReaderManager;

/**
 * 盘点配置类，用于管理RFID盘点相关的参数设置和能量模式调整
 * 特点：
 * 1. 提供单例访问
 * 2. 支持多种盘点场景配置
 * 3. 动态调整读取能量
 */
public class InventoryConfig {
    // ===== 成员变量 =====

    public int defaultPower = 33; // 默认输出功率
    // ===== 能量管理相关 =====

    public static long previousTagCount = 0;   // 上一次统计的标签数量（用于计算变化趋势）
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     * The constructor is still public, and any instance made with it shares the static
     * previousTagCount and energyMode with the singleton but keeps its own defaultPower.
     */
    public static volatile InventoryConfig instance;
    /**
     * Holds the last preset sent through setEnergyParams, as 0, 20 or 60. It starts at 0, so a
     * first call to setDefaultEnergy sends nothing to the reader.
     */
    public static int energyMode = 0;

    public InventoryConfig() {
    }

    // ===== 单例模式实现 =====

    public static InventoryConfig getInstance() {
        if (instance == null) {
            synchronized (InventoryConfig.class) {
                if (instance == null) {
                    instance = new InventoryConfig();
                }
            }
        }
        return instance;
    }

    public int setInventoryMode(Context context, InventorySceneMode mode) {
        // Runs before applySceneMode because createBaseParameter, applyBalanced and
        // applyCustomMode read defaultPower as the fallback when no power is stored.
        updateDefaultPower(context);
        int result = applySceneMode(context, mode);

        // Only a 0 result persists the scene. A failed apply (-1 from a caught exception, 0xFF for
        // an unhandled mode, or a nonzero reader code) leaves the previously stored mode in place.
        if (result == 0) {
            Log.e("TAG", "getCurrentInvMode: putInt "
                    + SharedPreferencesUtils.putInt(context, SPKey.GRIP_INVENTORY_SCENE_MODE, mode.getValue()));
        }

        logDebug(mode.getValue() + " isSetMode: " + result);
        return result;
    }

    public final int applySceneMode(Context context, InventorySceneMode mode) {
        switch (mode) {
            case BATTERY_LIFE:
                return applyBatteryLife(context);
            case BALANCED_PERFORMANCE:
                return applyBalanced(context);
            case REPEAT_READ:
                return applyRepeatRead();
            case FULL_INVENTORY:
                return applyFullInventory(context);
            case MAX_RANGE:
                return applyMaxRange(context);
            case CUSTOM_MODE:
                return applyCustomMode(context);
            case CYCLE_COUNT:
                return applyCycleCount(context);
            default:
                // Any enum value without a case lands here and returns 0xFF without touching the
                // reader.
                return 0xFF;
        }
    }

    public final void updateDefaultPower(Context context) {
        // The language check sets the fallback to 30 or 33; a power already stored under
        // GRIP_POWER overrides either value in every scene that reads it.
        if (DevType.isPhoneSystemEN(context)) {
            defaultPower = 30;
        } else {
            defaultPower = 33;
        }
    }

    public final RfidParameter createBaseParameter(Context context) {
        RfidParameter param = new RfidParameter();
        param.Power = SharedPreferencesUtils.getInt(context, SPKey.GRIP_POWER, defaultPower);
        // Rssi 0 is the base value for the preset scenes; applyCustomMode builds its own parameter
        // and sets -100 instead.
        param.Rssi = 0;
        return param;
    }

    // ===== 各场景实现 =====

    /**
     * 路径：盘点模式设置->平衡性能模式<br>
     */
    public final int applyBalanced(Context context) {
        try {
            RfidParameter param = createBaseParameter(context);
            param.Target = Target.TARGET_AB;
            param.Session = SESSION.S1;
            param.Profile = RfidProfile.PROFILE_7.value();
            param.dwellTime = 20;
            param.Interval = 5;
            // This replaces the power taken in createBaseParameter, so the fallback drops by 3
            // only in this scene. With no stored value, defaultPower 33 gives 30, and 30 gives 27.
            param.Power = SharedPreferencesUtils.getInt(context, SPKey.GRIP_POWER, defaultPower - 3);
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 盘点模式设置->最大距离模式<br>
     */
    public final int applyMaxRange(Context context) {
        try {
            RfidParameter param = createBaseParameter(context);
            param.Target = Target.TARGET_AB;
            param.Session = SESSION.S0;
            param.Profile = RfidProfile.PROFILE_5.value();
            param.dwellTime = 20;
            param.Interval = 0;
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 盘点模式设置->循环计数<br>
     */
    public final int applyCycleCount(Context context) {
        try {
            RfidParameter param = createBaseParameter(context);
            param.Target = Target.TARGET_A;
            param.Session = SESSION.S2;
            param.Profile = RfidProfile.PROFILE_5.value();
            param.dwellTime = 20;
            param.Interval = 0;
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 盘点模式设置->全面盘点<br>
     */
    public final int applyFullInventory(Context context) {
        try {
            RfidParameter param = createBaseParameter(context);
            param.Target = Target.TARGET_AB;
            int ivtType = SharedPreferencesUtils.getInt(context, SPKey.GRIP_IvtType, Consts.DefProtParameter.IvtType_Def);
            // A stored GRIP_IvtType of 1 selects SESSION.S1; any other value selects the literal
            // 253.
            param.Session = ivtType == 1 ? SESSION.S1 : 253;
            param.Profile = RfidProfile.PROFILE_5.value();
            param.dwellTime = 20;
            param.Interval = 0;
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 盘点模式设置->重复盘点<br>
     */
    public final int applyRepeatRead() {
        try {
            // Unlike the other scenes, this one sends a scene code straight to UhfReaderManager
            // and builds no RfidParameter, so stored power, session and profile play no part. A
            // nonzero reply is logged and still returned.
            int result = UhfReaderManager.getInstance().setSceneMode(0x05);
            if (result != 0) {
                Log.e("config", "set RPT :  " + result);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 盘点模式设置->电池续航模式<br>
     */
    public final int applyBatteryLife(Context context) {
        try {
            RfidParameter param = createBaseParameter(context);
            param.Target = Target.TARGET_AB;
            param.Session = SESSION.S1;
            param.Profile = RfidProfile.PROFILE_5.value();
            param.dwellTime = 20;
            param.Interval = 0;
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 自定义模式<br>
     */
    public final int applyCustomMode(Context context) {
        try {
            // Starts from a bare RfidParameter instead of createBaseParameter, so Session is never
            // assigned here and Rssi is -100 rather than 0. Target, Profile and QValue come from
            // preferences with their defaults.
            RfidParameter param = new RfidParameter();
            param.Target = SharedPreferencesUtils.getInt(context, SPKey.GRIP_TARGET, Consts.DefProtParameter.Target_Def);
            param.Profile = SharedPreferencesUtils.getInt(context, SPKey.GRIP_Profile, RfidProfile.PROFILE_7.value());
            param.dwellTime = 20;
            param.Interval = 0;
            param.Power = SharedPreferencesUtils.getInt(context, SPKey.GRIP_POWER, defaultPower);
            param.QValue = SharedPreferencesUtils.getInt(context, SPKey.GRIP_QValue, Consts.DefProtParameter.QValue_Def);
            param.Rssi = -100;
            return ReaderSettings.getInstance().applyParameter(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // ===== 能量管理方法 =====
    // ===== 能量管理公共API =====

    /**
     * 重置标签计数基线
     */
    public void resetTagCount() {
        // Resetting the baseline to 0 makes the next adjustEnergyMode treat the whole current map
        // as new, so any map of 5 or more tags selects the default preset.
        previousTagCount = 0;
    }

    /**
     * 调整能量模式的核心逻辑
     *
     * @param tagMap 当前已读取的标签集合
     * @param hasNewTags 是否强制使用默认能量模式
     */
    public void adjustEnergyMode(ConcurrentMap<String, String> tagMap, boolean hasNewTags) {
        long currentCount = tagMap.size();
        // Example: with a baseline of 10, 17 tags now gives diff 7 and the default preset, and 12
        // tags gives 2 and the medium preset. 10 tags, or fewer after the map shrinks, gives 0 or
        // less and falls through to the high preset.
        long diff = currentCount - previousTagCount;

        if (isLargeDelta(diff, hasNewTags)) {
            setDefaultEnergy();  // 大幅增长或标志为真时使用默认能量
        } else if (isSmallDelta(diff)) {
            setMediumEnergy();  // 小幅增长时使用中等能量
        } else {
            setHighEnergy();    // 其余情况使用高能量模式
        }

        // The baseline moves on every call whatever preset was chosen, so growth is always
        // measured against the previous call, not against the last preset change.
        previousTagCount = currentCount;  // 更新基线
    }

    // ===== 能量模式设置逻辑 =====

    /**
     * 设置默认能量模式
     */
    public final void setDefaultEnergy() {
        // Each preset setter compares before sending, so repeated calls that reach the same preset
        // cost no reader traffic. The first argument to setEnergyParams always matches the new
        // energyMode.
        if (energyMode != 0) {
            energyMode = 0;
            setEnergyParams(0, 50, 20, 0);
            logDebug("EnergyMode" + " parameter " + energyMode);
        }
    }

    /**
     * 设置中等能量模式
     */
    public final void setMediumEnergy() {
        if (energyMode != 20) {
            energyMode = 20;
            setEnergyParams(20, 3, 5, 6);
            logDebug("EnergyMode" + " parameter " + energyMode);
        }
    }

    /**
     * 设置高能量模式
     */
    public final void setHighEnergy() {
        if (energyMode != 60) {
            energyMode = 60;
            setEnergyParams(60, 3, 5, 0);
            logDebug("EnergyMode" + " parameter " + energyMode);
        }
    }

    /**
     * 实际应用能量参数到RFID模块
     */
    public final void setEnergyParams(int period, int pauses, int t1, int t2) {
        // Arguments pass through unchanged in the order period, pauses, t1, t2. The three presets
        // send (0, 50, 20, 0), (20, 3, 5, 6) and (60, 3, 5, 0).
        ReaderSettings.getInstance().setTimingParameters(period, pauses, t1, t2);
    }

    // ===== 辅助方法 =====

    /**
     * 判断是否为小幅读取变化
     * @param diff 当前与基线的标签数差值
     * @return 是否为小幅变化
     */
    public final boolean isSmallDelta(long diff) {
        // True only for diff 1 to 4. Because isLargeDelta is tested first in adjustEnergyMode,
        // this check never sees a diff of 5 or more there.
        return diff < 5 && diff >= 1;
    }

    /**
     * 判断是否为大幅读取变化
     * @param diff 当前与基线的标签数差值
     * @param hasNewTags 是否强制视为大幅变化
     * @return 是否为大幅变化
     */
    public final boolean isLargeDelta(long diff, boolean hasNewTags) {
        // hasNewTags alone is enough, so a call with true picks the default preset even when diff
        // is zero or negative.
        return diff >= 5 || hasNewTags;
    }

    /**
     * 记录调试日志
     * @param message 要记录的消息
     */
    public final void logDebug(String message) {
        Log.d("config", message);  // 静态TAG用于日志过滤
    }
}
