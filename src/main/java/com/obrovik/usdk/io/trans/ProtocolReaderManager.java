/*
 * Sends reader commands as hex packets over the current TransManager connection and turns the
 * replies into result codes or TagResult objects. On the outgoing side, a command method encodes a
 * packet. sendCommand then clears any cached reply for that command, keyed by its enum ordinal,
 * and writeBle writes the bytes after waking a sleeping reader. waitForCacheResult then polls
 * ContentCache until the reply appears or the timeout passes. On the incoming side, onReceive
 * (registered with TransManager in init) turns raw bytes into upper-case hex and queues them on
 * DataProcessorThread, which has this object as its listener. takeReceive parses queued text into
 * ResultBeans and routes each one by its type code.
 */
package com.obrovik.usdk.io.trans;

import app.reader.command.DataProcessorThread;
import app.reader.command.PacketBuilder;
import app.reader.command.PacketEncoder;
import app.reader.command.RemoteCommandUtils;
import app.reader.command.ResponseParser;

import printer.task.ContentCache;

import rfid.reader.ReaderSettings;
import rfid.reader.ReaderSettingsManager;
import rfid.reader.UhfReaderManager;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.impl.promanager.ProExtraManager;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.listener.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.listener.ProcessorListener;
import com.obrovik.usdk.io.packet.UtilsCountPkg;
import com.obrovik.usdk.util.Applications;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.FBCalculationUtils;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.List;

/**
 * Encapsulates the RFID protocol commands sent over the current connection.
 */
public class ProtocolReaderManager implements DataResListener, ProcessorListener {

    private final String TAG = "protocol";
    /**
     * Reply wait used by all three result readers; a value above Integer.MAX_VALUE would be
     * corrupted by their int cast.
     */
    private long DEFAULT_TIMEOUT_700MS = 700;
    private Context mContext;
    /**
     * Cached copy refreshed only by isReaderInit; isConnected() reports this value without asking
     * the transport.
     */
    private volatile boolean isConnected = false;
    private DataProcessorThread mThreadDataProcessor = new DataProcessorThread();
    private TransManager mTransManager = null;
    private boolean isURAT = true;
    /**
     * When true, the next writeBle first wakes the reader and reinitialises it through
     * sendInterceptor, then clears the flag.
     */
    private boolean SLEEP_ON = false;
    /**
     * Passed to RemoteCommandUtils.pullCommands with every incoming message.
     */
    private boolean isFindTag = false;
    private boolean isSerialWakeUp = false;
    private int sledConnetState = -1;
    public boolean isSerialWakeUp() {
        return isSerialWakeUp;
    }
    public void setSerialWakeUp(boolean serialWakeUp) {
        isSerialWakeUp = serialWakeUp;
    }


    public int getSledConnetState() {
        return sledConnetState;
    }

    public void setSledConnetState(int state) {
        this.sledConnetState = state;
    }



    /**
     * Traffic counters fed by onReceive and reset by clearPkgData: bytes counts half the hex
     * length, so a buffer shown as "A1B2C3" adds 3, and pkgs adds 1 per buffer.
     */
    private int bytes = 0;
    private int pkgs = 0;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ProtocolReaderManager sInstance = null;

    /**
     * Every construction runs init, so each instance starts its own processor thread and makes
     * itself TransManager's data listener.
     */
    public ProtocolReaderManager() {
        init();
    }

    /**
     * Initializes the ProtocolReaderManager instance with default settings.
     */
    private void init() {
        log("BaseReaderBleManager init()");
        // Clears the offline-transfer flag and sets the scan state to -1 before any traffic is
        // processed.
        UhfReaderManager.getInstance().setOfflineTrans(false);
        UhfReaderManager.getInstance().onScanState(-1);
        mThreadDataProcessor.start();
        mThreadDataProcessor.setListener(this);
        // TransManager keeps this listener and attaches it to whichever port a later connect
        // selects, so registering before connecting still delivers data.
        TransManager.getInstance().setDataListener(this);
        FBCalculationUtils.initHashMap();
    }


    public static ProtocolReaderManager getInstance() {
        if (sInstance == null) {
            synchronized (ProtocolReaderManager.class) {
                if (sInstance == null) {
                    sInstance = new ProtocolReaderManager();
                }
            }
        }
        return sInstance;
    }

