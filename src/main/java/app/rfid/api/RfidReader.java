/*
 * Declares an RFID reader's operation set with no state or logic. It covers getters and setters
 * for radio settings such as session, Q value, power, frequency, antenna, region and baud rate,
 * plus calls to read, write, select and lock tags, raw byte-buffer sends, and init and callback
 * registration. Parameter and return types come from the SDK's bean, enum, listener and aidl
 * packages, and implementing classes decide what each int result means.
 */
package app.rfid.api;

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
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * No method declares a checked exception, so an implementation can report failure only through
 * return values, nulls, callbacks or unchecked exceptions.
 */
public interface RfidReader {

    int getSessionId();

    int setSessionId(int p1);

    int getQValue();

    int setQValue(int p1);

    int getPower();

    int setPower(int p1);

    int setFrequencyIndex(int p1);

    /**
     * Channels come back as a primitive int[], while getFrequencyRegions returns a List.
     */
    int[] getFrequencyChannels();

    int getInventoryRounds();

    int setInventoryRounds(int p1);

    int setAntennaIndex(int p1);

    ParterInfo getPartnerInfo();

    int getMaxRetries();

    int setMaxRetries(int p1);

    int getBaudRate();

    int setBaudRate(int p1);

    int setRegion(int p1);

    List<FrequencyRegion> getFrequencyRegions();

    int setScanTime(int p1);

    boolean isEnabled();

    int setTagLimit(int p1);

    /**
     * Declared as ArrayList rather than List, so implementations must return that class or a
     * subclass.
     */
    ArrayList<Tag6B> getTag6BList();

    int getErrorCode();

    CfgData readConfig(int p1);

    int setFilter(int p1);

    String getReaderSerial();

    int setMemBank(int p1);

    Tag6B getTag6B();

    /**
     * readTag6C and readTag6CById share the same (int, int, int, String) signature, so only the
     * name tells them apart at a call site.
     */
    Tag6C readTag6C(int p1, int p2, int p3, String p4);

    int setAddress(int p1);

    /**
     * writeTag, writeBlock, writeData and selectTag all take (int, int, int, String) and return
     * int. The parameters are positional and unnamed, so swapped arguments still compile.
     */
    int writeTag(int p1, int p2, int p3, String p4);

    int setEpc(String p1);

    int setTagPassword(String p1, String p2);

    ExVersionInfo getVersionInfo();

    int getHardwareStatus();

    int setMode(int p1);

    int writeBlock(int p1, int p2, int p3, String p4);

    int setName(String p1);

    /**
     * setBeep, like setLoopEnabled, takes a boolean but still returns int, unlike the void
     * setDebug and setInventoryEnabled.
     */
    int setBeep(boolean p1);

    AuthRes authenticate(String p1, String p2);

    int getReaderState();

    int setReaderState(int p1);

    int selectTag(int p1, int p2, int p3, String p4);

    int selectTags(int p1, List<String> p2);

    int setKey(String p1, String p2);

    /**
     * sendCommand, transmit and sendRaw all map a byte array to an int, and the interface shows no
     * difference between them.
     */
    int sendCommand(byte[] buf);

    Tag6C getTag6CByEpc(String p1);

    String readData(String p1, int p2, int p3, int p4, String p5);

    void setDebug(boolean p1);

    /**
     * getCount and getCount2 both return an int and take no parameters.
     */
    int getCount();

    int setCount(int p1);

    int setRange(int p1, int p2);

    int writeData(int p1, int p2, int p3, String p4);

    int writeBlockById(int p1, int p2, String p3);

    int writeMany(int p1, List<String> p2);

    int lockTag(String p1, int p2, int p3, String p4);

    int readMemory(String p1, String p2, int p3, int p4, String p5);

    String readString(String p1, int p2, int p3);

    int setTargetEpc(String p1, String p2);

    int writeKey(String p1, String p2, String p3);

    /**
     * Same signature as readTagResultAt, and the same parameter list as readData, which returns a
     * String instead.
     */
    TagResult readTagResult(String p1, int p2, int p3, int p4, String p5);

    /**
     * Identical signature to registerRfidCallback, taking an IRfidCallback and an int.
     */
    void registerCallback(IRfidCallback p1, int p2);

    void setInventoryEnabled(boolean p1);

