/*
 * Wraps the reader library's default helper to drive a tag reader and report its results to the UI
 * through two callback interfaces. initReader fetches the helper and its reader, and stores the
 * helper's current settings and tag buffers in static fields that every instance and the static
 * getters share. initReader must run before setScanning, readTag or clearTagBuffer, since they use
 * those fields. registerScanReceiver and registerSetReceiver listen for the helper's local
 * broadcasts and turn selected "cmd" codes into ScanCallback or SetCallback calls.
 * setScanning(true) starts a 300 ms timer that issues a read on one dedicated thread, and
 * setScanning(false) disposes it. destroy drops the scan callback, unregisters both receivers and
 * empties the tag buffer.
 */
package com.fenlerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.reader.base.ReaderBase;
import com.reader.helper.ISO180006BOperateTagBuffer;
import com.reader.helper.InventoryBuffer;
import com.reader.helper.OperateTagBuffer;
import com.reader.helper.ReaderHelper;
import com.reader.helper.ReaderSetting;
import com.meltenex.basemodule.common.Logger;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class UHFUtils {
    private Disposable mDisposable;
    private LocalBroadcastManager mLbm;
    private ReaderBase mReader;
    private ReaderHelper mReaderHelper;

    /**
     * Read and written only through setScanning, which uses it to ignore repeated requests for the
     * state it is already in.
     */
    boolean scanning = false;

    private BroadcastReceiver mScanCodeReceiver;

    private ScanCallback mScanCallback;
    private BroadcastReceiver mSetReceiver;

    private SetCallback mSetCallback;
    /**
     * These four are static, so the last instance to call initReader sets them for all instances
     * and for the static getters.
     */
    private static ReaderSetting m_curReaderSetting;
    private static InventoryBuffer m_curInventoryBuffer;
    private static OperateTagBuffer m_curOperateTagBuffer;
    private static ISO180006BOperateTagBuffer m_curOperateTagISO18000Buffer;
    /**
     * The single-thread executor runs each read in turn on one thread named "uhf-thread", off the
     * timer's thread. The true flag lets a disposed subscription interrupt a task that is running.
     */
    private static final Scheduler FROM_SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            return new Thread(runnable, "uhf-thread");
        }
    }), true);

    /**
     * Private, so instances come only from create().
     */
    private UHFUtils() {}

    static ReaderSetting getReaderSetting() {
        return m_curReaderSetting;
    }

    static InventoryBuffer getInventoryBuffer() {
        return m_curInventoryBuffer;
    }

    static OperateTagBuffer getOperateTagBuffer() {
        return m_curOperateTagBuffer;
    }

    static ISO180006BOperateTagBuffer getOperateTagISO18000Buffer() {
        return m_curOperateTagISO18000Buffer;
    }

    static UHFUtils create() {
        return new UHFUtils();
    }

    /**
     * Sends a read command using the reader id held in the current settings. The three byte
     * arguments are fixed constants and the last argument is null. This needs initReader to have
     * set mReader and m_curReaderSetting.
     */
    private void readTag() {
        Logger.e("123===", "6c 读标签");
        //循环读卡
        mReader.readTag(m_curReaderSetting.btReadId, (byte) 3, (byte) 0, (byte) 3, null);
    }

    private void unregisterScanReceiver() {
        // If nothing was registered yet, this does nothing. The receiver object is kept, so a
        // later register call reuses it.
        if (mLbm == null || mScanCodeReceiver == null) {
            return;
        }
        mLbm.unregisterReceiver(mScanCodeReceiver);
    }

    void registerScanReceiver(Context context) {
        // The manager and the receiver are each created lazily, once, and are shared by both
        // register methods.
        if (mLbm == null) {
            mLbm = LocalBroadcastManager.getInstance(context);
        }
        if (mScanCodeReceiver == null) {
            mScanCodeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) return;
                    // Only this action is acted on. A missing "cmd" extra reads as 0, which
                    // matches no case below.
                    if (action.equals("com.reader.helper.refresh.operateTag")) {
                        byte btCmd = intent.getByteExtra("cmd", (byte) 0x00);
                        Logger.e("123===", "6c 接受广播== btCmd=" + btCmd);
                        switch (btCmd) {
                            //读多个标签，一轮扫描没有标签返回/操作完成
                            case -127:
                            // These four codes fall through to one branch: the callback is told to
                            // refresh the list first and then the text.
                            case -126:
                            case -125:
                            case -124: {
                                if (mScanCallback != null) {
                                    mScanCallback.refreshList();
                                    mScanCallback.refreshText();
                                }
                                break;
                            }
                        }
                    } else if (action.equals("com.reader.helper.writeLog")) {
                        // write-log broadcasts need no handling here
                    }
                }
            };
        }
        // Both actions are in the filter, but the receiver ignores writeLog deliveries.
        IntentFilter scanCodeFilter = new IntentFilter();
        scanCodeFilter.addAction("com.reader.helper.writeLog");
        scanCodeFilter.addAction("com.reader.helper.refresh.operateTag");
        mLbm.registerReceiver(mScanCodeReceiver, scanCodeFilter);
    }

    void registerSetReceiver(Context context) {
        if (mLbm == null) {
            mLbm = LocalBroadcastManager.getInstance(context);
        }
        if (mSetReceiver == null) {
            mSetReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.reader.helper.refresh.readerSetting")) {
                        byte btCmd = intent.getByteExtra("cmd", (byte) 0x00);
                        // Codes 118 and 119 both lead to refreshPower and 123 leads to
                        // refreshTemperature. Any other code, and a missing extra (read as 0), is
                        // ignored.
                        switch (btCmd) {
                            case 119:
                            case 118: {
                                if (mSetCallback != null) {
                                    mSetCallback.refreshPower();
                                }
                                break;
                            }

                            case 123: {
                                if (mSetCallback != null) {
                                    mSetCallback.refreshTemperature();
                                }
                                break;
                            }
                        }
                    } else if (intent.getAction().equals("com.reader.helper.writeLog")) {
                        // write-log broadcasts need no handling here
                    }
                }
            };
        }
        IntentFilter setFilter = new IntentFilter();
        setFilter.addAction("com.reader.helper.writeLog");
        setFilter.addAction("com.reader.helper.refresh.readerSetting");
        mLbm.registerReceiver(mSetReceiver, setFilter);
    }

    void clearTagBuffer() {
        // The buffer is emptied before the callback runs, so refreshList and refreshText show an
        // empty result.
        m_curOperateTagBuffer.clearBuffer();
        if (mScanCallback != null) {
            mScanCallback.refreshList();
            mScanCallback.refreshText();
        }
    }

    ReaderBase getReader() {
        return mReader;
    }

    ReaderHelper getReaderHelper() {
        return mReaderHelper;
    }

    /**
     * 初始化读写器
     */
    void initReader() {
        try {
            // If this throws, the exception is only printed. The lines after the try block still
            // run and read from mReaderHelper.
            mReaderHelper = ReaderHelper.getDefaultHelper();
            mReader = mReaderHelper.getReader();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The static fields point at the helper's current objects, so the getters above return
        // what the helper itself uses.
        m_curReaderSetting = mReaderHelper.getCurReaderSetting();
        m_curInventoryBuffer = mReaderHelper.getCurInventoryBuffer();
        m_curOperateTagBuffer = mReaderHelper.getCurOperateTagBuffer();
        m_curOperateTagISO18000Buffer = mReaderHelper.getCurOperateTagISO18000Buffer();
    }

    void destroy() {
        //统一 设置null
        setScanCallback(null);
        unregisterScanReceiver();
        unregisterSetReceiver();
        clearTagBuffer();
    }

    void setScanCallback(ScanCallback mScanCallback1) {
        this.mScanCallback = mScanCallback1;
    }

    void setSetCallback(SetCallback mSetCallback1) {
        this.mSetCallback = mSetCallback1;
    }

    void setScanning(boolean scanning) {
        // A repeated call returns here. For example, setScanning(true) twice gives only one timer,
        // and setScanning(false) while stopped disposes nothing.
        if (this.scanning == scanning) {
            return;
        }
        this.scanning = scanning;
        if (mScanCallback != null) {
            mScanCallback.refreshStartStop(scanning);
        }
        // The start time is reset on every change of state, on stop as well as start.
        m_curOperateTagBuffer.dtStartTag = new Date();
        //如果是开始读写，则设置可以读卡
        if (scanning) {
            // The interval emits tick 0 at once and then one tick every 300 ms (at 0, 300, 600 ms
            // and so on). observeOn moves each readTag call onto uhf-thread.
            mDisposable = Observable.interval(0/*延时*/, 300/*间隔*/, TimeUnit.MILLISECONDS)
                    .observeOn(FROM_SCHEDULER)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.e("123===", Thread.currentThread().getName() + "======================================================" + aLong);
                            readTag();
                        }
                    });
        } else {
            // Disposing stops further ticks. The field keeps the disposed object until the next
            // start replaces it.
            if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
        }
    }

    void unregisterSetReceiver() {
        if (mLbm == null || mSetReceiver == null) {
            return;
        }
        mLbm.unregisterReceiver(mSetReceiver);
    }

    /**
     * The scan receiver calls refreshList and refreshText, and clearTagBuffer calls them too.
     * setScanning calls refreshStartStop with the new state.
     */
    public interface ScanCallback {
        void refreshList();

        void refreshText();

        void refreshStartStop(boolean scanning);
    }

    /**
     * Called from the settings receiver: power for codes 118 and 119, temperature for code 123.
     */
    public interface SetCallback {
        void refreshPower();

        void refreshTemperature();
    }
}
