/*
 * Starts firmware upgrades for a directly attached device by handing a firmware byte array to
 * FirmwareManager on a new background thread, reporting progress and results only through an
 * FWUpdateCallback. The external-chip and reader paths run only when DevType.isExMode accepts the
 * given mode, and otherwise return 22 without starting a thread. startUpgrade tries the
 * external-chip path first and, if its start code is nonzero, the reader path. The reader path
 * stores a name from BinCheckUtils.getRFIDRRName in modeName, which its worker thread then reads.
 * The constructor detects an SQ610 project and registers a listener that keeps gripState current.
 */
package com.obrovik.usdk.rfid.update;

import android.content.Context;
import android.util.Log;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.util.BinCheckUtils;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.log.LogUtils;

public class FirmwareUpgradeUtils {

    private static volatile FirmwareUpgradeUtils sInstance = null;

    private String mAssetsName = "";
    /**
     * Reset to empty on each reader check and filled only for accepted modes; realUpdateReader's
     * thread reads this field when it runs, so it is state shared between the calling thread and
     * the worker.
     */
    private String modeName = "";
    private final String TAG = FirmwareUpgradeUtils.class.getSimpleName();

    private FirmwareUpgradeUtils() {
        getProjectName();
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check keeps two racing threads from each constructing one.
     */
    public static FirmwareUpgradeUtils getInstance() {
        if (sInstance == null) {
            synchronized (FirmwareUpgradeUtils.class) {
                if (sInstance == null) {
                    sInstance = new FirmwareUpgradeUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set by the external-chip result callback on codes 0, 11 or 13; after that startUpgrade
     * returns at once, and nothing in this class clears it.
     */
    private boolean isUpgradeFlag = false;
    /**
     * Starts at 1 and takes each event value from the SQ610 listener; the log reads -1 as device
     * not supported, 0 as grip closed and 1 as grip detached.
     */
    private int gripState = 1;

    private boolean mIsNewDevice = false;

    /**
     * Any Throwable from DeviceManagerCustom is swallowed so the constructor completes; res stays
     * null then, and the constructor discards the return value.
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
        // The manager is a local and is not stored in this class.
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
     */
    public int checkRFG91DeviceBinFileValid(final Context context,
                                            final byte[] mBinDatas, boolean filterByMac, int mode,
                                            FWUpdateCallback mFWUpdateCallback) {
        // Returns 0 right after the thread starts, with no mode check, unlike the reader and
        // external-chip paths.
        this.mAssetsName = "";
        // 开线程更新 【设备】
        realUpdateDevice(context, mBinDatas, mFWUpdateCallback);
        return 0;
    }

    /**
     * 通过byte[]升级读写器固件
     *
     * @param mBinDatas         bin文件byte数组
     * @param mTxPower          发射功率
     * @return 0 已开始升级，22 非外接芯片模式
     */
    public int checkReaderBinFileValid(final Context mContext,
                                       final byte[] mBinDatas, boolean mFilterByMac, int mode, double mTxPower,
                                       FWUpdateCallback mFWUpdateCallback) {
        this.mAssetsName = "";
        // Cleared before the mode test so that a rejected mode never leaves an earlier name
        // behind.
        modeName = "";
        // Example: a mode that isExMode rejects logs "no ex10" with the mode and returns 22 with
        // no thread started; an accepted mode sets modeName first and then starts the thread that
        // reads it.
        if (DevType.isExMode(mode)) {
            modeName = BinCheckUtils.getRFIDRRName(mode);
            // 开线程既更新【读写器】
            realUpdateReader(mContext, mBinDatas, mFWUpdateCallback);
        } else {
            Log.e(TAG, "no ex10 " + mode);
            return 22;
        }

        return 0;
    }

    private void realUpdateDevice(final Context context,
                                  final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {

        // A new thread per call; the byte array is passed along, not copied here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                fmInstance.updateDeviceFirmwareByByte(context, mFWUpdateCallback, mBinDatas);
            }
        }).start();
    }

    private void realUpdateExChips(final Context context,
                                   final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                fmInstance.updateEx10ChipFirmwareByByte(context, mFWUpdateCallback, mBinDatas);
            }
        }).start();


    }

    private void realUpdateReader(final Context context,
                                  final byte[] mBinDatas, final FWUpdateCallback mFWUpdateCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirmwareManager fmInstance = FirmwareManager.getInstance();
                // modeName is read here on the worker thread rather than passed in, so it holds
                // whatever the latest checkReaderBinFileValid call stored.
                fmInstance.updateReaderFirmwareByByte(context, mFWUpdateCallback, modeName, mBinDatas);
            }
        }).start();

    }


    public int checkExChipsBinFileValid(final Context mContext,
                                        final byte[] mBinDatas, boolean mFilterByMac, int mode, double mTxPower,
                                        FWUpdateCallback mFWUpdateCallback) {


        // Same mode test as the reader path: 22 without a thread for modes that isExMode rejects,
        // and 0 after starting the Ex10 chip upgrade.
        if (DevType.isExMode(mode)) {
            // 开线程更新 【外接芯片】
            realUpdateExChips(mContext, mBinDatas, mFWUpdateCallback);
        } else {
            Log.e(TAG, "no ex10 " + mode);
            return 22;
        }


        return 0;
    }

    /**
     * 开线程既更新【读写器】
     */
    private int startUpgradeReader(final Context mContext, final byte[] mBinDatas, final boolean mFilterByMac, int mode, double mTxPower, final FWUpdateCallback mFWUpdateCallback) {

        // Wraps the caller's callback so a null callback is tolerated: progress and results are
        // forwarded only when it is non-null.
        return checkReaderBinFileValid(mContext, mBinDatas, mFilterByMac, mode, mTxPower, new FWUpdateCallback() {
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
                             final byte[] mBinDatas, final boolean mFilterByMac, int mode, double mTxPower,
                             final double ex10Txpower,
                             final FWUpdateCallback mFWUpdateCallback) {

        // Blocks a new run once a result of 0, 11 or 13 has been recorded; no callback is invoked
        // on this early return.
        if (isUpgradeFlag) {
            return;
        }

        // The external-chip path gets ex10Txpower; mTxPower is kept for the reader fallback.
        int ret = checkExChipsBinFileValid(mContext, mBinDatas, mFilterByMac, mode, ex10Txpower, new FWUpdateCallback() {
            @Override
            public void updateProcess(int relCurrent) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateProcess(relCurrent);
                }

            }

            @Override
            public void updateResult(int relResult) {
                // Recorded before forwarding, so a startUpgrade call made from within the caller's
                // updateResult already sees the flag.
                if (relResult == 0 || relResult == 11 || relResult == 13) {
                    isUpgradeFlag = true;
                }
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateResult(relResult);
                }
            }
        });
        // Worked case: for a mode that isExMode rejects, the chip path returns 22 and the reader
        // path also returns 22, so updateResult(22) reaches the caller on the calling thread; for
        // an accepted mode the chip path returns 0 and the reader is not tried.
        if (ret != 0) {
            int readerRet = startUpgradeReader(mContext, mBinDatas, mFilterByMac, mode, mTxPower, mFWUpdateCallback);
            if (readerRet != 0) {
                if (mFWUpdateCallback != null) {
                    mFWUpdateCallback.updateResult(readerRet);
                }
            }
        }


    }
}
