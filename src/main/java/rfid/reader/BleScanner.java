/*
 * Declares the settings a reader subclass must supply, as abstract getters and setters with no
 * behaviour here. The setters and mask calls return int results whose meaning the implementing
 * class defines. Values can be set one at a time or written together through applyParameter or
 * setInventoryParameter with an RfidParameter, and initContext hands the implementation an Android
 * Context.
 */
package rfid.reader;

import android.content.Context;

import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.enums.InventorySceneMode;

/**
 * The inventory settings of the UProtocol reader (session, target, Q, timing, masks, scene mode),
 * on top of ReaderBase2's command helpers. ReaderSettings implements them.
 */
public abstract class BleScanner extends ReaderBase2 {
    public abstract int getSession();

    public abstract int getInterval();

    public abstract int getCfgParameter();

    public abstract int getTarget();

    public abstract void initContext(Context context);

    public abstract RfidParameter getParameter();

    public abstract int getSavedRssi();

    public abstract int applyParameter(RfidParameter parameter);

    /**
     * initilized is a flag passed alongside the RfidParameter; how it changes the write is left to
     * the implementation.
     */
    public abstract int setInventoryParameter(boolean initilized, RfidParameter rs);

    public abstract int setScanTime(int scanTime);

    public abstract int getScanTime();

    public abstract int setTarget(int target);

    public abstract int setPassword(String password);

    public abstract int getStartQValue();

    public abstract int setQValue(int startQValue);

    public abstract int setRssiLimit(int rssi);

    public abstract int setFastMode(boolean enable);

    public abstract int getFastMode();

    public abstract int setRange(int range);

    public abstract int setSession(int session);

    public abstract int setInterval(int scanInterval);

    public abstract int setDwellTime(int dwellTime);

    public abstract int getExtendedQ();

    /**
     * Sets four timing values in one call, whereas setInterval, setDwellTime and setScanTime each
     * set one; txoffTime has no setter of its own here.
     */
    public abstract int setTimingParameters(int interval, int dwellTimeKey, int scanTime, int txoffTime);

    public abstract int setSceneMode(InventorySceneMode sceneMode);

    public abstract InventorySceneMode getSceneMode();

    public abstract InventorySceneMode loadSceneMode();

    public abstract int getDwellTime();

    public abstract String getPassword();

    /**
     * addMask and addMaskByBits take the same four arguments; only the name of the first ties
     * offset and length to bits.
     */
    public abstract int addMaskByBits(int bank, int offset, int length, String data);

    public abstract int addMask(int bank, int offset, int length, String data);

    public abstract int clearMask();
}
