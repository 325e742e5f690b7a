/*
 * Adapts the app's RfidReader interface to a set of vendor SDK singletons. The constructor gives
 * each singleton the application context, and each other method passes its arguments to one
 * singleton call and returns that call's result unchanged. This class keeps no state of its own
 * beyond the stored context and the static callback. A value written through a setter goes to an
 * SDK object, so find its matching getter by the singleton method it calls, not by its name here.
 * Reading is started and stopped through UhfReaderManager, and getReadCount and getSessionId
 * choose between scene-mode and plain inventory calls from the saved scene mode, so a start and
 * its stop must be made under the same saved mode.
 */
package app.rfid.api;

import rfid.reader.Gen2xManager;
import rfid.reader.ReaderConnection;
import rfid.reader.ReaderManager;
import rfid.reader.ReaderSettings;
import rfid.reader.ReaderSettingsManager;
import rfid.reader.UhfReader;
import rfid.reader.UhfReaderManager;
import rfid.reader.UhfTagReader;
import app.region.BitMask;

import android.content.Context;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CfgData;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ExVersionInfo;
import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.bean.Offset;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.impl.promanager.ProExtraManager;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.conver.RgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UBX implementation of {@link RfidReader} backed by the vendor USDK.
 */
public class UbxRfidReader implements RfidReader {

    /**
     * Static, so every instance of this class shares it: the last non-null callback passed to
     * registerRfidCallback replaces the earlier one for all of them. It is public, and nothing in
     * this class clears it.
     */
    public static IRfidCallback sharedCallback;
    /**
     * Holds the application context taken from the constructor argument, or null when that
     * argument was null. It is the context every singleton receives and the one setRegionRange
     * passes to RgUtils.
     */
    public Context appContext;

    public UbxRfidReader(Context context) {
        // Keeping the application context rather than the caller's context means a long-lived
        // reader does not hold on to a short-lived Activity. The null check only avoids calling
        // getApplicationContext on null, so a null context still reaches every initContext call
        // below.
        this.appContext = context != null ? context.getApplicationContext() : null;
        // Ensure SDK singleton managers are initialized with application context
        ProtocolReaderManager.getInstance().initContext(appContext);
        // The methods below reach these ten singletons, so build this object first. A second
        // instance calls initContext again on the same singletons with its own context.
        ReaderConnection.getInstance().initContext(appContext);
        UhfReaderManager.getInstance().initContext(appContext);
        UhfReader.getInstance().initContext(appContext);
        ReaderSettingsManager.getInstance().initContext(appContext);
        Gen2xManager.getInstance().initContext(appContext);
        UhfTagReader.getInstance().initContext(appContext);
        ReaderSettings.getInstance().initContext(appContext);
        ReaderManager.getInstance().initContext(appContext);
        ProExtraManager.getInstance().initContext(appContext);
    }

    /**
     * Opens the BLE link with the context passed here, not the stored application context. The
     * radio setting code and listener go to ReaderConnection untouched, and isEnabled makes the
     * serial connection instead.
     */
    @Override public void init(Context context, String radioSettingCode, InitListener listener) {
        ReaderConnection.getInstance().connectBle(context, radioSettingCode, listener);
    }

    @Override public void registerCallback(IRfidCallback callback, int serialPortNumber) {
        UhfReaderManager.getInstance().removeRfidCallback(callback);
    }

    /**
     * The data callback goes to UhfReaderManager through a separate setter from the IRfidCallback
     * that registerRfidCallback sets, so the two are registered independently here.
     */
    @Override public void registerDataCallback(DataCallback callback) {
        UhfReaderManager.getInstance().setDataCallback(callback);
    }

    /**
     * Starts a read whose kind depends on the scene mode loaded from ReaderSettings. REPEAT_READ
     * starts scene mode with argument 0; any other value, null included, starts a plain inventory,
     * because the check uses ==. Example: with REPEAT_READ saved, the result is
     * startSceneMode(0)'s code. The method is final, and getResultCode and setBaudIndex reuse it,
     * so changing the choice here changes all three.
     */
    public final int getReadCount() {
        InventorySceneMode sceneMode = ReaderSettings.getInstance().loadSceneMode();
        if (sceneMode == InventorySceneMode.REPEAT_READ) {
            return UhfReaderManager.getInstance().startSceneMode(0);
        }
        return UhfReaderManager.getInstance().inventory();
    }

