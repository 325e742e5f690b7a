/*
 * Connects the RFID reader through one of two modules, chosen by the module string, and reports
 * the outcome to an InitListener. connectRoyalRay and connectUProtocol set the module, listener
 * and enabled flag. They then, on an IO thread, call connectSerialPort2, which builds a fresh
 * reader via initFactory2 and returns whether it is enabled, and pass that result to notifyStatus.
 * connectBle builds the reader on the calling thread and lets the reader's own init call back with
 * the status. initFactory2 is this class's only caller of setFactory, and it hands each new reader
 * to the manager and model callback. module must be set before initFactory2 runs, because it picks
 * the implementation.
 */
package app.rfid.reader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obrovik.usdk.constant.SleepTime;
import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.DeviceStatusWrite;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.log.LogUtils;

import app.executor.AppExecutors;
import app.rfid.PogoPinControl;
import app.rfid.PowerControls;
import app.rfid.RfidGripManager;
import app.rfid.api.RfidReader;
import app.rfid.api.RfidReaderImpl;
import app.rfid.api.UbxRfidReader;
import state.UsbStateStore;

public class RfidConnector extends RfidDeviceBase {
    /**
     * initFactory2 recognises only "royalRay" and "UProtocol"; any other value makes it fail and
     * leaves the current reader in place.
     */
    public String module = "royalRay";
    public InitListener initListener;
    /**
     * While false, checkConnection returns true without doing anything. connectBle clears this
     * flag; the other two connect methods set it.
     */
    public boolean enabled = true;
    public ConnectorManager manager;
    public ModelInfoCallback modelCallback;

    /**
     * Returns whatever the chosen PogoPinControl call reports.
     */
    public boolean connectDevice() {
        boolean ready;
        if (RfidGripManager.getInstance().isSq610Device()
                && RfidGripManager.getInstance().getGripStateValue() == 0) {
            ready = PogoPinControl.setPogoPinGripEnable(true);
        } else {
            ready = PogoPinControl.setPogoPinEnable(true);
        }
        return ready;
    }

    /**
     * Only "UProtocol" yields false; "royalRay" and any unrecognised value yield true.
     */
    public boolean isSupportedModule() {
        if (TextUtils.equals(module, "royalRay")) {
            return true;
        }
        return !TextUtils.equals(module, "UProtocol");
    }

    /**
     * Returns true without action when disabled or when the UART is not initialised. If the device
     * enable status is off, it powers the pins, sleeps for SleepTime and returns false. Otherwise
     * it reconnects only when the reader is not connected and the screen is off, and returns true
     * whether or not that reconnect worked.
     */
    public boolean checkConnection() {
        if (!isEnabled() || !UARTInitStatus.getInitUARTStatus()) {
            return true;
        }
        if (!DeviceStatusWrite.getEnableStatus()) {
            connectDevice();
            try {
                SystemClock.sleep(SleepTime.getSleepTime());
            } catch (Throwable e) {
                LogUtils.e(tag, "isMethodConnect sleep error: " + e.getMessage());
            }
            return false;
        }
        if (!(isConnected2() || PowerControls.isScreenOn())) {
            connectSerialPort2();
        }
        return true;
    }

    /**
     * Returns the reader's isConnected() result. It returns false when there is no reader or when
     * the call throws; the error is logged in that case.
     */
    public boolean disconnect() {
        RfidReader factory = getFactory();
        if (factory == null) {
            LogUtils.e(tag, "disConnect() noInit");
            return false;
        }
        try {
            return factory.isConnected();
        } catch (NullPointerException error) {
            LogUtils.e(tag, "disConnect NullPointerException: " + error.getMessage());
        } catch (Throwable error2) {
            LogUtils.e(tag, "disConnect error: " + error2.getMessage());
        }
        return false;
    }

    /**
     * Each call replaces the reader with a new instance, then returns that instance's isEnabled().
     * It returns false for an unrecognised module.
     */
    public boolean connectSerialPort2() {
        if (!initFactory2()) {
            LogUtils.v(tag, "connectSerialPort() initFactory() --> false");
            return false;
        }
        return getFactory().isEnabled();
    }

    public final int initSound() {
        // Passes the stored application context, which is null if setContext was never called.
        return SoundTool.getInstance().init(getInstance());
    }

    /**
     * The manager is notified of the new reader before the model callback is registered on it.
     */
    public final boolean initFactory2() {
        RfidReader factory;
        LogUtils.v(tag, "initFactory mModule: " + module);
        if (TextUtils.equals(module, "royalRay")) {
            factory = new RfidReaderImpl(getInstance());
        } else if (TextUtils.equals(module, "UProtocol")) {
            factory = new UbxRfidReader(getInstance());
        } else {
            LogUtils.v(tag, "mRFIDFactory =====> null");
            return false;
        }
        setFactory(factory);
        // The cast cannot fail for a non-null manager, because ConnectorManager extends
        // ConnectorCallback.
        if (manager != null) {
            ((RfidManager.ConnectorCallback) manager).onFactoryCreated(factory);
        }
        if (modelCallback != null) {
            factory.registerModelCallback(modelCallback);
        }
        return true;
    }

