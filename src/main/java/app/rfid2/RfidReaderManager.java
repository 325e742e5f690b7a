/*
 * Runs a singleton manager for an RFID reader. It starts and stops continuous, filtered,
 * single-shot and ISO 18000-6B inventories through Reader.RRlib, and most entry points return -1
 * when RfidConnectionManager reports the reader is not ready. Tag reports come in through
 * TagCallbackAdapter, which drops weak or repeated tags and passes the rest to whichever of the
 * two static callbacks is set. In battery-life mode on long modules, and full-inventory mode on
 * short modules, the EPCs it sees are gathered in seenTags. A main-looper handler then hands them
 * to InventoryConfigurator again and again until reading stops.
 */
package app.rfid2;

import app.region.ErrorCodeMapper;
import app.region.InventoryConfigurator;
import app.reader.InventoryConfig;
import app.reader.PacketBuffer;
import app.reader.ReadTag2;
import app.reader.ReaderMarker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.obrovik.usdk.bean.ReadTag;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.Target;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.StringTool;
import com.obrovik.usdk.util.conver.URssiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RfidReaderManager {

    // 确保单例模式
    public static volatile RfidReaderManager instance;

    /**
     * Only one of these two static callbacks is set at a time: each setter sets its own and clears
     * the other. They are shared by every instance and by the static getters.
     */
    public static DataCallback dataCallback;
    public static IRfidCallback rfidCallback;
    // 记录盘点状态
    public boolean inventoryRunning = false;
    /**
     * Minimum raw RSSI a tag must reach before it is reported. It is reloaded from preferences
     * (default 0) by startRead, inventorySingleG2 and inventoryTargetAB.
     */
    public int rssi = 0;

    /**
     * Kept as the application context by setContext. startRead and the single-shot inventories
     * read their preferences through it.
     */
    public Context context;
    private ModelInfoCallback modelInfoCallback;

    public TagCallbackAdapter readCallback = new TagCallbackAdapter();

    /**
     * Power value sent to the reader. startFilteredInventory sends it as is, and stopInventoryLed
     * sends power / 100.
     */
    public int power = 20;
    public int timeout = 20000;

    public float loadFactor = 0.75f;
    /**
     * Worked from the starting timeout: 20000 / 0.75 = 26666.67, cast to 26666, plus 1 gives
     * 26667. It is computed once when the field is set up, so a later change to timeout does not
     * resize the maps.
     */
    public int initialCapacity = (int) (timeout / loadFactor) + 1;
    /**
     * EPCs seen during a scene-mode loop, handed to InventoryConfigurator. It is emptied by
     * clearTagCaches and by onReadStopped.
     */
    public ConcurrentMap<String, String> seenTags = new ConcurrentHashMap<>(initialCapacity, loadFactor);
    /**
     * Keys of epcId plus memId used by the duplicate filter. Only clearTagCaches empties it, so
     * entries last for a whole inventory run.
     */
    public ConcurrentMap<String, String> seenDuplicates = new ConcurrentHashMap<>(initialCapacity, loadFactor);
    /**
     * Message codes are instance fields, not constants. handleMessage compares msg.what with them
     * through the outer reference.
     */
    public int MSG_READ_LOOP = 0;
    public int MSG_FULL_LOOP = 1;
    public int MSG_DUPLICATE_CLEAR = 2;

    /**
     * Tied to the main looper, so the loop callbacks in handleMessage run on the UI thread.
     */
    public final Handler handler = new MessageHandler(this);

    public boolean duplicateFilter = false;

    /**
     * Holds the manager through a weak reference. Messages that arrive after the manager has been
     * collected are ignored.
     */
    public class MessageHandler extends Handler {
        public final WeakReference<RfidReaderManager> outerRef;

        public MessageHandler(RfidReaderManager outer) {
            super(Looper.getMainLooper());
            this.outerRef = new WeakReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            RfidReaderManager outer = outerRef.get();
            if (outer == null) return;

            super.handleMessage(msg);
            // The loop keeps itself going only while the mode and module check still pass. If the
            // scene mode changes, nothing reschedules and the loop ends on its own. Later passes
            // call onInventoryChanged with false, while startRead's first call passes true.
            if (msg.what == outer.MSG_READ_LOOP) {
                if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(Reader.mReaderType)) {
                   InventoryConfigurator.getInstance().onInventoryChanged(Reader.RRlib, outer.seenTags, false);
                    // Removing every pending message before rescheduling keeps at most one loop
                    // message in the queue.
                    outer.handler.removeCallbacksAndMessages(null);
                    outer.handler.sendEmptyMessageDelayed(outer.MSG_READ_LOOP, 5000);
                }
            } else if (msg.what == outer.MSG_FULL_LOOP) {
                // Works like the read loop, but for full-inventory mode on short modules, with a
                // 500 ms period and onInventoryChangedShort.
                if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.FULL_INVENTORY && DevType.isShortModule(Reader.mReaderType)) {
                   InventoryConfigurator.getInstance().onInventoryChangedShort(Reader.RRlib, outer.seenTags, false);
                    outer.handler.removeCallbacksAndMessages(null);
                    outer.handler.sendEmptyMessageDelayed(outer.MSG_FULL_LOOP, 500);
                }
            } else if (msg.what == outer.MSG_DUPLICATE_CLEAR) {
                if (modelInfoCallback != null) {
                }
            }
        }
    }

    /**
     * 获取单例实例，使用double-check确保线程安全
     *
     * @return RfidReaderManager的实例不会返回null
     */
    public static RfidReaderManager getInstance() {
        // 第一次检查，无需同步，快速返回
        if (instance == null) {
            // 尝试获取锁，进行第二次检查
            synchronized (RfidReaderManager.class) {
                // A second check under the lock stops two threads that both passed the first check
                // from each creating an instance. The volatile field makes the new instance
                // visible to them.
                if (instance == null) {
                    // 如果仍然为null，则创建实例
                    instance = new RfidReaderManager();
                }
            }
        }
        // 因为在上面的逻辑中，我们保证了instance不会为null，所以这里返回非空安全的实例
        return instance;
    }

    /**
     * @param session inventory session written to the reader settings
     * @return
     */
    public int startInventory2(int session) {

        if(isConnected() == false){
            return -1;
        }
        // The caches are cleared even when an inventory is already running and nothing else
        // changes.
        clearTagCaches();
        int iRet = 0;

        // If inventory is already running, it returns 0 without touching the settings or
        // restarting polling.
        if(!inventoryRunning){

            InventoryConfig btInventoryPar = Reader.RRlib.getSettings();

            // The session argument is written into the settings' target field, then pushed back to
            // the reader before polling starts.
            btInventoryPar.target = session;
            Reader.RRlib.setSettings(btInventoryPar);
            ErrorCodeMapper.logVerbose("startInventory()   btSession:"+session);
            InventoryConfigurator.getInstance().resetCounter();
            // inventoryRunning becomes true only when startRead returns 0. Any other reader code
            // is passed back unchanged.
            iRet = startRead();
            if (iRet == 0) {
                inventoryRunning = true;
            }
        }
        return iRet;
    }

    /**
     * Unlike startInventory2, it changes no settings and does not check inventoryRunning, so it
     * restarts polling even if a run is active.
     */
    public int startReadLoop() {
        if(isConnected() == false){
            return -1;
        }
        int iRet = -1;

        clearTagCaches();

        if (Reader.RRlib != null) {
            InventoryConfigurator.getInstance().resetCounter();
            iRet = startRead();
            if(iRet == 0){
                inventoryRunning = true;
            }
            long inventoryStartTime = System.currentTimeMillis();
        }
        return iRet;
    }

    /**
     * @return The returned parameter is tag UID
     */
    public Tag6B inventory6BSingle() {

        if (isConnected() == false) {
            return null;
        }

        int iRet = -1;
        Tag6B tag = null;

        byte[] uidData = new byte[10];
        iRet = Reader.RRlib.readInfo(uidData);
        String uidList = "";
        if (iRet == 0) {
            // Ten bytes become 20 hex chars. Byte 0 (chars 0-1) is skipped, bytes 1-8 (chars 2-17)
            // form the 16-char UID, and byte 9 (chars 18-19) is read as the RSSI.
            uidList = StringTool.bytes2HexString(uidData);
            tag = new Tag6B();
            tag.setUid(uidList.substring(2, 18));
            tag.setRssi(StringTool.hexStringToAlgorism(uidList.substring(18)));
        }
        ErrorCodeMapper.logVerbose("iso180006BInventory()     iso180006BInventorySingle()  ret == " + iRet + "    uidList:" + uidList);

        return tag;
    }

    public ArrayList<Tag6B> inventory6BMultiple() {
        if (isConnected() == false) {
            return null;
        }
        byte[] address = new byte[8];
        byte length = (byte) 8;
        byte mask = 0;
        byte[] uidData = new byte[256];
        int[] tagCountOut = new int[1];

        // Arguments are 1, a zero mask, length 8 and an all-zero 8-byte address. The tag count
        // comes back through the one-element array.
        int iRet = Reader.RRlib.inventory6B((byte) 1, mask, length, address, uidData, tagCountOut);
        int tagCount = tagCountOut[0];
        String uidList = "";
        if (tagCount > 0) {
            uidList = StringTool.bytes2HexString(uidData);
        }
        ErrorCodeMapper.logVerbose("iso180006BInventory()     InventoryMutiple_6B()  ret == " + iRet + "   count == " + tagCount + "   uidStr:" + uidList);

        ArrayList<Tag6B> tagList = new ArrayList<Tag6B>();
        // Each tag takes 10 bytes, which is 20 hex chars, and uses the same layout as
        // inventory6BSingle. For example, tag n = 2 is chars 40 to 59. A count of 0 gives an empty
        // list, not null.
        for (int n = 0; n < tagCount; n++) {
            int start = n * 20;
            int end = (n + 1) * 20;
            String item = uidList.substring(start, end);
            Tag6B tag = new Tag6B();
            tag.setUid(item.substring(2, 18));
            tag.setRssi(StringTool.hexStringToAlgorism(item.substring(18)));
            tagList.add(tag);
        }
        return tagList;
    }

    /**
     * Returns 0 once stopPolling has been called. Its result is not checked.
     */
    public int stopEngine(){
        if(isConnected() == false){
            return -1;
        }
        Reader.RRlib.stopPolling();
        return 0;
    }
    /**
     * Does not check the connection. It removes only the two loop message types and marks
     * inventory as stopped.
     */
    public final int stopReading() {

        Reader.RRlib.abortInventory();
        handler.removeMessages(MSG_READ_LOOP);
        handler.removeMessages(MSG_FULL_LOOP);
        ErrorCodeMapper.logVerbose("");
        inventoryRunning = false;
        return 0;
    }
    /**
     * Aborts strictly, then waits 100 ms before sending the two commands that
     * startFilteredInventory also sends. Here they carry 1 and power / 100. With the default power
     * of 20, the second byte is 20 / 100 = 0.
     */
    public int stopInventoryLed() {
        if(isConnected() == false){
            return -1;
        }

        Reader.RRlib.abortInventoryStrict();
        SystemClock.sleep(100L);
        byte[] data = new byte[256];
        data[0] = 1;
        Reader.RRlib.sendCommand((byte) 1, (byte) 0x16, data, 1);
        data[0] = (byte) (power / 100);
        int iRet = Reader.RRlib.sendCommand((byte) 1, (byte) 0x15, data, 1);
        // A failure of the second command is only logged. The method still returns 0, and the
        // first command's result is never checked.
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("StopInventoryLed()  " + iRet);
        }
        return 0;
    }
    /**
     * Stops reading, resets the configurator counter, and drops every pending handler message, not
     * just the loop ones.
     */
    public int release() {

        if(isConnected() == false){
            return -1;
        }

        stopReading();
        InventoryConfigurator.getInstance().resetCounter();
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
    public final int startRead() {
        // The threshold is refreshed on every start, so a preference change takes effect on the
        // next run.
        rssi = SharedPreferencesUtils.getInt(context, SPKey.RSSI, 0);

        int x = Reader.RRlib.startPolling();

        // Battery-life mode on long modules re-checks the inventory every 5 seconds,
        // full-inventory mode on short modules every 500 ms.
        if (x != 0) {
            ErrorCodeMapper.logDebug("StartRead()   " + x);
        } else {
            // The configurator is called right away with true, then the handler continues with
            // false. scheduleMessage clears any earlier message first.
            if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(Reader.mReaderType)) {
                InventoryConfigurator.getInstance().onInventoryChanged(Reader.RRlib, seenTags, true);
                scheduleMessage(MSG_READ_LOOP, 5000);
            } else if(InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.FULL_INVENTORY && DevType.isShortModule(Reader.mReaderType)){
                InventoryConfigurator.getInstance().onInventoryChangedShort(Reader.RRlib, seenTags, true);
                scheduleMessage(MSG_FULL_LOOP, 500);
            }
        }
        return x;
    }
    /**
     * @param maskList 传入过滤数据
     */
    public int startInventoryFiltered(int session, List<String> maskList){
        // Same as startInventoryFilteredExt, except the last flag passed to the reader is 0
        // instead of 1.
        return startFilteredInventory(session,maskList,0);
    }

    /***
     * @param maskList 传入一组过滤数据 最大50个 maskList.size在 [0, 50]内
     */
    public int startInventoryFilteredExt(int session, List<String> maskList){
        return startFilteredInventory(session,maskList,1);
    }

    /***
     * More than 50 masks returns 255.
     *
     * @param maskList  传入一组过滤数据 最大50个 maskList.size在 [0, 50]内
     */
    public final int startFilteredInventory(int session, List<String> maskList, int flag){
        if(isConnected() == false){
            return -1;
        }

        // Caches are cleared before the mask-count check, so a call that returns 255 still empties
        // them.
        clearTagCaches();

        List<PacketBuffer> maskPackets = new ArrayList<PacketBuffer>();
        // A null or empty mask list gives an empty packet list, which is then passed to
        // startInventory.
        if(maskList != null && !maskList.isEmpty()){
            if(maskList.size() > 50){
                return 255;
            }
            for(String mask : maskList){
                PacketBuffer pack = new PacketBuffer();
                // Each packet uses the fixed two-byte pointer 0x00 0x20 and target 1.
                pack.pointer[0] = 0x0;  pack.pointer[1] = 0x20;
                pack.target = 1;
                // Four bits per hex char. "E2801160" has 8 chars, giving 32. The cast keeps only
                // the low 8 bits, so 64 chars would give 256, which becomes 0.
                pack.bitCount = (byte) (mask.length() * 4);
                pack.mask = DataTransform.hexStringToBytes(mask);

                maskPackets.add(pack);
            }
        }

        byte[] data = new byte[256];
        data[0] = 0x0;
        // Sends 0 and then power on commands 0x16 and 0x15. Neither result is checked, and this
        // method does not set inventoryRunning.
        Reader.RRlib.sendCommand((byte) 1, (byte) 0x16, data, 1);
        data[0] = (byte) (power);
        Reader.RRlib.sendCommand((byte) 1, (byte) 0x15, data, 1);

        int ret = Reader.RRlib.startInventory(session, maskPackets, flag);
        if(ret != 0){
            ErrorCodeMapper.logDebug("StartInventoryLed  " + ret);
        }
        return ret;
    }

    public int inventoryOnce(int spswMode, int mask1, int mask2, int slot, int operation, int param) {

        if(isConnected() == false){
            return -1;
        }

        int iRet = -1;
        try {
            // Each int is narrowed to a byte, keeping its low 8 bits. The fixed 0x80 sits between
            // slot and operation. Anything thrown leaves iRet at -1.
            iRet = Reader.RRlib.inventoryOnceRaw((byte) spswMode, (byte) mask1, (byte) mask2, (byte) slot, (byte) 0x80, (byte) operation, (byte) param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("InventoryOnce():" + iRet);
        }
        return iRet;
    }

    public int inventoryOnceMix2(int spswMode, int mask1, int mask2, int slot, int operation, byte[] addrMask, int operationMask, String mask) {

        if(isConnected() == false){
            return -1;
        }

        int iRet = -1;
        try {
            // The mask is turned from hex into bytes inside the try, so a conversion error also
            // leaves iRet at -1.
            byte[] maskByte = ConvertUtils.hexStringToBytes(mask);
            iRet = Reader.RRlib.inventoryOnceMixRaw((byte) spswMode, (byte) mask1, (byte) mask2, (byte) slot, (byte) operation, addrMask, (byte) operationMask, maskByte);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("inventoryOnceMix():" + iRet);
        }
        return iRet;
    }


    /**
     * Does not check the connection. It sends the current settings mode and the mapped scene byte
     * as a 2-byte payload to command 0x09.
     */
    public int setSceneMode(int sceneMode) {
        byte bMode = (byte) Reader.RRlib.getSettings().mode;
        byte bSceneMode = (byte) sceneMode;
        // scene modes 4-7 are sent to the reader as negative codes
        if (bSceneMode == 4) {
            bSceneMode = (byte) 0xfe;
        }
        if (bSceneMode == 5) {
            bSceneMode = (byte) 0xfd;
        }
        if (bSceneMode == 6) {
            bSceneMode = (byte) 0xfc;
        }
        if (bSceneMode == 7) {
            bSceneMode = (byte) 0xfa;
        }
        byte[] data = new byte[256];
        data[0] = bMode;
        data[1] = bSceneMode;
        int iRet = Reader.RRlib.sendCommand((byte) 0, (byte) 0x09, data, 2);
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("setSceneMode " + iRet);
        }

        return iRet;
    }

    public int startSceneMode(int target) {
        if(isConnected() == false){
            return -1;
        }
        // The mask keeps the low 8 bits, and the byte cast then sign-extends in the log. For
        // example, target 255 is sent as the byte 0xff and logged as -1.
        byte targetByte = (byte) (target & 0xff);
        int iRet = Reader.RRlib.startSceneMode(targetByte);
        ErrorCodeMapper.logVerbose("startSceneMode()   iRet:  " + iRet + "   targetByte : " + (int) targetByte);
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("startSceneMode()   iRet:  " + iRet + "   targetByte : " + (int) targetByte);
        }
        return iRet;
    }

    public int inventoryExtMix(int target, int action, int memId, int addr, String maskData){
        if(isConnected() == false){
            return -1;
        }

        int iRet =-1;
        // The hex mask becomes bytes, and the last argument is passed as null.
        byte[] newData = DataTransform.hexStringToBytes(maskData);
        iRet = Reader.RRlib.inventoryExtRaw((int) target, (int) action, (int ) memId, (int) addr, newData, null);

        if (iRet != 0) {
            ErrorCodeMapper.logDebug("inventoryExtMix  " + iRet);
        }

        return iRet;
    }

    public int inventorySingleG2() {

        if (isConnected() == false) {
            return -1;
        }
        clearTagCaches();
        int iRet = -1;

        try {
            rssi = SharedPreferencesUtils.getInt(context, SPKey.RSSI, 0);
            InventoryConfig btInventoryPar = Reader.RRlib.getSettings();
            // The flags value is saved so it can be restored after the single command.
            int qvalue = btInventoryPar.flags;

            btInventoryPar.flags = 2;
            btInventoryPar.rounds = (byte) Target.TARGET_AB;
            Reader.RRlib.setSettings(btInventoryPar);

            //会有时间的打印
            long inventoryStartTime = System.currentTimeMillis();
            Reader.RRlib.sendCommandOnce();
            long inventoryEndTime = System.currentTimeMillis();
            long inventoryTime = inventoryEndTime - inventoryStartTime;

            ErrorCodeMapper.logDebug("InventorySingle_G2   time : " + inventoryTime);

            // Rounds is restored from the TARGET preference (default 2), not from the value before
            // the call. Anything thrown after the first setSettings skips this restore.
            int target = SharedPreferencesUtils.getInt(context, SPKey.TARGET, 2);
            btInventoryPar.rounds = (byte) target;
            btInventoryPar.flags = qvalue;
            Reader.RRlib.setSettings(btInventoryPar);
            iRet = 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ErrorCodeMapper.logVerbose("inventorySingle():" + iRet);

        // Returns -1 when setting up or sending the command threw.
        return iRet;

    }

    /**
     * Same temporary-settings pattern as inventorySingleG2, but with flags 0x05, executeCommand
     * and no try block. When connected, it returns 0 whatever executeCommand does.
     */
    public int inventoryTargetAB() {
        if (isConnected() == false) {
            return -1;
        }
        clearTagCaches();
        rssi = SharedPreferencesUtils.getInt(context, SPKey.RSSI, 0);
        InventoryConfig btInventoryPar = Reader.RRlib.getSettings();
        int qvalue = btInventoryPar.flags;

        btInventoryPar.rounds = (byte) Target.TARGET_AB;
        btInventoryPar.flags = 0x05;
        Reader.RRlib.setSettings(btInventoryPar);
        long inventoryStartTime = System.currentTimeMillis();
        Reader.RRlib.executeCommand();
        btInventoryPar.flags = qvalue;
        int target = SharedPreferencesUtils.getInt(context, SPKey.TARGET, 2);
        btInventoryPar.rounds = (byte) target;
        Reader.RRlib.setSettings(btInventoryPar);
        return 0;

    }

    public void registerReadCallback(){
        // Tag reports reach TagCallbackAdapter only after the adapter is registered with the
        // reader library here.
        Reader.RRlib.setReadCallback(readCallback);
    }
    public void setInventoryRunning(boolean running) {
        this.inventoryRunning = running;
    }
    /**
     * Get current inventory state
     * @return true if inventory is running, false otherwise
     */
    public boolean isInventoryRunning() {
        return inventoryRunning;
    }

    public boolean isConnected(){
        return RfidConnectionManager.getInstance().isReaderReady();
    }
    /**
     * Set user-defined callback interface
     *
     * @param iRfidCallback interface
     */
    public void setRfidCallback(IRfidCallback iRfidCallback) {
        // A null argument is ignored, so the callback already set stays in place.
        if (iRfidCallback != null) {
            rfidCallback = iRfidCallback;
            dataCallback = null;
        }
    }

    /**
     * Set user-defined callback interface
     * callback interfacec parse {@link ReadTag}
     * @param dataCallback dataCallback interface
     */
    public void setDataCallback(DataCallback dataCallback) {
        // Works like setRfidCallback: null is ignored, and a non-null value clears rfidCallback.
        if (dataCallback != null) {
            this.dataCallback = dataCallback;
            rfidCallback = null;
        }
    }
    /**
     * Clears only rfidCallback. Any dataCallback already set is left in place.
     */
    public void clearRfidCallback(){
        try {
            rfidCallback = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /** Takes each tag BaseReader reports while it collects inventory replies. */
    public interface TagReceiver {
        void postMsg(ReadTag2 tag);
    }

    /** Takes ReaderHelper2's tag reports and the end of an inventory run. */
    public interface ReaderListener extends ReaderMarker {
        void onTagReceived(ReadTag2 tag);

        void onReadStopped();
    }

    /**
     * Both entry points end in onTagReceived, so tags from either path get the same filtering and
     * delivery.
     */
    public class TagCallbackAdapter implements ReaderListener, TagReceiver {
        @Override
        public void postMsg(ReadTag2 tag) {
            onTagReceived(tag);
        }

        @Override
        public void onTagReceived(ReadTag2 tag) {
            try {
                // Compares the raw reading against the threshold before any dBm conversion.
                if (tag.rssi < rssi) {
                    return;
                }

                // Setting memId to empty keeps "null" out of the duplicate key and the callbacks.
                if (tag.memId == null) tag.memId = "";
                if (duplicateFilter) {
                    // A tag with epcId "E200" and no memId gives the key "E200". putIfAbsent
                    // returns non-null only when the key is already present, and then the tag is
                    // dropped before any sound plays.
                    String key = tag.epcId + tag.memId;
                    String dup = seenDuplicates.putIfAbsent(key, "");
                    if (dup != null) return;
                }
                if (SoundTool.getInstance().getEnable()) {
                    SoundTool.getInstance().playSound(1);
                }
                // rfidCallback wins when both are set. The local rssi shadows the threshold field
                // and holds the dBm value.
                if (getRfidCallback() != null) {
                    int rssi = URssiUtils.converDbm(tag.rssi);
                    ErrorCodeMapper.logVerbose("mIRfidCallback    " + tag.epcId + ", " + tag.memId + ", " + rssi);
                    getRfidCallback().onInventoryTag(tag.epcId, tag.memId, rssi);
                } else if(getDataCallback() != null){
                    ReadTag readTag = convertTag(tag);
                    getDataCallback().onInventoryTag(readTag);
                } else {
                    ErrorCodeMapper.logDebug("aLL  callback  is  null  " + tag.epcId);
                }
                // EPCs are recorded only in the same mode and module cases that run the handler
                // loops.
                if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.BATTERY_LIFE && !DevType.isShortModule(Reader.mReaderType)) {
                    seenTags.putIfAbsent(tag.epcId, "");
                } else if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.FULL_INVENTORY && DevType.isShortModule(Reader.mReaderType)) {
                    seenTags.putIfAbsent(tag.epcId, "");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReadStopped() {
           inventoryRunning = false;
            ErrorCodeMapper.logVerbose(" StopReadCallBack() ");
            seenTags.clear();
                try {
                    if(getRfidCallback() != null){
                        getRfidCallback().onInventoryTagEnd();
                    }
                    if(getDataCallback() != null){
                        getDataCallback().onInventoryTagEnd();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

        }
    }

    /**
     * Clearing all pending messages first leaves only the newly scheduled one in the queue.
     */
    public final void scheduleMessage(int messageType, long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(messageType, delayMillis);
    }


    /**
     * Takes effect from the next tag on, and leaves seenDuplicates as it is.
     */
    public void setDuplicateFilter(boolean b) {
        duplicateFilter = b;
        ErrorCodeMapper.logVerbose("isDuplicateData() : " + duplicateFilter);
    }


    /**
     * Converts RSSI to dBm and copies the other fields across. ProType is fixed at 0.
     */
    public final ReadTag convertTag(ReadTag2 tag) {
        int rssi = URssiUtils.converDbm(tag.rssi);
        ErrorCodeMapper.logVerbose("mDataCallback     " + tag.epcId + ", " + tag.memId + ", " + tag.user + ", " + rssi + ", " + tag.pcWord + ", " + tag.phase + ", " + tag.freq + ", "  + tag.bid);
        com.obrovik.usdk.bean.ReadTag readTag = new com.obrovik.usdk.bean.ReadTag();
        readTag.epcId = tag.epcId;
        readTag.memId = tag.memId;
        readTag.rssi = rssi;
        readTag.phase = tag.phase;
        readTag.FreqKhz = tag.freq;
        readTag.PC_Word = tag.pcWord;
        readTag.ProType = 0;
        readTag.user = tag.user;
        readTag.BID = tag.bid;
        return readTag;
    }

    public static DataCallback getDataCallback(){
        return dataCallback;
    }

    public static IRfidCallback getRfidCallback(){
        return rfidCallback;
    }

    public void setContext(Context context){
        // Keeps the application context, and a null argument stores null.
        this.context = context != null? context.getApplicationContext():null;
    }
    /**
     * Empties both the scene-loop EPC set and the duplicate-filter keys.
     */
    public final void clearTagCaches() {
        seenTags.clear();
        seenDuplicates.clear();
    }

}