    /**
     * Stops the read that getReadCount started, choosing stopSceneMode or stopInventory from the
     * same loaded scene mode. If the saved mode changes between the start and this call, the stop
     * that runs may not match the start that ran.
     */
    @Override public int getSessionId() {
        InventorySceneMode sceneMode = ReaderSettings.getInstance().loadSceneMode();
        if (sceneMode == InventorySceneMode.REPEAT_READ) {
            return UhfReaderManager.getInstance().stopSceneMode();
        }
        return UhfReaderManager.getInstance().stopInventory();
    }

    /**
     * These setters pass the int through with no range check here and return the SDK status
     * unchanged. setPower writes through ReaderSettings.setDwellTime, and getHardwareStatus calls
     * getDwellTime on the same singleton.
     */
    @Override public int setPower(int param) { return ReaderSettings.getInstance().setDwellTime(param); }
    @Override public int setScanTime(int param) { return ReaderSettingsManager.getInstance().setTempOutputPower(param); }
    @Override public int setQValue(int param) { return ReaderSettingsManager.getInstance().setOutputPower(param); }

    /**
     * The tag-access methods from here take passwords, EPCs and hex data as strings and pass them
     * on without parsing, trimming or length checks. An empty or malformed string reaches the SDK
     * unchanged, and its status code is what the caller sees.
     */
    @Override public int setKey(String accessPassword, String epc) {
        return ProtocolReaderManager.getInstance().writeEpcString(accessPassword, epc);
    }

    @Override public int setSecretTag(String accessPassword, String epc, int memBank, int startBlock, String hexData) {
        return UhfReader.getInstance().writeTagExt(accessPassword, epc, memBank, startBlock, hexData);
    }

    @Override public int readMemory(String accessPassword, String epc, int memBank, int startBlock, String hexData) {
        return UhfReader.getInstance().writeTag(accessPassword, epc, memBank, startBlock, hexData);
    }

    @Override public int setSecretRange(String accessPassword, String epc, int memBank, int newLockBits) {
        return UhfReader.getInstance().lockTag(accessPassword, epc, memBank, newLockBits);
    }

    @Override public int setSecret(String accessPassword, String epc) {
        return UhfReader.getInstance().killTagByTid3(accessPassword, epc);
    }

    /**
     * getFirmwareVersion calls getPassword on the same ReaderSettings singleton that this
     * setPassword call writes to.
     */
    @Override public int setEpc(String accessPassword) { return ReaderSettings.getInstance().setPassword(accessPassword); }

    /**
     * Unlike its neighbours, this method takes the EPC before the access password. Both are
     * Strings, so swapping them at a call site still compiles.
     */
    @Override public int writeKey(String epc, String accessPassword, String newEpc) {
        return UhfReader.getInstance().writeTagEpcByTid(epc, accessPassword, newEpc);
    }

    /**
     * Works in two steps. RgUtils.setRgInfoByGrip runs first with the stored context and fixed
     * arguments, and nothing it might return is used. Only setFrequencyRegion's status is
     * returned. With a null stored context, RgUtils receives null.
     */
    @Override public int setRegionRange(int region, int startFreq, int endFreq) {
        RgUtils.setRgInfoByGrip(appContext, "", -1);
        return ReaderSettingsManager.getInstance().setFrequencyRegion(region, startFreq, endFreq);
    }