    /**
     * Does nothing when no manager is set.
     */
    public final void refreshManager() {
        if (manager != null) {
            ((RfidManager.ConnectorCallback) manager).onConnect();
        }
    }

    public void connectUProtocol(InitListener initListener) {
        setEnabled(true);
        this.initListener = initListener;
        setModule("UProtocol");
        // The 100 ms sleep and the serial setup run on an IO thread. So the listener hears the
        // result later, from that thread, while initSound below runs at once on the caller's
        // thread.
        AppExecutors.getInstance().executeIo(() -> {
            try {
                SystemClock.sleep(100);
                boolean isConn = connectSerialPort2();
                dispatchStatus(RfidConnector.this, isConn);
            } catch (Throwable e) {
                LogUtils.e(tag, "toConnectForGrip error: " + e.getMessage());
            }
        });
        initSound();
    }

    public void connectRoyalRay(InitListener initListener) {
        setEnabled(true);
        this.initListener = initListener;
        setModule("royalRay");

        AppExecutors.getInstance().executeIo(() -> {
            try {
                // While the screen-on flag is set, checkConnection does not call
                // connectSerialPort2.
                PowerControls.setScreenOn(true);
                SystemClock.sleep(SleepTime.getSleepTime());
                Handle53R.connect53RHandle();
                boolean isConn = connectSerialPort2();
                dispatchStatus(RfidConnector.this, isConn);
                PowerControls.setScreenOn(false);
            } catch (Throwable e) {
                LogUtils.e(tag, "toConnect error: " + e.getMessage());
            }
        });
        initSound();
    }

    /**
     * Rebuilds the reader. If inventory is already running, it returns true without notifying the
     * manager. Otherwise it calls onConnect and returns the reader's isEnabled().
     */
    public boolean switchToGrip() {
        RfidReader factory;
        if (!initFactory2()) {
            return false;
        }
        factory = getFactory();
        if (factory != null && factory.isInventoryRunning()) {
            LogUtils.v(tag, "switchConnGrip() isConnected");
            return true;
        }
        // factory is non-null here, because initFactory2 has just stored a new reader.
        boolean enabled = factory.isEnabled();
        refreshManager();
        return enabled;
    }

    /**
     * Here "connected" means the reader's inventory is running. It returns false when there is no
     * reader or when the query throws.
     */
    public boolean isConnected2() {
        RfidReader factory = getFactory();
        if (factory == null) {
            LogUtils.e(tag, "isConnected() noInit");
            return false;
        }
        try {
            return factory.isInventoryRunning();
        } catch (NullPointerException error) {
            LogUtils.e(tag, "isConnected NullPointerException: " + error.getMessage());
        } catch (Throwable error2) {
            LogUtils.e(tag, "isConnected error: " + error2.getMessage());
        }
        return false;
    }

    /**
     * Unlike the other connect methods, this one runs on the calling thread and clears enabled, so
     * checkConnection takes no action afterwards.
     */
    public void connectBle(Context context, String deviceName, InitListener initListener) {
        setModule("UProtocol");
        this.initListener = initListener;
        setEnabled(false);
        if (!initFactory2()) {
            LogUtils.v(tag, "connectBLE() initFactory  is  false");
            return;
        }
        RfidReader factory = getFactory();
        // When the new reader is not yet running inventory, init receives the device name and a
        // listener that forwards the result through dispatchStatus. The sound and manager setup
        // then run without waiting for that result.
        if (factory == null || !factory.isInventoryRunning()) {
            factory.init(context, deviceName, new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    dispatchStatus(RfidConnector.this, status);
                }
            });
            initSound();
            refreshManager();
            return;
        }
        LogUtils.v(tag, "connectBLE() isConnected");
    }

    /**
     * A failure reaches only the listener; UsbStateStore receives the application context only on
     * success.
     */
    public final void notifyStatus(boolean status) {
        if (initListener != null) {
            initListener.onStatus(status);
        }
        if (status) {
            UsbStateStore.getInstance().setContext(getInstance());
        }
    }

    /**
     * Static entry used from the lambdas and the anonymous listener to reach notifyStatus on a
     * given connector.
     */
    public static void dispatchStatus(RfidConnector connector, boolean status) {
        connector.notifyStatus(status);
    }

    public String getModule() {
        return this.module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setManager(ConnectorManager connectorManager) {
        this.manager = connectorManager;
    }

    /**
     * Registers at once if a reader exists; readers built later get the callback in initFactory2,
     * so this can be called before or after connecting. Passing null stores null and registers
     * nothing.
     */
    public void setModelCallback(ModelInfoCallback callback) {
        this.modelCallback = callback;
        RfidReader factory = getFactory();
        if (factory != null && this.modelCallback != null) {
            factory.registerModelCallback(this.modelCallback);
        }
    }

    public interface ConnectorManager extends RfidManager.ConnectorCallback {
    }
}
