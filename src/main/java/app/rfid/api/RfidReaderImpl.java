/*
 * Implements the RfidReader interface by routing each call to one of the shared rfid2 singletons:
 * connection, reader, read/write, settings, UhfReader, TagFinder, inventory parameters and extra.
 * The only state held here is the context, so every instance acts on the same managers and the
 * same reader. Construction has to come first because it hands the context to every manager, and
 * isEnabled then connects and registers the read callback before inventory or tag calls can do
 * useful work. State-changing calls pass their result code through notifyResult to the connection
 * manager. Getters and a set of timing and filter setters return their codes without reporting
 * them.
 */
package app.rfid.api;

import app.region.BitMask;
import app.rfid2.ExtraManager;
import app.rfid2.InventoryParameterManager;
import app.rfid2.RfidConnectionManager;
import app.rfid2.RfidReadWriteManager;
import app.rfid2.RfidReaderManager;
import app.rfid2.RfidSettingsManager;
import app.rfid2.TagFinder;
import app.rfid2.UhfReader;

import android.app.Application;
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
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.Applications;
import com.obrovik.usdk.util.FBCalculationUtils;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.RgUtils;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade over the rfid2 singleton managers. Each call only forwards to one manager. Most calls
 * that change reader or tag state also hand their result code to notifyResult, so the connection
 * manager sees every outcome in one place.
 */
public class RfidReaderImpl implements RfidReader{

    /**
     * Application context, or null when none was given and initContext has not found one yet. It
     * is read by getDeviceVersion and setRegionRange. A context that initContext finds later is
     * stored only here and is not pushed to the managers.
     */
    public Context context;

    /**
     * Each construction passes its context to the same shared managers again, so creating a second
     * instance touches the state the first one set up.
     */
    public RfidReaderImpl(Context context){
        // Only the application context is kept, so this object never holds an Activity alive. A
        // null argument stays null and is still passed to every manager below; initContext can
        // fill it in later for this object.
        this.context = context != null ? context.getApplicationContext() : null;
        // Every manager gets the same context before any other call. Later calls assume the
        // managers were initialised here, so the constructor must run first.
        RfidConnectionManager.getInstance().setContext(this.context);
        RfidReaderManager.getInstance().setContext(this.context);
        RfidReadWriteManager.getInstance().initContext(this.context);
        RfidSettingsManager.getInstance().setContext(this.context);
        UhfReader.getInstance().setContext(this.context);
        TagFinder.getInstance().setContext(this.context);
        InventoryParameterManager.getInstance().setContext(this.context);
        ExtraManager.getInstance().setContext(this.context);
        // The lookup table is rebuilt on every construction, not once per process.
        FBCalculationUtils.initHashMap();
    }

    /**
     * Falls back to the application context when no context was given.
     */
    public final void initContext(){
        // This is a no-op once a context exists, so it is cheap to call before each connection
        // check.
        if(context != null){
            return;
        }
        // If the application is not yet available, the lookup is tried once more. If both attempts
        // return null, context stays null and only a log line records it.
        Application application = Applications.context();
        if(application != null){
            context = application.getApplicationContext();
        }else{
           application = Applications.context();
           if(application != null){
               context = application.getApplicationContext();
           }
        }
        if(context == null){
            LogUtils.v("RRImpl", "return  context == null ");
        }
    }

    /**
     * This does nothing. All setup happens in the constructor, so the arguments here are ignored.
     */
    @Override
    public void init(Context context, String model, InitListener listener) {

    }

    @Override
    public int getSessionId() {
        // The reader is stopped differently depending on the inventory mode. Repeat-read mode
        // stops the engine; otherwise the reader manager is released. The returned code comes
        // straight from whichever call ran and is not passed to notifyResult.
        return InventoryParameterManager.getInstance().isRepeatReadMode()
                ? RfidReaderManager.getInstance().stopEngine()
                : RfidReaderManager.getInstance().release();
    }