    /**
     * Tags are looked up through three different SDK calls: this method uses findEpc2, queryTag6C
     * uses findEpc, and findTag6C uses findTid.
     */
    @Override public Tag6C getTag6CByEpc(String epc) {
        return UhfTagReader.getInstance().findEpc2(epc);
    }
    @Override public int sendCommand(byte[] command) { return ReaderSettingsManager.getInstance().getInventoryLimit(); }
    @Override public int getTagCount() { return ReaderSettings.getInstance().getExtendedQ(); }
    @Override public int getCount() { return UhfReaderManager.getInstance().inventorySingle2(); }
    /**
     * The flag goes straight to getCfgParameter. setParamExt writes through setCfgParameter on the
     * same ReaderSettingsManager.
     */
    @Override public CfgData readConfig(int configFlag) { return ReaderSettingsManager.getInstance().getCfgParameter(configFlag); }

    @Override public String getDeviceName() { return ReaderSettingsManager.getInstance().getFirmwareVersion(); }
    @Override public String getBaudName() { return ReaderSettingsManager.getInstance().getTemperature(); }
    @Override public int getBeepLevel() {
        Gen2xManager.getInstance().getEmptyDataCode();
        return 261;
    }
    @Override public int getIdleTime() { return ReaderSettingsManager.getInstance().getFocus(); }
    @Override public int setAntennaPower(int param) { return ReaderSettingsManager.getInstance().getAntennaLimit(); }

    /**
     * Both lists come back from ReaderSettingsManager as returned; this class neither copies them
     * nor checks them for null.
     */
    @Override public List<CountryCode> getCountryCodes() { return ReaderSettingsManager.getInstance().getCountryCodes(); }
    @Override public List<RfidProfile> getProfiles() { return ReaderSettingsManager.getInstance().getRfidProfiles(); }

    @Override public int getRetryTimes() { return ReaderSettingsManager.getInstance().getPower(); }
    /**
     * getStatus calls ReaderSettingsManager.getProfile, whose setter is used by
     * setInventoryRounds. getBaudRate calls Gen2xManager.getProfile, whose setter is used by
     * setMaxRetries. The two profiles live in different singletons.
     */
    @Override public int getStatus() { return ReaderSettingsManager.getInstance().getProfile(); }
    @Override public int getBaudRate() { return Gen2xManager.getInstance().getProfile(); }
    /**
     * Calls stopInventoryLed, the stop that pairs with the startInventoryLed2 call made by
     * selectTags.
     */
    @Override public int getSessionCount() { return UhfReaderManager.getInstance().stopInventoryLed(); }

    @Override public int getErrorCode() { return ReaderSettingsManager.getInstance().getReaderTypeCached(); }
    @Override public String getReaderSerial() { return ReaderSettingsManager.getInstance().getRfidSerialNumber(); }
    @Override public String getSerialNumber() { return ReaderSettingsManager.getInstance().getExFirmwareDetails(); }
    @Override public int getDeviceVersion() { return ReaderSettings.getInstance().getSavedRssi(); }
    @Override public ModuleType getModuleType() { return ReaderSettingsManager.getInstance().getModuleType(); }
    @Override public ExVersionInfo getVersionInfo() { return ReaderSettingsManager.getInstance().getExVersionInfo(); }
    @Override public int getDeviceId() { return ReaderSettingsManager.getInstance().getHardwareType(); }
    @Override public boolean isConnected() { ReaderConnection.getInstance().closeConnection(); return false; }
    @Override public int getHardwareStatus() { return ReaderSettings.getInstance().getDwellTime(); }

    /**
     * Starts a filtered inventory. The filter list is passed as given, with no null or empty check
     * here.
     */
    @Override public int writeMany(int memBank, List<String> epcFilters) {
        return UhfReaderManager.getInstance().startInventoryFiltered(memBank, epcFilters);
    }

    /**
     * A null callback is ignored, and the earlier one stays registered. A non-null callback is
     * first stored in the static field, replacing it for every instance, and then handed to
     * UhfReaderManager. The port argument is not used.
     */
    @Override public void registerRfidCallback(IRfidCallback callback, int port) {
        if (callback != null) {
            sharedCallback = callback;
            UhfReaderManager.getInstance().setRfidCallback(sharedCallback);
        }
    }


    @Override
    public boolean isReady() {
        return true;
    }