    int transmit(byte[] buf);

    Tag6C findTag6C(String p1);

    int setAntennaPower(int p1);

    int setAntennaConfig(int p1, int p2);

    int setParam(int p1, int p2, String p3);

    int setParamExt(int p1, int p2, String p3, int p4);

    int setRegionRange(int p1, int p2, int p3);

    /**
     * Eight positional arguments mixing int and String. The compiler catches a swapped int and
     * String, but not two swapped ints.
     */
    TagResult inventoryOnce(int p1, int p2, int p3, String p4, int p5, int p6, int p7, String p8);

    int configureSelect(int p1, int p2, int p3, int p4, String p5);

    int configureInventory(int p1, int p2, int p3, int p4, int p5);

    int configureWrite(int p1, int p2, int p3, int p4, int p5, byte[] buf, int p6, String p7);

    int configureFilter(int p1, int p2, int p3, int p4, int p5, int p6);

    int configureRead(int p1, int p2, int p3, int p4, int p5, int p6, int p7);

    int setProfileC(int p1, String p2, String p3, int p4, int p5, int p6, String p7, int p8);

    int setProfileD(int p1, String p2, String p3, int p4, int p5, int p6, String p7, int p8, int p9);

    int setProfileB(int p1, String p2, int p3, int p4, String p5, int p6, int p7, int p8, String p9);

    /**
     * Eleven positional arguments, the longest list here, with the same risk that swapped ints go
     * unnoticed.
     */
    int setProfile(int p1, String p2, int p3, int p4, int p5, String p6, String p7, int p8, int p9, int p10, String p11);

    int setMatchRules(int p1, List<MatchData> p2);

    int applyParameters(RfidParameter p1);

    int setSceneMode(InventorySceneMode p1);

    int setQueryBank(QueryMemBank p1, int p2, int p3);

    int setLockLevel(String p1, int p2);

    int setKeyLevel(String p1, int p2, int p3);

    int setAccessCode(String p1, int p2, String p3);

    int setKeyData(String p1, int p2, int p3, String p4);

    int setAccessData(String p1, int p2, int p3, String p4, String p5);

    int setSecret(String p1, String p2);

    int setSecretLevel(String p1, String p2, int p3);

    int setSecretRange(String p1, String p2, int p3, int p4);

    int setSecretTag(String p1, String p2, int p3, int p4, String p5);

    int setSecretExt(String p1, String p2, int p3, int p4, int p5);

    int setSecretAll(String p1, String p2, String p3);

    int setLoopEnabled(boolean p1);

    int sendRaw(byte[] buf);

    Tag6C readTag6CById(int p1, int p2, int p3, String p4);

    Tag6C queryTag6C(String p1);

    TagResult readTagResultAt(String p1, int p2, int p3, int p4, String p5);

    QueryMemBank getQueryBank();

    /**
     * Returns nothing, so any result of initialising can reach the caller only through the
     * InitListener or later calls.
     */
    void init(Context p1, String p2, InitListener p3);

    void registerModelCallback(ModelInfoCallback p1);

    void registerDataCallback(DataCallback p1);

    void registerRfidCallback(IRfidCallback p1, int p2);

    String getDeviceName();

    int getDeviceVersion();

    int getDeviceId();

    int setBaudIndex(int p1);

    String getBaudName();

    int setTimeout(int p1);

    Offset getOffset();

    int getMaskLength();

    boolean isAutoMode();

    boolean isReady();

    int getChannel();

    int getPowerLevel();

    int getTimeout();

    int getRetryTimes();

    int getCount2();

    InventorySceneMode getSceneMode();

    int getLength();

    boolean isInventoryRunning();

    int getStatus();

    int getMode();

    int getIdleTime();

    CustomRegionBean getCustomRegion();

    List<RfidProfile> getProfiles();

    WorkRegion getWorkRegion();

    List<CountryCode> getCountryCodes();

    RfidParameter getParameter();

    String getFirmwareVersion();

    int getAntennaId();

    int getBeepLevel();

    String getSerialNumber();

    int getSessionCount();

    RfidDate getDate();

    boolean isConnected();

    int getTagCount();

    int getPortNumber();

    ModuleType getModuleType();

    String[] getAntennaNames();

    int getResultCode();
}
