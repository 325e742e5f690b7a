package com.obrovik.usdk.impl;

import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能:Rfid Interface
 * </pre>
 */
public interface RFIDFactory {
    /**
     * Returns the name of the reader module behind this interface; RFIDRodinBellImpl returns the
     * fixed text "RodinBell".
     */
    String getModule();
    /**
     * RFIDRodinBellImpl returns null here, so callers must handle a null device id.
     */
    String getDeviceId();
    /**
     * RFIDRodinBellImpl ignores this flag and keeps its own debug switch.
     */
    void enableLog(boolean isLog);

    /**
     * connect SerialPort
     *
     * @return true success, other false
     */
    boolean connectSerialPort(String device, int baudrate);

    /**
     * Close the serial port
     *
     * @return true success, other false
     */
    boolean disConnect();

    /**
     * 是否实时读取
     */
    boolean isLive();

    boolean isConnected();

    /**
     * connect Bluetooth
     *
     * @return true success, other false
     */
    boolean connectCom(String inDevName, int inBaudrate);

    /**
     * Set the parameters required for command execution
     *
     * @param parameter condition
     */
    void setInventoryParameter(RfidParameter parameter);

    /**
     * Get the parameters required for command execution
     */
    RfidParameter getInventoryParameter();

    /**
     * open
     */
    int startRead();

    /**
     * close
     */
    int stopInventory();

    /**
     * get power
     *
     * @return power value
     */
    int getOutputPower();

    /**
     * set power
     *
     * @param power power value
     * @return success 0, other failed
     */
    int setOutputPower(byte power);

    /**
     * get mFreRegion
     */
    RfidDate getFrequencyRegion();

    /**
     * set mFreRegion
     *
     * @param startFrequency
     * @param stopFrequency
     * @param beep
     */
    int setFrequencyRegion(byte startFrequency, byte stopFrequency, byte beep);

    /**
     * get custom region
     */
    CustomRegionBean getCustomRegion();

    /**
     * set custom region
     *
     * @param mfreStart
     * @param mfreSpan
     * @param singleChannelStart
     * @param singleChannelEnd
     * @param singleChannelSpan
     */
    int setCustomRegion(byte mfreStart, int mfreSpan, int singleChannelStart, int singleChannelEnd, int singleChannelSpan);

    /**
     * Set working mode
     *
     * @param inModeID mode id
     */
    void setQueryMode(int inModeID);

    int getQueryMode();

    /**
     * Set the packet time interval (ms)
     *
     * @param inTimeMS default 0
     * @return return 0 is successful
     */
    int setScanInterval(int inTimeMS);

    /**
     * get scan interval
     */
    int getScanInterval();

    /**
     * send command
     *
     * @param dataSend frame
     */
    int sendCommand(byte[] dataSend);

    /**
     * No return value, so a caller cannot tell from this call whether a scan started.
     */
    void scanRfid();

    /**
     * RFIDRodinBellImpl returns an empty string rather than null when no version is known.
     */
    String getFirmwareVersion();
    /**
     * RFIDRodinBellImpl returns null, so callers must not parse the result without a null check.
     */
    String getReaderTemperature();

    /**
     * Int results of setRange/getRange and setDwellTime/getDwellTime share one code space:
     * RFIDRodinBellImpl returns -6 from all four, so a negative value is a status code, not a
     * range or time.
     */
    int setRange(int value);
    int getRange();
    int setDwellTime(int value);
    int getDwellTime();

    /**
     * ISO180006C Kill label
     *
     * @param pAccessPass access password
     * @return return 0 is OK
     */
    public int killTag(String pAccessPass, byte[] tageEpc);

    /**
     * ISO180006C and transparent mode Lock label password
     *
     * @param accessPass label password (ASCII)
     * @param tageEpc    epc
     * @param memBank    memory bank
     * @param lockMode   locking method
     * @return return 0 is OK
     */
    public int lockTag(String accessPass, byte[] tageEpc, byte memBank, byte lockMode);

    /**
     * read
     * @param param6cFlag flag
     */
    int startInventory(byte param6cFlag);

    /**
     * write6C
     * @param accessPassword access password
     * @param tageEpc epc
     * @param memBank memBank
     * @param filedAdd filedAdd
     * @param length length
     * @param data data
     */
    int writeTag(String accessPassword, byte[] tageEpc, byte memBank, byte filedAdd, byte length, byte[] data);

    /**
     * Takes the EPC as a hex string, unlike writeEpc, which takes raw bytes and a pointer byte.
     */
    int writeEpcString(String accessPassword, String tageEpc);
    /**
     * RFIDRodinBellImpl returns -6 when the reader reports initialised and -1 otherwise.
     */
    int writeEpc(byte ptr, byte[] epc, byte[] accessPassword);

