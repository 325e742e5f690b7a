/*
 * Facade an activity uses to drive the UHF reader: UHFConnectUtils sets up the connection, a
 * lazily created UHFUtils handles reading and scanning, and HomeAndRecentAppsKeyReceiver tracks
 * Home and recent-apps presses. The expected order is initReaderHelper, initConnectUtils and
 * initUHF, then callbacks and receivers. onStart, onPause and onResume follow the activity
 * lifecycle, and onDestroy releases the receivers and the UHFUtils instance. Most instance methods
 * do nothing before initUHF has run. The static getters pass through to UHFUtils' shared buffers
 * and settings.
 */
package com.fenlerio;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.reader.base.ReaderBase;
import com.reader.helper.ISO180006BOperateTagBuffer;
import com.reader.helper.InventoryBuffer;
import com.reader.helper.OperateTagBuffer;
import com.reader.helper.ReaderHelper;
import com.reader.helper.ReaderSetting;

public class UHFHelp {

    private UHFUtils mUhfUtils;
    private HomeAndRecentAppsKeyReceiver mReceiver;

    private UHFHelp() {
    }

    public static UHFHelp newInstance() {
        return new UHFHelp();
    }

    public static void initReaderHelper(Application mContext) {
        try {
            // Any failure while setting the context is only printed, so later reader calls run
            // without it.
            ReaderHelper.setContext(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InventoryBuffer getM_curInventoryBuffer() {
        return UHFUtils.getInventoryBuffer();
    }

    public static OperateTagBuffer getM_curOperateTagBuffer() {
        return UHFUtils.getOperateTagBuffer();
    }

    public static ISO180006BOperateTagBuffer getM_curOperateTagISO18000Buffer() {
        return UHFUtils.getOperateTagISO18000Buffer();
    }

    public static ReaderSetting getM_curReaderSetting() {
        return UHFUtils.getReaderSetting();
    }

    public static void closeConnect() {
        UHFConnectUtils.close();
    }

    public void initConnectUtils(Application application) {
        UHFConnectUtils.newInstance().onCreate(application);
    }

    public void initUHF() {
        // Creates and initialises the reader once; after onDestroy clears mUhfUtils, the next call
        // builds a fresh one.
        if (mUhfUtils == null) {
            mUhfUtils = UHFUtils.create();
            mUhfUtils.initReader();
        }
    }

    public void setScanCallback(UHFUtils.ScanCallback scanCallback) {
        if (mUhfUtils != null) {
            mUhfUtils.setScanCallback(scanCallback);
        }
    }

    public boolean isKeyPressing() {
        if (mUhfUtils == null) {
            return false;
        }
        // Reports UHFUtils' scanning flag, and false before initUHF or after onDestroy.
        return mUhfUtils.scanning;
    }

    public void addScanCodeReceiver(Context context) {
        if (mUhfUtils != null) {
            mUhfUtils.registerScanReceiver(context);
        }
    }

    public void onDestroy(AppCompatActivity context) {
        if (mReceiver != null) {
            mReceiver.unregisterReceiver(context);
        }
        if (mUhfUtils != null) {
            mUhfUtils.destroy();
        }
        // mReceiver is kept, so the next onStart reuses it, and it registers again because
        // unregisterReceiver cleared its inner receiver.
        mUhfUtils = null;
    }

    public void onStart(AppCompatActivity context) {
        if (mReceiver == null) {
            mReceiver = HomeAndRecentAppsKeyReceiver.newInstance();
        }
        mReceiver.onStart(context);
    }

    public void clearList() {
        if (mUhfUtils != null) {
            mUhfUtils.clearTagBuffer();
        }
    }

    public void addUhfSetReceiver(Context context) {
        if (mUhfUtils != null) {
            mUhfUtils.registerSetReceiver(context);
        }
    }

    public void setSetCallback(UHFUtils.SetCallback setCallback) {
        if (mUhfUtils != null) {
            mUhfUtils.setSetCallback(setCallback);
        }
    }

    public void unregisterUhfSetReceiver(Context context) {
        if (mUhfUtils != null) {
            mUhfUtils.unregisterSetReceiver();
        }
    }

    public void startStopBt(boolean bt) {
        if (mUhfUtils != null) {
            mUhfUtils.setScanning(bt);
        }
    }

    public ReaderHelper getReaderHelper() {
        // Unlike most methods here, this and getReader have no null check and need initUHF to have
        // run.
        return mUhfUtils.getReaderHelper();
    }

    public ReaderBase getReader() {
        return mUhfUtils.getReader();
    }

    public void onPause() {
        // Scanning is switched off on pause only if it is running.
        if (isKeyPressing()) {
            startStopBt(false);
        }
    }

    public void onResume() {
        // Restarts the reader's wait loop when it is not alive. It goes through getReader, so it
        // also needs initUHF first.
        if (getReader() != null && !getReader().IsAlive()) {
            getReader().StartWait();
        }
    }
}