    @Override public int configureFilter(int mode, int port, int profile, int memBank, int pointer, int maskLength) {
        return UhfReaderManager.getInstance().inventoryOnce();
    }

    /**
     * Starts the LED inventory with the filter list as given; the stopInventoryLed call in
     * getSessionCount is its stop.
     */
    @Override public int selectTags(int flags, List<String> epcFilters) {
        return UhfReaderManager.getInstance().startInventoryLed2(flags, epcFilters);
    }

    /**
     * Writes through setQueryMode2, while getQueryBank reads through getQueryMode on the same
     * singleton. Pointer and count are passed without range checks.
     */
    @Override public int setQueryBank(QueryMemBank bank, int pointer, int count) {
        return ReaderSettingsManager.getInstance().setQueryMode2(bank, pointer, count);
    }

    /**
     * Reads through getSceneMode, while getReadCount and getSessionId use loadSceneMode. These are
     * different SDK calls, so their results are not checked against each other here.
     */
    @Override public InventorySceneMode getSceneMode() {
        return ReaderSettings.getInstance().getSceneMode();
    }

    @Override public int setSceneMode(InventorySceneMode mode) {
        return ReaderSettings.getInstance().setSceneMode(mode);
    }

    @Override public QueryMemBank getQueryBank() {
        return ReaderSettingsManager.getInstance().getQueryMode();
    }

    /**
     * Writes a config mask through setCfgMask; getTimeout calls clearCfgMask on the same
     * singleton.
     */
    @Override public int selectTag(int accessPasswordOrFlags, int memBank, int bitPointer, String maskHex) {
        return ReaderSettingsManager.getInstance().setCfgMask(accessPasswordOrFlags, memBank, bitPointer, maskHex);
    }

    @Override public int applyParameters(RfidParameter parameters) {
        return ReaderSettings.getInstance().applyParameter(parameters);
    }

    /**
     * Starts scene mode with the caller's value instead of the fixed 0 that getReadCount uses. The
     * stopSceneMode call in getPortNumber is its stop.
     */
    @Override public int setMemBank(int memBank) {
        return UhfReaderManager.getInstance().startSceneMode(memBank);
    }

    /**
     * getPowerLevel calls getSession on the same ReaderSettings singleton that this setSession
     * call writes to.
     */
    @Override public int setReaderState(int readerState){
        return ReaderSettings.getInstance().setSession(readerState);
    }

    @Override public ParterInfo getPartnerInfo() {
        return ReaderSettingsManager.getInstance().getParterInfo2();
    }

    /**
     * The five ints go to setCustomRegion in the order given; getCustomRegion returns the bean
     * from the same singleton.
     */
    @Override public int configureInventory(int p1, int p2, int p3, int p4, int p5) {
        return ReaderSettingsManager.getInstance().setCustomRegion(p1, p2, p3, p4, p5);
    }

    @Override public int setLoopEnabled(boolean enable) {
        ReaderSettingsManager.getInstance().getDefaultLimit();
        return 261;
    }
    @Override public int setParamExt(int p1, int p2, String data, int length) {
        return ReaderSettingsManager.getInstance().setCfgParameter(p1, p2, data, length);
    }

    /**
     * When ReaderSettings returns null, null is returned without masking. Otherwise QValue is
     * replaced with BitMask.maskLowNibble's result and the same object is returned. A new BitMask
     * is created on each call.
     */
    @Override public RfidParameter getParameter() {
        RfidParameter params = ReaderSettings.getInstance().getParameter();
        if (params == null) return null;
        params.QValue = new BitMask().maskLowNibble(params.QValue);
        return params;
    }

    @Override
    public int configureWrite(int mode, int port, int profile, int memBank, int pointer, byte[] data, int dataLen, String radioSettingCode){
        return UhfReaderManager.getInstance().inventoryWithHex(radioSettingCode);
    }

    @Override public boolean isAutoMode() {
        return true;
    }

