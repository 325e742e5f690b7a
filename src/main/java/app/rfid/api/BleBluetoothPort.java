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
public class BleBluetoothPort implements RfidReader{

    public Context context;

    public BleBluetoothPort(Context context){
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

    public boolean isReadyBluetooth() {
        // The context may still be null if the constructor got null, so initContext runs before
        // the readiness query.
        initContext();
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    @Override
    public int getQValue() {
        return RfidSettingsManager.getInstance().getModuleMaxPower();
    }

    @Override
    public int setDwellTime(int millis) {
        // The manager's code is returned but not reported through notifyResult.
        final int result = InventoryParameterManager.getInstance().setDwellTime(millis);
        return result;
    }

    @Override
    public int setInventoryScanTime(int scanTime) {
        final int result = InventoryParameterManager.getInstance().setInventoryScanTime(scanTime);
        notifyResult(result);
        return result;
    }

    @Override
    public int setProfile(int isFast) {
        final int result = RfidSettingsManager.getInstance().setProfile(isFast);
        notifyResult(result);
        return result;
    }

    @Override
    public ParterInfo getReaderInfo() {
        return RfidSettingsManager.getInstance().getReaderInfo();
    }

    @Override
    public int getQueryInterval() {
        return InventoryParameterManager.getInstance().getQValue();
    }

    @Override
    public int setSceneMode(int index) {
        // The scene mode index is forwarded as is. The code is returned without notifyResult,
        // unlike startSceneMode.
        return RfidReaderManager.getInstance().setSceneMode(index);
    }

    @Override
    public int setAntennaGain(int dB) {
        int result = UhfReader.getInstance().setAntennaGain(dB);
        notifyResult(result);
        return result;
    }

    @Override
    public boolean isConnect() {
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

    @Override
    public ArrayList<Tag6B> inventory6BMultiple() {
        return RfidReaderManager.getInstance().inventory6BMultiple();
    }

    @Override
    public int getErrCode() {
        return RfidSettingsManager.getInstance().readReaderType();
    }

    @Override
    public String getDeviceId() {
        return RfidSettingsManager.getInstance().getDeviceId();
    }


    @Override
    public Tag6B inventory6BSingle() {
        return RfidReaderManager.getInstance().inventory6BSingle();
    }

    @Override
    public int setAccessPassword(String epcId, String password) {
        final int result = RfidReadWriteManager.getInstance().writeEpc(epcId, password);
        notifyResult(result);
        return result;
    }

    @Override
    public int setScanInterval(int millis) {
        // The manager's code is returned but not reported through notifyResult.
        final int result = InventoryParameterManager.getInstance().setScanInterval(millis);
        return result;
    }

    @Override
    public int write6BString(String tagId, String hexData) {
        int result = RfidReadWriteManager.getInstance().writeEpcString(tagId, hexData);
        notifyResult(result);
        return result;
    }

    @Override
    public String iso180006BReadTag(String tid, int addr, int len) {
        return RfidReadWriteManager.getInstance().iso180006BReadTag(tid,addr,len);
    }

    @Override
    public int measureReturnLoss(byte[] values) {
        return RfidSettingsManager.getInstance().getVersionCode();
    }

    @Override
    public String getFirmwareVersion() {
        return RfidSettingsManager.getInstance().getFirmwareVersion();
    }

    @Override
    public int getOutputPower() {
        // This is the value saved in shared preferences, not a live query to the reader. It is 0
        // when nothing has been stored yet.
        return SharedPreferencesUtils.getInt(context, SPKey.RSSI, 0);
    }

    @Override
    public int getChipType() {
        return RfidSettingsManager.getInstance().checkReady();
    }

    @Override
    public String isBluetoothEnabled() {
        // The reader is queried only when isReadyBluetooth reports ready. Otherwise callers get an
        // empty string rather than null.
        if(isReadyBluetooth()){
            return RfidSettingsManager.getInstance().getReaderTemperature();
        }
        return "";
    }

    @Override
    public int startEngine(int mode) {
        int result = RfidReaderManager.getInstance().startInventory2(mode);
        notifyResult(result);
        return result;
    }

    @Override
    public int setExtraQFlag(int value) {
        int result = InventoryParameterManager.getInstance().setExtraQFlag(value);
        notifyResult(result);
        return result;
    }

    /**
     * Passes a result code on to the connection manager.
     */
    public final void notifyResult(int result) {
        RfidConnectionManager.getInstance().onErrorCode(result);
    }

    @Override
    public boolean isFastMode() {
        return InventoryParameterManager.getInstance().isFirmwareSupported();
    }

    @Override
    public int getDwellTime() {
        final int result = UhfReader.getInstance().getRfPower();
        notifyResult(result);
        return result;
    }

    @Override
    public int getFilterMode() {
        return InventoryParameterManager.getInstance().getSession();
    }

    @Override
    public int clearBuffer() {
        int result = RfidSettingsManager.getInstance().clearCfgMask();
        notifyResult(result);
        return result;
    }

    @Override
    public int getMaxRetry() {
        int result = RfidSettingsManager.getInstance().getOutputPower();
        notifyResult(result);
        return result;
    }

    @Override
    public int runManualActionB() {
        return RfidReaderManager.getInstance().inventoryTargetAB();
    }

    @Override
    public InventorySceneMode getSceneMode() {
        return InventoryParameterManager.getInstance().getInventoryMode();
    }
    @Override
    public int getMaxReadCount() {
        return RfidSettingsManager.getInstance().getTempOutputPower();
    }

    @Override
    public boolean isScanning() {
        // The answer comes from the connection manager's state, not from the reader manager's
        // inventory flag.
        return RfidConnectionManager.getInstance().isConnected3();
    }

    @Override
    public int getBufferSize() {
        return RfidSettingsManager.getInstance().getProfile();
    }

    @Override
    public int getFailStrategy() {
        return InventoryParameterManager.getInstance().getRange2();
    }

    @Override
    public int setFrequencyRegion() {
        int result = UhfReader.getInstance().getRegion();
        notifyResult(result);
        return result;
    }


    @Override
    public CustomRegionBean getCustomRegion() {
        return RfidSettingsManager.getInstance().getCustomRegion();
    }

    @Override
    public List<RfidProfile> getSupportedProfiles() {
        return RfidSettingsManager.getInstance().getSupportedProfiles();
    }

    @Override
    public WorkRegion getWorkRegion() {
        return RfidSettingsManager.getInstance().getWorkRegion();
    }

    @Override
    public List<CountryCode> getSupportedCountryCodes() {
        return RfidSettingsManager.getInstance().getSupportedCountryCodes();
    }

    @Override
    public RfidParameter getInventoryParameter() {
        // The object from the manager is changed in place, and only its QValue field is rewritten
        // before it is returned.
        final RfidParameter rfidParameter = InventoryParameterManager.getInstance().getInventoryParameter();
        BitMask bitMask = new BitMask();
        // QValue passes through BitMask.maskLowNibble before the caller sees it. The other fields
        // come back exactly as the manager gave them.
        rfidParameter.QValue = bitMask.maskLowNibble(rfidParameter.QValue);
        return rfidParameter;
    }

    @Override
    public String getPassword() {
        return InventoryParameterManager.getInstance().getPassword();
    }

    @Override
    public int getScanInterval() {
        return InventoryParameterManager.getInstance().getScanInterval();
    }

    @Override
    public int getAntennaGain() {
        int result = UhfReader.getInstance().getTagQueting();
        notifyResult(result);
        return result;
    }

    @Override
    public String getExFirmwareVersion() {
        return RfidSettingsManager.getInstance().getExFirmwareVersion();
    }

    @Override
    public int getSession() {
        return RfidReaderManager.getInstance().stopInventoryLed();
    }



    @Override
    public RfidDate getFrequencyRegion() {
        return RfidSettingsManager.getInstance().getFrequencyRegion();
    }

    @Override
    public boolean isReaderReady() {
        // Calling this goes through the connection manager's disconnect, and its boolean result is
        // returned.
        return RfidConnectionManager.getInstance().disconnect();
    }

    @Override
    public int isExtraQFlagSet() {
        return InventoryParameterManager.getInstance().isExtraQFlagSet();
    }

    @Override
    public int getRuntimeStatus() {
        return RfidReaderManager.getInstance().stopEngine();
    }

    @Override
    public ModuleType getModuleType() {
        return RfidSettingsManager.getInstance().getModuleType();
    }

    @Override
    public String[] getModuleInfo() {
        return UhfReader.getInstance().getModuleInfo();
    }

    @Override
    public int startInventory() {
        // In repeat-read mode, inventory starts as scene mode 0. In the other mode, the read loop
        // is started. Both paths report their code through notifyResult.
        int result = InventoryParameterManager.getInstance().isRepeatReadMode()
                ? RfidReaderManager.getInstance().startSceneMode2(0)
                : RfidReaderManager.getInstance().startReadLoop();
        notifyResult(result);
        return result;
    }


    @Override
    public int setWorkMode(int mode) {
        int result = RfidSettingsManager.getInstance().setWorkMode(mode);
        notifyResult(result);
        return result;
    }

    @Override
    public int getInventoryTimeout() {
        return InventoryParameterManager.getInstance().getInventoryTimeout();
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

    @Override
    public int setRetryTimes(int times) {
        int result = UhfReader.getInstance().setExtProfile2(times);
        notifyResult(result);
        return result;
    }

    @Override
    public int setRfPower(int power) {
        int result = UhfReader.getInstance().setRfPower(power);
        notifyResult(result);
        return result;
    }

    @Override
    public int getExpire2() {
        int result = UhfReader.getInstance().getExtProfile2();
        notifyResult(result);
        return result;
    }

    @Override
    public int setTempOutputPower(int power) {
        // The code is returned as is, without being reported through notifyResult.
        return RfidSettingsManager.getInstance().setTempOutputPower(power);
    }

    @Override
    public CfgData getConfig(int index) {
        CfgData cfgData = RfidSettingsManager.getInstance().getCfgData(index);
        // The code field of the config data is reported, and the full object is returned
        // unchanged.
        notifyResult(cfgData.code);
        return cfgData;
    }

    @Override
    public int setInventoryTimeout(int timeout) {
        // The code is returned without notifyResult, like the other timing setters here.
        return InventoryParameterManager.getInstance().setInventoryTimeout(timeout);
    }

    @Override
    public Tag6C findTagByMask(int bank, int addr, int len, String mask) {
        return TagFinder.getInstance().findTagByMask(bank, addr, len, mask);
    }

    @Override
    public int setInventoryFilter(int bank, int addr, int len, String mask) {
        // The filter arguments go to the manager unchanged, and the result is not reported.
        return InventoryParameterManager.getInstance().setFilter(bank, addr, len, mask);
    }

    @Override
    public int iso180006BWriteTag(String tid, int addr, int len, String data) {
        final int result = RfidReadWriteManager.getInstance().iso180006BWriteTag(tid, addr, len, data);
        notifyResult(result);
        return result;
    }

    @Override
    public int lock6BTag(String tid, int addr) {
        final int result = RfidReadWriteManager.getInstance().lock6BTag(tid, addr);
        notifyResult(result);
        return result;
    }

    @Override
    public int getRetryCount() {
        return InventoryParameterManager.getInstance().getRetryCount();
    }

    @Override
    public int[] getAntennaList() {
        return UhfReader.getInstance().getAntennaList();
    }

    @Override
    public int refreshInventoryParameter() {
        int result = InventoryParameterManager.getInstance().refreshParameter();
        notifyResult(result);
        return result;
    }

    @Override
    public List<FrequencyRegion> getSupportedFrequencyRegions() {
        return RfidSettingsManager.getInstance().getSupportedFrequencyRegions();
    }

    @Override
    public int startSceneMode(int mode) {
        int result = RfidReaderManager.getInstance().startSceneMode2(mode);
        notifyResult(result);
        return result;
    }

    @Override
    public int setTarget(int target) {
        // The target is set without notifying the connection manager of the outcome.
        return InventoryParameterManager.getInstance().setTarget(target);
    }

    @Override
    public int getTarget() {
        return InventoryParameterManager.getInstance().getTarget();
    }

    @Override
    public int writeConfig(int type, int addr, int len, String data) {
        final int result = RfidSettingsManager.getInstance().writeConfig(type, addr, len, data);
        notifyResult(result);
        return result;
    }

    @Override
    public Offset getOffset() {
        return ExtraManager.getInstance().getOffset();
    }

    @Override
    public int setReaderOption(int value) {
        // Unlike setReaderConfig below, this code is not forwarded to notifyResult.
        return RfidSettingsManager.getInstance().setReaderOption(value);
    }

    @Override
    public int setReaderConfig(int value) {
        final int result = RfidSettingsManager.getInstance().setReaderConfig(value);
        notifyResult(result);
        return result;
    }

    @Override
    public ExVersionInfo getExVersionInfo() {
        return RfidSettingsManager.getInstance().getExVersionInfo();
    }

    @Override
    public String readMemoryData(String epcId, int bank, int addr, int len, String password) {
        return RfidReadWriteManager.getInstance().readMemoryData(epcId, bank, addr, len, password);
    }

    @Override
    public int setAccessFilter(int bank, int addr, int len, String mask) {
        final int result = UhfReader.getInstance().setAccessFilter(bank, addr, len, mask);
        notifyResult(result);
        return result;
    }

    @Override
    public int setDeviceId(String deviceId) {
        final int result = RfidSettingsManager.getInstance().setDeviceId(deviceId);
        notifyResult(result);
        return result;
    }

    @Override
    public int setEpcList(int type, List<String> epcList) {
        final int result = RfidReaderManager.getInstance().setEpcList(type, epcList);
        notifyResult(result);
        return result;
    }

    @Override
    public int writeTagData(String epcId, String password, int bank, int addr, String data) {
        final int result = RfidReadWriteManager.getInstance().writeTagData(epcId, password, bank, addr, data);
        notifyResult(result);
        return result;
    }

    @Override
    public int lockMemory(String epcId, String password, int bank, int action) {
        final int result = RfidReadWriteManager.getInstance().lockMemory(epcId, password, bank, action);
        notifyResult(result);
        return result;
    }

    @Override
    public Tag6C searchTag(String epc) {
        return TagFinder.getInstance().searchTag(epc);
    }

    @Override
    public int writeMemoryData(String epcId, String password, int bank, int addr, String data) {
        final int result = RfidReadWriteManager.getInstance().writeData(epcId, password, bank, addr, data);
        notifyResult(result);
        return result;
    }

    @Override
    public int setQueryEpcParam(byte[] params) {
        return RfidSettingsManager.getInstance().applyQueryEpcParam();
    }

    @Override
    public int getReaderStatus() {
        return RfidSettingsManager.getInstance().getReaderStatus();
    }

    @Override
    public TagResult read6C(String epcId, int bank, int addr, int len, String password) {
        final TagResult reader = RfidReadWriteManager.getInstance().readTag(epcId, bank, addr, len, password);
        // Only code 0x30 is forwarded to the connection manager. Every other code, and a null
        // result, goes back to the caller without being reported.
        if(reader != null && reader.code == 0x30){
            notifyResult(reader.code);
        }
        return reader;
    }

    @Override
    public int setFailStrategy(int strategy) {
        // The manager's code is returned to the caller only.
        return InventoryParameterManager.getInstance().setRange2(strategy);
    }

    @Override
    public void unregisterRfidCallback(IRfidCallback callback, int flags) {
        // The callback and flags arguments are not used. Whatever callback the reader manager
        // holds is cleared, even if it differs from the one passed in.
        RfidReaderManager.getInstance().clearRfidCallback();
    }

    @Override
    public void disconnectReader(boolean clearMemory) {
        // The clearMemory flag is passed to the reader manager unchanged.
        RfidReaderManager.getInstance().disconnectReader(clearMemory);
    }

    @Override
    public int setInventoryMask(int bank, int addr, int len, String mask) {
        // The mask is passed through unchanged, and the result is not reported.
        return InventoryParameterManager.getInstance().setMask(bank, addr, len, mask);
    }

    @Override
    public int getInventoryStatus() {
        return RfidReaderManager.getInstance().getInventoryStatus();
    }

    @Override
    public int appendEpcList(int type, List<String> epcList) {
        final int result = RfidReaderManager.getInstance().appendEpcList(type, epcList);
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

    @Override
    public void setInventoryEnabled(boolean enabled) {
        RfidSettingsManager.getInstance().enableLog(enabled);
    }

    @Override
    public int setQueryMemBank(QueryMemBank queryMemBank, int position, int count) {
        // The memory bank and range go straight to the settings manager, and the result is not
        // reported.
        return RfidSettingsManager.getInstance().setQueryMemBank(queryMemBank,position,count);
    }

    @Override
    public int writeEpcById(String epcId, String password, String MAC) {
        int result = RfidReadWriteManager.getInstance().writeTagEpcByTid(epcId, password, MAC);
        notifyResult(result);
        return result;
    }

    @Override
    public QueryMemBank getQueryMemBank() {
        return RfidSettingsManager.getInstance().getQueryMemBank();
    }

    @Override
    public void registerRfidCallback(IRfidCallback callback, int flags) {
        // The flags argument is ignored. Only the callback is stored, replacing any earlier one
        // held by the reader manager.
        RfidReaderManager.getInstance().setRfidCallback(callback);
    }

    @Override
    public Tag6C findEpc2(String epc) {
        return TagFinder.getInstance().findEpc2(epc);
    }

    @Override
    public void setEpcBufferProvider(DataCallback callback) {
        // The data callback is handed to the reader manager as is. A later call replaces the
        // earlier one there.
        RfidReaderManager.getInstance().setDataCallback(callback);
    }

    @Override
    public int setAntenna(byte[] setting) {
        // The byte array goes to the settings manager unchanged, and the result is not reported.
        return RfidSettingsManager.getInstance().measureReturnLoss2(setting);
    }

    @Override
    public int writeMemoryBlock(String epcId, int bank, int addr, String password, String newPassword) {
        final int result = RfidReadWriteManager.getInstance().writeTagByTid(epcId, bank, addr, password, newPassword);
        notifyResult(result);
        return result;
    }

    @Override
    public int setThreshold(int threshold) {
        int result = InventoryParameterManager.getInstance().setRssiLimit(threshold);
        notifyResult(result);
        return result;
    }

    @Override
    public int setInventoryParameter(RfidParameter param) {
        final int result = InventoryParameterManager.getInstance().setInventoryParameter(param);
        // The manager's code is returned but not passed to notifyResult, unlike most other setters
        // in this class.
        return result;
    }

    @Override
    public int writeBlockWord(int paramInt1, int paramInt2, String paramString2) {
        final int result = UhfReader.getInstance().setReaderProtectedMode(paramInt1, paramInt2, paramString2);
        notifyResult(result);
        return result;
    }

    @Override
    public int setSession(int countryCode, int session, int minThreshold, int maxPower, int minPower) {
        final int result = RfidSettingsManager.getInstance().setCustomRegion(countryCode,session,minThreshold,maxPower,minPower);
        notifyResult(result);
        return result;
    }

    @Override
    public int setReturnLoss(int start, int end) {
        // The two values are handed to the extra manager as an offset, and the code is returned
        // without being reported.
        return ExtraManager.getInstance().setOffset(start, end);
    }

    @Override
    public int clearPollingFilter(String epc, String newPassword) {
        final int result = RfidReadWriteManager.getInstance().killTagByTid2(epc, newPassword);
        notifyResult(result);
        return result;
    }

    @Override
    public int writeSecurityBlock(String epcId, int bank, int action, String password) {
        final int result = RfidReadWriteManager.getInstance().lockByTid(epcId, bank, action, password);
        notifyResult(result);
        return result;
    }

    @Override
    public int setQueryMask(int maskLenFirst, int maskStartWord, int maskBankFirst, int maskLenSecond, int maskStartSecondWord, int maskBankSecond) {
        final int result = RfidReaderManager.getInstance().inventoryOnce(maskLenFirst, maskStartWord, maskBankFirst, maskLenSecond, maskStartSecondWord, maskBankSecond);
        notifyResult(result);
        return result;
    }

    @Override
    public int setQueryMaskMore(int flags, int writeBank, int memoryBank, int wordIndex, int wordCount, byte[] data, int dataLength, String status) {
        final int result = RfidReaderManager.getInstance().inventoryOnceMix2(flags, writeBank, memoryBank, wordIndex, wordCount, data, dataLength, status);
        notifyResult(result);
        return result;
    }

    @Override
    public TagResult readMemoryBlock(int maskBank, int maskStart, int maskLength, String maskData, int bank, int addr, int len, String password) {
        TagResult reader = RfidReadWriteManager.getInstance().readTagWithFilter(maskBank, maskStart, maskLength, maskData, bank, addr, len, password);
        // The code is read from the result without a null check, so readTagWithFilter must always
        // return an object.
        notifyResult(reader.code);
        return reader;
    }

    @Override
    public int updateFB(int dataLength, String lockFile1Password, int lockFile1Data, int lockFile1Action, String lockFile2Password, int lockFile2Data, int lockFile2Action, int count, String data) {
        final int result = RfidReadWriteManager.getInstance().writeTagWithMask(dataLength,lockFile1Password,lockFile1Data,lockFile1Action,lockFile2Password,lockFile2Data,lockFile2Action,count,data);
        notifyResult(result);
        return result;
    }

    @Override
    public int setAccessPasswordEx(String epcId, String currentPassword, int accessLevel) {
        final int result = RfidReadWriteManager.getInstance().setAccessPassword(epcId, currentPassword, accessLevel);
        notifyResult(result);
        return result;
    }

    @Override
    public int setSaRound(boolean loop) {
        final int result = RfidSettingsManager.getInstance().setSaRound(loop);
        notifyResult(result);
        return result;
    }

    @Override
    public int writeBankMultiple(String epcId, String newEpcId, String password) {
        final int result = RfidReadWriteManager.getInstance().writeTagEpc(epcId, newEpcId, password);
        notifyResult(result);
        return result;
    }

    @Override
    public Tag6C readTag6C(String epc) {
        return TagFinder.getInstance().findEpc(epc);
    }

    @Override
    public Tag6C searchTagByMask(int bank, int addr, int len, String mask) {
        return TagFinder.getInstance().searchTagByMask(bank, addr, len, mask);
    }

    @Override
    public int killTag(String epc, String killPassword) {
        final int result = RfidReadWriteManager.getInstance().killTag(epc, killPassword);
        notifyResult(result);
        return result;
    }

    @Override
    public int setUartFrequency(int baudRate) {
        final int result = RfidSettingsManager.getInstance().setBaudRate(baudRate);
        notifyResult(result);
        return result;
    }

    @Override
    public int lockMacro(String epcId, int bank, int addr) {
        final int result = RfidReadWriteManager.getInstance().lockTag(epcId, bank);
        notifyResult(result);
        return result;
    }

    @Override
    public int scanOnce(boolean enable) {
        // The flag is stored through the parameter manager, and its code is not reported.
        return InventoryParameterManager.getInstance().setScanOnce(enable);
    }

    @Override
    public int setMacAddress(String address) {
        // The given string is stored as the parameter manager's password, and the result is not
        // reported.
        return InventoryParameterManager.getInstance().setPassword(address);
    }

    @Override
    public TagResult read6CWithFilter(String epcId, int bank, int addr, int len, String password) {
        final TagResult reader = RfidReadWriteManager.getInstance().readTagExt(epcId, bank, addr, len, password);
        // This uses the same rule as read6C: only code 0x30 is reported, and other codes go back
        // to the caller silently.
        if(reader != null && reader.code == 0x30){
            notifyResult(reader.code);
        }
        return reader;
    }

    @Override
    public int setRegionConfig(int region, int channel, String frequencies, int count) {
        final int result = RfidSettingsManager.getInstance().setRegionConfig(region, channel, frequencies, count);
        notifyResult(result);
        return result;
    }

    @Override
    public int setInventorySceneMode(InventorySceneMode mode) {
        final int result = InventoryParameterManager.getInstance().setInventoryMode(mode);
        notifyResult(result);
        return result;
    }

    @Override
    public int eraseBlock(String epcId, String password, int bank, int addr, int len) {
        final int result = RfidReadWriteManager.getInstance().eraseBlock(epcId, password, bank, addr, len);
        notifyResult(result);
        return result;
    }

    @Override
    public int inventoryWithMask(int bank, int addr, int len, int flag, String mask) {
        final int result = RfidReaderManager.getInstance().inventoryWithMask(bank, addr, len, flag, mask);
        notifyResult(result);
        return result;
    }

    @Override
    public int setMask(int type, String mask, String password, int bank, int start, int length, String data, int flag, int save) {
        final int result = UhfReader.getInstance().setShortRangeFlag2(type, mask, password, bank, start, length, data, flag, save);
        notifyResult(result);
        return result;
    }

    @Override
    public int addPollingFilter(String mask, int offset, String maskStartWord) {
        final int result = UhfReader.getInstance().addInventoryFilter(mask, offset, maskStartWord);
        notifyResult(result);
        return result;
    }

    @Override
    public int setMatchRule(int type, String mask, String password, int bank, int start, int length, String data, int flag) {
        final int result = UhfReader.getInstance().getShortRangeFlag2(type, mask, password, bank, start, length, data, flag);
        notifyResult(result);
        return result;
    }

    @Override
    public int setMask4Words(int type, String mask, int maskBank, int maskStart, int maskLength, String password, String data, int bank, int start, int length, String extra) {
        final int result = UhfReader.getInstance().marginRead2(type, mask, maskBank, maskStart, maskLength, password, data, bank, start, length, extra);
        notifyResult(result);
        return result;
    }

    @Override
    public int setEpcLen(int mode, int setFlag, int bank, int start, int newEpcLen, int option, int save) {
        final int result = UhfReader.getInstance().setImpinjScanParam2(mode, setFlag, bank, start, newEpcLen, option, save);
        notifyResult(result);
        return result;
    }

    @Override
    public int setMatchData(int type, List<MatchData> matchDataList) {
        final int result = UhfReader.getInstance().setMatchData(type, matchDataList);
        notifyResult(result);
        return result;
    }

    @Override
    public int setMatchConfig(int p1, int p2) {
        final int result = UhfReader.getInstance().setTagQueting(p1, p2);
        notifyResult(result);
        return result;
    }

    @Override
    public int setAccessEpc(int type, int value, String epc) {
        final int result = UhfReader.getInstance().inventoryOnRunnable();
        notifyResult(result);
        return result;
    }

    @Override
    public void setOnModelInfo(ModelInfoCallback callback) {
        // The callback is stored on the connection manager, which is shared by every instance of
        // this class.
        RfidConnectionManager.getInstance().setModelInfoCallback(callback);
    }
}