    public void setURAT(boolean URAT) {
        isURAT = URAT;
    }

    public boolean isURAT() {
        return isURAT;
    }

    public void setSleepON(boolean SLEEP_ON) {
        this.SLEEP_ON = SLEEP_ON;
    }

    public boolean isSleepON() {
        return SLEEP_ON;
    }

    /**
     * A null context is stored as null; the transport manager is fetched in either case.
     */
    public void initContext(Context context) {
        mContext = (context != null) ? context.getApplicationContext() : null;
        initTransManager();
    }

    /**
     * Initializes the connection manager instance if it is not already created.
     */
    private void initTransManager() {
        if (mTransManager == null) {
            mTransManager = TransManager.getInstance();
        }
    }

    /**
     * TransManager only passes the callback to a port that exists at call time, so this must run
     * after a connection has been set up, or the state callback is lost.
     */
    public void listenerConnectState() {
        TransManager.getInstance().setConnectState(new ConnectState() {
            @Override
            public void state(int state) {
                UhfReaderManager.getInstance().onConnectState(state);
            }
        });
    }


    public TransManager getTransManager() {
        initTransManager();
        return mTransManager;
    }

    /**
     * A non-zero write result (-101 not connected, -102 write refused) is returned at once; on 0,
     * the reply is awaited and mapped to 0, -1 or an error code.
     */
    public int setCMDForIntResult(CommandProt type, String data) {
        int ret = sendCommand(type, PacketEncoder.encodeConcatenated(type.getCmd(), data));
        if (ret == 0) {
            return forSetResultReturnInts(type);
        }
        return ret;
    }

    /**
     * A failed write yields a TagResult whose code is the write error and whose data is not set
     * here.
     */
    public TagResult getCMDForBean(CommandProt type) {
        int ret = sendCommand(type, PacketEncoder.encodeDefault(type.getCmd()));
        if (ret == 0) {
            return forGetResultReturnStrings(type);
        } else {
            TagResult tagResult = new TagResult();
            tagResult.code = ret;
            return tagResult;
        }
    }

    public TagResult setCMDArgForBeanResult(CommandProt type, String data) {
        int ret = sendCommand(type, PacketEncoder.encodeWithData(type.getCmd(), data));
        if (ret == 0) {
            return forGetResultReturnStrings(type);
        } else {
            TagResult tagResult = new TagResult();
            tagResult.code = ret;
            return tagResult;
        }
    }

    public int setCMDArgForIntResult(CommandProt type, String data) {

        int ret = sendCommand(type, PacketEncoder.encodeWithData(type.getCmd(), data));
        if (ret == 0) {
            return forSetResultReturnInts(type);
        }
        return ret;
    }

    /**
     * Returns as soon as the packet is written and never waits for a reply.
     */
    public int setCMDArgForIntResultNoReturn(CommandProt type, String data) {
        return sendCommand(type, PacketEncoder.encodeWithData(type.getCmd(), data));
    }


    public int getCMDForInt(CommandProt type) {

        int ret = sendCommand(type, PacketEncoder.encodeDefault(type.getCmd()));

        if (ret == 0) {
            return forGetResultReturnInts(type);
        }
        return ret;
    }

    /**
     * Fills mContext only when it is still null, from the Applications helper, trying it a second
     * time if the first call gives null; otherwise it stays null.
     */
    private void initContext() {
        if (mContext != null) {
            return;
        }
        Application sApp = Applications.context();
        if (sApp != null) {
            mContext = sApp.getApplicationContext();
        } else {
            sApp = Applications.context();
            if (sApp != null) {
                mContext = sApp.getApplicationContext();
            }
        }
        if (mContext == null) {
            Log.v(TAG, "return  context == null ");
            return;
        }

    }

    public String getModule() {
        return "UProtocol";
    }


    /**
     * Asks the transport for its live state, stores it in isConnected and lazily fills the
     * context; command methods use it as their gate.
     */
    public boolean isReaderInit() {
        boolean isConnect = TransManager.getInstance().isConnect();
        if (!isConnect) {
            log("isReaderInit() isConnected == false");
        }
        isConnected = isConnect;
        initContext();
        return isConnect;
    }