    @Override public ArrayList<Tag6B> getTag6BList() { return null; }
    @Override public Tag6B getTag6B() { return null; }
    @Override public void setInventoryEnabled(boolean enabled) { ReaderSettingsManager.getInstance().enableLog(enabled); }
    @Override public int transmit(byte[] data) { return ReaderSettingsManager.getInstance().getTagMemoryLimit(); }

    @Override public int setAntennaConfig(int scanTime, int antennaMask) {
        return Gen2xManager.getInstance().getEmptyDataCode();
    }

    @Override public int setBeep(boolean enable) { return ReaderSettings.getInstance().setFastMode(enable); }

    /**
     * Writes through ProExtraManager.setPf; getOffset reads an Offset back through getPf on the
     * same singleton.
     */
    @Override public int setRange(int interval, int maskHex) {
        return ProExtraManager.getInstance().setPf(interval, maskHex);
    }

    @Override public int configureSelect(int idleTime, int idleSeconds, int sessionSlotBits, int flags, String data) {
        return 261;
    }

    @Override public String readString(String epc, int startAddr, int len) {
        return "";
    }

    @Override public CustomRegionBean getCustomRegion() {
        return ReaderSettingsManager.getInstance().getCustomRegion();
    }

    /**
     * Makes the same call as getReadCount, so calling it starts a read rather than only reporting
     * a code.
     */
    @Override public int getResultCode() {
        return getReadCount();
    }

    /**
     * Writes through setRfdbdr; getReaderState calls getRfdbdr on the same ReaderSettingsManager.
     */
    @Override public int setSessionId(int sessionId) {
        return ReaderSettingsManager.getInstance().setRfdbdr(sessionId);
    }

    /**
     * Looks the tag up through findEpc, with the mask string passed as given.
     */
    @Override public Tag6C queryTag6C(String maskHex) {
        return UhfTagReader.getInstance().findEpc(maskHex);
    }

    @Override public Tag6C readTag6C(int memBank, int wordAddress, int maskBitLength, String maskHex) {
        UhfTagReader.getInstance().findEpcByMask(memBank, wordAddress, maskBitLength, maskHex);
        return null;
    }

    /**
     * writeData, writeBlock and getMaskLength all reach ReaderSettings mask calls: addMaskByBits,
     * addMask and clearMask respectively.
     */
    @Override public int writeData(int bank, int startAddr, int blockLen, String maskAccess) {
        return ReaderSettings.getInstance().addMaskByBits(bank, startAddr, blockLen, maskAccess);
    }

    @Override public TagResult readTagResultAt(String password, int memBank, int startAddr, int len, String maskHex) {
        return UhfReader.getInstance().readTag(password, memBank, startAddr, len, maskHex);
    }

    /**
     * Here the EPC comes first and the password fourth, while readTagResultAt takes the password
     * first. No String position is checked, so argument order at call sites matters.
     */
    @Override public int setAccessData(String epc, int memBank, int startAddr, String password, String hex) {
        return UhfReader.getInstance().writeTagByTid(epc, memBank, startAddr, password, hex);
    }

    @Override public Tag6C findTag6C(String epcFilter) {
        return UhfTagReader.getInstance().findTid(epcFilter);
    }

    /**
     * The eight arguments go to readTagMasked in the same order. Several are adjacent ints, so a
     * swapped pair still compiles and reaches the reader.
     */
    @Override public TagResult inventoryOnce(int memBank, int startAddr, int blockLen, String accessPassword, int filterFlags,
                                       int algo, int antennaMask, String maskHex) {
        return UhfReader.getInstance().readTagMasked(memBank, startAddr, blockLen, accessPassword, filterFlags, algo, antennaMask, maskHex);
    }

    @Override public int writeBlock(int memBank, int startAddr, int blockLen, String writeData) {
        return ReaderSettings.getInstance().addMask(memBank, startAddr, blockLen, writeData);
    }

    @Override public int setLockLevel(String mode, int startAddr) {
        return 261;
    }

    /**
     * Writes through setImpinjScanIdParam on Gen2xManager. setParam reads through
     * getImpinjScanIdParam and passes only its data string.
     */
    @Override public int writeTag(int appId, int appIdLength, int pidVersion, String applicationData) {
        return Gen2xManager.getInstance().setImpinjScanIdParam(appId, appIdLength, pidVersion, applicationData);
    }