    /**
     * LED labeling
     *
     * @param adr address
     * @param epcList epcList
     *
     * @return flag
     */
    int startInventoryLed(int adr, List<String> epcList);
    /**
     * No return value; stopping an LED inventory gives the caller no status.
     */
    void stopInventoryLed();

    /**
     * add mask
     * @param bank0     bank value:
     * 0:retired; 1:epc ; 2:TID ; 3:user
     * @param add0   start address in bank0
     * @param addLen  mask length
     * @param maskData  set MaskData
     */
    int addMask(int bank0, int add0, int addLen, String maskData) ;

    /**
     * clear Mask
     */
    int clearMask() ;

    /**
     * set focus
     *
     * @param focus focus value
     */
    int setFocus(int focus);

    /**
     * getFocus
     */
    int getFocus();

    /**
     * set profile
     *
     * @param link link profile
     */
    int setProfile(byte link);

    /**
     * get profile
     */
    byte[] getProfile();

    /**
     * single tag inventory
     * @param sessionID        current sessionID
     * @param target         target
     * @param flags         flags
     * @param qValue        Anti-collision value
     * @param crTime         loop count
     * @param performanceFlags performance flags
     * @return return 0=success
     */
    int inventoryOnce(byte sessionID, byte target, byte flags, byte qValue, byte crTime, byte performanceFlags);
    /**
     * The argument order differs from inventoryOnce: flags comes first and target fourth, so the
     * two calls cannot share an argument list.
     */
    int inventoryOnceMix(byte flags, byte sessionID, byte qValue, byte target, byte crTime, byte[] pDataMask, byte startAddress, byte[] maskData);

    /**
     * Returns an int status, not a tag; RFIDRodinBellImpl always returns -1.
     */
    int inventorySingle();

    /**
     * ISO18000-6B Block Lock
     * @param   tageEpc   TAG's ID No.
     * @param   lock      lock position 00-3f
     **/
    int iso180006BLockTag(byte[] tageEpc, byte lock);

    /**
     * Query ISO18000-6B Block Lock
     * @param   tageEpc   TAG's ID No.
     * @param   lock      lock position 00-3f
     * @param   type      lock type
     **/
    int iso180006BQueryLockTag(byte[] tageEpc, byte lock,  int type);

    /**
     * ISO6B Read TAg
     * @param   tageEpc   TAG's ID No.
     * @param   address   Block number to be read 00-3f
     * @param   crTime    check counts
     */
    String iso180006BReadTag(byte[] tageEpc, byte address, byte crTime);

    /**
     * ISO6B Write TAg
     * @param   tageEpc   TAG's ID No.
     * @param   address   Block number to be written 00-3f
     * @param   crTime    check counts
     * @param   data     information to be written
     */
    int iso180006BWriteTag(byte[] tageEpc, byte address, byte crTime, byte[] data);

    /**
     * 6B single scan
     */
    Tag6B iso180006BInventorySingle();

    /**
     * 6B continuous scan
     */
    ArrayList<Tag6B> iso180006BInventory();

    /**
     * Kill tag by TID
     * @param tidLength  length of the TID
     * @param tageTid    TID
     * @param accessPass password
     */
    int killTagByTid(byte tidLength, byte[] tageTid, byte[] accessPass);

    /**
     * Lock by TID
     * @param ptr      lock type
     * @param password password
     * @param payload  lock payload
     */
    int lockbyTID(byte ptr, byte[] password, byte payload, byte mlen, byte[] mask);

    /**
     * readDataByTid
     */
    String readDataByTid(String readPass, byte Tidlen, byte sa, byte rsa, byte[] tid_Data);

    /**
     * The EPC is passed as a String here but as byte[] in writeTag, lockTag and killTag.
     */
    String readTag(String epc, byte retry,byte sa, byte len, byte[] accessPassword);

    /**
     * write data by TID
     * @param mBank       data Bank
     * @param data        data to write
     * @param accesspass  password of tag
     */
    int writeTagByTid(String toMs, byte mBank, byte addr, byte[] data, String accesspass);

    /**
     * @return whether initialization is completed
     */
    boolean isReaderInit();

    /**
     * GetReaderType
     * @return deviceType
     */
    int GetReaderType();

    /**
     * RFIDRodinBellImpl holds only one callback in a static field, replaces it on each non-null
     * registration and ignores the int argument.
     */
    void registerCallback(IRfidCallback callback, int uid);
    /**
     * In RFIDRodinBellImpl the callback is cleared only when the same instance is passed; the int
     * argument is ignored.
     */
    void unregisterCallback(IRfidCallback callback, int uid);
}
