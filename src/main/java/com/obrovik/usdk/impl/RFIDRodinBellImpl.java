/*
 * Implements the RFID reader interface with fixed results instead of device I/O: most getters and
 * commands return -1, -6, null or an empty string, and isReaderInit and isConnected always report
 * true, so every branch guarded by isReaderInit takes its first arm. The only live state is a
 * main-thread Handler, an inventory flag and one callback slot. startInventory and
 * iso180006BInventory set the flag and post a runnable to the Handler, each runnable only removes
 * its own pending posts, and stopInventory clears the flag and removes both. The callback sits in
 * a static field, so all instances share it.
 */
package com.obrovik.usdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: Rodinbell rfid
 */

public class RFIDRodinBellImpl implements RFIDFactory {
    private static final String TAG = "RFIDRodinBellImpl";

    /**
     * Bound to the main looper, so both inventory runnables run on the UI thread whichever thread
     * started them.
     */
    private Handler mHandler;
    /**
     * Set true by startInventory and iso180006BInventory, set false by stopInventory.
     */
    private boolean inventoryFlag;

    private byte currentReadId = (byte) 0xff;

    /**
     * Gates log(); while true every log message goes out at verbose level.
     */
    private boolean isDebug = true;

    /**
     * Static single slot: all instances share it, and each registerCallback replaces whatever was
     * held before.
     */
    private static IRfidCallback mIRfidCallback = null;
    /**
     * Kept as one instance per field so stopInventory's removeCallbacks can match the exact object
     * that was posted.
     */
    private InventoryRunnable mInventroyRunnable = new InventoryRunnable();
    private Inventory6BRunnable mInventroy6BRunnable = new Inventory6BRunnable();

    public RFIDRodinBellImpl() {
        // Using the main looper lets the constructor run on any thread, including one without its
        // own Looper.
        mHandler = new Handler(Looper.getMainLooper());
    }


    private byte[] hexStringToBytes(String inHex) {
        inHex = inHex.toLowerCase();
        byte[] result = new byte[inHex.length() >> 1];
        for (int i = 0, j = 0; i < inHex.length(); i++, j += 2) {
            if (j > inHex.length() - 1) {
                return result;
            }
            result[i] = (byte) ((byte) (Character.digit(inHex.charAt(j), 16) & 0xff) << 4
                    | (byte) (Character.digit(inHex.charAt(j + 1), 16) & 0xff));
        }
        return result;
    }

