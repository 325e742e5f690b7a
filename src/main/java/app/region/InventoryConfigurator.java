/*
 * Turns a chosen inventory scene into RFID reader settings and pushes them to the reader, then
 * retunes dwell and delay as tag counts change. configureInventory records the module details
 * through initState and dispatches the scene to one of seven configure methods. Each of those
 * fills the shared session, profile, dwellTime, interval, power, qValue and target fields and
 * hands them to applyConfig, which writes them into the reader settings and then sets the profile.
 * All this state lives on one lazily created singleton, so each call overwrites what the previous
 * one left. onInventoryChanged and onInventoryChangedShort compare the tag map size against
 * lastCount and use currentState so that a parameter set is sent only when the state changes.
 */
package app.region;

import android.content.Context;
import android.util.Log;

import app.reader.ReaderHelper2;
import app.reader.InventoryConfig;
import app.rfid2.InventoryParameterManager;
import app.rfid2.RfidReaderManager;

import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.concurrent.ConcurrentMap;

/**
 * RFID inventory configurator that provides centralized
 * configuration management for various inventory modes
 */
public class InventoryConfigurator {
    public static final String TAG = "Ttp86_";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    public volatile static InventoryConfigurator instance;
    /**
     * Set by initState to the application context, or null if the caller passed null; every
     * preference read and write in this class goes through it.
     */
    public Context context;

    /**
     * Tag map size seen by the last onInventoryChanged or onInventoryChangedShort call; the next
     * call measures its delta against it.
     */
    public long lastCount = 0L;
    /**
     * Last parameter set sent by the adaptive methods; -1 matches none of the values they compare
     * against, so the first adaptive call always sends.
     */
    public int currentState = -1;

    /**
     * The scene fields start at -1 until a configure method fills them; for power, -1 is what
     * makes configureInventory load the module maximum.
     */
    public int session = -1;
    public int profile = -1;
    public int dwellTime = -1;
    public int interval = -1;
    public int power = -1;
    /**
     * Defaults used until a configure method runs; applyConfig packs qValue into the settings
     * flags and writes target into the rounds field.
     */
    public int qValue = 6;
    public int target = 2;

    /**
     * modeIndex holds the hardwareModule value and drives profileForMode and
     * isExtendedProfileSupported; moduleType holds the series tested by DevType; initState
     * replaces defaultPower with the module maximum.
     */
    public int modeIndex = -1;
    public int moduleType = 0;
    public double firmwareVersion = 0.0;
    public int defaultPower = 30;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static InventoryConfigurator getInstance() {
        if (instance == null) {
            synchronized (InventoryConfigurator.class) {
                if (instance == null) {
                    instance = new InventoryConfigurator();
                }
            }
        }
        return instance;
    }

    /**
     * After a reset the next delta equals the whole map size, e.g. 12 tags gives delta 12 and so
     * the high-delta parameters.
     */
    public void resetCounter() {
        lastCount = 0L;
    }

    /**
     * Configure inventory scanning parameters based on the selected mode
     */
    public int configureInventory(Context ctx, boolean continuousMode,
                                  ReaderHelper2 rrlib,
                                  InventorySceneMode sceneMode,
                                  int hardwareModule,
                                  int moduleSeries,
                                  double firmware) {

        // Must run first, because getModuleMaxPower and every configure method read moduleType,
        // modeIndex, firmwareVersion and context.
        initState(ctx, hardwareModule, moduleSeries, firmware);

        // Only on the first call for a non-short module does power still hold -1; the configure
        // methods then overwrite it from the POWER preference.
        if (!DevType.isShortModule(moduleType) && power == -1) {
            power = getModuleMaxPower();
        }

        // Yields 0 on success, 0xFF for an unknown mode or an exception, or else the reader's own
        // return code.
        int result = dispatchScene(rrlib, sceneMode);

        // For continuous modes other than custom, the RSSI preference is reset to 0 and the
        // threshold command is sent with 100.
        if (continuousMode && sceneMode != InventorySceneMode.CUSTOM_MODE) {
            updateRssi(rrlib, 100);
        }

        Log.d(TAG, "mode " + sceneMode.getValue() + " iRet: " + result);

        // applyModuleConfig runs only while the flag is set, and the flag is cleared only when it
        // returns 0, so a failed command is retried on the next call.
        if (Reader.isSetForceDwellTimeFlag && applyModuleConfig(rrlib, moduleSeries) == 0) {
            Reader.isSetForceDwellTimeFlag = false;
        }
        // The scene is stored only on success, so the saved mode always matches the last scene
        // that applied.
        if (result == 0) {
            SharedPreferencesUtils.putInt(context, SPKey.INVENTORY_SCENE_MODE, sceneMode.getValue());
        }

        return result;
    }