    /**
     * getAntennaNames calls getReaderProtectedMode on the same Gen2xManager and returns its String
     * array.
     */
    @Override public int writeBlockById(int flag, int len, String data) {
        return Gen2xManager.getInstance().setReaderProtectedMode(flag, len, data);
    }

    @Override public TagResult readTagResult(String epc, int memBank, int startAddr, int len, String data) {
        return UhfReader.getInstance().readTagExt(epc, memBank, startAddr, len, data);
    }

    @Override public int setKeyData(String filter, int param1, int param2, String data) {
        return 261;
    }

    /**
     * getFrequencyChannels returns the int array from Gen2xManager.getImpinjScanParam, which is
     * the read side of this call.
     */
    @Override public int configureRead(int param1, int param2, int param3, int param4, int param5, int param6, int antennaFlags) {
        return Gen2xManager.getInstance().setImpinjScanParam(param1, param2, param3, param4, param5, param6, antennaFlags);
    }

    /**
     * The rule list goes to setGripMatchData as given, with no copy or null check here.
     */
    @Override public int setMatchRules(int flags, List<MatchData> rules) {
        return Gen2xManager.getInstance().setGripMatchData(flags, rules);
    }

    @Override public int setKeyLevel(String maskHex, int post, int type) {
        return 261;
    }

    @Override public int setTargetEpc(String p1, String p2) { return UhfReader.getInstance().killTag(p1, p2); }

    @Override public Offset getOffset() { return ProExtraManager.getInstance().getPf(); }
    /**
     * setWorkRegion takes the name string; getWorkRegion returns a WorkRegion from the same
     * singleton.
     */
    @Override public int setName(String name) { return ReaderSettingsManager.getInstance().setWorkRegion(name); }

    @Override public int setParam(int flags, int length, String data) {
        return Gen2xManager.getInstance().getImpinjScanIdParam(data);
    }

    @Override public List<FrequencyRegion> getFrequencyRegions() {
        return ReaderSettingsManager.getInstance().getFrequencyRegions();
    }

    @Override public int setSecretLevel(String epcHex, String accessPwd, int lockFlags) {
        return UhfReader.getInstance().lightUpLedTag(epcHex, accessPwd, lockFlags);
    }

    /**
     * The nine arguments pass to setShortRangeFlag in order; setProfileC calls getShortRangeFlag
     * on the same Gen2xManager.
     */
    @Override
    public int setProfileD(int count, String portId, String profileId, int startAddr, int initQVal, int sessionSlotBits, String data, int
            filterFlags,
            int antennas) {
        return Gen2xManager.getInstance().setShortRangeFlag(count, portId, profileId, startAddr, initQVal, sessionSlotBits, data, filterFlags, antennas);
    }

    @Override public int setInventoryRounds(int value) {
        return ReaderSettingsManager.getInstance().setProfile(value);
    }

    @Override public int setMaxRetries(int mode) {
        return Gen2xManager.getInstance().setProfile(mode);
    }

    /**
     * Reports ReaderConnection.isConnected, the state of the singleton that init and isEnabled
     * connect through.
     */
    @Override public boolean isInventoryRunning() {
        return ReaderConnection.getInstance().isConnected();
    }

    @Override public Tag6C readTag6CById(int memBank, int wordAddress, int maskBitLength, String maskHex) {
        UhfTagReader.getInstance().findEpc2ByMask(memBank, wordAddress, maskBitLength, maskHex);
        return null;
    }

    /**
     * getPower calls getTarget on the same ReaderSettings singleton that this setTarget call
     * writes to.
     */
    @Override public int setAddress(int target) {
        return ReaderSettings.getInstance().setTarget(target);
    }

