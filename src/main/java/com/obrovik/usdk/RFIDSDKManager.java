/*
 * Process-wide entry point that gets an RfidManager from RfidHelper, registers it with RfidHolder
 * and starts a connection. init connects over UART and takes the grip path when RfidHelper reports
 * the grip ready. initBTtoMac disables the grip and connects over BLE to a given MAC address.
 * setSwitchCallback shares its callback with RfidHolder and the current manager. release shuts
 * everything down and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.obrovik.usdk;

import app.rfid.RfidHelper;
import app.rfid.RfidHolder;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.ScanHeadUtils;

public class RFIDSDKManager {
    /**
     * Static and holding the application context, so it outlives release and is shared by any
     * later instance.
     */
    private static Context mContext;
    private static volatile RFIDSDKManager mInstance;
    private ModelInfoCallback modelInfoCallback;
    private RfidManager mRfidManager = null;
    private InitListener mListener = null;
    private final String TAG = RFIDSDKManager.class.getSimpleName();

    private RFIDSDKManager() {
        Log.v("ver", "v_" + getSDKVersion());
    }

    /**
     * Double-checked locking. mInstance is volatile, so another thread cannot see a partly
     * constructed instance.
     */
    public static RFIDSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new RFIDSDKManager();
                }
            }
        }
        return mInstance;
    }

    public void enableScanHead(boolean z) {
        ScanHeadUtils.enableScanHead(z);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Creates the manager lazily from mContext, which is null until init or initBTtoMac has run.
     */
    public RfidManager getRfidManager() {
        if (this.mRfidManager == null) {
            this.mRfidManager = RfidHelper.getRfidManager(mContext);
        }
        return this.mRfidManager;
    }

    public String getSDKVersion() {
        return BuildConfig.BUILD_DATE;
    }

    /**
     * The listener goes to RfidHelper before mContext is set. The manager is registered with
     * RfidHolder before the UART starts and the connection is opened.
     */
    public void init(Context context, InitListener initListener) {
        RfidHelper.initializeContext(context, initListener);
        this.mListener = initListener;
        mContext = context != null ? context.getApplicationContext() : null;
        this.mRfidManager = RfidHelper.getRfidManager(mContext);
        RfidHolder.setManager(this.mRfidManager);
        RfidHelper.startUart(mContext);
        if (RfidHelper.isGripReady()) {
            RfidHelper.connectForGripWithListener(this.mRfidManager, this.mListener);
        } else {
            RfidHelper.connectDeviceWithListener(this.mRfidManager, this.mListener);
        }
    }

    public void initBTtoMac(Context context, String mac, InitListener initListener) {
        // mContext keeps the application context, but connectBLE receives the caller's context as
        // given.
        mContext = context != null ? context.getApplicationContext() : null;
        RfidHelper.setGripEnabled(false);
        RfidHelper.uninitializeContext(mContext);
        this.mRfidManager = RfidHelper.getRfidManager(mContext);
        this.mRfidManager.connectBLE(context, mac, initListener);
    }

    public void isSupport53R(boolean isEnable) {
        Handle53R.isSupport53R(isEnable);
    }

    /**
     * Clears the static instance but not mContext. A new instance starts without the callback
     * stored here until setSwitchCallback is called again.
     */
    public void release() {
        RfidHelper.shutdownAll();
        RfidHelper.shutdownRfid(this.mRfidManager);
        RfidHelper.disableGripPower();
        this.mRfidManager = null;
        RfidHolder.clear();
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * A null callback is still stored and forwarded to RfidHolder and the manager, but it triggers
     * no immediate grip-status notification.
     */
    public void setSwitchCallback(ModelInfoCallback callback) {
        this.modelInfoCallback = callback;
        RfidHolder.setCallback(callback);
        if (this.modelInfoCallback != null) {
            RfidHelper.notifyGripStatus(this.modelInfoCallback, this.mRfidManager);
        }
        if (this.mRfidManager != null) {
            this.mRfidManager.setSwitchCallback(this.modelInfoCallback);
        }
    }
}
