/*
 * Exposes an RFID reader API by forwarding public calls to one of five delegates: a connector, an
 * inventory controller, a tag reader, a settings reader and a protocol device. The connector
 * builds the underlying app.rfid.api.RfidReader and reports it through a ConnectorManager
 * callback. This manager stores it in mRFIDFactory and, only from that callback, hands it to every
 * delegate. All five delegates share one ready checker that calls back into isReaderInit, and they
 * share the application context kept in the static mContext. A connection (toConnect,
 * toConnectForGrip, connectBLE or the InitListener constructor) must be started before the
 * delegates get a reader; getInstance gives a lazily created shared instance, while the public
 * constructors build independent ones.
 */
package com.obrovik.usdk.rfid;

import app.rfid.reader.InventoryController;
import app.rfid.reader.ProtocolRfidDevice;
import app.rfid.reader.RfidConnector;
import app.rfid.reader.RfidDeviceBase;
import app.rfid.reader.TagReader;

import app.rfid.api.RfidReader;
import app.rfid2.AppContextHolder;

import android.content.Context;
import android.os.Build;
import android.util.Log;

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
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.constant.SleepTime;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.util.BroadcastStatusUtils;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Managers made with the public constructors are separate from the getInstance instance, but all
 * of them write the same static mContext and the same process-wide helpers (AppContextHolder,
 * SleepTime, BroadcastStatusUtils).
 */
public class RfidManager {


    /**
     * Declared volatile so that the unsynchronized first null check in getInstance sees a fully
     * constructed manager when another thread published it.
     */
    private static volatile RfidManager sInstance = null;

    /**
     * Instance field used as the tag for Log and LogUtils output; getInstance logs under the
     * literal tag "TAG" instead, since it runs without an instance.
     */
    private final String TAG = RfidManager.class.getSimpleName();


    /**
     * Static, so each constructor that takes a Context overwrites it for every manager. It holds
     * the application context, or null when a null Context was passed. The no-argument constructor
     * leaves it unchanged and hands its current value to its delegates.
     */
    private static Context mContext;

    /**
     * Reader built by the connector. It stays null until ConnectorManager.onFactoryCreated runs;
     * isReaderInit and the protocol device's checker both test it.
     */
    private RfidReader mRFIDFactory;

    // Delegate classes for specific functionality
    private final RfidConnector mConnectionDelegate;
    private final InventoryController mInventoryDelegate;
    private final TagReader mTagOperationDelegate;
    /**
     * Written fully qualified because the imported simple name RfidReader refers to
     * app.rfid.api.RfidReader, the type of mRFIDFactory.
     */
    private final app.rfid.reader.RfidReader mSettingsDelegate;
    /**
     * The only delegate that gets a second Checker, which also asks the reader itself whether it
     * is ready.
     */
    private final ProtocolRfidDevice mGen2xDelegate;



    /**
     * Returns the shared RFID manager, creating it with the given context if needed
     *
     * @param context Context
     * @return RFID manager
     */
    public static RfidManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a manager.
        if (sInstance == null) {
            synchronized (RfidManager.class) {
                // A null context never creates the instance, so the first call must pass a Context
                // or it returns null. Once the instance is built, later context arguments are
                // ignored.
                if (sInstance == null && context != null) {
                    sInstance = new RfidManager(context);
                } else {
                    // Reached for a null context, and also when another thread built the instance
                    // between the two checks. In both cases it only logs, and the current
                    // instance, possibly null, is returned.
                    Log.e("TAG", "getInstance: context " + context);
                }
            }
        }