    /**
     * Configure for repeat read mode
     */
    public final int configureRepeatRead(ReaderHelper2 rrlib) {
        try {
            // Repeat read queries both A and B targets in session S0 on every module type.
            target = Target.TARGET_AB;

            // Short modules use profile 3 with dwell 4, interval 0 and q 4, and project SQ81A
            // overrides these to dwell 8 and interval 1; other modules use profile 11, dwell 20
            // and q 6.
            if (DevType.isShortModule(moduleType)) {
                session = SESSION.S0;
                profile = RfidProfile.PROFILE_3.value();
                dwellTime = 4;
                interval = 0;
                String projectName = DeviceManagerCustom.getInstance().getProjectName();
                if ("SQ81A".equals(projectName)) {
                    Log.i(TAG, "mProjectName: SQ81A");
                    dwellTime = 8;
                    interval = 1;
                }
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 4;
            } else {
                session = SESSION.S0;
                profile = RfidProfile.PROFILE_11.value();
                dwellTime = 20;
                interval = 0;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 6;
            }

            // A failed apply returns at once, so the scene mode command below is never sent.
            int result = applyConfig(rrlib);
            if (result != 0) {
                Log.e(TAG, "set :  " + result);
                return result;
            }

            // Checks the global Reader.mReaderType and Reader.mfirmare rather than the fields set
            // by initState; scene mode 5 is sent only to non-M100 readers with firmware 1.4 or
            // above.
            if (!DevType.isM100Module(Reader.mReaderType)
                    && Reader.mfirmare >= 1.4) {
                result = RfidReaderManager.getInstance().setSceneMode(5);
                if (result != 0) {
                    Log.e(TAG, "set RPT :  " + result);
                    return result;
                }
            }
        } catch (Exception e) {
            // Any exception is reported as 0xFF, the same code dispatchScene returns for an
            // unknown mode.
            return 0xFF;
        }
        return 0;
    }

