/*
 * Process-wide singleton that owns the RfidManager: init creates or reconnects it, getRfidManager
 * hands it out, and release tears it down and drops the singleton so the next getInstance builds a
 * fresh one.
 */
package com.obrovik.usdk;

import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.log.LogUtils;
import app.rfid.PogoPinControl;
import app.rfid.RfidHelper;

public class USDKManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile USDKManager mInstance;

    private RfidManager mRfidManager;


    private USDKManager() {
    }

    public static USDKManager getInstance() {
        LogUtils.i("USDKManager", "getInstance");
        if (mInstance == null) {
            synchronized (USDKManager.class) {
                if (mInstance == null) {
                    mInstance = new USDKManager();
                }
            }
        }

        return mInstance;
    }

    public void init(InitListener callback) {
        mRfidManager = new RfidManager(callback);
    }

    public void init() {
        if (mRfidManager == null) {
            mRfidManager = new RfidManager();
        }else {
            // An existing manager is reconnected only when not connected, passing null to
            // toConnect.
            if (!mRfidManager.isConnected()){
                mRfidManager.toConnect(null);
            }
        }
    }

    public RfidManager getRfidManager() {
        LogUtils.v("USDKManager", "getRfidManager()");
        return mRfidManager;
    }

    public void release() {
        LogUtils.v("USDKManager", "release()  ");
        if (mRfidManager != null) {
            RfidHelper.releaseRfid(mRfidManager);
            mRfidManager = null;
        } else {
            // With no manager, the pogo pin is still switched off.
            PogoPinControl.setPogoPinEnable(false);
            LogUtils.v("USDKManager", "release()   mRfidManager = null");
        }
        // Holders of the old instance keep it; only later getInstance calls get a new one.
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
