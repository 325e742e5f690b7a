/*
 * Starts firmware upgrades for a Bluetooth-connected device by handing a firmware byte array and a
 * Bluetooth address to FirmwareManager on a new background thread. Results reach the caller only
 * through an FWUpdateCallback. startUpgrade is the entry point: it returns at once if an earlier
 * external-chip upgrade reported 0, 11 or 13. Otherwise it starts the external-chip upgrade and
 * turns to the reader upgrade only when that start returns a nonzero code. The singleton's
 * constructor reads the project name once and, on an SQ610 device, registers an event listener
 * that keeps gripState current.
 */
package com.obrovik.usdk.rfid.update;

import android.content.Context;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.log.LogUtils;

public class FirmwareUpgradeBleUtils {

    /**
     * Created lazily by getInstance; volatile so that a thread seeing a non-null value also sees
     * the finished constructor work.
     */
    private static volatile FirmwareUpgradeBleUtils sInstance = null;

    private String mAssetsName = "";
    private final String TAG = FirmwareUpgradeBleUtils.class.getSimpleName();

    /**
     * Runs once per process because the class is a singleton, so project detection and the SQ610
     * listener registration happen a single time.
     */
    private FirmwareUpgradeBleUtils() {
        getProjectName();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building an
     * instance.
     */
    public static FirmwareUpgradeBleUtils getInstance() {
        if (sInstance == null) {
            synchronized (FirmwareUpgradeBleUtils.class) {
                if (sInstance == null) {
                    sInstance = new FirmwareUpgradeBleUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set by the external-chip result callback on codes 0, 11 or 13; once set, startUpgrade does
     * nothing, and no code in this class sets it back to false.
     */
    private boolean isUpgradeFlag = false;
    /**
     * Starts at 1 and is overwritten by each event from the SQ610 listener; the log there reads -1
     * as device not supported, 0 as grip closed and 1 as grip detached.
     */
    private int gripState = 1;

    /**
     * True only when the project name equals SQ610.
     */
    private boolean mIsNewDevice = false;

    /**
     * Any Throwable from DeviceManagerCustom is caught and dropped, so building the singleton does
     * not fail here; the result is then null, and the constructor ignores the return value anyway.
     */
    private String getProjectName() {
        String res = null;
        try {
            DeviceManagerCustom dmcustom = DeviceManagerCustom.getInstance();
            res = dmcustom.getProjectName();
            if (res != null && res.equals("SQ610")) {
                mIsNewDevice = true;

                event610();
            }
        } catch (Throwable thr) {
        }
        return res;
    }


    private void event610() {
        // The manager is a local and is not stored anywhere in this class.
        UEventManager manager = new UEventManager();
        manager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int event) {
                gripState = event;
                LogUtils.v("UHF", "listener()   event == " + event + "  " + ((event == -1) ? "设备不支持" : ((event == 0) ? "手柄合上" : ((event == 1) ? "手柄分离" : ""))));
            }
        });
    }

    /**
     * 更新设备固件
     *
     * @param mBinDatas        bin文件byte数组
     * @param mac               蓝牙地址
     */
    public int checkRFG91DeviceBinFileValid(final Context context,
                                            final byte[] mBinDatas, boolean filterByMac, String mac,
                                            int mTxPower, FWUpdateCallback mFWUpdateCallback) {
        // Returns 0 as soon as the worker thread is started; the outcome of the upgrade reaches
        // the caller only through mFWUpdateCallback, and only context, mac, the bytes and the
        // callback go on to the thread.
        this.mAssetsName = "";
        // 开线程更新 【设备】
        realUpdateDevice(context, mac, mBinDatas, mFWUpdateCallback);
        return 0;
    }

    /**
     * 通过byte[]升级读写器固件
     *
     * @param mBinDatas         bin文件byte数组
     * @param mac               蓝牙地址
     * @param mTxPower          发射功率
     */
    public int checkReaderBinFileValid(final Context mContext,
                                       final byte[] mBinDatas, boolean mFilterByMac, String mac, double mTxPower,
                                       FWUpdateCallback mFWUpdateCallback) {
        // Same contract as the device variant: returns 0 once the reader thread is started, with
        // the result delivered later through the callback.
        this.mAssetsName = "";

        // 开线程既更新【读写器】
        realUpdateReader(mContext, mac, mBinDatas, mFWUpdateCallback);
        return 0;
    }

    private void realUpdateDevice(final Context context, final String mac,
                                  final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {

        // A new thread per call; the byte array itself is handed over, not copied here, so the
        // caller should leave it unchanged until a result is reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                fmInstance.updateBLEDeviceFirmwareByByte(context, mac, mFWUpdateCallback, mBinDatas);
            }
        }).start();
    }

