/*
 * Wraps one RFID reader module behind a single facade by forwarding each public operation to an
 * RFIDFactory implementation held in mRFIDFactory. The implementation is chosen from the mModule
 * name and created lazily by connectSerialPort or connectCom, and connect routes to connectCom, so
 * one of these must run first. Until then most other methods do nothing and return a fixed
 * sentinel: -1 for int results, null or "" for objects and strings, false for booleans, or a plain
 * return for void methods. Once created, the implementation is kept by this object, also after
 * disConnect, and every later call reuses it.
 */
package com.obrovik.usdk;

import android.text.TextUtils;

import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRodinBellImpl;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RFIDStubImpl {
    /**
     * Implementation that calls are forwarded to; null until connectSerialPort or connectCom
     * creates it, and nothing in this class clears it afterwards, so the null checks below mean no
     * connect was ever attempted, not that the module is currently disconnected.
     */
    private RFIDFactory mRFIDFactory;

    /**
     * Name compared exactly with TextUtils.equals against "rodinBell" and "royalRay" when the
     * implementation is created; with "royalRay" the first connect builds an RFIDRoyalRayImpl, and
     * any other value makes connect return false.
     */
    private String mModule = "royalRay";


    /**
     * Creates the module implementation on first use, then connects it.
     *
     * @return
     *     true  已连接或连接成功
     *     false 模组类型未知或连接失败
     * @throws Exception
     */
    public boolean connectSerialPort(String serialName, int baud) throws Exception{
        LogUtils.v("RFIDStubImpl","connectCom()     module："+mModule);
        // Creation happens only when no implementation exists, so the choice made on the first
        // call holds for all later calls.
        if (mRFIDFactory == null){
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl();
            }else if (TextUtils.equals(mModule, "royalRay")){
                mRFIDFactory = new RFIDRoyalRayImpl();
            }else {
                mRFIDFactory = null;
                return false;
            }
        }
        // An already connected module short-circuits to true, so repeated connect calls do not
        // reopen the port.
        if (mRFIDFactory != null && mRFIDFactory.isConnected()){
            return true;
        }
        // The module's own connect result is returned as is; on failure the implementation is kept
        // and the next call retries with the same object.
        return mRFIDFactory.connectSerialPort(serialName, baud);
    }


    /**
     * Creates the module implementation on first use, then connects it.
     *
     * @return
     *     true  已连接或连接成功
     *     false 模组类型未知或连接失败
     * @throws Exception
     */
    public boolean connectCom(String serialName, int baud) throws Exception{
        LogUtils.v("RFIDStubImpl","connectCom()     module："+mModule);
        // Same creation and reuse rules as connectSerialPort; the two differ only in which connect
        // method of the implementation is called at the end.
        if (mRFIDFactory == null){
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl();
            }else if (TextUtils.equals(mModule, "royalRay")){
                mRFIDFactory = new RFIDRoyalRayImpl();
            }else {
                mRFIDFactory = null;
                return false;
            }
        }
        if (mRFIDFactory != null && mRFIDFactory.isConnected()){
            return true;
        }
        return mRFIDFactory.connectCom(serialName, baud);
    }

    public boolean connect(String magic, int FLags, String path) throws Exception{
        // magic is handed on as the serial port name and FLags as the baud rate, so connect
        // follows connectCom's rules.
        return connectCom(magic, FLags);
    }


    /**
     *
     * @return
     *     false 未连接时
     * @throws Exception
     */
    public boolean disConnect() throws Exception{
        // Only a module that reports itself connected is disconnected; the implementation object
        // stays in place, so a later connect reuses it instead of creating a new one.
        if (mRFIDFactory != null && mRFIDFactory.isConnected()){
            return mRFIDFactory.disConnect();
        }
        return false;
    }


    /**
     *
     * @return
     *     true    RFID模组连接
     *     false   RFID模组未连接
     * @throws Exception
     */
    public boolean isConnected() throws Exception{
        LogUtils.v("RFIDStubImpl","isConnected");
        // No implementation means no connect has been attempted yet.
        if (mRFIDFactory == null){
            return false;
        }
        return mRFIDFactory.isConnected();
    }


    /**
     *
     * @return
     *     固件版本号
     * @throws Exception
     */
    public String getFirmwareVersion() throws Exception{
        // Empty string stands for no module created; otherwise the implementation's version string
        // is returned unchanged.
        if (mRFIDFactory == null){
            return "";
        }
        return mRFIDFactory.getFirmwareVersion();
    }


    /**
     *
     * @return
     *     模组类型
     * @throws Exception
     */
    public String getModule() throws Exception{
        if (mRFIDFactory == null){
            return "";
        }
        return mRFIDFactory.getModule();
    }

    /**
     * @return "L" for rodinBell, "R" for royalRay, "unknown" if the module name is empty
     */
    public String getModuleFirmware() throws Exception{
        if (mRFIDFactory == null){
            return "";
        }
        // Example: "rodinBell" yields "L"; a non-empty name other than the two known ones leaves
        // result at "", the same value returned when no module exists.
        String module = mRFIDFactory.getModule();
        String result = "";
        if (TextUtils.isEmpty(module)){
            result = "unknown";
        }else {
            if (TextUtils.equals(module, "rodinBell")) {
                result = "L";
            } else if (TextUtils.equals(module, "royalRay")) {
                result = "R";
            }
        }
        return result;
    }

    /**
     * Declares no checked exception and returns "" when no module exists.
     */
    public String getDeviceId(){
        if (mRFIDFactory != null){
            return mRFIDFactory.getDeviceId();
        }
        return "";
    }


    /**
     * From here the int-returning pass-throughs return -1 when no module exists and otherwise the
     * implementation's own result.
     */
    public int setProfile(byte profile){
        if (mRFIDFactory != null){
            return mRFIDFactory.setProfile(profile);
        }
        return -1;
    }
    /**
     * Null without a module; otherwise the array comes straight from the implementation.
     */
    public byte[] getProfile(){
        if (mRFIDFactory != null){
            return mRFIDFactory.getProfile();
        }
        return null;
    }
    public int addMask(int maskPartition, int maskOffset, int maskLength, String maskData){
        if (mRFIDFactory != null){
            return mRFIDFactory.addMask(maskPartition, maskOffset, maskLength, maskData);
        }
        return -1;
    }
    public int clearMask(){
        if (mRFIDFactory != null){
            return mRFIDFactory.clearMask();
        }
        return -1;
    }
    public int inventoryOnce(byte rounds, byte target, byte mode, byte tagSecion, byte qValue, byte startQValue){
        if (mRFIDFactory != null){
            return mRFIDFactory.inventoryOnce(rounds, target, mode, tagSecion, qValue, startQValue);
        }
        return -1;
    }
    public int inventoryOnceMix(byte antenna, byte target, byte mode, byte rounds, byte qValue, byte[] antennas, byte tagSession, byte[] tagMask){
        if (mRFIDFactory != null){
            return mRFIDFactory.inventoryOnceMix(antenna, target, mode, rounds, qValue, antennas, tagSession, tagMask);
        }
        return -1;
    }
    public int startInventoryLed(int frequencyTime, List<String> tagList){
        if (mRFIDFactory != null){
            return mRFIDFactory.startInventoryLed(frequencyTime, tagList);
        }
        return -1;
    }
    /**
     * Void pass-through: with no module it does nothing and reports nothing to the caller.
     */
    public void stopInventoryLed(){
        if (mRFIDFactory != null){
            mRFIDFactory.stopInventoryLed();
        }
    }

    /**
     * All five region values are forwarded unchanged; no range checking happens at this layer.
     */
    public int setCustomRegion(byte Channels, int txStartFrequency,
                               int txEndFrequency, int txFrequencyInterval,
                               int numberOfTxFrequencyChannels){
        if (mRFIDFactory != null){
            return mRFIDFactory.setCustomRegion(Channels, txStartFrequency, txEndFrequency, txFrequencyInterval, numberOfTxFrequencyChannels);
        }
        return -1;
    }
    public CustomRegionBean getCustomRegion(){
        if (mRFIDFactory != null){
            return mRFIDFactory.getCustomRegion();
        }
        return null;
    }
    public int inventorySingle(){
        if (mRFIDFactory != null){
            return mRFIDFactory.inventorySingle();
        }
        return -1;
    }
    /**
     * Void, so a missing module is not reported to the caller.
     */
    public void scanRfid(){
        if (mRFIDFactory != null){
            mRFIDFactory.scanRfid();
        }
    }
    public int startRead(){
        if (mRFIDFactory != null){
            return mRFIDFactory.startRead();
        }
        return -1;
    }
    /**
     * Parameters set before the first connect are dropped, since there is no implementation yet to
     * hold them.
     */
    public void setInventoryParameter(RfidParameter inventoryParameter){
        if (mRFIDFactory != null){
            mRFIDFactory.setInventoryParameter(inventoryParameter);
        }
    }
    public RfidParameter getInventoryParameter(){
        if (mRFIDFactory != null){
            return mRFIDFactory.getInventoryParameter();
        }
        return null;
    }

    public int fastSwitchAntInventory(byte ant1Times, byte ant2Times, byte ant3Times, byte ant4Times, byte ant1Power, byte ant2Power,
                                      byte ant3Power, byte ant4Power, byte inventoryMode,
                                      byte rounds) throws Exception{
        return 0;
    }


    /**
     *
     * @return
     * @throws Exception
     */
    public int getOutputPower() throws Exception{
        // -1 when no module exists; otherwise the power value reported by the implementation.
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.getOutputPower();
    }


    /**
     *
     * @param outputPower 功率设置值
     * @return
     *      -1 未连接模组
     * @throws Exception
     */
    public int setOutputPower(byte outputPower) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.setOutputPower(outputPower);
    }


    /**
     *
     * @return
     * @throws Exception
     */
    public int getQueryMode() throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.getQueryMode();
    }


    /**
     *
     * @param isTag2TagFocused
     * @throws Exception
     */
    public void setQueryMode(int isTag2TagFocused) throws Exception{
        // Silently ignored before the first connect, so the query mode has to be set after
        // connecting.
        if (mRFIDFactory == null){
            return;
        }
        mRFIDFactory.setQueryMode(isTag2TagFocused);
    }


    /**
     * Not forwarded to the module; only reports whether a module is present.
     *
     * @return
     *      -1 未连接模组
     *       0 其它
     * @throws Exception
     */
    public int setTrigger(boolean trigger) throws Exception{
        if (mRFIDFactory == null){
          return -1;
        }
        return 0;
    }

    /**
     * Not forwarded to the module; only reports whether a module is present.
     */
    public int setUartBaudrate(byte baudrate) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return 0;
    }


    /**
     *
     * @return
     * @throws Exception
     */
    public int getScanInterval() throws Exception{
        if (mRFIDFactory == null){
            return -1;
          }
        return mRFIDFactory.getScanInterval();
    }


    /**
     *
     * @param scanInterval
     * @return
     *      -1 未连接模组
     * @throws Exception
     */
    public int setScanInterval(int scanInterval) throws Exception{
        if (mRFIDFactory == null){
          return -1;
        }
        return mRFIDFactory.setScanInterval(scanInterval);
    }

    /**
     *
     * @return
     *      -1 : 未连接模组
     *       0 : 其它
     * @throws Exception
     */
    public int getReaderIdentifier() throws Exception{
        // Same pattern as setTrigger: -1 without a module, otherwise 0, and the module is not
        // asked for an identifier.
        if (mRFIDFactory == null){
          return -1;
        }
        return 0;
    }

    /**
     *
     * @return
     *      -1 未连接模组
     * @throws Exception
     */
    public int startInventory(byte mode) throws Exception{
        // mode goes straight to the implementation; stopInventory below uses the same -1 rule.
        if (mRFIDFactory == null){
          return -1;
        }
        return mRFIDFactory.startInventory(mode);
    }

    /**
     *
     * @return
     * @throws Exception
     */
    public String getReaderTemperature() throws Exception{
        // Temperature is a String here, so the no-module sentinel is null rather than -1.
        if (mRFIDFactory == null){
            return null;
        }
        return mRFIDFactory.getReaderTemperature();
    }

    /**
     * Not forwarded to the module; only reports whether a module is present.
     *
     * @param workAntenna
     * @return
     *      -1 未连接模组
     *       0 其它
     * @throws Exception
     */
    public int setWorkAntenna(byte workAntenna) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return 0;
    }

    /**
     * Like setTrigger, only reports whether a module object exists: -1 without one, otherwise 0,
     * and no buffer is read.
     */
    public int getInventoryBuffer() throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return 0;
    }

    /**
     * Same rule as getInventoryBuffer: -1 without a module, otherwise 0 without asking the module
     * for a count.
     */
    public int getInventoryBufferTagCount() throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return 0;
    }

    /**
     *
     * @param frequencyRegion
     * @param minimumFrequency
     * @param maximumFrequency
     * @return
     */
    public int setFrequencyRegion(byte frequencyRegion,
                                  byte minimumFrequency,
                                  byte maximumFrequency) throws Exception {
        // Region and both frequency bounds are forwarded unchanged to the implementation.
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.setFrequencyRegion(frequencyRegion, minimumFrequency, maximumFrequency);
    }

    /**
     *
     * @return
     *      返回各个频段
     * @throws Exception
     */
    public RfidDate getFrequencyRegion() throws Exception {
        // Returns the implementation's RfidDate, or null before the first connect.
        if (mRFIDFactory == null){
            return null;
        }
        return mRFIDFactory.getFrequencyRegion();
    }

    /**
     *
     * @throws Exception
     * @return
     */
    public int stopInventory() throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.stopInventory();
    }

    /**
     *
     * @return
     */
    public boolean isLive() {
        // Declares no checked exception and returns false without a module, so it can be polled
        // before connecting.
        if (mRFIDFactory != null){
            return mRFIDFactory.isLive();
        }
        return false;
    }

    /**
     *
     * @param data
     */
    public void registerCallback(IRfidCallback data, int flage) throws Exception{
        // Callbacks registered before the first connect are discarded rather than queued, so
        // registration must follow a connect; flage is passed through unchanged.
        if (mRFIDFactory == null) {
            return;
        }
        mRFIDFactory.registerCallback(data, flage);
    }

    /**
     *
     * @param data
     */
    public void unregisterCallback(IRfidCallback data, int flage) throws Exception{
        // Same rule as registerCallback: with no module there is nothing to unregister from.
        if (mRFIDFactory == null) {
            return;
        }
        mRFIDFactory.unregisterCallback(data, flage);
    }

    /**
     * Logging can only be switched once a module exists; calls before that have no effect.
     */
    public void enableLog(Boolean isEnabled) {
        if (mRFIDFactory != null) {
            mRFIDFactory.enableLog(isEnabled);
        }
    }



    /**
     *
     * @param memoryAddress
     * @param writeData
     * @param epcId
     * @return
     * @throws Exception
     */
    public int writeEpc(byte memoryAddress,
                        byte[] writeData,
                        byte[] epcId) throws Exception{
        // memoryAddress, writeData and epcId are forwarded as raw bytes; writeEpcString below
        // takes the string form.
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.writeEpc(memoryAddress, writeData, epcId);
    }

    /**
     *
     * @param epcId
     * @param writeData
     * @return
     * @throws Exception
     */
    public int writeEpcString(String epcId,
                              String writeData
                             ) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.writeEpcString(epcId, writeData);
    }

    /***
     *
     * @param parEPC
     * @param pwd
     * @param memoryOption
     * @param starAddress
     * @param writeLenth
     * @param writeMenory
     * @return
     * @throws Exception
     */
    public int writeTag(String parEPC,
                        byte[] pwd,
                        byte memoryOption,
                        byte starAddress,
                        byte writeLenth,
                        byte[] writeMenory) throws Exception {
        // All six arguments reach the implementation unchanged, including the password bytes.
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.writeTag(parEPC, pwd, memoryOption, starAddress, writeLenth, writeMenory);
    }

    /**
     *
     * @param parEPC
     * @param onePwd
     * @param lockBank
     * @param lockType
     * @return
     *      -1 未连接模组
     * @throws Exception
     */
    public int lockTag(String parEPC,
                       byte[] onePwd,
                       byte lockBank,
                       byte lockType) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.lockTag(parEPC, onePwd, lockBank, lockType);
    }

    /**
     *
     * @param parEPC
     * @param Pwd
     * @return
     *      -1 未连接模组
     * @throws Exception
     */
    public int killTag(String parEPC,
                       byte[] Pwd) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.killTag(parEPC, Pwd);
    }


    /**
     *
     * @param parEPC
     * @param membank
     * @param startAddress
     * @param readLenth
     * @param coder
     * @return
     * @throws Exception
     */
    public String readTag(String parEPC,
                          byte membank,
                          byte startAddress,
                          byte readLenth,
                          byte[] coder) throws Exception{
        // Empty string without a module; readDataByTid uses null for the same case, so callers of
        // both check differently.
        if (mRFIDFactory == null){
            return "";
        }
        return mRFIDFactory.readTag(parEPC, membank, startAddress, readLenth, coder);
    }

    /**
     * @param TIDStr tag tid
     * @param memoryBank
     * @param address
     * @param password
     * @param data
     * @return
     */
    public int writeTagByTid(String TIDStr,
                             byte memoryBank,
                             byte address,
                             byte[] password,
                             String data)throws Exception{
        // Identifies the tag by TID string rather than EPC; -1 when no module exists.
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.writeTagByTid(TIDStr, memoryBank, address, password, data);
    }

    /**
     *
     * @return
     *      -1 未连接模组
     */
     public int lockbyTID(byte coder, byte[] TID, byte bank, byte bankeProperty,
                                byte[] password){
         if (mRFIDFactory == null){
             return -1;
         }
         return mRFIDFactory.lockbyTID(coder, TID, bank, bankeProperty, password);
     }

    /**
     *
     * @param tidStr
     *      Tag's TID
     * @param membank
     * @param startAddress
     * @param readLenth
     * @param password
     * @return
     *      null 未连接模组
     */
    public String readDataByTid(String tidStr,
                                byte membank,
                                byte startAddress,
                                byte readLenth,
                                byte[]password){
        // Null here, unlike the empty string readTag returns, when no module exists.
        if (mRFIDFactory == null){
            return null;
        }
        return mRFIDFactory.readDataByTid(tidStr, membank, startAddress, readLenth, password);
    }


    /**
     *
     * @param coder
     * @param TID
     * @param pwdTag
     * @return
     *      -1 未连接模组
     */
    public int killTagByTid(byte coder, byte[] TID, byte[] pwdTag){
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.killTagByTid(coder, TID, pwdTag);
    }

    /**
     * The ISO 18000-6B operations follow the same rules: -1, "" or null when no module exists,
     * otherwise the implementation's result.
     */
    public int iso180006BWriteTag(byte[] command, byte address, byte length, byte[] data) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.iso180006BWriteTag(command, address, length, data);
    }

    public String iso180006BReadTag(byte[]data, byte address, byte length) throws Exception{
        if (mRFIDFactory == null){
            return "";
        }
        return mRFIDFactory.iso180006BReadTag(data, address, length);
    }

    public int iso180006BLockTag(byte[] command, byte address) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.iso180006BLockTag(command, address);
    }

    public int iso180006BQueryLockTag(byte[] command, byte address, int length) throws Exception{
        if (mRFIDFactory == null){
            return -1;
        }
        return mRFIDFactory.iso180006BQueryLockTag(command, address, length);
    }

    public Tag6B iso180006BInventorySingle() throws Exception{
        if (mRFIDFactory == null){
            return null;
        }
        return mRFIDFactory.iso180006BInventorySingle();
    }

    /**
     * Null rather than an empty list before the first connect, so callers must check before
     * iterating.
     */
    public ArrayList<Tag6B> iso180006BInventory() throws Exception{
        if (mRFIDFactory == null){
            return null;
        }
        return mRFIDFactory.iso180006BInventory();
    }

    /**
     * The dwell time, focus and range setters and getters share the -1 sentinel and declare no
     * checked exception.
     */
    public int setDwellTime(int dwellTime) {
        if (mRFIDFactory != null){
            return mRFIDFactory.setDwellTime(dwellTime);
        }
        return -1;
    }

    public int getDwellTime() {
        if (mRFIDFactory != null){
            return mRFIDFactory.getDwellTime();
        }
        return -1;
    }

    public int setFocus(int focus) {
        if (mRFIDFactory != null){
            return mRFIDFactory.setFocus(focus);
        }
        return -1;
    }

    public int getFocus() {
        if (mRFIDFactory != null){
            return mRFIDFactory.getFocus();
        }
        return -1;
    }

    public int setRange(int range) {
        if (mRFIDFactory != null){
            return mRFIDFactory.setRange(range);
        }
        return -1;
    }

    public int getRange() {
        if (mRFIDFactory != null){
            return mRFIDFactory.getRange();
        }
        return -1;
    }

    /**
     * Raw command bytes are handed to the implementation without inspection.
     */
    public int sendCommand(byte[] cmd) throws Exception{
        if (mRFIDFactory != null){
            return mRFIDFactory.sendCommand(cmd);
        }
        return -1;
    }

    /**
     * -1 when no module exists; otherwise the reader type number from the implementation.
     */
    public int GetReaderType() {
        if (mRFIDFactory != null){
            return mRFIDFactory.GetReaderType();
        }
        return -1;
    }
}