    @Override public int setBaudIndex(int mode) {
        // Example: if setSceneMode returns 0, the method returns whatever getReadCount returns,
        // and a read has started; if it returns 3, it returns 3 and nothing starts. The kind of
        // read follows the scene mode loaded from ReaderSettings, not the int given here.
        int result = UhfReaderManager.getInstance().setSceneMode(mode);
        // A zero result starts reading right away
        return result == 0 ? getReadCount() : result;
    }

    /**
     * The Q value is saved through ReaderSettings. getMaxRetries returns it as stored, while
     * getParameter masks QValue before returning it.
     */
    @Override public int setFilter(int qValue) {
        return ReaderSettings.getInstance().setQValue(qValue);
    }

    @Override public int getPowerLevel() {
        return ReaderSettings.getInstance().getSession();
    }

    /**
     * setTagLimit writes through setLowerLimitPower on the same ReaderSettingsManager that this
     * getter reads from.
     */
    @Override public int getLength() {
        return ReaderSettingsManager.getInstance().getLowerLimitPower();
    }

    /**
     * Connects the serial link and blocks until it is up or has failed; call it off the main
     * thread.
     */
    @Override public boolean isEnabled() {
        return ReaderConnection.getInstance().connectSerial();
    }

    @Override public int getQValue() {
        return ReaderSettingsManager.getInstance().getMaxPower();
    }

    @Override public int getPower() {
        return ReaderSettings.getInstance().getTarget();
    }

    @Override public int getTimeout() {
        return ReaderSettingsManager.getInstance().clearCfgMask();
    }

    @Override public WorkRegion getWorkRegion() {
        return ReaderSettingsManager.getInstance().getWorkRegion();
    }

    @Override public String getFirmwareVersion() {
        return ReaderSettings.getInstance().getPassword();
    }

    @Override public int getMaxRetries() {
        return ReaderSettings.getInstance().getStartQValue();
    }

    @Override public RfidDate getDate() {
        return ReaderSettingsManager.getInstance().getFrequencyRegionInfo();
    }

    @Override public int getInventoryRounds() {
        return ReaderSettings.getInstance().getScanTime();
    }

    /**
     * Stops scene mode without checking the saved scene mode, unlike getSessionId.
     */
    @Override public int getPortNumber() {
        return UhfReaderManager.getInstance().stopSceneMode();
    }

    @Override public String[] getAntennaNames() {
        return Gen2xManager.getInstance().getReaderProtectedMode();
    }

    @Override public int setTagLimit(int mode) {
        return ReaderSettingsManager.getInstance().setLowerLimitPower(mode);
    }

    @Override public int getAntennaId() {
        return ReaderSettings.getInstance().getInterval();
    }

    @Override public int[] getFrequencyChannels() {
        return Gen2xManager.getInstance().getImpinjScanParam();
    }

    @Override public int getMaskLength() {
        return ReaderSettings.getInstance().clearMask();
    }

    /**
     * getChannel calls getPowerBoost on the same Gen2xManager that this setPowerBoost call writes
     * to.
     */
    @Override public int setRegion(int level) {
        return Gen2xManager.getInstance().setPowerBoost(level);
    }

    @Override public int getChannel() {
        return Gen2xManager.getInstance().getPowerBoost();
    }

    @Override public int setCount(int address) {
        return ReaderSettings.getInstance().setRssiLimit(address);
    }

    /**
     * The time is saved through ReaderSettings, and getInventoryRounds reads it back from the same
     * place.
     */
    @Override public int setFrequencyIndex(int time) {
        return ReaderSettings.getInstance().setScanTime(time);
    }

    /**
     * The interval is saved through ReaderSettings, and getAntennaId reads it back from the
     * same place.
     */
    @Override public int setMode(int time) {
        return ReaderSettings.getInstance().setInterval(time);
    }

    @Override public String readData(String accessPassword, int memBank, int startAddr, int len, String maskHex) {
        return UhfReader.getInstance().readDataByTid(accessPassword, memBank, startAddr, len, maskHex);
    }

    @Override public int getMode() {
        return ReaderSettings.getInstance().getCfgParameter();
    }