    /**
     * Configure for maximum range scanning
     */
    public final int configureMaxRange(ReaderHelper2 rrlib) {
        try {
            target = Target.TARGET_AB;

            // Short modules use profile 5, dwell 3 and interval 35, with the same SQ81A override;
            // other modules take their profile from profileForMode.
            if (DevType.isShortModule(moduleType)) {
                session = SESSION.S0;
                profile = RfidProfile.PROFILE_5.value();
                dwellTime = 3;
                interval = 35;
                String projectName = DeviceManagerCustom.getInstance().getProjectName();
                if ("SQ81A".equals(projectName)) {
                    Log.i(TAG, "mProjectName: SQ81A");
                    dwellTime = 8;
                    interval = 1;
                }
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 4;
            } else {
                session = SESSION.S0;
                profile = profileForMode();
                dwellTime = 20;
                interval = 0;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 6;
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            return 0xFF;
        }
    }

    /**
     * Configure for full inventory scanning
     */
    public final int configureFullInventory(ReaderHelper2 rrlib) {
        try {
            // Short modules query target A in session S1 with profile 5, dwell 3, interval 35 and
            // q 4, and fall back to the full defaultPower.
            if (DevType.isShortModule(moduleType)) {
                target = Target.TARGET_A;
                setStateWithPowerOffset(SESSION.S1, RfidProfile.PROFILE_5.value(), 3, 35, 4, 0);
            } else {
                target = Target.TARGET_AB;
                // The session is picked from the settings' power field, which applyConfig fills
                // with the profile: 1 gives S1, anything else 0xFD, and R2000 modules are then
                // forced to S1.
                session = rrlib.getSettings().power == 1 ? SESSION.S1 : 0xFD;

                if (DevType.isR2000Mode(moduleType)) {
                    session = SESSION.S1;
                } else {
                    Log.e(TAG, "modeFullInventory: no  R2000");
                }

                Log.e(TAG, "modeFullInventory:    Session : " + session);
                profile = RfidProfile.PROFILE_5.value();
                dwellTime = 20;
                interval = 0;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 6;
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            e.printStackTrace();
            return 0xFF;
        }
    }

    /**
     * Configure for cycle count mode
     */
    public final int configureCycleCount(ReaderHelper2 rrlib) {
        try {
            // Cycle count queries only target A in session S2 on every module type.
            if (DevType.isShortModule(moduleType)) {
                target = Target.TARGET_A;
                session = SESSION.S2;
                profile = RfidProfile.PROFILE_5.value();
                dwellTime = 3;
                interval = 35;
                String projectName = DeviceManagerCustom.getInstance().getProjectName();
                if ("SQ81A".equals(projectName)) {
                    Log.i(TAG, "mProjectName: SQ81A");
                    dwellTime = 8;
                    interval = 1;
                }
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 4;
            } else {
                target = Target.TARGET_A;
                session = SESSION.S2;
                profile = profileForMode();
                dwellTime = 20;
                interval = 0;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = 6;
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            return 0xFF;
        }
    }

    /**
     * Configure for custom user-defined parameters
     */
    public final int configureCustom(ReaderHelper2 rrlib) {
        try {
            // Custom mode reads each value from preferences with a fallback; for short modules the
            // power fallback is defaultPower minus 4, e.g. 30 gives 26.
            target = SharedPreferencesUtils.getInt(context, SPKey.TARGET, Target.TARGET_AB);

            if (DevType.isShortModule(moduleType)) {
                session = SharedPreferencesUtils.getInt(context, SPKey.SESSION, SESSION.S0);
                profile = SharedPreferencesUtils.getInt(context, SPKey.Profile, RfidProfile.PROFILE_3.value());
                dwellTime = SharedPreferencesUtils.getInt(context, SPKey.dwellTime, 6);
                interval = SharedPreferencesUtils.getInt(context, SPKey.Interval, 15);
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower - 4);
                qValue = SharedPreferencesUtils.getInt(context, SPKey.QValue, 4);
            } else {
                session = SharedPreferencesUtils.getInt(context, SPKey.SESSION, SESSION.S1);
                profile = SharedPreferencesUtils.getInt(context, SPKey.Profile, RfidProfile.PROFILE_7.value());
                // On non-short modules dwell 50 and interval 0 are fixed and the stored
                // preferences are ignored.
                dwellTime = 50;
                interval = 0;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
                qValue = SharedPreferencesUtils.getInt(context, SPKey.QValue, 6);
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            e.printStackTrace();
            return 0xFF;
        }
    }

    /**
     * Configure for battery life optimization
     */
    public final int configureBatteryLife(ReaderHelper2 rrlib) {
        try {
            // Short modules get dwell 2, interval 60 and a power fallback 4 below defaultPower;
            // other modules get dwell 20, interval 0 and the full defaultPower.
            if (DevType.isShortModule(moduleType)) {
                target = Target.TARGET_A;
                setStateWithPowerOffset(SESSION.S1, RfidProfile.PROFILE_5.value(), 2, 60, 4, 4);
            } else {
                target = Target.TARGET_AB;
                setStateWithPower(SESSION.S1, RfidProfile.PROFILE_5.value(), 20, 0, 6);
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            e.printStackTrace();
            return 0xFF;
        }
    }

    /**
     * Configure for balanced performance mode
     */
    public final int configureBalancedPerformance(ReaderHelper2 rrlib) {
        try {
            target = Target.TARGET_AB;

            // Short modules use profile 3, dwell 3, interval 45 and a power fallback 4 below
            // defaultPower; other modules use profile 7, dwell 20, interval 50 and a power
            // fallback 3 below it.
            if (DevType.isShortModule(moduleType)) {
                setStateWithPowerOffset(SESSION.S1, RfidProfile.PROFILE_3.value(), 3, 45, 4, 4);
            } else {
                session = SESSION.S1;
                profile = RfidProfile.PROFILE_7.value();
                dwellTime = 20;
                interval = 50;
                power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower - 3);
                qValue = 6;
            }

            return applyConfig(rrlib);
        } catch (Exception e) {
            e.printStackTrace();
            return 0xFF;
        }
    }

    /**
     * Copies the shared fields into the reader's settings object, stores it back, then applies the
     * profile; the result is only that of setProfile.
     */
    public final int applyConfig(ReaderHelper2 rrlib) {
        InventoryConfig inventorySetting = rrlib.getSettings();
        // The reader settings keep the Gen2 target in rounds, the session (or a special 0xFB..0xFE
        // mode) in target, the profile in power and the pause between rounds in delay.
        inventorySetting.rounds = target;
        inventorySetting.target = session;

        // M100 modules keep the existing value in the power field, and setProfile returns 0 for
        // them without sending anything.
        if (!DevType.isM100Module(moduleType)) {
            inventorySetting.power = profile;
        }

        inventorySetting.dwellTime = dwellTime;
        inventorySetting.delay = interval;
        // The flags combine whether inventory is enabled with qValue through BitMask.applyFlag.
        inventorySetting.flags = new BitMask().applyFlag(InventoryParameterManager.getInstance().isInventoryEnabled(), qValue);

        rrlib.setSettings(inventorySetting);
        return setProfile(rrlib, profile);
    }

    /**
     * Returns 0 without any call when rrlib is null or the module is M100; any other non-zero code
     * is logged.
     */
    public final int setProfile(ReaderHelper2 rrlib, int profile) {
        int iRet = 0;
        if (rrlib != null) {
            if (DevType.isM100Module(moduleType)) {
                return 0;
            }

            // R2000 modules always use profile 2
            if (DevType.isR2000Mode(moduleType)) {
                profile = 2;
            }

            // Modules that support extended profiles get setExtProfile with the full int; the rest
            // get setPowerLevel with the profile cast to a byte.
            if (isExtendedProfileSupported()) {
                iRet = rrlib.setExtProfile((byte) 1, profile);
                logInfo("SetExtProfile " + iRet + "   " + profile);
            } else {
                iRet = rrlib.setPowerLevel((byte) profile);
                logInfo("SetProfile " + iRet);
            }
        }
        if (iRet != 0) {
            Log.d(TAG, "setProfile: " + iRet + "," + profile);
        }
        logInfo("Pf iRet: " + iRet);
        return iRet;
    }

    /**
     * Each adaptive method sends only when currentState differs from its own value, so repeated
     * calls in the same state cost no reader traffic.
     */
    public final void applyHighDeltaParameters(ReaderHelper2 rrlib) {
        if (currentState != 0) {
            currentState = 0;
            // High delta sends delay 0, dwell 50, adjust 20 and extra 0.
            sendParams(rrlib, currentState, 50, 20, 0);
            logInfo("parameter " + currentState);
        }
    }

    /**
     * Writes delay 15 and dwell 6 straight into the settings and records 15 in currentState.
     */
    public final void applyShortIdleInventory(ReaderHelper2 rrlib) {
        if (currentState != 6) {
            currentState = 15;
            InventoryConfig inventorySetting = rrlib.getSettings();
            inventorySetting.delay = currentState;
            inventorySetting.dwellTime = 6;
            rrlib.setSettings(inventorySetting);
            logInfo("inv " + currentState);
        }
    }

    /**
     * Small delta sends delay 20, dwell 3, adjust 5 and extra 6.
     */
    public final void applySmallDeltaParameters(ReaderHelper2 rrlib) {
        if (currentState != 20) {
            currentState = 20;
            sendParams(rrlib, currentState, 3, 5, 6);
            logInfo("parameter " + currentState);
        }
    }

    /**
     * Idle sends delay 60, dwell 3, adjust 5 and extra 0.
     */
    public final void applyIdleParameters(ReaderHelper2 rrlib) {
        if (currentState != 60) {
            currentState = 60;
            sendParams(rrlib, currentState, 3, 5, 0);
            logInfo("parameter " + currentState);
        }
    }

    /**
     * Writes delay 0 and dwell 4 and records 0 in currentState.
     */
    public final void applyShortActiveInventory(ReaderHelper2 rrlib) {
        if (currentState != 0) {
            currentState = 0;
            InventoryConfig inventorySetting = rrlib.getSettings();
            inventorySetting.delay = currentState;
            inventorySetting.dwellTime = 4;
            rrlib.setSettings(inventorySetting);
            logInfo("inv " + currentState);
        }
    }

    /**
     * The mode value becomes the delay; only these four fields change and every other setting
     * keeps its value.
     */
    public final void sendParams(ReaderHelper2 rrlib, int mode, int dwellTime, int adjustValue, int extraValue) {
        InventoryConfig inventorySetting = rrlib.getSettings();
        inventorySetting.delay = mode;
        inventorySetting.extraValue = extraValue;
        inventorySetting.dwellTime = dwellTime;
        inventorySetting.adjustValue = adjustValue;
        rrlib.setSettings(inventorySetting);
    }

    /**
     * The delta between the map size and lastCount picks the parameter set: with lastCount 10,
     * size 17 gives delta 7 and the high set, size 12 gives 2 and the small set, and size 10 or
     * less gives the idle set.
     */
    public void onInventoryChanged(ReaderHelper2 rrlib,
                                   ConcurrentMap<String, String> cell,
                                   boolean forceUpdate) {
        long tagCount = cell.size();
        long delta = tagCount - lastCount;

        // forceUpdate selects the high-delta set whatever the delta is.
        if (isDeltaLargeOrForced(delta, forceUpdate)) {
            applyHighDeltaParameters(rrlib);
        } else if (isSmallDelta(delta)) {
            applySmallDeltaParameters(rrlib);
        } else {
            applyIdleParameters(rrlib);
        }

        // lastCount is updated even when nothing is sent, so the deltas always count from the
        // previous call.
        lastCount = tagCount;
    }

    public void onInventoryChangedShort(ReaderHelper2 rrlib,
                                        ConcurrentMap<String, String> some,
                                        boolean triggeState) {
        Log.e(TAG, "setInventoryIngChangeConfigISShort: " + some.size());
        long listsize = some.size();

        // No new tags and no trigger selects idle, e.g. lastCount 8 and size 8; any growth or a
        // set trigger selects the active parameters.
        if ((listsize - lastCount < 1 && !triggeState)) {
            applyShortIdleInventory(rrlib);
        } else {
            applyShortActiveInventory(rrlib);
        }

        lastCount = listsize;
    }

    /**
     * Needs modeIndex 3, 5 or 7 and firmware 2.0 or above, so modeIndex 5 with firmware 1.9 falls
     * back to setPowerLevel.
     */
    public final boolean isExtendedProfileSupported() {
        return (modeIndex == 3 || modeIndex == 5 || modeIndex == 7) && firmwareVersion >= 2.0;
    }

    /**
     * modeIndex 3 maps to profile 12, 5 maps to profile 1, and any other value to profile 5.
     */
    public final int profileForMode() {
        if (modeIndex == 3) {
            return RfidProfile.PROFILE_12.value();
        } else if (modeIndex == 5) {
            return RfidProfile.PROFILE_1.value();
        } else {
            return RfidProfile.PROFILE_5.value();
        }
    }

    public final boolean isFirmwareAtLeast14() {
        return firmwareVersion >= 1.4;
    }


    public final void logInfo(String msg) {
        LogUtils.v(TAG, msg);
    }

    /**
     * Five or more new tags, or a forced update, counts as large.
     */
    public final boolean isDeltaLargeOrForced(long delta, boolean forceUpdate) {
        return delta >= 5 || forceUpdate;
    }

    /**
     * One to four new tags counts as small; zero or a negative delta from a shrinking map is
     * neither and leads to idle.
     */
    public final boolean isSmallDelta(long delta) {
        return delta >= 1 && delta < 5;
    }

    public final int getModuleMaxPower() {
        int power = DevType.getModuleMaxPower(moduleType);
        // When isPDASystemEN is true, a module maximum of 0x21 is lowered to 0x1E.
        if (power == 0x21 && DevType.isPDASystemEN()) {
            power = 0x1E;
        }
        return power;
    }

    /**
     * A null mode throws NullPointerException at the switch, and enum values without a case return
     * 0xFF.
     */
    public final int dispatchScene(ReaderHelper2 rrlib,
                                   InventorySceneMode mode) {

        switch (mode) {
            case BATTERY_LIFE:
                return configureBatteryLife(rrlib);
            case FULL_INVENTORY:
                return configureFullInventory(rrlib);
            case REPEAT_READ:
                return configureRepeatRead(rrlib);
            case BALANCED_PERFORMANCE:
                return configureBalancedPerformance(rrlib);
            case CYCLE_COUNT:
                return configureCycleCount(rrlib);
            case MAX_RANGE:
                return configureMaxRange(rrlib);
            case CUSTOM_MODE:
                return configureCustom(rrlib);
            default:
                return 0xFF;
        }
    }

    /**
     * Sends a four-byte parameter with rssi in the last byte through the global Reader.RRlib;
     * helper is only checked for null, and the command's result is only logged.
     */
    public final void updateRssi(ReaderHelper2 helper, int rssi) {
        if (rssi == 100) {
            SharedPreferencesUtils.putInt(context, SPKey.RSSI, 0);
        }
        if (isFirmwareAtLeast14() && !DevType.isM100Module(moduleType)) {
            if (helper != null) {
                byte[] param = new byte[]{0, 0, 0, (byte) rssi};
                int sgn = Reader.RRlib.sendCommand((byte) 0, (byte) 0x10, param,
                        param.length);
                Log.v("tag", "rg " + rssi + "," + sgn);
            }
        }
    }

    /**
     * Stores the application context so the long-lived singleton keeps no reference to the
     * caller's context; defaultPower is computed after moduleType because it depends on it.
     */
    public final void initState(Context ctx, int hardwareModule, int moduleSeries, double firmware) {
        context = ctx != null ? ctx.getApplicationContext() : null;
        modeIndex = hardwareModule;
        moduleType = moduleSeries;
        firmwareVersion = firmware;
        defaultPower = getModuleMaxPower();
    }

    /**
     * A series of zero or less returns -1; short non-M100 modules get a one-byte command and its
     * return code; all other modules return 0.
     */
    public final int applyModuleConfig(ReaderHelper2 rrlib, int series) {
        if (series <= 0) {
            return -1;
        }
        if (DevType.isShortModule(series) && !DevType.isM100Module(series)) {
            int isConfigSuccess = rrlib.sendCommand((byte) 0, (byte) 0x20, new byte[]{(byte) 0x01}, 1);
            if (isConfigSuccess != 0) {
                Log.i("dl", "cfg: " + isConfigSuccess);
            }
            return isConfigSuccess;
        }

        return 0;
    }

    /**
     * The POWER preference falls back to defaultPower minus powerOffset, e.g. 30 minus 4 gives 26.
     */
    public final void setStateWithPowerOffset(int session,
                                              int profile,
                                              int dwellTime,
                                              int interval,
                                              int qValue,
                                              int powerOffset) {

        this.session = session;
        this.profile = profile;
        this.dwellTime = dwellTime;
        this.interval = interval;
        this.power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower - powerOffset);
        this.qValue = qValue;
    }

    /**
     * Same as setStateWithPowerOffset, with the full defaultPower as the power fallback.
     */
    public final void setStateWithPower(int session,
                                        int profile,
                                        int dwellTime,
                                        int interval,
                                        int qValue) {

        this.session = session;
        this.profile = profile;
        this.dwellTime = dwellTime;
        this.interval = interval;
        this.power = SharedPreferencesUtils.getInt(context, SPKey.POWER, defaultPower);
        this.qValue = qValue;
    }


}
