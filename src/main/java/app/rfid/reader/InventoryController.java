/*
 * Wraps the reader object returned by getFactory() for inventory work. Each getter or setter first
 * checks isReady(), then forwards to one reader call, and returns -1 or null when the check fails.
 * The callbacks are kept in fields, so reregisterCallbacks can hand them to a reader object that
 * appears later. startInventoryWithTimeout2 posts message 0 to TimeoutHandler, a main-looper
 * Handler. When that message arrives, the handler calls stopInventory, which itself removes any
 * pending message 0, so a manual stop also cancels the scheduled one.
 */
package app.rfid.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InventoryController extends RfidDeviceBase {
    /**
     * Stored even when the reader is not ready, so reregisterCallbacks can register it once a
     * reader object exists.
     */
    public DataCallback dataCallback;
    /**
     * Set by registerCallback and cleared only by unregisterCallback on a ready reader; it is
     * passed again, keyed by its hashCode, on re-registration.
     */
    public IRfidCallback rfidCallback;
    /**
     * Delay in milliseconds for the auto-stop message; startInventoryWithTimeout2 replaces it with
     * seconds times 1000, e.g. 5 becomes 5000.
     */
    public int inventoryTimeout = 300;
    /**
     * The handler holds this controller only weakly, so a queued stop message does not keep the
     * controller reachable.
     */
    public final TimeoutHandler timeoutHandler = new TimeoutHandler(this);

    /**
     * Registers null with the reader, logs and swallows any failure, and then drops the stored
     * callback; when isReady() is false nothing changes and the stored callback is kept.
     */
    public void unregisterCallback() {
        if (isReady()) {
            try {
                getFactory().registerCallback(null, 0);
            } catch (NullPointerException e) {
                android.util.Log.e(tag, "unregisterCallback NullPointerException", e);
            } catch (Throwable e2) {
                android.util.Log.e(tag, "unregisterCallback error", e2);
            }
            rfidCallback = null;
        } else {
            return;
        }
    }

    public int getTagTotal() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getPortNumber();
    }

    public int getStatus() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getSessionCount();
    }

    /**
     * The pending timeout is cancelled before the readiness check, so even on a not-ready reader
     * no queued stop fires later.
     */
    public int stopInventory() {
        cancelTimeout();
        if (!isReady()) {
            return -1;
        }
        return getFactory().getSessionId();
    }

    @Deprecated
    public int getInventoryCount() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getResultCode();
    }

    public int getRoundCount() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getResultCode();
    }

    public int getBufferSize() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getCount2();
    }

    /**
     * Removes only messages whose what is 0, the code that startInventoryWithTimeout2 posts and
     * TimeoutHandler handles.
     */
    public final void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
        }
    }

    /**
     * Needs only a non-null reader object, not isReady(), and re-registers whichever callbacks are
     * stored, using the same hashCode key as registerCallback.
     */
    public void reregisterCallbacks() {
        app.rfid.api.RfidReader readerService = getFactory();
        if (readerService == null) {
            return;
        }
        if (rfidCallback != null) {
            readerService.registerRfidCallback(rfidCallback, rfidCallback.hashCode());
        }
        if (this.dataCallback != null) {
            readerService.registerDataCallback(this.dataCallback);
        }
    }

    public Tag6B getTag() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getTag6B();
    }

    public ArrayList<Tag6B> getTagList() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getTag6BList();
    }

    public int getInventoryResult() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getCount();
    }

    /**
     * Unlike most getters, a failing reader call is caught and logged here and becomes null, the
     * same value as the not-ready case.
     */
    public QueryMemBank getQueryMemBank() {
        if (!isReady()) {
            return null;
        }
        QueryMemBank queryMemBank;
        try {
            queryMemBank = getFactory().getQueryBank();
        } catch (Throwable e) {
            android.util.Log.e(tag, "getQueryMemoryBank error", e);
            queryMemBank = null;
        }
        return queryMemBank;
    }

    public InventorySceneMode getSceneMode() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getSceneMode();
    }

    public int setQueryRounds(int position) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setMemBank(position);
    }

    // time is in seconds; a stop is scheduled once the inventory has started
    public int startInventoryWithTimeout2(int time) {
        postProgress("startInventoryWithTimeout() " + time);
        if (!isReady()) {
            return -1;
        }
        // Accepts 0 to 36000 seconds, i.e. up to ten hours; anything else returns 255 without
        // touching the reader or the stored timeout.
        if (time < 0 || time > 36000) {
            return 255;
        }
        this.inventoryTimeout = time * 1000;
        // The reader's getResultCode value decides whether the timer is armed: only 0 schedules a
        // stop, and the value is returned either way.
        int resultCode = getFactory().getResultCode();
        // Time 0 gives a timeout of 0, so no stop is scheduled; time 3 gives 3000 ms and a stop
        // message three seconds later.
        if (resultCode == 0 && this.inventoryTimeout != 0) {
            Handler handler = this.timeoutHandler;
            if (handler != null) {
                // Removing any earlier message first means a repeated start restarts the countdown
                // instead of leaving two stops queued.
                handler.removeMessages(0);
                this.timeoutHandler.sendEmptyMessageDelayed(0, this.inventoryTimeout);
            }
        }
        return resultCode;
    }

    @Deprecated
    public int setReaderChannel(int channel) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setBaudIndex(channel);
    }

    public int setConfigParam(int tr, int round, int session, int target, int isTr, int times) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().configureFilter(tr, round, session, target, isTr, times);
    }

    @Deprecated
    public RfidParameter getParameter() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getParameter();
    }

    public int setAntennaList(int index, List<String> antennaList) {
        if (!isReady()) {
            return -1;
        }
        // Only index 0 or 1 is accepted; other values return 255 and reach no reader call.
        if (index < 0 || index > 1) {
            return 255;
        }
        return getFactory().writeMany(index, antennaList);
    }

    public int setQueryParams(int mode, int membank, int startAddr, int wordCount, int mask, byte[] filterData, int matchType, String password) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().configureWrite(mode, membank, startAddr, wordCount, mask, filterData, matchType, password);
    }

    public int setSelectParams(int mode, int membank, int startAddr, int wordCount, String password) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().configureSelect(mode, membank, startAddr, wordCount, password);
    }

    public int setTagFilter(int index, List<String> tagFilters) {
        if (!isReady()) {
            return -1;
        }
        // Same 0-or-1 index rule as setAntennaList.
        if (index < 0 || index > 1) {
            return 255;
        }
        return getFactory().selectTags(index, tagFilters);
    }

    @Deprecated
    public int setParameter(RfidParameter rfidParameter) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().applyParameters(rfidParameter);
    }

    public int setSceneMode(InventorySceneMode sceneMode) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setSceneMode(sceneMode);
    }

    public int setFrequencyIndex(int frequencyIndex) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setBaudRate(frequencyIndex);
    }

    public int setQueryMemBank(QueryMemBank queryMemBank, int address, int length) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setQueryBank(queryMemBank, address, length);
    }

    /**
     * Returns nothing, so the flag is silently dropped when the reader is not ready or the reader
     * object is null; otherwise it goes to the reader's setDebug.
     */
    public void setAutoStop(boolean isAutoStop) {
        if (!isReady()) {
            return;
        }
        app.rfid.api.RfidReader readerService = getFactory();
        if (readerService != null) {
            readerService.setDebug(isAutoStop);
        }
    }

    /**
     * The field is assigned before the reader call, so it keeps the callback even if registration
     * throws; a null callback fails at hashCode, which is logged, and the field then holds null.
     */
    public void registerCallback(IRfidCallback callback) {
        if (isReady()) {
            try {
                this.rfidCallback = callback;
                getFactory().registerRfidCallback(callback, callback.hashCode());
            } catch (Throwable e) {
                android.util.Log.e(tag, "registerCallback error", e);
            }
        }
    }

    /**
     * Stores the callback before the readiness check, unlike registerCallback, so a callback added
     * while not ready is still registered later by reregisterCallbacks.
     */
    public void addDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
        if (isReady()) {
            try {
                getFactory().registerDataCallback(this.dataCallback);
            } catch (Throwable e) {
                android.util.Log.e(tag, "addDataCallback error", e);
            }
        }
    }

    // Stops the inventory when the delayed timeout message arrives.
    public static class TimeoutHandler extends Handler {
        /**
         * Weak, so a handler living on the main looper does not stop the controller from being
         * collected.
         */
        public final WeakReference<InventoryController> owner;

        public TimeoutHandler(InventoryController owner) {
            // Bound to the main looper, so the stop runs on the main thread whichever thread
            // started the inventory.
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            InventoryController inventory = this.owner.get();
            // If the controller has already been collected, the message is dropped.
            if (inventory == null) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what == 0) {
                inventory.stopInventory();
            }
        }
    }
}