        return sInstance;
    }


    /**
     * Builds and wires the delegates without touching mContext, AppContextHolder, SleepTime or
     * BroadcastStatusUtils. The delegates receive whatever mContext an earlier Context constructor
     * left, or null if none has run.
     */
    public RfidManager() {

        // Init delegate classes
        mConnectionDelegate = new RfidConnector();
        mInventoryDelegate = new InventoryController();
        mTagOperationDelegate = new TagReader();
        mSettingsDelegate = new app.rfid.reader.RfidReader();
        mGen2xDelegate = new ProtocolRfidDevice();

        // Must run after all five delegates exist, because it installs callbacks and the context
        // on each of them.
        setupDelegates();
    }


    /**
     * @param initListener callback after init RFID module
     */
    public RfidManager(InitListener initListener) {
        // this() wires the delegates before init runs, so the connector already has its
        // ConnectorManager when the connection starts and can deliver the reader.
        this();

        init(initListener);
    }

    private void init(InitListener initListener) {
        // Same connection path as toConnect; the listener is passed through unchanged.
        mConnectionDelegate.connectRoyalRay(initListener);
    }


    /**
     * Readiness for every delegate through the shared checker. It first asks the connector to
     * check its connection, then reports ready only when a reader has been stored. It does not
     * call the reader's own isReady, unlike the protocol device's checker.
     */
    private boolean isReaderInit() {
        mConnectionDelegate.checkConnection();
        if (mRFIDFactory == null) {
            log("factory is null");
            return false;
        }
        return true;
    }

    private void log(String msg) {
        LogUtils.v(TAG, msg);
    }

    public RfidManager(Context context) {
        // Reduces the argument to its application context, so the static field keeps the
        // application-wide context rather than the caller's component; a null argument leaves
        // mContext null.
        mContext = context != null ? context.getApplicationContext() : null;
        mConnectionDelegate = new RfidConnector();
        mInventoryDelegate = new InventoryController();
        mTagOperationDelegate = new TagReader();
        mSettingsDelegate = new app.rfid.reader.RfidReader();
        mGen2xDelegate = new ProtocolRfidDevice();
        // Runs after mContext is assigned, so the holder receives the application context, or
        // null.
        AppContextHolder.getInstance().initContext(mContext);
        // Setup dependencies for delegates
        setupDelegates();
        // API level 35 and above get 200, lower levels get 1500; for example, a device on API 34
        // sets 1500. The setting is static, so the last Context constructor to run decides it.
        if (Build.VERSION.SDK_INT >= 35) {
            SleepTime.setSleepTime(200);
        } else {
            SleepTime.setSleepTime(1500);
        }
        // A shared singleton like AppContextHolder, so each further manager built with a Context
        // passes its context to it again.
        BroadcastStatusUtils.getInstance().initContext(mContext);
        Log.v(TAG, "Build.VERSION : " + Build.VERSION.SDK_INT);
    }


    /**
     * Setup dependencies for delegates
     * - ready status
     * - RFID factory
     */
    private void setupDelegates() {
        // Create a shared ready checker
        RfidDeviceBase.ReadyChecker readyChecker = new RfidDeviceBase.ReadyChecker() {
            @Override
            public boolean isReady() {
                // Evaluated on each readiness query, so delegates see the current mRFIDFactory
                // rather than a value captured when the checker was made.
                return isReaderInit();
            }
        };

        // Set checker for all delegates
        mConnectionDelegate.setReadyChecker(readyChecker);
        // The same checker object goes to all five delegates, so readiness is defined in one
        // place, isReaderInit.
        mInventoryDelegate.setReadyChecker(readyChecker);
        mTagOperationDelegate.setReadyChecker(readyChecker);
        mSettingsDelegate.setReadyChecker(readyChecker);
        mGen2xDelegate.setReadyChecker(readyChecker);

        // Passes mContext as it is at setup time; if a later constructor changes the static field,
        // these delegates are not told.
        mConnectionDelegate.setContext(mContext);
        mInventoryDelegate.setContext(mContext);
        mTagOperationDelegate.setContext(mContext);
        mSettingsDelegate.setContext(mContext);
        mGen2xDelegate.setContext(mContext);

        // Setup ConnectorManager for mConnectionDelegate
        mConnectionDelegate.setManager(new RfidConnector.ConnectorManager() {
            @Override
            public void onFactoryCreated(RfidReader factory) {
                // Stored before the delegates are updated, so a readiness query made during a
                // delegate's setFactory already sees the reader.
                mRFIDFactory = factory;
                updateDelegatesFactory(factory);
            }

            @Override
            public void onConnect() {
                // Only the inventory delegate is told about a connect; the other delegates learn
                // of a reader only through onFactoryCreated.
                mInventoryDelegate.reregisterCallbacks();
            }
        });


        // Setup ProtocolProvider for mSettingsDelegate
        mSettingsDelegate.setProtocolProvider(new app.rfid.reader.RfidReader.ProtocolProvider() {
            @Override
            public String provideProtocol() {
                // Read from the connector on each request, so a module set later with setModule is
                // seen without rewiring.
                return mConnectionDelegate.getModule();
            }
        });

        // Setup Checker for mGen2xDelegate
        mGen2xDelegate.setChecker(new ProtocolRfidDevice.Checker() {
            @Override
            public boolean isActive() {
                // Stricter than isReaderInit: the reader must be stored and must itself report
                // isReady. This check does not call checkConnection.
                return (mRFIDFactory != null) && (mRFIDFactory.isReady());
            }
        });
    }

    /**
     * Update factory for all delegates
     */
    private void updateDelegatesFactory(RfidReader factory) {
        // Pushes the same reader into all five delegates, including the connector that created it.
        mConnectionDelegate.setFactory(factory);
        mInventoryDelegate.setFactory(factory);
        mTagOperationDelegate.setFactory(factory);
        mSettingsDelegate.setFactory(factory);
        mGen2xDelegate.setFactory(factory);
    }

    /**
     * None of the forwarding methods check isReaderInit at this layer; in this class only
     * getQueryMode and setQueryMode do. Return values come from the delegate unchanged.
     */
    public void addDataCallback(DataCallback dataCallback) {
        mInventoryDelegate.addDataCallback(dataCallback);
    }

    /**
     * addMask, addMaskByBits and setCfgMask take the same int, int, int, String shape but reach
     * three different settings calls; the arguments keep their order.
     */
    public int addMask(int i, int i1, int i2, String s) {
        return mSettingsDelegate.setAccessParam(i, i1, i2, s);
    }

    public int addMaskByBits(int i, int bitOffset, int bitLength, String s) {
        return mSettingsDelegate.setInventoryConfig(i, bitOffset, bitLength, s);
    }

    public AuthRes authenticate(String key, String challenge) {
        return mGen2xDelegate.authenticate(key, challenge);
    }

    /**
     * clearCfgMask and clearMask pass nothing to the delegate and return its int as is, so the
     * meaning of the value comes from the settings delegate.
     */
    public int clearCfgMask() {
        return mSettingsDelegate.getInventoryCount();
    }

    public int clearMask() {
        return mSettingsDelegate.getTagCountInBuffer();
    }

    /**
     * Uses the caller's context for this connection, not mContext; the delegates keep the context
     * they were given at setup.
     */
    public void connectBLE(Context context, String bleDeviceStr, InitListener initListener) {
        mConnectionDelegate.connectBle(context, bleDeviceStr, initListener);
    }

    /**
     * Handled entirely by the connector; mRFIDFactory is not changed here.
     */
    public boolean disConnect() {
        return mConnectionDelegate.disconnect();
    }

    public void enableLog(boolean isEnable) {
        mSettingsDelegate.setInventoryEnabled(isEnable);
    }

    public int enableRF(boolean isEnable) {
        return mSettingsDelegate.setSelectEnable(isEnable);
    }

    public int eraseTag(String password, String userData, int eraseBank, int startWordAddr, int length) {
        return mTagOperationDelegate.writeTagPolicy(password, userData, eraseBank, startWordAddr, length);
    }

    /**
     * Each find method returns a Tag6C from a different TagReader query; the data string and mask
     * values are passed through unmodified.
     */
    public Tag6C findEPC2(String data) {
        return mTagOperationDelegate.queryTagInfo(data);
    }

    public Tag6C findEPC2ByMask(int epcFilterConfig, int filterAction, int dataOffset, String data) {
        return mTagOperationDelegate.queryTagSelect(epcFilterConfig, filterAction, dataOffset, data);
    }

    public Tag6C findEPCByMask(int targetBank, int dataOffset, int dataLength, String data) {
        return mTagOperationDelegate.queryTagByMask(targetBank, dataOffset, dataLength, data);
    }

    public Tag6C findEpc(String data) {
        return mTagOperationDelegate.queryTag6C(data);
    }

    public Tag6C findTID(String data) {
        return mTagOperationDelegate.readTag6C(data);
    }

    public int getBaudRate() {
        return mSettingsDelegate.getInventoryState();
    }

    public CfgData getCfgParameter(int configNum) {
        return mSettingsDelegate.getConfig(configNum);
    }

    public int getCheckAnt(byte[] data) {
        return mSettingsDelegate.setSelectData(data);
    }

    public CustomRegionBean getCustomRegion() {
        return mSettingsDelegate.getCustomRegion();
    }

    public String getDeviceId() {
        return mSettingsDelegate.getReaderName();
    }

    @Deprecated
    public int getDwellTime() {
        return mSettingsDelegate.getRfLinkType();
    }

    public ExVersionInfo getEx10Version() {
        return mSettingsDelegate.getExVersionInfo();
    }

    public String getExFWDetails() {
        return mSettingsDelegate.getReaderModel();
    }

    public int getExtProfile() {
        return mGen2xDelegate.getProtocol();
    }

    /**
     * Returns the process-wide holder that the Context constructor initialized; the result does
     * not depend on this manager's state.
     */
    public AppContextHolder getExtendedAPI() {
        return AppContextHolder.getInstance();
    }

    public String getFirmwareVersion() {
        return mSettingsDelegate.getHardwareVersion();
    }

    public FrequencyRegion getFrequencyRegion() {
        return mSettingsDelegate.getFrequencyRegion();
    }

    public int getIdentAntenna() {
        return mSettingsDelegate.getLinkParam();
    }


    public int getImpinjScanIDParam(int targetBank, int wordPtr, String accessPwd) {
        return mGen2xDelegate.readBlock(targetBank, wordPtr, accessPwd);
    }

    /**
     * The array comes straight from the protocol device; its length and the order of its entries
     * are defined there.
     */
    public int[] getImpinjScanParam() {
        return mGen2xDelegate.getParams();
    }

    @Deprecated
    public RfidParameter getInventoryParameter() {
        return mInventoryDelegate.getParameter();
    }

    public int getInventoryPhaseFlag() {
        return mSettingsDelegate.getChannel();
    }

    public int getInventoryRssiLimit() {
        return mSettingsDelegate.getRegionIndex();
    }

    public InventorySceneMode getInventorySceneMode() {
        return mInventoryDelegate.getSceneMode();
    }

    public String getInventoryWithPassword() {
        return mSettingsDelegate.getSerialNumber();
    }

    @Deprecated
    public int getInventoryWithScanTime() {
        return mSettingsDelegate.getMaxTagCount();
    }

    public int getInventoryWithSession() {
        return mSettingsDelegate.getWorkMode();
    }

    public int getInventoryWithStartQvalue() {
        return mSettingsDelegate.getReaderChannel();
    }

    public int getInventoryWithTarget() {
        return mSettingsDelegate.getTagNumber();
    }

    public int getLowerLimitPower() {
        return mSettingsDelegate.getLinkFrequency();
    }

    public ModuleType getModuleType() {
        return mSettingsDelegate.getModuleType();
    }

    public int getOutputPower() {
        return mSettingsDelegate.getAntennaPort();
    }

    public ParterInfo getParterInfo() {
        return mSettingsDelegate.getPartnerInfo();
    }

    public Offset getPf() {
        return mSettingsDelegate.getOffset();
    }

    public int getPowerBoost() {
        return mGen2xDelegate.getAntenna();
    }

    public RfidProfile getProfile() {
        return mSettingsDelegate.getProfile();
    }

    public QueryMemBank getQueryMemoryBank() {
        return mInventoryDelegate.getQueryMemBank();
    }

    /**
     * Maps the current query memory bank to its enum ordinal: -1 when the reader is not ready, 0
     * when the bank is null or anything is thrown, otherwise the ordinal. Because 0 is also the
     * first constant's ordinal, those cases return the same number, and reordering QueryMemBank
     * changes every result.
     */
    @Deprecated
    public int getQueryMode() {

        if (!isReaderInit()) {
            return -1;
        }

        try {
            // Goes through the public getter, so the value is whatever bank the inventory delegate
            // currently holds.
            QueryMemBank queryMemBank = getQueryMemoryBank();
            if (queryMemBank == null) {
                return 0;
            }

            return queryMemBank.ordinal();

        } catch (NullPointerException e) {
            Log.e(TAG, "getQueryMode NullPointerException", e);
        } catch (Throwable t) {
            Log.e(TAG, "getQueryMode error", t);
        }
        return 0;
    }

    public int getRange() {
        return mSettingsDelegate.getTagCountLimit();
    }

    public int getReaderDeviceType() {
        return mGen2xDelegate.getReaderStatus();
    }

    public String[] getReaderProtectedMode() {
        return mGen2xDelegate.getTagIds();
    }

    public String getReaderTemperature() {
        return mSettingsDelegate.getDeviceInfo();
    }

    public int getReaderType() {
        return mSettingsDelegate.getReaderType();
    }

    public boolean getRssiInDbm() {
        return mSettingsDelegate.isDbm();
    }

    @Deprecated
    public int getScanInterval() {
        return mSettingsDelegate.getLegacyPowerLevel();
    }

    /**
     * The argument order here is epcOffset then epcLength; setShortRangeFlag takes epcLength
     * before epcOffset. Each passes its arguments unchanged.
     */
    public int getShortRangeFlag(int targetBank, String accessPwd, String epcData, int epcFlag, int epcOffset, int epcLength, String data, int tidFlag) {
        return mGen2xDelegate.writeEpc(targetBank, accessPwd, epcData, epcFlag, epcOffset, epcLength, data, tidFlag);
    }

    public List<FrequencyRegion> getSupportFrequencyBandList() {
        return mSettingsDelegate.getFrequencyRegions();
    }

    public int getSupportMaxOutputPower() {
        return mSettingsDelegate.getQueryRounds();
    }

    public List<RfidProfile> getSupportProfileList() {
        return mSettingsDelegate.getProfiles();
    }

    public List<CountryCode> getSupportWorkRegionList() {
        return mSettingsDelegate.getCountryCodes();
    }

    public int getTagFocus() {
        return mSettingsDelegate.getAntennaState();
    }

    public int getTagQueting() {
        return mGen2xDelegate.getTagCount();
    }

    public CountryCode getWorkRegion() {
        return mSettingsDelegate.getCountryCode();
    }

    public int inventoryExtMix(int targetBank, int dataOffset, int dataLength, int inventoryMode, String data) {
        return mInventoryDelegate.setSelectParams(targetBank, dataOffset, dataLength, inventoryMode, data);
    }

    public int inventoryOnce(int targetBank, int dataOffset, int dataLength, int inventoryMode, int iterations, int slotCount) {
        return mInventoryDelegate.setConfigParam(targetBank, dataOffset, dataLength, inventoryMode, iterations, slotCount);
    }

    public int inventoryOnceMix(int targetBank, int dataOffset, int dataLength, int queryMode, int slotCount, byte[] data, int repeatCount, String epcData) {
        return mInventoryDelegate.setQueryParams(targetBank, dataOffset, dataLength, queryMode, slotCount, data, repeatCount, epcData);
    }

    public int inventorySingle() {
        return mInventoryDelegate.getInventoryResult();
    }

    /**
     * Asks the connector alone. It does not look at mRFIDFactory, so it can disagree with
     * isReaderInit.
     */
    public boolean isConnected() {
        return mConnectionDelegate.isConnected2();
    }


    /**
     * Returns nothing; the flag is only passed to the inventory delegate's setAutoStop.
     */
    public void isDuplicateData(boolean enabled) {
        mInventoryDelegate.setAutoStop(enabled);
    }

    public boolean isSerialDevice() {
        return mConnectionDelegate.isSupportedModule();
    }

    public boolean isSupportInventoryRssiLimit() {
        return mSettingsDelegate.isInventoryRssiSupported();
    }

    public ArrayList<Tag6B> iso180006BInventory() {
        return mInventoryDelegate.getTagList();
    }

    public Tag6B iso180006BInventorySingle() {
        return mInventoryDelegate.getTag();
    }

    /**
     * iso180006BLockTag and iso180006BQueryLockTag pass the tag data and their int parameters to
     * the tag reader unchanged and return its code.
     */
    public int iso180006BLockTag(String tagData, int lockParam) {
        return mTagOperationDelegate.setTagFrequency(tagData, lockParam);
    }

    public int iso180006BQueryLockTag(String tagData, int param1, int param2) {
        return mTagOperationDelegate.setTagMode(tagData, param1, param2);
    }

    public String iso180006BReadTag(String accessPwd, int targetBank, int dataAddress) {
        return mTagOperationDelegate.readTagBlockData(accessPwd, targetBank, dataAddress);
    }

    public int iso180006BWriteTag(String epcData, int targetBank, int dataAddress, String data) {
        return mTagOperationDelegate.writeTagAccess(epcData, targetBank, dataAddress, data);
    }

    public int killTag(String scanData, String epcData) {
        return mTagOperationDelegate.unlockTag(scanData, epcData);
    }

    public int killTagByTid(String freeString, String ak) {
        return mTagOperationDelegate.lockTagBank(freeString, ak);
    }

    public int lightUpLedTag(String accessPwd, String epcData, int targetBank) {
        return mTagOperationDelegate.lightUpLedTag(accessPwd, epcData, targetBank);
    }

    public int lockByTID(String accessPwd, int targetBank, int dataAddress, String data) {
        return mTagOperationDelegate.writeTagSector(accessPwd, targetBank, dataAddress, data);
    }

    public int lockTag(String scanData, String tagData, int targetBank, int dataAddress) {
        return mTagOperationDelegate.setTagAccess(scanData, tagData, targetBank, dataAddress);
    }

    public int marginRead(int operationType, String password, int offset, int length, int readType, String option, String volume, int mode1, int mode2, int param1, String param2) {
        return mGen2xDelegate.readTagFilter(operationType, password, offset, length, readType, option, volume, mode1, mode2, param1, param2);
    }

    public TagResult maskReadTag(int targetBank, int dataOffset, int dataLength, String data, int operationCode, int successCode, int failCode, String password) {
        return mTagOperationDelegate.readTagByIndex(targetBank, dataOffset, dataLength, data, operationCode, successCode, failCode, password);
    }

    public int maskWriteTag(String accessPwd, int targetBank, int dataOffset, int dataLength, String data, int antenna, int repeatCount, int retryCount, String password) {
        return mTagOperationDelegate.writeTagWithAntenna(accessPwd, targetBank, dataOffset, dataLength, data, antenna, repeatCount, retryCount, password);
    }

    public int measureReturnLoss(byte[] data) {
        return mSettingsDelegate.setSelectMask(data);
    }

    public int protectedMode(String scanData, int lockType, String epcData) {
        return mGen2xDelegate.selectTag(scanData, lockType, epcData);
    }

    public String readDataByTid(String tid, int memBank, int wordPtr, int len, String accessPwd) {
        return mTagOperationDelegate.readTagData(tid, memBank, wordPtr, len, accessPwd);
    }

    public TagResult readTag(String epc, int memBank, int wordPtr, int len, String accessPwd) {
        return mTagOperationDelegate.readTagRaw(epc, memBank, wordPtr, len, accessPwd);
    }

    public TagResult readTagExt(String accessPwd, int targetBank, int dataOffset, int dataLength, String password) {
        return mTagOperationDelegate.readTagResult(accessPwd, targetBank, dataOffset, dataLength, password);
    }

    /**
     * The callback is kept by the inventory delegate, which is also the delegate asked to
     * reregisterCallbacks on each onConnect.
     */
    public void registerCallback(IRfidCallback callback) {
        mInventoryDelegate.registerCallback(callback);
    }

    public int scanRfid() {
        return mInventoryDelegate.getBufferSize();
    }

    public int sendCommand(byte[] data) {
        return mSettingsDelegate.writeRegister(data);
    }

    public int setBaudRate(int baudRate) {
        return mSettingsDelegate.setAntennaIndex(baudRate);
    }

    /**
     * Always returns 0 whatever the delegate does; this method has no other result.
     */
    public int setBeepEnable(boolean enable) {
        mSettingsDelegate.setSoundEnabled(enable);
        return 0;
    }

    public int setBeepVolume(int volume) {
        return mSettingsDelegate.setVolume2(volume);
    }

    public int setCfgMask(int i, int i1, int i2, String s) {
        return mSettingsDelegate.setSelectParam(i, i1, i2, s);
    }

    public int setCfgParameter(int configNum, int configValue1, String configValue2, int configValue3) {
        return mSettingsDelegate.setTagSelectParam(configNum, configValue1, configValue2, configValue3);
    }

    public int setCheckAnt(int enableCheckAnt) {
        return mSettingsDelegate.setWorkMode(enableCheckAnt);
    }

    public int setCustomRegion(int region, int firstFrequency, int lastFrequency, int spacing) {
        return mSettingsDelegate.setInventoryParam(region, firstFrequency, lastFrequency, spacing);
    }

    @Deprecated
    public int setDwellTime(int dwellTime) {
        return mSettingsDelegate.setRssiThreshold(dwellTime);
    }

    public int setExtProfile(int profile) {
        return mGen2xDelegate.setAntenna(profile);
    }

    public int setFrequencyRegion(FrequencyRegion freqRegion, int op1, int op2) {
        return mSettingsDelegate.setChannelRange(freqRegion, op1, op2);
    }

    public int setImpinjScanIDParam(int targetBank, int wordPtr, int len, String incomingData) {
        return mGen2xDelegate.writeBlockData(targetBank, wordPtr, len, incomingData);
    }

    public int setImpinjScanParam(int i, int i1, int i2, int i3, int i4, int i5, int i6) {
        return mGen2xDelegate.configure(i, i1, i2, i3, i4, i5, i6);
    }

    /**
     * matchNum and matchData are passed separately; this layer does not compare matchNum with the
     * list size.
     */
    public int setInventoryMatchData(int matchNum, List<MatchData> matchData) {
        return mGen2xDelegate.matchTags(matchNum, matchData);
    }

    @Deprecated
    public int setInventoryParameter(RfidParameter parameter) {
        return mInventoryDelegate.setParameter(parameter);
    }

    public int setInventoryPhaseFlag(boolean phaseFlag) {
        return mSettingsDelegate.setAutoInventory(phaseFlag);
    }

    public int setInventoryRssiLimit(int rssiLimit) {
        return mSettingsDelegate.setInventoryRssiLimit(rssiLimit);
    }

    public int setInventorySceneMode(InventorySceneMode sceneMode) {
        return mInventoryDelegate.setSceneMode(sceneMode);
    }

    public int setInventoryWithPassword(String password) {
        return mSettingsDelegate.setProtocolName(password);
    }

    @Deprecated
    public int setInventoryWithScanTime(int interval) {
        return mSettingsDelegate.setTagCount(interval);
    }

    public int setInventoryWithSession(int session) {
        return mSettingsDelegate.setInventoryMode(session);
    }

    public int setInventoryWithStartQvalue(int qval) {
        return mSettingsDelegate.setFrequency(qval);
    }

    public int setInventoryWithTarget(int target) {
        return mSettingsDelegate.setSessionMode(target);
    }

    public int setLowerLimitPower(int level) {
        return mSettingsDelegate.setMaxTagCount(level);
    }

    /**
     * Stored on the connector. The settings delegate reads it back through provideProtocol on each
     * request.
     */
    public void setModule(String module) {
        mConnectionDelegate.setModule(module);
    }

    public int setOutputPower(int power) {
        return mSettingsDelegate.setRfMode(power);
    }

    public int setPf(int param1, int param2) {
        return mSettingsDelegate.setParam(param1, param2);
    }

    public int setPowerBoost(int profile) {
        return mGen2xDelegate.getSignal(profile);
    }

    public int setProfile(RfidProfile profile) {
        return mSettingsDelegate.setProfile(profile);
    }

    public int setQueryMemoryBank(QueryMemBank queryMemBank, int i, int i1) {
        return mInventoryDelegate.setQueryMemBank(queryMemBank, i, i1);
    }

    /**
     * Translates a legacy bank number into a QueryMemBank and length, always with offset 0. It
     * returns -1 when the reader is not ready, 255 on any exception, and otherwise the delegate's
     * code.
     */
    @Deprecated
    public int setQueryMode(int bank) {
        if (!isReaderInit()) {
            return -1;
        }

        try {
            // Stays null for any bank other than 0, 1 or 2, and that null is still handed to the
            // delegate.
            QueryMemBank queryMemBank = null;
            int len = 0;
            // For example, bank 2 gives EPC_USER with length 6, so the call becomes
            // setQueryMemBank(EPC_USER, 0, 6). Bank 0 gives (EPC, 0, 0), and bank 7 gives (null,
            // 0, 6).
            switch (bank) {
                case 0:
                    queryMemBank = QueryMemBank.EPC;
                    len = 0;
                    break;

                case 1:
                    queryMemBank = QueryMemBank.EPC_TID;
                    len = 6;
                    break;

                case 2:
                    queryMemBank = QueryMemBank.EPC_USER;
                    len = 6;
                    break;

                default:
                    len = 6;
                    break;
            }

            // Only the bank and the length vary; the offset argument is fixed at 0.
            return mInventoryDelegate.setQueryMemBank(queryMemBank, 0, len);

        } catch (NullPointerException e) {
            Log.e(TAG, "setQueryMode NullPointerException", e);
        } catch (Throwable t) {
            Log.e(TAG, "setQueryMode error", t);
        }
        // 255 marks a caught exception, kept apart from -1 for a reader that is not ready.
        return 255;
    }

    public int setRange(int qvalue) {
        return mSettingsDelegate.setReaderChannel(qvalue);
    }

    public int setReaderProtectedMode(int targetBank, int wordPtr, String accessPwd) {
        return mGen2xDelegate.writeData(targetBank, wordPtr, accessPwd);
    }

    public void setRssiInDbm(boolean isRssi) {
        mSettingsDelegate.setDbm(isRssi);
    }

    @Deprecated
    public int setScanInterval(int interval) {
        return mSettingsDelegate.getRssiLimit(interval);
    }

    public int setSceneMode(int interval) {
        return mInventoryDelegate.setFrequencyIndex(interval);
    }

    /**
     * Nine arguments passed unchanged, with epcLength before epcOffset and a trailing dataOffset
     * that getShortRangeFlag does not have.
     */
    public int setShortRangeFlag(int targetBank, String accessPwd, String epcData, int epcFlag, int epcLength, int epcOffset, String data, int tidFlag, int dataOffset) {
        return mGen2xDelegate.writeEpcBlock(targetBank, accessPwd, epcData, epcFlag, epcLength, epcOffset, data, tidFlag, dataOffset);
    }

    public void setSwitchCallback(ModelInfoCallback callback) {
        // The callback is always stored on the connector first; what the connector does with it
        // for readers built later is its own behaviour.
        mConnectionDelegate.setModelCallback(callback);
        // If already connected, register immediately
        RfidReader factory = mRFIDFactory;
        // Registers at once only when a reader already exists. A null callback is still passed to
        // the connector but never registered here.
        if (factory != null && callback != null) {
            factory.registerModelCallback(callback);
        }
    }


    public int setTagFocus(int enable) {
        return mSettingsDelegate.setAntennaPower(enable);
    }

    public int setTagQueting(int tagType, int offset) {
        return mGen2xDelegate.setLevel(tagType, offset);
    }

    public int setTempOutputPower(int power) {
        return mSettingsDelegate.getAntennaPower(power);
    }

    public int setWorkRegion(CountryCode workingLocation) {
        return mSettingsDelegate.setWorkRegion(workingLocation);
    }

    public void startBeep() {
        mSettingsDelegate.playSound2();
    }

    /**
     * The no-argument overload; startInventory(int) reaches a different inventory call.
     */
    public int startInventory() {
        return mInventoryDelegate.getRoundCount();
    }

    /**
     * startInventoryLed and startInventoryLedMix take the same antenna id and EPC list but reach
     * two different inventory delegate calls; the list is passed as is.
     */
    public int startInventoryLed(int antennaId, List<String> epcList) {
        return mInventoryDelegate.setTagFilter(antennaId, epcList);
    }

    public int startInventoryLedMix(int antennaId, List<String> epcList) {
        return mInventoryDelegate.setAntennaList(antennaId, epcList);
    }

    public int startInventoryWithTimeout(int i) {
        return mInventoryDelegate.startInventoryWithTimeout2(i);
    }

    @Deprecated
    public int startRead() {
        return mInventoryDelegate.getInventoryCount();
    }

    public int startSceneMode(int singleTagRound) {
        return mInventoryDelegate.setQueryRounds(singleTagRound);
    }

    public int stopInventory() {
        return mInventoryDelegate.stopInventory();
    }

    public int stopInventoryLed() {
        return mInventoryDelegate.getStatus();
    }

    public int stopSceneMode() {
        return mInventoryDelegate.getTagTotal();
    }


    /**
     * The result is the connector's own boolean; this manager keeps no state about the grip mode.
     */
    public boolean switchConnGrip() {
        return mConnectionDelegate.switchToGrip();
    }

    /**
     * Shares connectRoyalRay with the InitListener constructor. In this class, the reader reaches
     * mRFIDFactory and the delegates only through onFactoryCreated, whichever connect method is
     * used.
     */
    public void toConnect(InitListener initListener) {
        mConnectionDelegate.connectRoyalRay(initListener);
    }

    /**
     * Uses connectUProtocol instead of connectRoyalRay; the listener is passed through unchanged.
     */
    public void toConnectForGrip(InitListener initListener) {
        mConnectionDelegate.connectUProtocol(initListener);
    }

    public void unregisterCallback() {
        mInventoryDelegate.unregisterCallback();
    }

    public int writeEpc(String data, String epcCode) {
        return mTagOperationDelegate.lockTag(data, epcCode);
    }

    public int writeEpcString(String data, String epc) {
        return mTagOperationDelegate.writeData(data, epc);
    }

    /**
     * writeTag and writeTagByTid take the same parameter types, but the access code comes second
     * in writeTag and last in writeTagByTid. Each passes its arguments unchanged to a different
     * TagReader call.
     */
    public int writeTag(String epcCode, String accessCode, int targetBank, int wordAddr, String epcLength) {
        return mTagOperationDelegate.writeTagWord(epcCode, accessCode, targetBank, wordAddr, epcLength);
    }

    public int writeTagByTid(String epcCode, int targetBank, int wordAddr, String epcLength, String accessCode) {
        return mTagOperationDelegate.writeTagBlock(epcCode, targetBank, wordAddr, epcLength, accessCode);
    }

    /**
     * writeTagEpc selects by EPC code and writeTagEpcByTid by TID. Both pass the old and new
     * access codes in that order.
     */
    public int writeTagEpc(String epcCode, String oldAccessCode, String newAccessCode) {
        return mTagOperationDelegate.writeTagKey(epcCode, oldAccessCode, newAccessCode);
    }

    public int writeTagEpcByTid(String tid, String oldAccessCode, String newAccessCode) {
        return mTagOperationDelegate.setTagKey(tid, oldAccessCode, newAccessCode);
    }

    public int writeTagExt(String epcCode, String newAccessCode, int targetBank, int wordAddr, String accessCode) {
        return mTagOperationDelegate.writeTagBlockById(epcCode, newAccessCode, targetBank, wordAddr, accessCode);
    }

    /**
     * An overload told apart by the String second parameter, and it returns a String rather than a
     * TagResult. A call such as readTag(epc, 1, 2, 6, pwd) therefore resolves to the TagResult
     * version.
     */
    @Deprecated
    public String readTag(String epc, String accessPwd, int memBank, int wordPtr, int len) {
        return mTagOperationDelegate.readTagLegacy(epc, accessPwd, memBank, wordPtr, len);
    }

    /**
     * Chosen when an int is passed; it reaches a different inventory call from the no-argument
     * startInventory.
     */
    @Deprecated
    public int startInventory(int i) {
        return mInventoryDelegate.setReaderChannel(i);
    }

    /** Asked whether the reader is ready before a delegate uses it. */
    public interface ReadyCallback {
        /**
         * Same signature as the isReady method that the shared RfidDeviceBase.ReadyChecker in
         * setupDelegates overrides.
         */
        boolean isReady();
    }

    /** Asked whether the Gen2x reader is active. */
    public interface StatusCallback {
        /**
         * Same signature as the isActive method that the ProtocolRfidDevice.Checker in
         * setupDelegates overrides.
         */
        boolean isActive();
    }

    /** Told when the connector built a new reader, and when it connected again. */
    public interface ConnectorCallback {
        /**
         * Same two methods that the RfidConnector.ConnectorManager in setupDelegates overrides.
         */
        void onFactoryCreated(RfidReader factory);

        void onConnect();
    }
}