    public void clearPkgData() {
        bytes = 0;
        pkgs = 0;
    }

    public void log(String message) {
        LogUtils.v("protocol", message);
    }

    public void logError(String message) {
        Log.d("protocol", message);
    }

    public boolean isConnected() {
        log("isConnected:" + isConnected);
        return isConnected;
    }


    @Override
    public void onReceive(byte[] buffer) {
        // Upper-casing keeps the hex text in one case for the "02" check and the parsers
        // downstream.
        String data = ByteUtil.bytes2HexStr(buffer).toUpperCase();
        bytes += data.length() / 2;
        pkgs++;
        log("" + data);
        mThreadDataProcessor.enqueue(data);
    }

    @Override
    public void takeReceive(String msg) {
        try {
            // Characters 14 to 15 are the eighth byte of the hex frame; the length test keeps the
            // substring in range, and frames with "02" there are counted by UtilsCountPkg.
            if ((msg != null) && (msg.length() > 16) && (msg.substring(14,16).equals("02"))){
                // Record the number of Bytes & Pkgs of incoming data
                UtilsCountPkg.add(msg);
            }
            List<ResultBean> sleList = RemoteCommandUtils.pullCommands(isFindTag, msg);
            if (sleList.isEmpty()) {
                return;
            }
            for (int i = 0; i < sleList.size(); i++) {
                ResultBean bean = sleList.get(i);
                // A null bean ends processing of all remaining beans in this message, not just
                // that one.
                if (bean == null) {
                    return;
                }
                processResultByType(bean);
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so no parse failure reaches the caller.
            Log.e(TAG, "takeReceive error", e);
        }
    }


    /**
     * Markers are tried in declaration order (FA, ER, ET), and the first one found decides the
     * result. For "...ER05", the digits after the last "ER" give 5. For "...ER00", the parsed 0 is
     * replaced by ER's 252. A reply with no marker gives -1000.
     */
    private int errorReturn(String hexString) {

        for (ErrorMarker marker : ErrorMarker.values()) {
            if (hexString.contains(marker.marker)) {
                int errorCode = getECode(hexString, marker.marker);
                if (errorCode == 0 && marker.errorCode != 0) {
                    return marker.errorCode;
                }
                return errorCode;
            }
        }
        return -1000;
    }


    /**
     * Parses everything after the last occurrence of the marker as a decimal int. "ER12" gives 12,
     * while "ER0A" fails to parse and leaves -1000.
     */
    private int getECode(String hexString, String errorCode) {
        int result = -1000;
        try {
            int index = hexString.lastIndexOf(errorCode);
            String digitsString = hexString.substring(index + 2);
            result = Integer.parseInt(digitsString);
        } catch (Exception e) {
            Log.e(TAG, "getECode parse error", e);
        }
        return result;
    }


    /**
     * On timeout the TagResult is returned with its default code and data. For an "OK" reply, data
     * is the text after the last "OK", so "...OK1234" gives code 0 and data "1234"; any other
     * reply gets its code from errorReturn.
     */
    private TagResult forGetResultReturnStrings(CommandProt prot) {
        int defaultTimoeout = (int) DEFAULT_TIMEOUT_700MS;
        String value = waitForCacheResult(prot, defaultTimoeout);
        TagResult tagResult = new TagResult();
        if (value == null) {
            return tagResult;
        }

        if (value.contains("OK")) {
            int index = value.lastIndexOf("OK");
            String nValue = value.substring(index + 2);
            tagResult.setCode(0);
            tagResult.data = nValue;
        } else {
            int i = errorReturn(value);
            tagResult.setCode(i);
        }
        return tagResult;
    }


    /**
     * Maps a timeout to -1, any reply containing "OK" to 0, and anything else through errorReturn.
     */
    private int forSetResultReturnInts(CommandProt prot) {
        int defaultTimoeout = (int) DEFAULT_TIMEOUT_700MS;
        String value = waitForCacheResult(prot, defaultTimoeout);
        if (value == null) {
            return -1;
        }
        if (value.contains("OK")) {
            return 0;
        }
        return errorReturn(value);
    }


    /**
     * Reads a decimal number after the last "OK": "...OK25" gives 25. A timeout or non-numeric
     * text gives -1, and a reply without "OK" gives -12, with no error marker parsing.
     */
    public int forGetResultReturnInts(CommandProt prot) {
        int defaultTimoeout = (int) DEFAULT_TIMEOUT_700MS;
        String value = waitForCacheResult(prot, defaultTimoeout);
        if (value == null) {
            return -1;
        }
        if (value.contains("OK")) {
            int index = value.lastIndexOf("OK");
            String nValue = value.substring(index + 2);
            try {
                return Integer.valueOf(nValue);
            } catch (Exception exception) {
                Log.e(TAG, "forGetResultReturnInts parse error", exception);
                return -1;
            }
        }
        return -12;
    }

    /**
     * Gives the raw reply, or an empty string rather than null on timeout.
     */
    private String forGetResultReturnData(CommandProt prot, int defaultTimoeout) {
        String value = waitForCacheResult(prot, defaultTimoeout);
        return (value == null) ? "" : value;
    }

    /**
     * The stale reply is removed before writing, so the following wait cannot pick up an answer to
     * an earlier send of the same command.
     */
    private int sendCommand(CommandProt cmd, String encode) {
        removeCacheKey(cmd);
        return writeBle(encode);
    }

    private void removeCacheKey(CommandProt prot) {

        // For these two commands the cached value is never removed, neither before sending nor
        // after a wait reads it.
        if (prot == CommandProt.CONTROL_MAUANL_SLEEP_PRO || prot == CommandProt.SET_PARAMTER) {
            return;
        }
        ContentCache.remove2(prot.ordinal());
    }

    /**
     * Polls the response cache for the given command until a value arrives or the timeout passes.
     */
    private String waitForCacheResult(CommandProt prot, long defaultTimoeout) {
        // The elapsed time is checked before each 20 ms sleep, so with 700 ms the cache is checked
        // about 35 times and the last check can fall up to one sleep past the limit. The key is
        // cleared on both success and timeout.
        int ordinal = prot.ordinal();
        long startTime = System.currentTimeMillis();
        long endTime = defaultTimoeout;
        while (true) {
            if (System.currentTimeMillis() - startTime >= endTime) {
                break; // Check if the timeout duration is reached
            }
            // Sleep for a short duration to reduce CPU load
            SystemClock.sleep(20);
            // Check if the key exists in the cache
            if (ContentCache.contains(ordinal)) {
                // Retrieve the value from the cache
                String valueStr = ContentCache.get2(ordinal);
                // Remove the key-value pair from the cache
                removeCacheKey(prot);
                log("valueStr : " + valueStr);
                return valueStr; // Return the value if found
            }
        }
        // Remove the key-value pair from the cache if timeout is reached
        removeCacheKey(prot);
        return null; // Return null if the key is not found within the timeout period
    }


    /**
     * Upper-case, zero-padded hex: 10 gives "000A". Longer values are not cut, so 70000 gives
     * "11170", and negative input prints the full 32-bit form.
     */
    public String toHex4Len(int decNum) {
        return String.format("%04X", decNum);
    }

    public String toHex8Len(int decNum) {
        return String.format("%08X", decNum);
    }

    public String toHex2Len(int decNum) {
        return String.format("%02X", decNum);
    }


    /**
     * errorCode is the fallback used when the digits after the marker parse to 0; a 0 here keeps
     * that 0.
     */
    public enum ErrorMarker {
        FAIL("FA", 0),
        ERROR("ER", 252),
        ERRTAG("ET", 252);
        public final String marker;
        public final int errorCode;

        ErrorMarker(String marker, int errorCode) {
            this.marker = marker;
            this.errorCode = errorCode;
        }
    }

    /**
     * Writes a ready frame without clearing the cache first and waits up to 5000 ms. Returns the
     * raw reply, an empty string on timeout, or null when not connected or the write failed.
     */
    public String getCmdResultDataUpgrades(String pkg, String mTag, CommandProt cmdProt) {
        String result = null;
        if (isReaderInit()) {
            String command = PacketEncoder.encodeFrame(pkg, mTag);
            int ret = writeBle(command);
            log("writeBle : " + ret + "   " + command);
            if (ret == 0) {
                result = forGetResultReturnData(cmdProt, 5000);
            }
        }
        return result;
    }

    /**
     * Null when not connected; otherwise whatever data the TagResult carries, which is only set
     * for replies containing "OK".
     */
    public String getCmdResultData(CommandProt cmdPort) {
        String ret = null;
        cmdPort.getCmd();
        if (isReaderInit()) {
            TagResult tagResult = getCMDForBean(cmdPort);
            ret = tagResult.data;
        }
        return ret;
    }

    public String getCmdResult(CommandProt cmdPort) {
        String result = null;
        cmdPort.getCmd();
        if (isReaderInit()) {
            TagResult tagResult = getCMDForBean(cmdPort);
            result = tagResult.data;
        }
        log("getCmdResult()  result: " + result);
        return result;
    }


    /**
     * -1 when not connected; otherwise the value from getCMDForInt, including write errors.
     */
    public int setCmdResult(CommandProt cmdPort) {
        cmdPort.getCmd();
        int result = -1;
        if (isReaderInit()) {
            result = getCMDForInt(cmdPort);
        }
        log("setCmdResult()   ret: " + result);
        return result;
    }


    /**
     * Sends a simple encoded command with no cache clearing and no wait; -1 when not connected,
     * else the write result.
     */
    public int setCMDOperate(String cmd) {
        String encode = null;
        int ret = -1;
        if (isReaderInit()) {
            encode = PacketEncoder.encodeSimple(cmd);
            ret = writeBle(encode);
        }
        log("setCMDOperate()  writeBle : " + ret + "   " + ret + "  " + encode);
        return ret;
    }

    /**
     * Returns 0 on success, -101 without a connection, or -102 when the port refuses the bytes.
     * The sleep wake-up runs and the response parser buffer is emptied before each write.
     */
    public int writeBle(String packet) {
        if (!TransManager.getInstance().isConnect()) {
            return -101;
        }

        sendInterceptor();
        ResponseParser.clearBuffer();
        int error = 0;
        byte[] buffer = ByteUtil.hexStr2Bytes(packet);
        if (!TransManager.getInstance().writeDataImmediately(buffer)) {
            error = -102;
        }
        if (error != 0) {
            LogUtils.e(TAG, "writeData  " + error);
        }
        return error;
    }

    private void sendInterceptor() {

        // The flag is cleared before waking, so only the first write after sleep is intercepted.
        // Serial connections also get the serial wake-up flag set.
        if (ProtocolReaderManager.getInstance().isSleepON()) {
            ProtocolReaderManager.getInstance().setSleepON(false);
            if (ProtocolReaderManager.getInstance().getTransManager().getPrinterDevices().getConnMethod() == ConnMethod.SERIALPORT) {
                ProtocolReaderManager.getInstance().setSerialWakeUp(true);
            }
            ProExtraManager.getInstance().setWakeUp();
            ReaderSettings.getInstance().initReader();
        }

    }

    /**
     * Packs both parts into one argument for WRITE_EPC_STRING; -1 when not connected.
     */
    public int writeEpcString(String smartEPC, String epcStr) {
        if (isReaderInit()) {
            String arg = PacketBuilder.packParts(new String[]{smartEPC, epcStr});
            int result = setCMDArgForIntResult(CommandProt.WRITE_EPC_STRING, arg);
            log("writeEpcString:" + result);
            return result;
        }
        return -1;
    }


    /**
     * Type "00" stores the acknowledgement under UPGRADES_MCU's ordinal for a cache waiter to pick
     * up. Types "01" to "03" go to the barcode, inventory and settings handlers, and any other
     * type is dropped.
     */
    private void processResultByType(ResultBean bean) {

        if (bean.type.equals("00")) {
            ContentCache.put2(CommandProt.UPGRADES_MCU.ordinal(), bean.askNone);
            return;
        }

        if (bean.type.equals("01")) {
            UhfReaderManager.getInstance().dispatchBarcodes(bean.barcodeBytes);
            return;
        }

        if (bean.type.equals("02")) {
            UhfReaderManager.getInstance().onInventoryResult(bean);
            return;
        }

        if (bean.type.equals("03")) {
            ReaderSettingsManager.getInstance().dispatchResult(bean);
            return;
        }
    }

}