    /**
     * This method is not part of the interface. getBaudName also uses it as the readiness check
     * before it queries the reader temperature.
     */
    public boolean isReadyBluetooth() {
        // The context may still be null if the constructor got null, so initContext runs before
        // the readiness query.
        initContext();
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    /**
     * The value returned is the settings manager's maximum output power, and it is not reported.
     */
    @Override
    public int getQValue() {
        return RfidSettingsManager.getInstance().getMaxOutputPower();
    }

    /**
     * The argument goes to the parameter manager as the dwell time, which getHardwareStatus reads
     * back.
     */
    @Override
    public int setPower(int millis) {
        // The manager's code is returned but not reported through notifyResult.
        final int result = InventoryParameterManager.getInstance().setDwellTime(millis);
        return result;
    }

    /**
     * The argument becomes the inventory scan time on the parameter manager, and
     * getInventoryRounds reads it back. The code is reported and then returned.
     */
    @Override
    public int setFrequencyIndex(int scanTime) {
        final int result = InventoryParameterManager.getInstance().setInventoryScanTime(scanTime);
        notifyResult(result);
        return result;
    }

    /**
     * isFast is forwarded as the settings manager's profile, which getStatus reads back. The code
     * is reported.
     */
    @Override
    public int setInventoryRounds(int isFast) {
        final int result = RfidSettingsManager.getInstance().setProfile(isFast);
        notifyResult(result);
        return result;
    }

    /**
     * Reader info comes from the settings manager and is returned as the manager gave it.
     */
    @Override
    public ParterInfo getPartnerInfo() {
        return RfidSettingsManager.getInstance().getReaderInfo();
    }

    /**
     * This reads the Q value that setFilter writes on the parameter manager.
     */
    @Override
    public int getMaxRetries() {
        return InventoryParameterManager.getInstance().getQValue();
    }

    @Override
    public int setBaudRate(int index) {
        // The scene mode index is forwarded as is. The code is returned without notifyResult,
        // unlike setMemBank.
        return RfidReaderManager.getInstance().setSceneMode(index);
    }

    /**
     * The dB value is forwarded as the antenna gain on UhfReader, and the code is reported.
     */
    @Override
    public int setRegion(int dB) {
        int result = UhfReader.getInstance().setAntennaGain(dB);
        notifyResult(result);
        return result;
    }

    @Override
    public boolean isEnabled() {
        // The context is resolved before connecting, because the connection manager uses it.
        initContext();
        // The inventory-running flag is cleared before every connect attempt. It stays cleared
        // even when the connect fails.
        RfidReaderManager.getInstance().setInventoryRunning(false);
        boolean connect = RfidConnectionManager.getInstance().connect();
        // The read callback is registered only after a successful connect. A failed attempt leaves
        // no callback registered, and calling this again after success registers it again.
        if (connect) {
            RfidReaderManager.getInstance().registerReadCallback();
        }
        return connect;
    }

    /**
     * A multi-tag 6B inventory runs on the reader manager, and its list is returned as is. No code
     * is reported for inventory results.
     */
    @Override
    public ArrayList<Tag6B> getTag6BList() {
        return RfidReaderManager.getInstance().inventory6BMultiple();
    }

    /**
     * The result is the reader type reported by the settings manager.
     */
    @Override
    public int getErrorCode() {
        return RfidSettingsManager.getInstance().getReaderType();
    }

    /**
     * The serial string is the settings manager's device id.
     */
    @Override
    public String getReaderSerial() {
        return RfidSettingsManager.getInstance().getDeviceId();
    }


    /**
     * This is the single-tag form of getTag6BList, using inventory6BSingle.
     */
    @Override
    public Tag6B getTag6B() {
        return RfidReaderManager.getInstance().inventory6BSingle();
    }

    /**
     * epcId and password go to writeEpc unchanged, and the code is reported before it is returned.
     * setKey uses writeEpcString instead.
     */
    @Override
    public int setTagPassword(String epcId, String password) {
        final int result = RfidReadWriteManager.getInstance().writeEpc(epcId, password);
        notifyResult(result);
        return result;
    }

    /**
     * The argument is stored as the parameter manager's scan interval, which getAntennaId reads
     * back.
     */
    @Override
    public int setMode(int millis) {
        // The manager's code is returned but not reported through notifyResult.
        final int result = InventoryParameterManager.getInstance().setScanInterval(millis);
        return result;
    }

    /**
     * The hex string is written for tagId through writeEpcString, and the outcome is reported.
     */
    @Override
    public int setKey(String tagId, String hexData) {
        int result = RfidReadWriteManager.getInstance().writeEpcString(tagId, hexData);
        notifyResult(result);
        return result;
    }

    /**
     * This reads len units from addr on the 6B tag named by tid. The string comes back directly,
     * and no code is reported.
     */
    @Override
    public String readString(String tid, int addr, int len) {
        return RfidReadWriteManager.getInstance().iso180006BReadTag(tid,addr,len);
    }

    /**
     * The result is the settings manager's version code.
     */
    @Override
    public int sendRaw(byte[] values) {
        return RfidSettingsManager.getInstance().getVersionCode();
    }

    /**
     * The name string is the settings manager's firmware version.
     */
    @Override
    public String getDeviceName() {
        return RfidSettingsManager.getInstance().getFirmwareVersion();
    }

    /**
     * No initContext call runs first here, unlike isReadyBluetooth, so the context field is read
     * as it stands.
     */
    @Override
    public int getDeviceVersion() {
        // This is the value saved in shared preferences, not a live query to the reader. It is 0
        // when nothing has been stored yet.
        return SharedPreferencesUtils.getInt(context, SPKey.RSSI, 0);
    }

    /**
     * The settings manager's checkReady code is returned without being reported.
     */
    @Override
    public int getDeviceId() {
        return RfidSettingsManager.getInstance().checkReady();
    }

    @Override
    public String getBaudName() {
        // The reader is queried only when isReadyBluetooth reports ready. Otherwise callers get an
        // empty string rather than null.
        if(isReadyBluetooth()){
            return RfidSettingsManager.getInstance().getReaderTemperature();
        }
        return "";
    }

    /**
     * Inventory starts through startInventory2 with the mode argument, and the start code is
     * reported.
     */
    @Override
    public int setBaudIndex(int mode) {
        int result = RfidReaderManager.getInstance().startInventory2(mode);
        notifyResult(result);
        return result;
    }

    /**
     * This sets the Q value on the parameter manager. getMaxRetries reads it back, and the code is
     * reported.
     */
    @Override
    public int setFilter(int value) {
        int result = InventoryParameterManager.getInstance().setQValue(value);
        notifyResult(result);
        return result;
    }

    /**
     * Passes a result code on to the connection manager.
     */
    public final void notifyResult(int result) {
        // Every code is passed on, success and failure alike. Only readTagResultAt and
        // readTagResult filter a code before calling here.
        RfidConnectionManager.getInstance().onErrorCode(result);
    }

    /**
     * The boolean comes from the parameter manager's firmware-support check.
     */
    @Override
    public boolean isAutoMode() {
        return InventoryParameterManager.getInstance().isFirmwareSupported();
    }

    /**
     * The RF power read from UhfReader is handed to notifyResult as if it were a result code, and
     * is also returned.
     */
    @Override
    public int getChannel() {
        final int result = UhfReader.getInstance().getRfPower();
        notifyResult(result);
        return result;
    }

    /**
     * This returns the session that setReaderState writes on the parameter manager.
     */
    @Override
    public int getPowerLevel() {
        return InventoryParameterManager.getInstance().getSession();
    }

    /**
     * The config mask is cleared on the settings manager, which changes reader state, so the code
     * is reported. selectTag sets the mask.
     */
    @Override
    public int getTimeout() {
        int result = RfidSettingsManager.getInstance().clearCfgMask();
        notifyResult(result);
        return result;
    }

    /**
     * The output power read from the settings manager is itself reported as a code. setQValue is
     * the matching setter.
     */
    @Override
    public int getRetryTimes() {
        int result = RfidSettingsManager.getInstance().getOutputPower();
        notifyResult(result);
        return result;
    }

    /**
     * The reader manager's A/B target inventory runs, and its code is returned without being
     * reported.
     */
    @Override
    public int getCount2() {
        return RfidReaderManager.getInstance().inventoryTargetAB();
    }

    /**
     * The value is read from the parameter manager. setSceneMode writes through setInventoryMode2
     * on the same manager.
     */
    @Override
    public InventorySceneMode getSceneMode() {
        return InventoryParameterManager.getInstance().getInventoryMode();
    }
    /**
     * This returns the temporary output power that setScanTime sets.
     */
    @Override
    public int getLength() {
        return RfidSettingsManager.getInstance().getTempOutputPower();
    }

    @Override
    public boolean isInventoryRunning() {
        // The answer comes from the connection manager's state, not from the reader manager's
        // inventory flag.
        return RfidConnectionManager.getInstance().isConnected();
    }

    /**
     * The value is the settings manager's profile, as set by setInventoryRounds.
     */
    @Override
    public int getStatus() {
        return RfidSettingsManager.getInstance().getProfile();
    }

    /**
     * The parameter manager's getRange2 value is returned. setTimeout writes through setRange on
     * the same manager.
     */
    @Override
    public int getMode() {
        return InventoryParameterManager.getInstance().getRange2();
    }

    /**
     * The region is read from UhfReader, reported, and returned. setAntennaIndex writes it.
     */
    @Override
    public int getIdleTime() {
        int result = UhfReader.getInstance().getRegion();
        notifyResult(result);
        return result;
    }


    /**
     * This returns the custom region that configureInventory writes through setCustomRegion.
     */
    @Override
    public CustomRegionBean getCustomRegion() {
        return RfidSettingsManager.getInstance().getCustomRegion();
    }

    @Override
    public List<RfidProfile> getProfiles() {
        return RfidSettingsManager.getInstance().getSupportedProfiles();
    }

    /**
     * The work region can change through setName, which calls setWorkRegionByCountry.
     */
    @Override
    public WorkRegion getWorkRegion() {
        return RfidSettingsManager.getInstance().getWorkRegion();
    }

    @Override
    public List<CountryCode> getCountryCodes() {
        return RfidSettingsManager.getInstance().getSupportedCountryCodes();
    }

    /**
     * applyParameters writes the whole parameter object back through setInventoryParameter, and
     * the QValue masking here happens only on the read side.
     */
    @Override
    public RfidParameter getParameter() {
        // The object from the manager is changed in place, and only its QValue field is rewritten
        // before it is returned.
        final RfidParameter rfidParameter = InventoryParameterManager.getInstance().getInventoryParameter();
        BitMask bitMask = new BitMask();
        // QValue passes through BitMask.maskLowNibble before the caller sees it. The other fields
        // come back exactly as the manager gave them.
        rfidParameter.QValue = bitMask.maskLowNibble(rfidParameter.QValue);
        return rfidParameter;
    }

    /**
     * The string returned is the password that setEpc stores on the parameter manager.
     */
    @Override
    public String getFirmwareVersion() {
        return InventoryParameterManager.getInstance().getPassword();
    }

    /**
     * This returns the scan interval set by setMode.
     */
    @Override
    public int getAntennaId() {
        return InventoryParameterManager.getInstance().getScanInterval();
    }

    /**
     * The tag queting value is read from UhfReader and reported. setAntennaConfig writes it with
     * two values.
     */
    @Override
    public int getBeepLevel() {
        int result = UhfReader.getInstance().getTagQueting();
        notifyResult(result);
        return result;
    }

    /**
     * The serial string is the settings manager's extended firmware version.
     */
    @Override
    public String getSerialNumber() {
        return RfidSettingsManager.getInstance().getExFirmwareVersion();
    }

    /**
     * The inventory LED is stopped on the reader manager, and the code is returned without being
     * reported.
     */
    @Override
    public int getSessionCount() {
        return RfidReaderManager.getInstance().stopInventoryLed();
    }



    /**
     * The frequency region is returned in the RfidDate form the settings manager supplies.
     */
    @Override
    public RfidDate getDate() {
        return RfidSettingsManager.getInstance().getFrequencyRegion();
    }

    @Override
    public boolean isConnected() {
        // Calling this goes through the connection manager's disconnect, and its boolean result is
        // returned.
        return RfidConnectionManager.getInstance().disconnect();
    }

    /**
     * The parameter manager's extra Q flag is returned as an int.
     */
    @Override
    public int getTagCount() {
        return InventoryParameterManager.getInstance().isExtraQFlagSet();
    }

    /**
     * The engine is stopped in every case here. getSessionId stops it only in repeat-read mode and
     * releases the reader otherwise.
     */
    @Override
    public int getPortNumber() {
        return RfidReaderManager.getInstance().stopEngine();
    }

    @Override
    public ModuleType getModuleType() {
        return RfidSettingsManager.getInstance().getModuleType();
    }

    /**
     * The module info array from UhfReader is returned as is.
     */
    @Override
    public String[] getAntennaNames() {
        return UhfReader.getInstance().getModuleInfo();
    }

    /**
     * This pairs with getSessionId: the same repeat-read flag decides how inventory starts here
     * and how it stops there.
     */
    @Override
    public int getResultCode() {
        // In repeat-read mode, inventory starts as scene mode 0. In the other mode, the read loop
        // is started. Both paths report their code through notifyResult.
        int result = InventoryParameterManager.getInstance().isRepeatReadMode()
                ? RfidReaderManager.getInstance().startSceneMode(0)
                : RfidReaderManager.getInstance().startReadLoop();
        notifyResult(result);
        return result;
    }


    /**
     * The check-antenna mode is set on the settings manager and the code reported. sendCommand
     * reads it back through getCheckAnt.
     */
    @Override
    public int setAntennaPower(int mode) {
        int result = RfidSettingsManager.getInstance().setCheckAnt(mode);
        notifyResult(result);
        return result;
    }

    /**
     * This reads the scan time that setFrequencyIndex writes.
     */
    @Override
    public int getInventoryRounds() {
        return InventoryParameterManager.getInstance().getInventoryScanTime();
    }

    @Override
    public AuthRes authenticate(String epc, String password) {
        AuthRes authRes = UhfReader.getInstance().authenticate(epc, password);
        // The code is taken from the returned object, so the manager must never return null here.
        // The whole result object, not just the code, goes back to the caller.
        int result = authRes.getCode();
        notifyResult(result);
        return authRes;
    }

    /**
     * Extended profile 2 is written on UhfReader and the code reported. getBaudRate reads it back
     * and reports that value too.
     */
    @Override
    public int setMaxRetries(int times) {
        int result = UhfReader.getInstance().setExtProfile2(times);
        notifyResult(result);
        return result;
    }

    /**
     * The power argument is forwarded as UhfReader's region value, which getIdleTime reads back.
     */
    @Override
    public int setAntennaIndex(int power) {
        int result = UhfReader.getInstance().setRegion(power);
        notifyResult(result);
        return result;
    }

    /**
     * The read value of extended profile 2 goes to notifyResult as well as to the caller.
     */
    @Override
    public int getBaudRate() {
        int result = UhfReader.getInstance().getExtProfile2();
        notifyResult(result);
        return result;
    }

    @Override
    public int setScanTime(int power) {
        // The code is returned as is, without being reported through notifyResult.
        return RfidSettingsManager.getInstance().setTempOutputPower(power);
    }

    @Override
    public CfgData readConfig(int index) {
        // If getCfgParameter2 returned null, the code field access would throw
        // NullPointerException before anything is reported. setParamExt writes these config
        // parameters.
        CfgData cfgData = RfidSettingsManager.getInstance().getCfgParameter2(index);
        // The code field of the config data is reported, and the full object is returned
        // unchanged.
        notifyResult(cfgData.code);
        return cfgData;
    }

    @Override
    public int setReaderState(int timeout) {
        // The code is returned without notifyResult, like the other timing setters here.
        return InventoryParameterManager.getInstance().setSession(timeout);
    }

    /**
     * TagFinder looks up a 6C tag by mask over bank, addr and len. The tag object is returned, and
     * no code is reported.
     */
    @Override
    public Tag6C readTag6C(int bank, int addr, int len, String mask) {
        return TagFinder.getInstance().findEpcByMask(bank, addr, len, mask);
    }

    /**
     * writeBlock takes the same four arguments but calls addMask, while this one calls
     * addMaskByBits.
     */
    @Override
    public int writeData(int bank, int addr, int len, String mask) {
        // The filter arguments go to the manager unchanged, and the result is not reported.
        return InventoryParameterManager.getInstance().addMaskByBits(bank, addr, len, mask);
    }

    /**
     * Data is written to the 6B tag tid through iso180006BWriteTag, and the code is reported.
     */
    @Override
    public int setKeyData(String tid, int addr, int len, String data) {
        final int result = RfidReadWriteManager.getInstance().iso180006BWriteTag(tid, addr, len, data);
        notifyResult(result);
        return result;
    }

    /**
     * The 6B tag tid is locked at addr through iso180006BLockTag, and the code is reported.
     */
    @Override
    public int setLockLevel(String tid, int addr) {
        final int result = RfidReadWriteManager.getInstance().iso180006BLockTag(tid, addr);
        notifyResult(result);
        return result;
    }

    /**
     * This returns the dwell time that setPower sets.
     */
    @Override
    public int getHardwareStatus() {
        return InventoryParameterManager.getInstance().getDwellTime();
    }

    /**
     * The scan parameter array is read from UhfReader and returned as is.
     */
    @Override
    public int[] getFrequencyChannels() {
        return UhfReader.getInstance().getImpinjScanParam2();
    }

    /**
     * The reader is reset through the parameter manager, and the reset code is reported.
     */
    @Override
    public int getMaskLength() {
        int result = InventoryParameterManager.getInstance().resetReader();
        notifyResult(result);
        return result;
    }

    @Override
    public List<FrequencyRegion> getFrequencyRegions() {
        return RfidSettingsManager.getInstance().getSupportedFrequencyRegions();
    }

    /**
     * Scene mode is started with the given index on the reader manager. getResultCode uses the
     * same call with 0 in repeat-read mode.
     */
    @Override
    public int setMemBank(int mode) {
        int result = RfidReaderManager.getInstance().startSceneMode(mode);
        notifyResult(result);
        return result;
    }

    @Override
    public int setAddress(int target) {
        // The target is set without notifying the connection manager of the outcome.
        return InventoryParameterManager.getInstance().setTarget(target);
    }

    /**
     * This returns the target that setAddress stores.
     */
    @Override
    public int getPower() {
        return InventoryParameterManager.getInstance().getTarget();
    }

    /**
     * The config mask is set on the settings manager, and the code is reported. getTimeout clears
     * it.
     */
    @Override
    public int selectTag(int type, int addr, int len, String data) {
        final int result = RfidSettingsManager.getInstance().setCfgMask(type, addr, len, data);
        notifyResult(result);
        return result;
    }

    /**
     * This returns the offset that setRange stores on the extra manager.
     */
    @Override
    public Offset getOffset() {
        return ExtraManager.getInstance().getOffset();
    }

    @Override
    public int setTagLimit(int value) {
        // Unlike setQValue below, this code is not forwarded to notifyResult.
        return RfidSettingsManager.getInstance().setFrequencyRegionHex(value);
    }

    /**
     * Output power is set on the settings manager, and the code is reported. getRetryTimes reads
     * the value back.
     */
    @Override
    public int setQValue(int value) {
        final int result = RfidSettingsManager.getInstance().setOutputPower(value);
        notifyResult(result);
        return result;
    }

    @Override
    public ExVersionInfo getVersionInfo() {
        return RfidSettingsManager.getInstance().getExVersionInfo();
    }

    /**
     * Bank data for the tag is read through readDataByTid with the password. The string is
     * returned, and no code is reported for this read.
     */
    @Override
    public String readData(String epcId, int bank, int addr, int len, String password) {
        return RfidReadWriteManager.getInstance().readDataByTid(epcId, bank, addr, len, password);
    }

    /**
     * The mask arguments go to UhfReader's setLockMode, and the code is reported.
     */
    @Override
    public int writeTag(int bank, int addr, int len, String mask) {
        final int result = UhfReader.getInstance().setLockMode(bank, addr, len, mask);
        notifyResult(result);
        return result;
    }

    /**
     * The deviceId string is forwarded as the country for setWorkRegionByCountry, and the code is
     * reported.
     */
    @Override
    public int setName(String deviceId) {
        final int result = RfidSettingsManager.getInstance().setWorkRegionByCountry(deviceId);
        notifyResult(result);
        return result;
    }

    /**
     * Filtered inventory starts with the EPC list, and the start code is reported. writeMany does
     * the same with startInventoryFilteredExt.
     */
    @Override
    public int selectTags(int type, List<String> epcList) {
        final int result = RfidReaderManager.getInstance().startInventoryFiltered(type, epcList);
        notifyResult(result);
        return result;
    }

    /**
     * Data is written at bank and addr of the tag through writeTag, and the code is reported.
     */
    @Override
    public int readMemory(String epcId, String password, int bank, int addr, String data) {
        final int result = RfidReadWriteManager.getInstance().writeTag(epcId, password, bank, addr, data);
        notifyResult(result);
        return result;
    }

    /**
     * The bank is locked with the given action through lockTag, and the code is reported.
     */
    @Override
    public int setSecretRange(String epcId, String password, int bank, int action) {
        final int result = RfidReadWriteManager.getInstance().lockTag(epcId, password, bank, action);
        notifyResult(result);
        return result;
    }

    /**
     * The TidEPC string is looked up through TagFinder.findTid, and the tag object is returned
     * directly.
     */
    @Override
    public Tag6C findTag6C(String epc) {
        return TagFinder.getInstance().findTid(epc);
    }

    /**
     * This follows the same path as readMemory but calls writeTagExt.
     */
    @Override
    public int setSecretTag(String epcId, String password, int bank, int addr, String data) {
        final int result = RfidReadWriteManager.getInstance().writeTagExt(epcId, password, bank, addr, data);
        notifyResult(result);
        return result;
    }

    /**
     * The result is the check-antenna mode held by the settings manager.
     */
    @Override
    public int sendCommand(byte[] params) {
        return RfidSettingsManager.getInstance().getCheckAnt();
    }

    /**
     * This returns the baud rate that setSessionId writes.
     */
    @Override
    public int getReaderState() {
        return RfidSettingsManager.getInstance().getBaudRate();
    }

    @Override
    public TagResult readTagResultAt(String epcId, int bank, int addr, int len, String password) {
        final TagResult reader = RfidReadWriteManager.getInstance().readTag(epcId, bank, addr, len, password);
        // Only code 0x30 is forwarded to the connection manager. Every other code, and a null
        // result, goes back to the caller without being reported.
        if(reader != null && reader.code == 0x30){
            notifyResult(reader.code);
        }
        return reader;
    }

    @Override
    public int setTimeout(int strategy) {
        // The manager's code is returned to the caller only.
        return InventoryParameterManager.getInstance().setRange(strategy);
    }

    @Override
    public void registerCallback(IRfidCallback callback, int flags) {
        // The callback and flags arguments are not used. Whatever callback the reader manager
        // holds is cleared, even if it differs from the one passed in.
        RfidReaderManager.getInstance().clearRfidCallback();
    }

    @Override
    public void setDebug(boolean clearMemory) {
        // The clearMemory flag is passed to the reader manager unchanged.
        RfidReaderManager.getInstance().setDuplicateFilter(clearMemory);
    }

    @Override
    public int writeBlock(int bank, int addr, int len, String mask) {
        // The mask is passed through unchanged, and the result is not reported.
        return InventoryParameterManager.getInstance().addMask(bank, addr, len, mask);
    }

    /**
     * A single G2 inventory runs on the reader manager, and its code is returned without being
     * reported.
     */
    @Override
    public int getCount() {
        return RfidReaderManager.getInstance().inventorySingleG2();
    }

    @Override
    public int writeMany(int type, List<String> epcList) {
        final int result = RfidReaderManager.getInstance().startInventoryFilteredExt(type, epcList);
        notifyResult(result);
        return result;
    }

    @Override
    public boolean isReady() {
        // This always reports not ready, whatever the connection state.
        return false;
    }


    @Override
    public int setRegionRange(int start, int end, int step) {
        final int result = RfidSettingsManager.getInstance().setFrequencyRegion(start, end, step);
        // A code of 0 means the custom range was accepted. Only then is the saved region info
        // reset, with an empty name and -1. A failed call leaves the saved info as it was.
        if(result == 0){
            RgUtils.setRgInfo(context,"", -1);
        }
        // This runs whether or not the range was accepted, so failures are reported too.
        notifyResult(result);
        return result;
    }

    /**
     * The boolean goes to the settings manager's log switch unchanged.
     */
    @Override
    public void setInventoryEnabled(boolean enabled) {
        RfidSettingsManager.getInstance().enableLog(enabled);
    }

    @Override
    public int setQueryBank(QueryMemBank queryMemBank, int position, int count) {
        // The memory bank and range go straight to the settings manager, and the result is not
        // reported.
        return RfidSettingsManager.getInstance().setQueryMemBank(queryMemBank,position,count);
    }

    /**
     * The EPC is written for a tag addressed by TID through writeTagEpcByTid, with MAC passed as
     * the third value. The code is reported.
     */
    @Override
    public int writeKey(String epcId, String password, String MAC) {
        int result = RfidReadWriteManager.getInstance().writeTagEpcByTid(epcId, password, MAC);
        notifyResult(result);
        return result;
    }

    /**
     * This returns the memory bank that setQueryBank stores.
     */
    @Override
    public QueryMemBank getQueryBank() {
        return RfidSettingsManager.getInstance().getQueryMemBank();
    }

    @Override
    public void registerRfidCallback(IRfidCallback callback, int flags) {
        // The flags argument is ignored. Only the callback is stored, replacing any earlier one
        // held by the reader manager.
        RfidReaderManager.getInstance().setRfidCallback(callback);
    }

    /**
     * The EPC is looked up through findEpc2. queryTag6C uses findEpc instead.
     */
    @Override
    public Tag6C getTag6CByEpc(String epc) {
        return TagFinder.getInstance().findEpc2(epc);
    }

    @Override
    public void registerDataCallback(DataCallback callback) {
        // The data callback is handed to the reader manager as is. A later call replaces the
        // earlier one there.
        RfidReaderManager.getInstance().setDataCallback(callback);
    }

    @Override
    public int transmit(byte[] setting) {
        // The byte array goes to the settings manager unchanged, and the result is not reported.
        return RfidSettingsManager.getInstance().measureReturnLoss2(setting);
    }

    /**
     * Both passwords go to writeTagByTid for the given bank and addr, and the code is reported.
     */
    @Override
    public int setAccessData(String epcId, int bank, int addr, String password, String newPassword) {
        final int result = RfidReadWriteManager.getInstance().writeTagByTid(epcId, bank, addr, password, newPassword);
        notifyResult(result);
        return result;
    }

    /**
     * threshold is forwarded as the parameter manager's scene mode, and the code is reported.
     * setBaudRate sets a scene mode on the reader manager instead, without reporting.
     */
    @Override
    public int setCount(int threshold) {
        int result = InventoryParameterManager.getInstance().setSceneMode(threshold);
        notifyResult(result);
        return result;
    }

    @Override
    public int applyParameters(RfidParameter param) {
        final int result = InventoryParameterManager.getInstance().setInventoryParameter(param);
        // The manager's code is returned but not passed to notifyResult, unlike most other setters
        // in this class.
        return result;
    }

    /**
     * The three arguments go to UhfReader's protected-mode setter in the same order, and the code
     * is reported.
     */
    @Override
    public int writeBlockById(int paramInt1, int paramInt2, String paramString2) {
        final int result = UhfReader.getInstance().setReaderProtectedMode(paramInt1, paramInt2, paramString2);
        notifyResult(result);
        return result;
    }

    /**
     * The five values are passed to setCustomRegion in the same order. getCustomRegion reads the
     * result back.
     */
    @Override
    public int configureInventory(int countryCode, int session, int minThreshold, int maxPower, int minPower) {
        final int result = RfidSettingsManager.getInstance().setCustomRegion(countryCode,session,minThreshold,maxPower,minPower);
        notifyResult(result);
        return result;
    }

    @Override
    public int setRange(int start, int end) {
        // The two values are handed to the extra manager as an offset, and the code is returned
        // without being reported.
        return ExtraManager.getInstance().setOffset(start, end);
    }

    /**
     * The tag is killed through killTagByTid2 with the given password, and the code is reported.
     */
    @Override
    public int setSecret(String epc, String newPassword) {
        final int result = RfidReadWriteManager.getInstance().killTagByTid2(epc, newPassword);
        notifyResult(result);
        return result;
    }

    /**
     * The arguments are reordered only by name: epcId, bank, action and password reach lockByTid
     * in that order. The code is reported.
     */
    @Override
    public int lockTag(String epcId, int bank, int action, String password) {
        final int result = RfidReadWriteManager.getInstance().lockByTid(epcId, bank, action, password);
        notifyResult(result);
        return result;
    }

    /**
     * Two mask triples, one for the first mask and one for the second, run a single inventory on
     * the reader manager, and the code is reported.
     */
    @Override
    public int configureFilter(int maskLenFirst, int maskStartWord, int maskBankFirst, int maskLenSecond, int maskStartSecondWord, int maskBankSecond) {
        final int result = RfidReaderManager.getInstance().inventoryOnce(maskLenFirst, maskStartWord, maskBankFirst, maskLenSecond, maskStartSecondWord, maskBankSecond);
        notifyResult(result);
        return result;
    }

    /**
     * All eight arguments go to inventoryOnceMix2 unchanged, and the code is reported.
     */
    @Override
    public int configureWrite(int flags, int writeBank, int memoryBank, int wordIndex, int wordCount, byte[] data, int dataLength, String status) {
        final int result = RfidReaderManager.getInstance().inventoryOnceMix2(flags, writeBank, memoryBank, wordIndex, wordCount, data, dataLength, status);
        notifyResult(result);
        return result;
    }

    @Override
    public TagResult inventoryOnce(int maskBank, int maskStart, int maskLength, String maskData, int bank, int addr, int len, String password) {
        TagResult reader = RfidReadWriteManager.getInstance().readTagWithFilter(maskBank, maskStart, maskLength, maskData, bank, addr, len, password);
        // The code is read from the result without a null check, so readTagWithFilter must always
        // return an object.
        notifyResult(reader.code);
        return reader;
    }

    /**
     * The nine arguments are forwarded to writeTagWithMask in the same order, and the code is
     * reported.
     */
    @Override
    public int setProfileB(int dataLength, String lockFile1Password, int lockFile1Data, int lockFile1Action, String lockFile2Password, int lockFile2Data, int lockFile2Action, int count, String data) {
        final int result = RfidReadWriteManager.getInstance().writeTagWithMask(dataLength,lockFile1Password,lockFile1Data,lockFile1Action,lockFile2Password,lockFile2Data,lockFile2Action,count,data);
        notifyResult(result);
        return result;
    }

    /**
     * The access level is set on the tag through setAccessPassword using the current password, and
     * the code is reported.
     */
    @Override
    public int setSecretLevel(String epcId, String currentPassword, int accessLevel) {
        final int result = RfidReadWriteManager.getInstance().setAccessPassword(epcId, currentPassword, accessLevel);
        notifyResult(result);
        return result;
    }

    /**
     * The loop flag becomes the settings manager's RF-enabled switch, and the code is reported.
     */
    @Override
    public int setLoopEnabled(boolean loop) {
        final int result = RfidSettingsManager.getInstance().setRfEnabled(loop);
        notifyResult(result);
        return result;
    }

    /**
     * The tag epcId gets newEpcId written as its EPC through writeTagEpc, and the code is
     * reported.
     */
    @Override
    public int setSecretAll(String epcId, String newEpcId, String password) {
        final int result = RfidReadWriteManager.getInstance().writeTagEpc(epcId, newEpcId, password);
        notifyResult(result);
        return result;
    }

    @Override
    public Tag6C queryTag6C(String epc) {
        return TagFinder.getInstance().findEpc(epc);
    }

    /**
     * This does the same lookup as readTag6C but uses findEpc2ByMask.
     */
    @Override
    public Tag6C readTag6CById(int bank, int addr, int len, String mask) {
        return TagFinder.getInstance().findEpc2ByMask(bank, addr, len, mask);
    }

    /**
     * The tag is killed through killTag with killPassword, and the code is reported.
     */
    @Override
    public int setTargetEpc(String epc, String killPassword) {
        final int result = RfidReadWriteManager.getInstance().killTag(epc, killPassword);
        notifyResult(result);
        return result;
    }

    /**
     * baudRate is set on the settings manager and the code reported. getReaderState reads the rate
     * back.
     */
    @Override
    public int setSessionId(int baudRate) {
        final int result = RfidSettingsManager.getInstance().setBaudRate(baudRate);
        notifyResult(result);
        return result;
    }

    /**
     * Only epcId and bank reach queryLock6B, and the resulting code is reported.
     */
    @Override
    public int setKeyLevel(String epcId, int bank, int addr) {
        final int result = RfidReadWriteManager.getInstance().queryLock6B(epcId, bank);
        notifyResult(result);
        return result;
    }

    @Override
    public int setBeep(boolean enable) {
        // The flag is stored through the parameter manager, and its code is not reported.
        return InventoryParameterManager.getInstance().setInventoryEnabled(enable);
    }

    @Override
    public int setEpc(String address) {
        // The given string is stored as the parameter manager's password, and the result is not
        // reported.
        return InventoryParameterManager.getInstance().setPassword(address);
    }

    @Override
    public TagResult readTagResult(String epcId, int bank, int addr, int len, String password) {
        final TagResult reader = RfidReadWriteManager.getInstance().readTagExt(epcId, bank, addr, len, password);
        // This uses the same rule as readTagResultAt: only code 0x30 is reported, and other codes go back
        // to the caller silently.
        if(reader != null && reader.code == 0x30){
            notifyResult(reader.code);
        }
        return reader;
    }

    /**
     * Region, channel, frequency string and count go to setCfgParameter, and the code is reported.
     * readConfig reads the stored parameters by index.
     */
    @Override
    public int setParamExt(int region, int channel, String frequencies, int count) {
        final int result = RfidSettingsManager.getInstance().setCfgParameter(region, channel, frequencies, count);
        notifyResult(result);
        return result;
    }

    /**
     * The mode is written through setInventoryMode2, and getSceneMode reads it back through
     * getInventoryMode.
     */
    @Override
    public int setSceneMode(InventorySceneMode mode) {
        final int result = InventoryParameterManager.getInstance().setInventoryMode2(mode);
        notifyResult(result);
        return result;
    }

    /**
     * len units starting at addr in bank are erased through eraseTag, and the code is reported.
     */
    @Override
    public int setSecretExt(String epcId, String password, int bank, int addr, int len) {
        final int result = RfidReadWriteManager.getInstance().eraseTag(epcId, password, bank, addr, len);
        notifyResult(result);
        return result;
    }

    /**
     * Mixed inventory runs with the mask and flag through inventoryExtMix, and the code is
     * reported.
     */
    @Override
    public int configureSelect(int bank, int addr, int len, int flag, String mask) {
        final int result = RfidReaderManager.getInstance().inventoryExtMix(bank, addr, len, flag, mask);
        notifyResult(result);
        return result;
    }

    /**
     * The nine arguments, ending with save, go to setShortRangeFlag2. setProfileC passes the first
     * eight to getShortRangeFlag2.
     */
    @Override
    public int setProfileD(int type, String mask, String password, int bank, int start, int length, String data, int flag, int save) {
        final int result = UhfReader.getInstance().setShortRangeFlag2(type, mask, password, bank, start, length, data, flag, save);
        notifyResult(result);
        return result;
    }

    /**
     * The mask, offset and start word go to protectedModeG2, and the code is reported.
     */
    @Override
    public int setAccessCode(String mask, int offset, String maskStartWord) {
        final int result = UhfReader.getInstance().protectedModeG2(mask, offset, maskStartWord);
        notifyResult(result);
        return result;
    }

    @Override
    public int setProfileC(int type, String mask, String password, int bank, int start, int length, String data, int flag) {
        final int result = UhfReader.getInstance().getShortRangeFlag2(type, mask, password, bank, start, length, data, flag);
        notifyResult(result);
        return result;
    }

    /**
     * All eleven arguments are forwarded to marginRead2 in order, and the code is reported.
     */
    @Override
    public int setProfile(int type, String mask, int maskBank, int maskStart, int maskLength, String password, String data, int bank, int start, int length, String extra) {
        final int result = UhfReader.getInstance().marginRead2(type, mask, maskBank, maskStart, maskLength, password, data, bank, start, length, extra);
        notifyResult(result);
        return result;
    }

    /**
     * The seven values go to UhfReader's scan parameter setter, and getFrequencyChannels reads the
     * array back.
     */
    @Override
    public int configureRead(int mode, int setFlag, int bank, int start, int newEpcLen, int option, int save) {
        final int result = UhfReader.getInstance().setImpinjScanParam2(mode, setFlag, bank, start, newEpcLen, option, save);
        notifyResult(result);
        return result;
    }

    /**
     * The match type and list go to setInventoryMatchData unchanged, and the code is reported.
     */
    @Override
    public int setMatchRules(int type, List<MatchData> matchDataList) {
        final int result = UhfReader.getInstance().setInventoryMatchData(type, matchDataList);
        notifyResult(result);
        return result;
    }

    /**
     * p1 and p2 set tag queting on UhfReader, which getBeepLevel reads back. The code is reported.
     */
    @Override
    public int setAntennaConfig(int p1, int p2) {
        final int result = UhfReader.getInstance().setTagQueting(p1, p2);
        notifyResult(result);
        return result;
    }

    /**
     * Only getReaderStatus is called here, and its code is reported and returned.
     */
    @Override
    public int setParam(int type, int value, String epc) {
        final int result = UhfReader.getInstance().getReaderStatus();
        notifyResult(result);
        return result;
    }

    @Override
    public void registerModelCallback(ModelInfoCallback callback) {
        // The callback is stored on the connection manager, which is shared by every instance of
        // this class.
        RfidConnectionManager.getInstance().setModelInfoCallback(callback);
    }
}
