/*
 * Implements the RFIDFactory operations on top of a ReaderHelp driver object for a reader reached
 * through a serial device and baud rate. A connect call creates the ReaderHelp, tries Connect at
 * most twice with a 500 ms pause between tries, and on success registers the inner TagCallbackImpl
 * and sets isConnected. Most other operations first check isReaderInit, which needs both a
 * ReaderHelp and the connected flag, and otherwise return -1, 0xFF-free defaults such as null or
 * "" or do nothing. Tags found during continuous inventory reach the single static IRfidCallback
 * through TagCallbackImpl. The inventorying flag, set when StartRead succeeds and cleared by the
 * stop callback or a new connection, keeps a second start from reaching the driver. Many settings
 * are read-modify-write on the driver's ReaderParameter, so later calls see earlier changes.
 */
package com.obrovik.usdk.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rfid.trans.MaskClass;
import com.rfid.trans.ReadTag;
import com.rfid.trans.ReaderHelp;
import com.rfid.trans.ReaderParameter;
import com.rfid.trans.TagCallback;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.log.LogUtils;
import com.obrovik.usdk.util.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RFIDRoyalRayImpl implements RFIDFactory {
    private static final String TAG = "RFIDRoyalRayImpl";
    /**
     * Gates the log helper; nothing in this class reassigns it, so verbose logging stays on.
     */
    private boolean isDebug = true;
    private ReaderHelp mReaderHelp;
    /**
     * Written by the connect methods and disConnect and read by isReaderInit; volatile makes a
     * write on one thread visible to reads on others.
     */
    private volatile boolean isConnected = false;
    private TagCallbackImpl mTagCallback = new TagCallbackImpl();
    /**
     * Static, so every instance shares one listener; registerCallback replaces it and the tag
     * callback reads it on each event.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * mixQuery caches the last mode given to setQueryMode and is what getQueryMode returns;
     * logswitch is the third argument passed to every Connect call.
     */
    private int mixQuery = 0,logswitch=1;
    /**
     * True between a successful StartRead and the driver's StopReadCallBack; startRead and
     * startInventory check it before starting again.
     */
    private boolean inventorying = false;

    private void log(String log) {
        if (isDebug) {
            LogUtils.v(TAG, log);
        }
    }
    @Override
    public int GetReaderType() {
        // Returns -1 instead of calling the driver when there is no connected reader.
        if (!isReaderInit()) {
            return -1;
        }
        return mReaderHelp.GetReaderType();
    }

    @Override
    public int addMask(int areaType, int start, int length, String maskData) {
        if(isReaderInit()){
            try {
                // The length must be a positive even number, otherwise 255 is returned before
                // anything is built; for example, 3 or 0 both give 255.
                if(length%2!=0||length<=0){
                    return 255;
                }
                MaskClass maskClass=new MaskClass();
                // Start and length are both scaled by 4, the number of bits per hex digit. For
                // example, start 8 and length 24 give a bit address of 32 and a MaskLen of 96.
                start=start*4;
                byte[] MaskAdr=maskClass.MaskAdr;
                // The address is stored big-endian in two bytes, so 32 becomes {0x00, 0x20}.
                MaskAdr[0] = (byte) (start>>8);
                MaskAdr[1] = (byte) start;
                maskClass.MaskMem = (byte) areaType;
                // The cast keeps only the low 8 bits of length*4, so a length of 64 hex digits
                // yields a MaskLen of 0.
                maskClass.MaskLen = (byte) (length*4);
                maskClass.MaskData = DataTransform.hexStringToBytes2(maskData);
                Log.e(TAG, "addMask: "+maskClass.MaskAdr[0]+"  "+maskClass.MaskAdr[1]+" "+
                        maskClass.MaskMem+" "+maskClass.MaskLen+"  "+Arrays.toString(maskClass.MaskData));
                // Masks build up in the driver's list across calls until clearMask empties it.
                mReaderHelp.AddMaskList(maskClass);
                return 0;
            }catch (Exception e){
                e.printStackTrace();
                return -1;
            }
        }else{
            return -1;
        }
    }

    @Override
    public int clearMask() {
        if (isReaderInit()) {
            mReaderHelp.ClearMaskList();
            return 0;
        }
        return -1;
    }

    @Override
    public boolean connectCom(String ttyDev, int baudrate) {
        // A fresh ReaderHelp has no running inventory, so the flag is reset before connecting.
        inventorying=false;
        // Unlike connectSerialPort, this always builds a new ReaderHelp, even if one is already
        // connected.
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(ttyDev, baudrate,logswitch);
        log("connectCom:  port:" + ttyDev + "   baud == " + baudrate  + "    iRet == " + iRet);
        // Only one retry follows, so a port that fails twice leaves isConnected false and returns
        // false.
        if(iRet != 0) {
            SystemClock.sleep(500);
            iRet = mReaderHelp.Connect(ttyDev, baudrate,logswitch);
        }
        if (iRet == 0) {
            // The tag callback is attached only after a successful Connect; inventory results are
            // delivered through TagCallbackImpl from then on.
            mReaderHelp.SetCallBack(mTagCallback);
            isConnected=true;
            return true;
        }else{
            log("      connectCom() --> false");
            isConnected=false;
            return false;
        }
    }

    @Override
    public boolean connectSerialPort(String ttyDev, int baudrate) {
        // If the current helper reports a live connection, this returns true at once without
        // reconnecting and without resetting inventorying.
        if(mReaderHelp!=null&&mReaderHelp.isConnect()){
            log("mReaderHelp isConnect() ");
            return true;
        }
        inventorying=false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(ttyDev, baudrate,logswitch);
        log("connectSerialPort()  :  port:" + ttyDev + "   baud == " + baudrate  + "    iRet == " + iRet);
        if(iRet != 0) {
            SystemClock.sleep(500);
            iRet = mReaderHelp.Connect(ttyDev, baudrate,logswitch);
        }
        if (iRet == 0) {
            mReaderHelp.SetCallBack(mTagCallback);
            isConnected=true;
            return true;
        }else{
            log("      connectSerialPort() --> false");
            isConnected=false;
            return false;
        }
    }

    @Override
    public boolean disConnect() {
        boolean result=false;
        try {
            // The result is true only when DisConnect returns 0. The helper is dropped whether or
            // not that call succeeded.
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                result=iRet==0;
                log("disConnect:" + iRet);
            }else{
                log("disConnect()  mReaderHelp == null ");
            }
            mReaderHelp=null;
        } catch (Exception e) {
            e.printStackTrace();
            log("disConnect()  Exception:" + e.getMessage());
        }
        // The flag is cleared even after an exception, so isReaderInit is false from here on.
        isConnected=false;
        return result;
    }

    @Override
    public void enableLog(boolean enable) {
        // LogUtils is switched in every case; the driver's own log switch changes only while a
        // reader is connected.
        LogUtils.enableLog(enable);
        if (isReaderInit()) {
            mReaderHelp.SetLogSwitch(enable ? 1 : 0);
        }
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        if(isReaderInit()){
            CustomRegionBean value=new CustomRegionBean();
            int iRet =mReaderHelp.GetCustomRegion(value.band,value.FreSpace,value.FreNum,value.StartFre);
            // A failing GetCustomRegion is only logged and the bean is still returned, so the
            // caller cannot tell success from failure by the result.
            if (iRet != 0) {
                log("getCustomRegion fail:"+iRet);
            }
            return value;
        }
        return null;
    }
    @Override
    public String getDeviceId() {
        if (isReaderInit()) {
            return mReaderHelp.GetDeviceID();
        }
        return "";
    }

    @Override
    public int getDwellTime() {
        if (isReaderInit()) {
            // Dwell time is read only when ModuleType is 2; every other module gets -1.
            if(mReaderHelp.ModuleType==2){
                byte[] pDAta = new byte[30];
                int[] pDataValid = new int[1];
                int iRet = mReaderHelp.GetCfgParameter((byte) 7, pDAta, pDataValid);
                // Configuration item 7 must return exactly 3 bytes. Its second byte holds the
                // dwell time plus 2, the offset that setDwellTime adds; for example, a stored 12
                // gives 10.
                if (iRet == 0 && pDataValid[0] == 3) {
                    return pDAta[1] - 2;
                }
            }
        }
        return -1;

    }


    @Override
    public String getFirmwareVersion() {
        if(isReaderInit()){
            log("getFirmwareVersion");
            try {
                // GetReaderInformation fills five output arrays, but only the two version bytes
                // are used here. They are shown as signed decimals joined by a dot, so {3, 12}
                // becomes "3.12".
                byte[] firmwareVersion = new byte[2];
                byte[] power = new byte[1];
                byte[] band = new byte[1];
                byte[] dmaxfre = new byte[1];
                byte[] dminfre = new byte[1];
                int iRet = mReaderHelp.GetReaderInformation(firmwareVersion, power, band, dmaxfre, dminfre);
                if(iRet == 0){
                    String strV1 = String.valueOf(firmwareVersion[0]);
                    String strV2 = String.valueOf(firmwareVersion[1]);
                    return strV1 + "." + strV2;
                }
                return "";
            }catch (Exception e){
                e.printStackTrace();
                return "";
            }
        }else{
            return "";
        }
    }

    @Override
    public int getFocus() {
        if(isReaderInit()){
            byte[] pData = new byte[250];
            int[] pDataValid = new int[1];
            // Configuration item 8 holds the focus value that setFocus writes. It is returned only
            // when exactly one byte comes back; any other length falls through to -1.
            int iRet = mReaderHelp.GetCfgParameter((byte)8, pData, pDataValid);
            if (iRet == 0) {
               if( pDataValid[0]==1){
                   return pData[0];
               }
            } else {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public RfidDate getFrequencyRegion() {
        // Stays null when the reader is not connected, when the query fails, or when an exception
        // is thrown.
        RfidDate rfidDate = null;
        if(isReaderInit()){
            log("getFrequencyRegion");
            try {
                byte[] readerVersion=new byte[2];
                byte[] power=new byte[1];
                byte[] band=new byte[1];
                byte[] MaxFre=new byte[1];
                byte[] MinFre=new byte[1];
                int iRet = mReaderHelp.GetReaderInformation(readerVersion,power,band,MaxFre,MinFre);
                if(iRet == 0){
                    rfidDate = new RfidDate();
                    rfidDate.setbtRegion((byte) band[0]);
                    // The work antenna is always reported as the constant 0xAA and is not read
                    // from the reader.
                    rfidDate.setbtWorkAntenna((byte) 0XAA);
                    rfidDate.setbtFrequencyStart(MinFre[0]);
                    rfidDate.setbtFrequencyEnd(MaxFre[0]);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return rfidDate;
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if(isReaderInit()){
            // Each field of the driver's ReaderParameter is copied into the SDK bean. The result
            // is null when there is no connection or the driver returns no parameter.
            ReaderParameter parameter=mReaderHelp.GetInventoryPatameter();
            if(parameter!=null){
                RfidParameter result=new RfidParameter();
                result.MaskData=parameter.MaskData;
                result.WordPtr=parameter.WordPtr;
                result.Session=parameter.Session;
                result.MaskAdr = parameter.MaskAdr;
                result.ScanTime = parameter.ScanTime;
                result.QValue = parameter.QValue;
                result.Password = parameter.Password;
                result.Memory = parameter.Memory;
                result.MaskMem = parameter.MaskMem;
                result.MaskLen = parameter.MaskLen;
                result.ComAddr = parameter.ComAddr;
                result.Length = parameter.Length;
                result.Interval = parameter.Interval;
                result.IvtType = parameter.IvtType;
                result.Antenna = parameter.Antenna;
                return result;
            }
        }
        return null;
    }

    @Override
    public int getOutputPower() {
        if (isReaderInit()) {
            log("getOutputPower");
            byte[] firmwareVersion = new byte[2];
            byte[] power = new byte[1];
            byte[] band = new byte[1];
            byte[] dmaxfre = new byte[1];
            byte[] dminfre = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(firmwareVersion, power, band, dmaxfre, dminfre);
            log("getOutputPower:"+iRet);
            // A successful query returns the power byte. A negative driver code is passed through,
            // and a positive nonzero code is turned into -1.
            if (iRet == 0) {
                return power[0];
            } else if (iRet < 0) {
                return iRet;
            }
        }
        return -1;
    }

    @Override
    public byte[] getProfile() {
        if(isReaderInit()){
            byte[] profile = new byte[1];
            // On success the whole one-byte output array is returned, not just its value.
            int iRet = mReaderHelp.GetProfile(profile);
            if (iRet == 0) {
                return profile;
            }else{
                return null;
            }
        }
        return null;
    }
    @Override
    public int getQueryMode() {
        log("getQueryMode");
        // Reports the cached mode without contacting the reader and works even when disconnected;
        // it starts at 0.
        return mixQuery;
    }

    @Override
    public int getRange() {
        if(isReaderInit()){
            byte[] pData = new byte[250];
            int[] pDataValid = new int[1];
            int iRet = mReaderHelp.GetCfgParameter((byte)0x10, pData, pDataValid);
            if (iRet == 0) {
                // Configuration item 0x10 must return 4 bytes. The range is the fourth byte read
                // as unsigned, the same slot setRange writes; for example, 0xC8 gives 200.
                if( pDataValid[0]==4){
                    return pData[3]&0xff;
                }
            } else {
                return -1;
            }
        }
        return -1;
    }
    @Override
    public String getReaderTemperature() {
        if(isReaderInit()){
            try {
               // Any exception from the driver turns into an empty string.
               String temperature= mReaderHelp.GetRFIDTempreture();
               log("getReaderTemperature:"+temperature);
               return temperature;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            ReaderParameter parameter = mReaderHelp.GetInventoryPatameter();
            // Reads Interval from the driver's inventory parameters, the same field that
            // setScanInterval and setDwellTime use.
            return parameter.Interval;
        }
        return -1;
    }

    @Override
    public int inventoryOnce(byte MaskMem, byte ComAddr, byte MaskAdr, byte MaskLen, byte QValue, byte Session) {
        int iRet = -1;
        if(isReaderInit()){
            try {
                 // A fixed 0x80 is always passed between MaskLen and QValue, so callers cannot
                 // change that argument.
                 iRet = mReaderHelp.InventoryOnce(MaskMem,  ComAddr,  MaskAdr,  MaskLen,  (byte) 0x80,QValue,Session);
            }catch (Exception e){
                e.printStackTrace();
            }
            log("InventoryOnce():"+iRet);
        }
        return iRet;
    }

    @Override
    public int inventoryOnceMix(byte MaskMem, byte ComAddr, byte MaskAdr, byte MaskLen, byte QValue, byte[] MaskData, byte Session, byte[] MatchEPC) {
        int iRet = -1;
        if(isReaderInit()){
            try {
                // Stays -1 if the driver throws; otherwise the driver's code is returned
                // unchanged.
                iRet = mReaderHelp.InventoryMix_G2(MaskMem,  ComAddr,  MaskAdr,  MaskLen,  QValue,MaskData,Session,MatchEPC);
            }catch (Exception e){
                e.printStackTrace();
            }
            log("InventoryOnce():"+iRet);
        }
        return iRet;
    }

    @Override
    public int inventorySingle() {
        int iRet = -1;
        if(isReaderInit()){
            try {
                // The driver call's result is not captured. The method returns 0 whenever a reader
                // is connected, even if this call throws.
                mReaderHelp.InventorySingle_G2();
                iRet = 0;
            }catch (Exception e){
                e.printStackTrace();
            }
            log("inventorySingle():"+iRet);
            return 0;
        }else{
            return -1;
        }
    }

    @Override
    public boolean isConnected() {
        log("isConnected:"+isConnected);
        // Only reports the flag; isLive is the method that actually talks to the reader.
        return isConnected;
    }

    @Override
    public boolean isLive() {
        int iRet;
        if (isReaderInit()) {
            byte[] firmwareVersion = new byte[2];
            byte[] power = new byte[1];
            byte[] band = new byte[1];
            byte[] dmaxfre = new byte[1];
            byte[] dminfre = new byte[1];
            // Uses a GetReaderInformation round trip as a liveness probe and treats any nonzero
            // code as not alive.
            iRet = mReaderHelp.GetReaderInformation(firmwareVersion, power, band, dmaxfre, dminfre);
            return iRet == 0;
        }
        return false;
    }

    @Override
    public boolean isReaderInit() {
        // Both checks are needed. A failed connect leaves a helper with the flag false, and
        // disConnect clears both.
        return mReaderHelp != null && isConnected;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log( "iso180006BInventory()");
        if (!isReaderInit()) {
            return null;
        }
        String uidStr = "";
        byte[] Mask = new byte[8];
        byte[] data = new byte[256];
        int[] PacketCount = new int[1];
        // The driver writes each found tag into a 256-byte buffer and reports the number of tags
        // in PacketCount[0].
        int iRet = mReaderHelp.InventoryMutiple_6B((byte) 1, (byte) 0, (byte) 8, Mask, data, PacketCount);
        int count = PacketCount[0];
        // If no tags are found, uidStr stays empty and the loop does not run, so an empty list is
        // returned rather than null.
        if (count > 0) {
            uidStr = StringTool.bytes2HexString(data);
        }
        log("iso180006BInventory()     InventoryMutiple_6B()  ret == " + iRet + "   count == " + count + "   uidStr:" + uidStr);
         ArrayList<Tag6B> list=new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each tag takes 20 hex characters, or 10 bytes. The first byte is skipped, characters
            // 2 to 17 are the 8-byte UID and the last two are RSSI; tag 1, for example, spans
            // characters 20 to 39.
            String subResult = uidStr.substring(i * 20, (i + 1) * 20);
            Tag6B tag6B = new Tag6B();
            tag6B.setUid(subResult.substring(2, 18));
            String sRssi = subResult.substring(18);
            int iRssi = StringTool.hexStringToAlgorism(sRssi);
            tag6B.setRssi(iRssi);
            list.add(tag6B);
        }
        return list;
    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        log("iso180006BInventorySingle()");
        if (!isReaderInit()) {
            return null;
        }
        Tag6B tag6B = null;
        String uidValue="";
        byte[] uid = new byte[10];
        // Uses the same 10-byte layout as the multi-tag inventory: the first byte is skipped, then
        // come a 16-digit UID and a one-byte RSSI. The result is null unless the driver returns 0.
        int iRet = mReaderHelp.InventorySingle_6B(uid);
        if (iRet == 0) {
            uidValue = StringTool.bytes2HexString(uid);
            tag6B = new Tag6B();
            tag6B.setUid(uidValue.substring(2, 18));
            tag6B.setRssi(StringTool.hexStringToAlgorism(uidValue.substring(18)));

        }
        log("iso180006BInventory()     iso180006BInventorySingle()  ret == " + iRet  + "    uidList:" + uidValue);
        return tag6B;
    }

    @Override
    public int iso180006BLockTag(byte[] uid, byte LockTage) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        // Tries Lock_6B up to five times, stops at the first 0, and otherwise returns the last
        // failure code.
        for (int i = 0; i < 5; i++) {
            iRet = mReaderHelp.Lock_6B(LockTage, uid);
            if (iRet == 0) {
                break;
            }
        }
        return iRet;
    }

    @Override
    public int iso180006BQueryLockTag(byte[] uid, byte Lock, int LockResultLen) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        byte[] LockResult = new byte[1];
        // On success this returns the tag's lock status byte instead of 0; on failure, the last code.
        for (int i = 0; i < 5; i++) {
            iRet = mReaderHelp.CheckLock_6B(Lock, uid, LockResult);
            if (iRet == 0) {
                iRet = LockResult[0];
                break;
            }
        }
        return iRet;
    }

    @Override
    public String iso180006BReadTag(byte[] uid, byte Start, byte Len) {
        log("iso180006BInventory()");
        if (!isReaderInit()) {
            return "";
        }
        String value = "";
        // The buffer size uses Len as unsigned. The result stays "" if none of the five attempts
        // returns 0.
        byte[] data = new byte[Len & 0xFF];
        for (int i = 0; i < 5; i++) {
            int iRet = mReaderHelp.ReadData_6B(Start, uid, Len, data);
            if (iRet == 0) {
                byte[] tmp = new byte[Len];
                System.arraycopy(data, 0, tmp, 0, Len);
                value = StringTool.bytes2HexString(tmp);
                break;
            }
        }
        return value;
    }
    @Override
    public int iso180006BWriteTag(byte[] uid, byte Start, byte Len, byte[] data) {
        // Runs without an isReaderInit check. It makes up to five attempts and returns the last
        // code.
        int iRet = -1;
        for (int i = 0; i < 5; i++) {
            iRet = mReaderHelp.WriteData_6B(Start, uid, Len, data);
            log("WriteData_6B:"+iRet);
            if (iRet == 0) {
               break;
            }
        }
        return iRet;
    }

    @Override
    public int killTag(String epc, byte[] killPassword) {
        if (isReaderInit()) {
            // An empty or null EPC returns 0xFF before any hex conversion.
            if(TextUtils.isEmpty(epc)){
                return 0xFF;
            }
            byte[] bEpc = StringTool.hexStringToBytes(epc);
            byte[] ErrorCode = new byte[1];
            // The EPC length is given in 16-bit words, half its byte count; a 12-byte EPC, for
            // example, gives 6.
            int iRet = mReaderHelp.Kill_G2((byte) (bEpc.length / 2), bEpc, killPassword, ErrorCode);
            log("killTag:"+iRet);
            // When the driver returns 252 (0xFC), the byte from ErrorCode is returned instead, so
            // the caller sees that code rather than 252.
            if (iRet == 252) {
                iRet = ErrorCode[0];
            }
            return iRet;
        } else {
            return -1;
        }
    }

    @Override
    public int killTagByTid(byte btAdr, byte[] btArrayPassword, byte[] Tid) {
        if (isReaderInit()) {
            byte[] bErrorCode = new byte[1];
            int iRet = mReaderHelp.KillbyTID(btAdr,btArrayPassword,Tid, bErrorCode);
            log("killTagByTid():" + iRet);
            if (iRet == 0xFC) {
                iRet = bErrorCode[0];
            }
            return iRet;
        } else {
            return -1;
        }
    }

    @Override
    public int lockTag(String epc, byte[] password, byte lockPassMemByte, byte lockType) {
        if (isReaderInit()) {
            byte[] bEpc = StringTool.hexStringToBytes(epc);
            // The length is in words, as in killTag; of the two error bytes, only the first is
            // used below.
            byte byteEpcLen = (byte) (bEpc.length / 2);
            byte[] bErrorCode = new byte[2];
            int iRet = mReaderHelp.Lock_G2(byteEpcLen, bEpc, lockPassMemByte, lockType, password, bErrorCode);
            if (iRet == 252) {
                iRet = bErrorCode[0];
            }
            log("lockTag:" + iRet);
            return iRet;
        } else {
            return -1;
        }
    }

    @Override
    public int lockbyTID(byte btAdr, byte[] btArrayPassword, byte MemBank, byte LockType, byte []Tid) {
        if (isReaderInit()) {
            byte[] bErrorCode = new byte[1];
            int iRet = mReaderHelp.LockbyTID(btAdr,btArrayPassword,MemBank,LockType,Tid, bErrorCode);
            log("killTagByTid():" + iRet);
            // A 0xFC return is replaced by the error byte, the same mapping the kill and write
            // methods use.
            if (iRet == 0xFC) {
                iRet = bErrorCode[0];
            }
            return iRet;
        } else {
            return -1;
        }
    }

    @Override
    public String readDataByTid(String AccessPassword, byte MemBank, byte bStart, byte bLen, byte[] tid) {
        if (isReaderInit()) {
           // Returns null when disconnected, whereas readTag returns an empty string in that case.
           return mReaderHelp.ReadDataByTID(AccessPassword,MemBank,bStart,bLen,tid);
        } else {
            return null;
        }
    }


    @Override
    public String readTag(String epc, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] password) {
        String strResult;
        // ReadData_G2 takes the access password as a hex string, so the bytes are converted here,
        // before the connection check.
        String strPassword=ConvertUtils.bytesToHexString(password);
        log("readTag："+strPassword+", btMemBank:"+btMemBank+", btWordAdd:"+btWordAdd+", epc:"+epc+", btWordCnt:"+btWordCnt);
        if (isReaderInit()) {
            try {
                strResult=mReaderHelp.ReadData_G2( epc,  btMemBank,  btWordAdd,  btWordCnt,  strPassword);
            }catch (Exception e){
                e.printStackTrace();
                strResult="";
            }
            return strResult;
        }
        return "";
    }

    @Override
    public void registerCallback(IRfidCallback callback, int flag) {
         // A null callback is ignored and the previous listener stays registered; flag is not
         // used.
         if (callback != null) {
            mIRfidCallback = callback;
         }
    }

    @Override
    public void scanRfid() {
        if(isReaderInit()){
            log("ScanRfid() ");
            if (mReaderHelp != null) {
                mReaderHelp.ScanRfid();
            }
        }
    }

    @Override
    public int sendCommand(byte[] command) {
        if(!isReaderInit()){
            return -1;
        }
        log("sendCommand:"+StringTool.byteArrayToString(command,0,command.length));
        if(isReaderInit()){

        }
        return -1;
    }

    @Override
    public int setCustomRegion(byte band, int FreSpace, int FreNum, int StartFre, int ScanTime) {
        if(isReaderInit()){
           // The driver's return code is passed through unchanged.
           return mReaderHelp.SetCustomRegion( band,  FreSpace,  FreNum,  StartFre,  ScanTime);
          }
        return -1;
    }

    @Override
    public int setDwellTime(int dwellTime) {
        if (isReaderInit()) {
            if(mReaderHelp.ModuleType==2){
                byte[] data=new byte[3];
                // The first byte resends the current inventory Interval, and the second holds
                // dwellTime plus 2, which getDwellTime subtracts again. For example, dwellTime 10
                // sends {Interval, 12, 1}.
                data[0]=(byte)mReaderHelp.GetInventoryPatameter().Interval;
                data[1]=(byte)(dwellTime+2);
                data[2]=(byte)1;
                return mReaderHelp.SetCfgParameter((byte) 0,(byte)7,data,3);
            }
            return -1;
        }
        return -1;
    }

    @Override
    public int setFocus(int focus) {
        if(isReaderInit()){
         // Only the low byte of focus is sent, as the single byte of configuration item 8.
         return   mReaderHelp.SetCfgParameter((byte) 0,(byte)8,new byte[]{(byte)focus},1);
        }else{
            return -1;
        }
    }

    @Override
    public int setFrequencyRegion(byte btRegion, byte btStartRegion, byte btEndRegion) {
        int iRet=-1;
        if(isReaderInit()){
            log("setFrequencyRegion btRegion:"+btRegion+", btStartRegion:"+btStartRegion+", btEndRegion:"+btEndRegion);
            try {
                 // The driver takes the end frequency before the start frequency, so the two
                 // arguments are passed in swapped order.
                 iRet = mReaderHelp.SetRegion(btRegion,  btEndRegion,btStartRegion);
                 log("setFrequencyRegion:"+iRet);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return iRet;
    }

    @Override
    public void setInventoryParameter(RfidParameter value) {
        if(isReaderInit()){
            ReaderParameter parameter=mReaderHelp.GetInventoryPatameter();
            // -100 marks a field to leave unchanged. The same applies to the password "00000000"
            // and to null mask fields, so those values cannot be written through this method.
            if(value.Antenna!=-100){
                parameter.Antenna=value.Antenna;
            }
            if(value.IvtType!=-100){
                parameter.IvtType=value.IvtType;
            }
            if(value.Interval!=-100){
                parameter.Interval=value.Interval;
            }
            if(value.Length!=-100){
                parameter.Length=value.Length;
            }
            if(value.ComAddr!=-100){
                parameter.ComAddr=value.ComAddr;
            }
            if(value.MaskLen!=-100){
                parameter.MaskLen=value.MaskLen;
            }
            if(value.MaskMem!=-100){
                parameter.MaskMem=value.MaskMem;
            }
            if(value.Memory!=-100){
                parameter.Memory=value.Memory;
            }
            if(!value.Password.equals("00000000")){
                parameter.Password=value.Password;
            }
            if(value.QValue!=-100){
                parameter.QValue=value.QValue;
            }
            if(value.ScanTime!=-100){
                parameter.ScanTime=value.ScanTime;
            }
            if(value.Session!=-100){
                parameter.Session=value.Session;
            }
            if(value.WordPtr!=-100){
                parameter.WordPtr=value.WordPtr;
            }
            if(value.MaskAdr!=null){
                parameter.MaskAdr=value.MaskAdr;
            }
            if(value.MaskData!=null){
                parameter.MaskData=value.MaskData;
            }
            // The whole modified parameter object is written back in one call.
            mReaderHelp.SetInventoryPatameter(parameter);
        }
    }

    @Override
    public int setOutputPower(byte power) {
        if(isReaderInit()){
           int iRet= mReaderHelp.SetRfPower(power);
            log("setOutputPower:"+power+", iRet:"+iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int setProfile(byte profile) {
        if(isReaderInit()){
            return mReaderHelp.SetProfile(profile);
        }
        return -1;
    }

    @Override
    public void setQueryMode(int inventoryMode) {
        if (!isReaderInit()) {
            return;
        }
        // The mode is cached before the branches. A value outside 0 to 3 is still stored, but the
        // parameters are written back unchanged.
        mixQuery=inventoryMode;
        ReaderParameter cfg_nl = mReaderHelp.GetInventoryPatameter();
        // Mode 1 reads 6 words from memory bank 2 at word 0, and mode 2 does the same from bank 3.
        // Mode 0 only resets IvtType, so Memory, WordPtr and Length set by an earlier mode stay as
        // they were.
        if (mixQuery == 1) {
            log( "setQueryMode()  混合查询TID" );
            cfg_nl.IvtType = 1;
            cfg_nl.Memory = 2;
            cfg_nl.WordPtr = 0;
            cfg_nl.Length = 6;
        }else if (mixQuery == 0) {
            log( "setQueryMode()  查询EPC" );
            cfg_nl.IvtType = 0;
        } else if (mixQuery == 3) {
            log( "setQueryMode()  查询EPC" );
            cfg_nl.IvtType = (byte) 2;
        }else if (mixQuery == 2) {
            cfg_nl.IvtType = 1;
            cfg_nl.Memory = 3;
            cfg_nl.WordPtr = 0;
            cfg_nl.Length = 6;
        }
        mReaderHelp.SetInventoryPatameter(cfg_nl);
    }

    @Override
    public int setRange(int range) {
        if(isReaderInit()){
            byte[] data=new byte[4];
            data[0]=0;
            data[1]=0;
            data[2]=0;
            // Only the low byte of range is stored, in the fourth byte that getRange reads; for
            // example, 300 becomes 44.
            data[3]=(byte)range;
            return   mReaderHelp.SetCfgParameter((byte) 0,(byte)0x10,data,4);
        }else{
            return -1;
        }
    }

    @Override
    public int setScanInterval(int interval) {
        if (isReaderInit()) {
            // Values from 0 to 200 are accepted; anything else returns 0xFF. Only the driver's
            // inventory parameters change.
            if(interval<0||interval>200){
                return 0xFF;
            }
            ReaderParameter cfg_nl = mReaderHelp.GetInventoryPatameter();
            cfg_nl.Interval=interval;
            mReaderHelp.SetInventoryPatameter(cfg_nl);
            return 0;
        }else{
            return -1;
        }
    }

    @Override
    public int startInventory(byte session) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet=0;
        // If an inventory is already running, this returns 0 without touching the driver, whereas
        // startRead returns -1 in the same case.
        if (!inventorying) {
            ReaderParameter parameter=mReaderHelp.GetInventoryPatameter();
            // A session of 4 is stored as 255 before being written to the inventory parameters.
            if(session==4){
                session=(byte)255;
            }
            parameter.Session = session;
            mReaderHelp.SetInventoryPatameter(parameter);
            log("StartRead()   btSession:" + session);
            iRet = mReaderHelp.StartRead();
            if (iRet == 0) {
                inventorying = true;
            }
        }
        return iRet;
    }

    @Override
    public int startInventoryLed(int index, List<String> epclist) {
        if (isReaderInit()) {
            List<MaskClass> list = new ArrayList<>();
            for (String epc : epclist) {
                // Builds one mask per EPC, each matching memory bank 1 from bit address 0x0020
                // (32) over epc.length()*4 bits; a 24-digit EPC, for example, gives 96 bits.
                MaskClass maskClass=new MaskClass();
                byte[] MaskAdr=maskClass.MaskAdr;
                MaskAdr[0] = 0x00;
                MaskAdr[1] = 0x20;
                maskClass.MaskMem = 1;
                maskClass.MaskLen = (byte) (epc.length()*4);
                maskClass.MaskData = DataTransform.hexStringToBytes2(epc);
                list.add(maskClass);
            }
            return mReaderHelp.StartInventoryLed(index,list);
        }
        return -1;
    }

    @Override
    public int startRead() {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        // Returns -1 when an inventory is already running, so the caller can tell that nothing was
        // started.
        if (!inventorying) {
            log("StartRead() ");
            if (mReaderHelp != null) {
                iRet = mReaderHelp.StartRead();
               if (iRet == 0) {
                    inventorying = true;
                }
            }
        }
        return iRet;
    }

    @Override
    public int stopInventory() {
        if (isReaderInit()) {
            log("StopRead()");
            // The inventorying flag is not cleared here but later, when the driver calls
            // StopReadCallBack; the method returns 0 regardless.
            mReaderHelp.StopRead();
            return 0;
        }else{
            return -1;
        }

    }

    @Override
    public void stopInventoryLed() {
        if (isReaderInit()) {
            mReaderHelp.StopInventoryLed();
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback callback, int flag) {
        try {
            // The listener is removed only if it is the same instance that is registered; a
            // different callback leaves it in place.
            if (callback != null && mIRfidCallback == callback) {
                mIRfidCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeEpc(byte btAdr, byte[] oldEpc, byte[] newEpc) {
        if (isReaderInit()) {
            byte[] bErrorCode = new byte[1];
            // The old EPC length is passed in words, and a 0xFC return is replaced by the tag's
            // error byte.
            int iRet = mReaderHelp.WriteEPC_G2((byte) (oldEpc.length / 2),oldEpc,newEpc,bErrorCode);
            log("writeEpc:"+iRet);
            if (iRet == 0xFC) {
                iRet = bErrorCode[0];
            }
            return iRet;
        }else{
            return -1;
        }
    }
    @Override
    public int writeEpcString(String EPC, String WriteEPC) {
        if (isReaderInit()) {
            int iRet = mReaderHelp.WriteEPC_G2(EPC, WriteEPC);
            log("writeEpcString:"+iRet);
            return iRet;
        }else{
            return -1;
        }
    }


    @Override
    public int writeTag(String epc, byte[] password, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] write) {
        if (isReaderInit()) {
            // An empty or null EPC returns 0xFF. The password and data are converted to hex
            // strings for WriteData_G2.
            if(TextUtils.isEmpty(epc)){
                return 0xFF;
            }
            String strWrite=ConvertUtils.bytesToHexString(write);
          String strPassword=ConvertUtils.bytesToHexString(password);
          // btWordCnt is not passed to the driver; only the hex string built from write is.
          int iRet =mReaderHelp.WriteData_G2( strWrite, epc, btMemBank, btWordAdd, strPassword);
            log("writeTag:"+iRet);
            return iRet;
        }else{
            return -1;
        }
    }

    @Override
    public int writeTagByTid(String password, byte btMemBank, byte btWordAdd, byte[] write, String epc) {
        if (isReaderInit()) {
            // The driver's return code is passed through without the 0xFC mapping that writeEpc
            // uses.
            int iRet=mReaderHelp.WriteDataByTID(password,btMemBank,btWordAdd,write,epc);
            log("writeTagByTid:"+iRet);
            return iRet;
        } else {
            return -1;
        }
    }

    /**
     * Registered with the driver on each successful connect. As a non-static inner class, it
     * updates the outer inventorying flag and uses the outer log method.
     */
    private  class TagCallbackImpl implements  TagCallback{
        @Override
        public void StopReadCallBack() {
            // The flag is cleared before the listener is notified, so a new inventory can start
            // even if the listener throws.
            inventorying = false;
            log("------------- StopReadCallBack() --------------");
            try {
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTagEnd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void tagCallback(ReadTag readTag) {
            log("------------  tagCallback(): "+readTag.epcId+", "+readTag.memId+", "+readTag.antId+", "+readTag.rssi+", "+readTag.phase);
            try {
                // A null memId becomes an empty string so the listener never receives null. RSSI
                // is forwarded as decimal text through string concatenation.
                if (readTag.memId == null){
                    readTag.memId = "";
                }
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTag(readTag.epcId, readTag.memId, ""+readTag.rssi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getModule() {
        // A fixed identifier that does not depend on the connected reader.
        return "royalRay";
    }
}