    @Override
    public String getModule() {
        return "RodinBell";
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public void enableLog(boolean isLog) {
    }

    @Override
    public boolean connectSerialPort(String device, int baudrate) {
        return false;
    }

    @Override
    public boolean disConnect() {
        // Logs the call and reports false whatever the connection state.
        log("disConnect()  RegisteredCallbackCount() == ");
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }


    @Override
    public boolean connectCom(String inDevName, int inBaudrate) {
        log("connectCom, port:" + inDevName + ", baud:" + inBaudrate);
        // Blocks the calling thread for 150 ms, then returns false for any port and baud rate.
        SystemClock.sleep(150);
        return false;
    }

    @Override
    public int startRead() {
        return -1;
    }



    @Override
    public int stopInventory() {
        // Removing the runnables drops only posts that have not yet started, and 0 is returned
        // even when no inventory was running.
        inventoryFlag = false;
        mHandler.removeCallbacks(mInventroyRunnable);
        mHandler.removeCallbacks(mInventroy6BRunnable);
        return 0;
    }

    @Override
    public int getOutputPower() {
        // The isReaderInit result is discarded, so this returns -1 in every case; the same pattern
        // recurs in the other setters and getters below.
        isReaderInit();
        return -1;
    }

    @Override
    public int setOutputPower(byte power) {
        isReaderInit();
        return -1;
    }

    @Override
    public RfidDate getFrequencyRegion() {
        isReaderInit();
        return null;
    }

    @Override
    public int setFrequencyRegion(byte maxFrequency, byte minFrequency, byte beeperMode) {
        isReaderInit();
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        return null;
    }

    @Override
    public int setCustomRegion(byte mfreStart, int mfreSpan, int singleChannelStart, int singleChannelEnd, int singleChannelSpan) {
        return -1;
    }

    @Override
    public void setQueryMode(int inModeID) {
    }

    @Override
    public int setDwellTime(int value) {
        return -6;
    }

    @Override
    public int getDwellTime() {
        return -6;
    }

    @Override
    public int setFocus(int focus) {
        return -6;
    }

    @Override
    public int getFocus() {
        return -6;
    }

    @Override
    public void setInventoryParameter(RfidParameter parameter) {

    }

    @Override
    public RfidParameter getInventoryParameter() {
        return null;
    }

    @Override
    public byte[] getProfile() {
        return null;
    }

    public int getQueryMode() {
        return 0;
    }

    @Override
    public int setProfile(byte link) {
        return -1;
    }

    @Override
    public int inventorySingle() {
        return -1;
    }

    @Override
    public int setScanInterval(int inTimeMS) {
        // Returns -6 here because isReaderInit is always true; -1 comes back only if a subclass
        // makes isReaderInit report false.
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }


    @Override
    public int sendCommand(byte[] dataSend) {
        // The frame is neither inspected nor sent, so any array, null included, yields 0 while
        // isReaderInit holds.
        int result = -1;
        if (isReaderInit()) {
            result = 0;
        }
        return result;
    }


    @Override
    public int startInventory(byte param6cFlag) {
        // Each call posts another run, so two calls queue two runs; the first to execute removes
        // the other pending copy.
        log("customizedSessionTargetInventory, btSession:" + param6cFlag);
        if (isReaderInit()) {
            inventoryFlag = true;
            mHandler.post(mInventroyRunnable);
            return 0;
        }
        return -1;
    }

    @Override
    public int inventoryOnce(byte session, byte target, byte flags, byte qValue, byte slotCount, byte rf) {
        return -1;
    }

    @Override
    public int inventoryOnceMix(byte flags, byte sessionID, byte qValue, byte target, byte crTime, byte[] pDataMask, byte startAddress, byte[] maskData) {
        return -1;
    }

    @Override
    public int startInventoryLed(int m, List<String> strBuffer) {
        return -1;
    }

    @Override
    public void stopInventoryLed() {

    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        return null;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        // Posts the 6B runnable but hands back null rather than a list, so callers must treat the
        // result as possibly null.
        if (isReaderInit()) {
            inventoryFlag = true;
            mHandler.post(mInventroy6BRunnable);
        }

        return null;
    }

    @Override
    public int iso180006BLockTag(byte[] b, byte lock) {
        isReaderInit();
        return -1;
    }

    @Override
    public int iso180006BQueryLockTag(byte[] b, byte lock, int type) {
        isReaderInit();
        return -1;
    }

    @Override
    public String iso180006BReadTag(byte[] b, byte lock, byte type) {
        isReaderInit();
        return "";
    }

    @Override
    public int iso180006BWriteTag(byte[] b, byte lock, byte type, byte[] writeDAT) {
        isReaderInit();
        return -1;
    }

    @Override
    public int killTagByTid(byte tidLength, byte[] tageTid, byte[] accessPass) {
        return -6;
    }

    @Override
    public int writeTagByTid(String toMs, byte mBank, byte addr, byte[] data, String accesspass) {
        // Gives -6 under the always-true isReaderInit; the password, bank, address and data are
        // not examined.
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int lockTag(String accessPass, byte[] tageEpc, byte lockMode, byte memBank) {
        isReaderInit();
        return -1;
    }

    @Override
    public int killTag(String accessPass, byte[] tageEpc) {
        isReaderInit();
        return -1;
    }

    @Override
    public int lockbyTID(byte ptr, byte[] password, byte payload, byte mlen, byte[] mask) {
        return -6;
    }

    @Override
    public int addMask(int bank0, int add0, int addLen, String maskData) {
        return -6;
    }

    @Override
    public int clearMask() {
        return -6;
    }

    @Override
    public String readTag(String epc, byte retry, byte sa, byte len, byte[] accessPassword) {
        isReaderInit();
        return "";
    }
    @Override
    public String readDataByTid(String accessPassword, byte tidLen, byte sa, byte ea, byte[] tid_date) {
        return null;
    }

    @Override
    public int writeTag(String accessPassword, byte[] eMa, byte mb, byte ma, byte l, byte[] d) {
        isReaderInit();
        return -1;
    }

    @Override
    public int writeEpc(byte ptr, byte[] epc, byte[] accessPassword) {
        int result = -1;
        // Result is -6 while isReaderInit holds, -1 otherwise; the EPC and password arrays are not
        // read.
        if (isReaderInit()) {
            result = -6;
        }
        return result;
    }

    @Override
    public int writeEpcString(String accessPassword, String newPEC) {
        int result = -1;
        if (isReaderInit()) {
            result = -6;
        }
        return result;
    }

    @Override
    public void registerCallback(IRfidCallback cb, int eventType) {
        // A null callback is ignored and the previous one is kept; the eventType argument does not
        // select a slot.
        if (cb != null) {
            mIRfidCallback = cb;
        }
    }

    @Override
    public void scanRfid() {

    }

    @Override
    public String getFirmwareVersion() {
        // Logs only; the version reported is always the empty string.
        if (isReaderInit()) {
            log("getFirmwareVersion");
        }
        return "";
    }

    @Override
    public String getReaderTemperature() {
        isReaderInit();
        return null;
    }

    @Override
    public void unregisterCallback(IRfidCallback cb, int eventType) {
        // Matches by reference, so unregistering a different or null callback leaves the current
        // one in place.
        try {
            if (cb != null) {
                if (mIRfidCallback == cb) {
                    mIRfidCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReaderInit() {
        // Constant true, which decides every isReaderInit-guarded branch in this class.
        return true;
    }

    public boolean isConnected() {
        return true;
    }

    @Override
    public int GetReaderType() {
        isReaderInit();
        return -1;
    }

    @Override
    public int setRange(int value) {
        return -6;
    }

    @Override
    public int getRange() {
        return -6;
    }


    private void log(String message) {
        // Routes through LogUtils.v under the class tag; nothing is logged once isDebug is false.
        if (isDebug) {
            LogUtils.v(TAG, message);
        }
    }

    private class Inventory6BRunnable implements Runnable {
        @Override
        public void run() {
            // Dropping any other pending posts of itself means repeated starts collapse into this
            // single run.
            mHandler.removeCallbacks(this);
        }
    }

    private class InventoryRunnable implements Runnable {

        @Override
        public void run() {
            // Same collapsing of duplicate posts as the 6B runnable, for the standard inventory
            // path.
            mHandler.removeCallbacks(this);
        }
    }
}