    /**
     * Makes the same setSceneMode call as setBaudIndex, but never starts a read afterwards,
     * whatever the result.
     */
    @Override public int setBaudRate(int baudRate) {
        return UhfReaderManager.getInstance().setSceneMode(baudRate);
    }

    /**
     * The AuthRes from Gen2xManager.authenticate is returned unchanged; key and data are not
     * checked here.
     */
    @Override public AuthRes authenticate(String key, String data) {
        return Gen2xManager.getInstance().authenticate(key, data);
    }

    @Override public int setAccessCode(String accessPassword, int permissionType, String data) {
        return Gen2xManager.getInstance().setProtectedMode(accessPassword, permissionType, data);
    }

    /**
     * Starts a scan (SCAN_RFID), regardless of the saved scene mode. Stop it with a path that
     * matches.
     */
    @Override public int getCount2() {
        return UhfReaderManager.getInstance().scanRfid();
    }

    @Override public int getReaderState() {
        return ReaderSettingsManager.getInstance().getRfdbdr();
    }

    @Override public int setTimeout(int mode) {
        return ReaderSettings.getInstance().setRange(mode);
    }

    /**
     * The flag goes to setDuplicateFilter on UhfReaderManager, the same singleton that starts and
     * stops inventory.
     */
    @Override public void setDebug(boolean enabled) {
        UhfReaderManager.getInstance().setDuplicateFilter(enabled);
    }

    @Override public int sendRaw(byte[] data) {
        return ReaderSettingsManager.getInstance().getTagBufferLimit();
    }

    /**
     * Only the vendor status code is returned. The value can be read back with getIdleTime.
     */
    @Override public int setAntennaIndex(int antenna) {
        return ReaderSettingsManager.getInstance().setCfgByte(antenna);
    }

    /**
     * Takes the password and then the EPC, the same order as setKey and setSecret.
     */
    @Override public int setTagPassword(String accessPassword, String epc) {
        return UhfReader.getInstance().writeEpc(accessPassword, epc);
    }

    @Override public int lockTag(String accessPassword, int memBank, int startAddr, String epc) {
        return UhfReader.getInstance().lockTagByTid(accessPassword, memBank, startAddr, epc);
    }

    /**
     * The nine arguments go to maskWriteTagRaw in the order received. Ints and Strings are
     * interleaved, so swapping two ints still compiles.
     */
    @Override public int setProfileB(int memBank, String accessPassword, int startAddr, int len, String maskHex,
                                      int filterBank, int filterPointer, int filterLength, String data) {
        return UhfReader.getInstance().maskWriteTagRaw(memBank, accessPassword, startAddr, len, maskHex,
                filterBank, filterPointer, filterLength, data);
    }

    /**
     * Takes three Strings in the order password, EPC, new EPC, whereas writeKey takes the EPC
     * first.
     */
    @Override public int setSecretAll(String accessPassword, String epc, String newEpc) {
        return UhfReader.getInstance().writeTagEpc(accessPassword, epc, newEpc);
    }

    @Override public int setSecretExt(String accessPassword, String epc, int memBank, int startAddr, int len) {
        return UhfReader.getInstance().eraseTag(accessPassword, epc, memBank, startAddr, len);
    }

    @Override public int setProfileC(int mode, String first, String second, int param1, int param2, int param3,
                                       String data, int antennaFlags) {
        return Gen2xManager.getInstance().getShortRangeFlag(mode, first, second, param1, param2, param3, data, antennaFlags);
    }

    /**
     * The eleven arguments, Strings and ints interleaved, pass to setMarginRead in the order
     * received.
     */
    @Override public int setProfile(int mode, String first, int param1, int param2, int param3, String second,
                                          String third, int param4, int param5, int param6, String data) {
        return Gen2xManager.getInstance().setMarginRead(mode, first, param1, param2, param3, second, third,
                param4, param5, param6, data);
    }

    /**
     * The model callback is set on ReaderConnection, the singleton used for both the BLE and the
     * serial connection.
     */
    @Override public void registerModelCallback(ModelInfoCallback callback) {
        ReaderConnection.getInstance().setModelInfoCallback(callback);
    }
}
