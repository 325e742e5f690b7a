/*
 * Drives a UHF RFID reader as a lazily created singleton: it starts and stops inventories, scene
 * modes and LED inventories by sending protocol commands, then passes each reported tag to one
 * registered listener after RSSI and duplicate filtering. A main-looper Handler runs the delayed
 * work. Message 0 ends a read session 100 ms after a successful stop, 5000 repeats energy-mode
 * adjustment every 5 s in battery-life mode, 30000 re-arms a serial-port heartbeat, and 1, 2 and 3
 * drive re-initialisation after connection-state reports. Start methods clear the seenTags and
 * dedupTags caches. Most commands return errorCode in offline-transfer mode and -1 before the
 * reader is initialised.
 */
package rfid.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obrovik.usdk.bean.ReadTag;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.constant.ProtReader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.impl.promanager.ProExtraManager;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.scan.BarcodeCallback;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.conver.URssiUtils;

import printer.task.ContentCache;
import app.reader.ReadTag2;
import app.reader.command.PacketBuilder;
import app.region.BitMask;
import app.region.ErrorCodeMapper;
import app.region.InventoryConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UhfReaderManager extends ReaderBase2 {

    /**
     * Holds the application context set by initContext; start methods read the RSSI threshold from
     * preferences through it.
     */
    public Context context;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile UhfReaderManager instance;
    /**
     * Set only after startInventory3 gets 0 from the reader; cleared by stop commands that reset
     * inventory and by stopReadCallback. onConnectState reads it to decide whether a link drop
     * puts the manager into reconnecting.
     */
    public boolean inventoryStarted = false; // ==true:在点扫状态
    /**
     * Tags whose raw reader RSSI is below this are dropped in callbackOnInventoryTag; each start
     * reloads it from GRIP_RSSI, which defaults to 0.
     */
    public int rssiThreshold = 0;
    /**
     * While true, most commands return errorCode without touching the reader, and result or
     * barcode delivery is followed by sendOfflineAnswer.
     */
    public boolean offlineTrans = false;
    public int errorCode = -101;
    public boolean inventoryFlag = false;
    public Tag6C tag6C = null;

    /**
     * Double-checked locking: the unsynchronized first test avoids taking the lock once the
     * instance exists, and the second test stops two racing threads from both constructing one.
     */
    public static UhfReaderManager getInstance() {
        if (instance == null) {
            synchronized (UhfReaderManager.class) {
                if (instance == null) {
                    instance = new UhfReaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every delayed message below runs on the UI thread whichever
     * thread posted it.
     */
    public final MainHandler handler = new MainHandler(this);
    /**
     * Set when the link drops during an inventory. Message 1 clears it 30 s later; until then, a
     * 0x64 state report re-initialises the reader and restarts inventory instead of only
     * re-initialising.
     */
    public boolean reconnecting = false;

    /**
     * Keeps the manager only weakly, so pending delayed messages do not keep it reachable; a
     * message that arrives after it is gone is ignored.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<UhfReaderManager> owner;

        public MainHandler(UhfReaderManager manager) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            UhfReaderManager manager = owner.get();
            if (manager == null) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 0) {
                manager.stopReadCallback();
            }

            if (msg.what == 1) {
                manager.reconnecting = false;
            }

            // Message 2 re-initialises and then restarts inventory through inventory(); message 3
            // only re-initialises.
            if (msg.what == 2) {
                manager.log("ConnectState    retSIP : " + ReaderSettings.getInstance().initReader());
                manager.log("ConnectState    retInv : " + manager.inventory());
            } else if (msg.what == 3) {
                manager.log("ConnectState retinit : " + ReaderSettings.getInstance().initReader());
            } else if (msg.what == 5000) {
                if (ReaderSettings.getInstance().loadSceneMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(ProtReader.mReaderType)) {
                    InventoryConfig.getInstance().adjustEnergyMode(manager.seenTags, false);
                    removeMessages(5000);
                    sendEmptyMessageDelayed(5000, 5000);
                }
            } else if (msg.what == 30000) {
                int hbt = ProExtraManager.getInstance().setDEVHBT();
                if (hbt != 0) {
                    manager.logError("hbt : " + hbt);
                }
                manager.scheduleHeartbeat();
            }
        }
    }

    // Serial-port connections send a heartbeat every 30 seconds
    public final void scheduleHeartbeat() {
        // Removing before posting keeps exactly one heartbeat pending. Any exception while looking
        // up the connection cancels the pending heartbeat instead of propagating to the caller.
        try {
            if (ProtocolReaderManager.getInstance().getTransManager().getPrinterDevices().getConnMethod() == ConnMethod.SERIALPORT) {
                handler.removeMessages(30000);
                handler.sendEmptyMessageDelayed(30000, 30000);
            }
        } catch (Exception ignored) {
            handler.removeMessages(30000);
        }
    }
    
    /**
     * Cancels both the battery-life loop and the heartbeat; sendCommandWithRetry calls it before
     * the reader-init check, so a stop cancels them even when it then returns -1.
     */
    public final void clearHeartbeat() {
        handler.removeMessages(5000);
        handler.removeMessages(30000);
    }

    /**
     * Storing the application context rather than the passed one keeps the singleton from holding
     * an Activity; null stays null.
     */
    public void initContext(Context context) {
        this.context = context!=null? context.getApplicationContext():null;
    }

    public int setOfflineTrans(boolean offlineTrans) {
        this.offlineTrans = offlineTrans;
        return 0;
    }

    public boolean isOfflineTrans2() {
        if (offlineTrans) {
            log("isOfflineTrans()");
        }
        return offlineTrans;
    }

    /**
     * Tag caches are cleared before the init check, so a call on an uninitialised reader still
     * empties them.
     */
    public int scanRfid() {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        clearTagCaches();
        if (!isReaderInit()) {
            return -1;
        }
        rssiThreshold = SharedPreferencesUtils.getInt(context, SPKey.GRIP_RSSI, 0);
        int ret = getCMDForBean(CommandProt.SCAN_RFID).code;
        return ret;
    }

    public int inventory() {
        return startInventory3();
    }

    /**
     * Any Throwable from the command is swallowed, leaving iRet at -1.
     */
    public int inventorySingle2() {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        rssiThreshold = SharedPreferencesUtils.getInt(context, SPKey.GRIP_RSSI, 0);
        clearTagCaches();
        int iRet = -1;
        if (!isReaderInit()) {
            return -1;
        }
        try {
            iRet = setCMDForIntResult(CommandProt.INVENTORY_SINGLE, "");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        log("inventorySingle():" + iRet);
        return iRet;
    }

    public int inventoryOnce() {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        if (!isReaderInit()) {
            return -1;
        }
        log("InventoryOnce():" + -1);
        return -1;
    }

    /**
     * Order matters: caches clear first, and pending message 0 is removed so a delayed
     * end-of-session callback from an earlier stop cannot clear inventoryStarted or fire
     * onInventoryTagEnd after this start. The battery-life loop and heartbeat are armed only on a
     * 0 result, with adjustEnergyMode told true here and false on each later tick.
     */
    public final int startInventory3() {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        ContentCache.clear2();
        clearTagCaches();
        log("startInventory() ");
        if (!isReaderInit()) {
            return -1;
        }
        rssiThreshold = SharedPreferencesUtils.getInt(context, SPKey.GRIP_RSSI, 0);
        handler.removeMessages(0);
        InventoryConfig.getInstance().resetTagCount();
        int ret = setCMDForIntResult(CommandProt.INVENTORY, "");
        if (ret == 0) {
            inventoryStarted = true;
            if (ReaderSettings.getInstance().loadSceneMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(ProtReader.mReaderType)) {
                InventoryConfig.getInstance().adjustEnergyMode(seenTags, true);
                handler.removeMessages(5000);
                handler.sendEmptyMessageDelayed(5000, 5000);
            }
            scheduleHeartbeat();
        }
        log("startInventory()  ret : " + ret);
        return ret;
    }


    /**
     * Passing true to the retry helper also clears inventoryStarted on success.
     */
    public int stopInventory() {
        return sendCommand(CommandProt.STOP_INVENTORY, "stopInventory");
    }

    /**
     * Builds a two-byte config value: the first byte is the Q value, 6 when no parameters are
     * loaded, combined with the fast-mode setting through BitMask.applyFlag. The second byte is
     * the remapped periodicInventory. It is written through setCfgParameter(0, 9, hex, 2) with no
     * offline or init check, and the preference is stored only when the write returns 0.
     */
    public int setSceneMode(int periodicInventory) {
        RfidParameter p = ReaderSettings.getInstance().getParameter();// 获取设置的参数
        int qValue = 0;
        if (p != null) {
            qValue = p.QValue;
        } else {
            log("setSceneMode    param   null");
            qValue = 6;
        }
        int fastId = ReaderSettings.getInstance().getFastMode();
        BitMask mask = new BitMask();
        int sceneQvalue = mask.applyFlag(fastId, qValue);// 场景模式
        log("setSceneMode " + sceneQvalue);
        byte fastSearchFlag = (byte) periodicInventory;
        // Only 4, 5, 6 and 7 are remapped: for example, 6 becomes -4, byte 0xFC. Other values are
        // just cast, so 3 stays 0x03 and 255 wraps to -1.
        if (fastSearchFlag == 0x04) {
            fastSearchFlag = -2;
        }
        if (fastSearchFlag == 0x05) {
            fastSearchFlag = -3;
        }
        if (fastSearchFlag == 0x06) {
            fastSearchFlag = -4;
        }
        if (fastSearchFlag == 0x07) {
            fastSearchFlag = -6;
        }
        byte[] sceneArr = new byte[2];
        sceneArr[0] = (byte) sceneQvalue;
        sceneArr[1] = fastSearchFlag;
        String msg = ConvertUtils.bytesToHexString(sceneArr);
        int ret = ReaderSettingsManager.getInstance().setCfgParameter(0, 9,// 写入配置命令
                msg, 2);
        if (ret != 0) {
            ErrorCodeMapper.logDebug("setSceneMode " + ret);
        } else {
            SharedPreferencesUtils.putInt(context, SPKey.GRIP_SENCE_MODE, periodicInventory);
        }
        return ret;
    }

    public int inventoryWithHex(String hex) {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        if (!isReaderInit()) {
            return -1;
        }
        try {
            ConvertUtils.hexStringToBytes(hex);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        log("InventoryOnce():" + -1);
        return -1;
    }

    /**
     * Passes false, so a successful stop keeps inventoryStarted unchanged but still posts the
     * end-of-session message.
     */
    public int stopInventoryLed() {
        return sendCommandWithRetry(CommandProt.STOP_INTENTORY_LED, "stopInventoryLed", false);
    }

    /**
     * The battery-life loop is cancelled first, even when the method then returns an error. The
     * mode travels as one hex field packed by PacketBuilder.
     */
    public int startSceneMode(int sceneMode) {
        handler.removeMessages(5000);
        if (isOfflineTrans2()) {
            return errorCode;
        }
        if (!isReaderInit()) {
            return -1;
        }
        String sData = PacketBuilder.packParts(new String[]{toHex2Len(sceneMode)});
        int iStartSceneMode = setCMDArgForIntResult(CommandProt.START_SCENE_MODE, sData);
        if (iStartSceneMode == 0) {
            scheduleHeartbeat();
        }
        return iStartSceneMode;
    }

    public int stopSceneMode() {
        return sendCommandWithRetry(CommandProt.STOP_SCENE_MODE, "stopSceneMode", false);
    }

    /**
     * The two public entry points differ only in the compare flag: 1 here, 0 in
     * startInventoryLed2.
     */
    public int startInventoryFiltered(int limitCount, List<String> tags) {
        return startInventoryChecked(limitCount, tags, 1);
    }

    public int startInventoryLed2(int limitCount, List<String> tags) {
        log("startInventoryLed()");
        return startInventoryChecked(limitCount, tags, 0);
    }

    public final int startInventoryChecked(int limitCount, List<String> tags, int compare) {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        clearTagCaches();
        if (!isReaderInit()) {
            return -1;
        }
        return dispatchInventory(limitCount, tags, compare);
    }

    /**
     * A null or empty list sends one packet with start flag 1, count 0 and an empty tag field. Any
     * other list sends one packet per tag.
     */
    public final int dispatchInventory(int limitCount, List<String> tags, int compare) {
        int iStartIntentoryLed;
        if (tags == null || tags.isEmpty()) {
            iStartIntentoryLed = sendLedCommand(1, compare, 0, limitCount, "");
        } else {
            iStartIntentoryLed = sendInventoryTags(limitCount, tags, compare);
        }
        if (iStartIntentoryLed == 0) {
            scheduleHeartbeat();
        }
        return iStartIntentoryLed;
    }

    /**
     * Each packet carries the total count and limit, and only the last has start flag 1, so three
     * tags send flags 0, 0, 1. The first nonzero result is returned at once; packets already sent
     * are not withdrawn.
     */
    public final int sendInventoryTags(int limitCount, List<String> tags, int compare) {
        int count = tags.size();
        int result = 0;
        for (int i = 0; i < count; i++) {
            result = sendLedCommand(i == count - 1 ? 1 : 0, compare, count, limitCount, tags.get(i));
            log("startInventoryLed: iRet:" + result);
            if (result != 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * Field order in the packet is start flag, compare, count, limit, then the tag text.
     */
    public final int sendLedCommand(int isStart, int compare, int count, int limitCount, String tag) {
        String sData = PacketBuilder.packParts(new String[]{toHex2Len(isStart), toHex2Len(compare), toHex2Len(count), toHex2Len(limitCount), tag});
        return setCMDArgForIntResult(CommandProt.START_INTENTORY_LED, sData);
    }

    public final int sendCommand(CommandProt commandProt, String name) {
        return sendCommandWithRetry(commandProt, name, true);
    }

    /**
     * A failed command is sent a second time, and only that second result counts. On success,
     * message 0 is posted 100 ms later, so stopReadCallback runs on the main thread after the
     * stop.
     */
    public final int sendCommandWithRetry(CommandProt commandProt, String name, boolean resetInventory) {
        if (isOfflineTrans2()) {
            return errorCode;
        }
        clearHeartbeat();
        if (!isReaderInit()) {
            return -1;
        }
        int ret = setCMDForIntResult(commandProt, "");
        if (ret != 0) {
            ret = setCMDForIntResult(commandProt, "");
        }
        if (ret == 0) {
            if (resetInventory) {
                inventoryStarted = false;
            }
            handler.sendEmptyMessageDelayed(0, 100);
        }
        log(name + "() ret: " + ret);
        return ret;
    }

    /**
     * Static and shared with dataCallback: setting either one clears the other, so at most one
     * receives tags.
     */
    public static IRfidCallback rfidCallback;

    /**
     * Clears the field only when the exact same listener object is passed, so a stale removal
     * cannot detach a newer listener.
     */
    public void removeRfidCallback(IRfidCallback callback) {
        try {
            if (callback != null) {
                if (rfidCallback == callback)
                    rfidCallback = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static DataCallback dataCallback;

    public static BarcodeCallback barcodeCallback;
    /**
     * 20000 / 0.75 is about 26666.7, truncated to 26666, plus 1 gives 26667 as the initial size
     * for both maps.
     */
    public int capacity = 20000;
    public float loadFactor = 0.75f;
    public int initialMapSize = (int) (capacity / loadFactor) + 1;
    /**
     * seenTags holds EPCs seen in battery-life mode and is handed to adjustEnergyMode.
     * stopReadCallback clears it, while dedupTags, keyed by EPC plus TID, is cleared only by
     * clearTagCaches, so duplicate suppression lasts until the next start.
     */
    public ConcurrentMap<String, String> seenTags = new ConcurrentHashMap<>(initialMapSize, loadFactor);
    public ConcurrentMap<String, String> dedupTags = new ConcurrentHashMap<>(initialMapSize, loadFactor);

    /**
     * The maps serve as sets; putIfAbsent with an empty value records the EPC once.
     */
    public final void cacheBatteryTag(String epcId) {
        if (ReaderSettings.getInstance().loadSceneMode() == InventorySceneMode.BATTERY_LIFE) {
            seenTags.putIfAbsent(epcId, "");
        }
    }

    /**
     * Converts the raw RSSI to dBm via URssiUtils, turns a null or empty memId into "", and always
     * sets ProType to 0.
     */
    public final ReadTag toReadTag(ReadTag2 tag) {
        int rssi = URssiUtils.converDbm(tag.rssi);
        ErrorCodeMapper.logVerbose("mDataCallback " + tag.epcId + ", " + tag.memId + ", " + rssi + ", " + tag.phase + ", " + tag.freqKhz);
        ReadTag readTag = new ReadTag();
        readTag.epcId = tag.epcId;
        readTag.memId = TextUtils.isEmpty(tag.memId) ? "" : tag.memId;
        readTag.rssi = rssi;
        readTag.phase = tag.phase;
        readTag.FreqKhz = tag.freqKhz;
        readTag.PC_Word = tag.pcWord;
        readTag.ProType = 0;
        readTag.user = tag.user;
        return readTag;
    }

    /**
     * Null is ignored, so this cannot be used to detach a listener.
     */
    public void setRfidCallback(IRfidCallback callback) {
        if (callback != null) {
            rfidCallback = callback;
            dataCallback = null;
        }
    }

    public void setDataCallback(DataCallback callback) {
        if (callback != null) {
            dataCallback = callback;
            rfidCallback = null;
        }
    }

    public void setBarcodeCallback(BarcodeCallback callback) {
        if (callback != null) {
            barcodeCallback = callback;
        }
    }

    /**
     * Each barcode goes to the callback in list order. The offline answer is sent only when a
     * barcode callback exists and the list is non-null.
     */
    public void dispatchBarcodes(List<byte[]> barcodeBytes) {
        if (barcodeCallback != null) {
            if (barcodeBytes == null)
                return;
            for (int i = 0; i < barcodeBytes.size(); i++) {
                if (barcodeCallback != null) {
                    barcodeCallback.onResult(barcodeBytes.get(i));
                }
            }
            if (isOfflineTrans2()) {
                ReaderManager.getInstance().sendOfflineAnswer();
            }
        }
    }

    public final void clearTagCaches() {
        seenTags.clear();
        dedupTags.clear();
    }

    /**
     * State 0x00 re-initialises after 1 s. 0x64 re-initialises and restarts inventory after 2 s
     * while reconnecting, otherwise it only re-initialises after 1 s. Any other state starts a 30
     * s reconnecting window, but only during an inventory.
     */
    public void onConnectState(int state) {//连接状态
        log("ConnectState  state : " + state);
        if (state == 0x00) {
            handler.sendEmptyMessageDelayed(3, 1000);
        } else if (state == 0x64) {
            if (reconnecting) {
                handler.sendEmptyMessageDelayed(2, 2000);
            } else {
                handler.sendEmptyMessageDelayed(3, 1000);
            }
        } else {
            if (inventoryStarted) {
                reconnecting = true;
                handler.sendEmptyMessageDelayed(1, 30000);
            }
        }
    }

    public void onScanState(int state) {

    }

    /**
     * Runs from message 0 after a stop. A Throwable thrown by a listener is logged so the flag and
     * cache resets above still hold.
     */
    public void stopReadCallback() {
        handler.removeMessages(0);
        inventoryStarted = false;
        log(" StopReadCallBack() ");
        seenTags.clear();
        try {
            if (rfidCallback != null) {
                rfidCallback.onInventoryTagEnd();
            }
            if (dataCallback != null) {
                dataCallback.onInventoryTagEnd();
            }
        } catch (Throwable throwable) {
            log("StopReadCallBack error: " + throwable.getMessage());
        }
    }

    public boolean duplicateFilter = false;

    public void setDuplicateFilter(boolean duplicateFilter1) {
        duplicateFilter = duplicateFilter1;
        ErrorCodeMapper.logVerbose("isDuplicateData() : " + duplicateFilter);
    }

    /**
     * Each tag goes through callbackOnInventoryTag. The offline answer is sent even when the list
     * is null or empty.
     */
    public void onInventoryResult(ResultBean resultBean) {
        if (resultBean.tagList != null && resultBean.tagList.size() > 0) {
            int nSize = resultBean.tagList.size();
            for (int i = 0; i < nSize; i++) {
                String temp = resultBean.tagList.get(i).epcId + "  " + resultBean.tagList.get(i).memId + "  " + resultBean.tagList.get(i).rssi;
                temp += "\n";
                callbackOnInventoryTag(resultBean.tagList.get(i));
            }
        }
        if (isOfflineTrans2()) {
            ReaderManager.getInstance().sendOfflineAnswer();
        }
    }

    /**
     * Filters in order: the threshold is compared with the raw reader RSSI before any dBm
     * conversion, then duplicates are checked, and only then come the beep, the listener and
     * battery caching. A filtered tag therefore makes no sound.
     */
    public final void callbackOnInventoryTag(ReadTag2 tag) {
        try {
            String epc = tag.epcId;
            String tid = tag.memId == null ? "" : tag.memId;
            int rssi = tag.rssi;
            if (rssi < rssiThreshold) {
                return;
            }
            if (duplicateFilter && !isNewTag(epc + tid)) {
                return;
            }
            playBeep();
            notifyInventoryTag(tag, epc, tid, rssi);
            cacheBatteryTag(epc);
        } catch (Throwable throwable) {
            logError("callbackOnInventoryTag error: " + throwable.getMessage());
        }
    }

    public final void playBeep() {
        if (SoundTool.getInstance().getEnable())
            SoundTool.getInstance().playSound(1);
    }

    /**
     * Returns true the first time a key is seen and records it, so later reads of the same EPC and
     * TID pair return false until clearTagCaches.
     */
    public final boolean isNewTag(String tagKey) {
        if (dedupTags.containsKey(tagKey)) {
            return false;
        }
        dedupTags.put(tagKey, "");
        return true;
    }

    /**
     * rfidCallback takes priority and receives EPC, TID and dBm. dataCallback receives a full
     * ReadTag, and toReadTag does its own dBm conversion from the tag's raw RSSI.
     */
    public final void notifyInventoryTag(ReadTag2 tag, String epc, String tid, int rssi) {
        if (rfidCallback != null) {
            int converDbm = URssiUtils.converDbm(rssi);
            ErrorCodeMapper.logVerbose("mIRfidCallback " + epc + ", " + tid + ", " + converDbm);
            rfidCallback.onInventoryTag(epc, tid, converDbm);
        } else if (dataCallback != null) {
            dataCallback.onInventoryTag(toReadTag(tag));
        } else {
            ErrorCodeMapper.logDebug("all callback is null: " + tag.epcId);
        }
    }
}