    private void realUpdateExChips(final Context context, final String mac,
                                   final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                // Same threading as realUpdateDevice, but calls FirmwareManager's Ex10 chip
                // routine with the address and bytes.
                fmInstance.updateBLEEx10ChipFirmwareByByte(context, mac, mFWUpdateCallback, mBinDatas);
            }
        }).start();


    }

    private void realUpdateReader(final Context context, final String mac,
                                  final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                // The empty string goes where the non-Bluetooth class passes the mode name read
                // from its modeName field.
                fmInstance.updateBLEReaderFirmwareByByte(context, mac, mFWUpdateCallback, "", mBinDatas);
            }
        }).start();

    }


    public int checkExChipsBinFileValid(final Context mContext,
                                        final byte[] mBinDatas, boolean mFilterByMac, String mac, double mTxPower,
                                        FWUpdateCallback mFWUpdateCallback) {
        // 开线程更新 【外接芯片】
        realUpdateExChips(mContext, mac, mBinDatas, mFWUpdateCallback);

        // This 0 is the value startUpgrade checks to decide whether to try the reader upgrade
        // instead.
        return 0;
    }

    /**
     * 开线程既更新【读写器】
     */
    private int startUpgradeReader(final Context mContext, final byte[] mBinDatas, final boolean mFilterByMac, String mac, double mTxPower, final FWUpdateCallback mFWUpdateCallback) {

        // Wraps the caller's callback so a null callback is tolerated: progress and results are
        // forwarded only when it is non-null.
        return checkReaderBinFileValid(mContext, mBinDatas, mFilterByMac, mac, mTxPower, new FWUpdateCallback() {
            @Override
            public void updateProcess(int relCurrent) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateProcess(relCurrent);
                }
            }

            @Override
            public void updateResult(int relResult) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateResult(relResult);
                }
            }
        });
    }

    public void startUpgrade(final Context mContext,
                             final byte[] mBinDatas, final boolean mFilterByMac, String mac, double mTxPower,
                             final double ex10Txpower,
                             final FWUpdateCallback mFWUpdateCallback) {

        // Blocks a new run after a result of 0, 11 or 13 has been seen; the call then returns
        // without invoking any callback.
        if (isUpgradeFlag) {
            return;
        }

        // The external-chip path receives ex10Txpower, while mTxPower is kept for the reader path
        // below.
        int ret = checkExChipsBinFileValid(mContext, mBinDatas, mFilterByMac, mac, ex10Txpower, new FWUpdateCallback() {
            @Override
            public void updateProcess(int relCurrent) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateProcess(relCurrent);
                }

            }

            @Override
            public void updateResult(int relResult) {
                // The flag is recorded before forwarding, so a startUpgrade call made from inside
                // the caller's updateResult already sees it; any other code leaves the flag alone,
                // so a later retry is still possible.
                if (relResult == 0 || relResult == 11 || relResult == 13) {
                    isUpgradeFlag = true;
                }
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateResult(relResult);
                }
            }
        });
        // A nonzero start code means the external-chip upgrade did not start, so the reader
        // upgrade is tried; if that also returns nonzero, no thread will report it, so the code
        // goes straight to the caller's updateResult.
        if (ret != 0) {
            int readerRet = startUpgradeReader(mContext, mBinDatas, mFilterByMac, mac, mTxPower, mFWUpdateCallback);
            if (readerRet != 0) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateResult(readerRet);
                }
            }
        }


    }
}
