/*
 * Lazily created singleton that takes module-status and battery reports from a HandleReaderMange
 * and passes them to one registered RFID53RStatusCallBack on the main thread. monitorRFDT50Status
 * must come first: it stores the application context and callback, then initModelStatus
 * initializes the reader manager and starts monitoring. Until then rfidReaderMange is null, so the
 * model, enable, disable, reboot and version calls do nothing, and getRfidModel returns an empty
 * string. Reader reports are posted as messages to a MainLooperHandler, which updates modelStatus
 * and the cached battery values and calls the callback only when something changed.
 * closeModelStatus drops pending messages and releases the reader manager, while moduleState53R
 * tracks insert and removal separately through UEvents.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obrovik.handle.HandleModuleVersionInfoCallBack;
import com.obrovik.handle.HandleReaderMange;
import com.obrovik.handle.HandleReaderMangeModuleInfoCallBack;
import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.grip.RFID53RStatusCallBack;
import com.obrovik.usdk.grip.RFID53RVersionInfoCallBack;
import com.obrovik.usdk.listener.GripStateListener;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RFIDGripManager {

    private static String TAG = RFIDGripManager.class.getSimpleName();

    // 创建静态的的Context对象
    private static Context mContext;
    // 创建静态的通信对象接口对象
    private volatile static RFIDGripManager sInstance;

    private RFID53RVersionInfoCallBack mRFID53RVersionInfoCallBack;
    /**
     * Holds a single status listener; each monitorRFDT50Status call replaces it.
     */
    private RFID53RStatusCallBack mRFID53RStatusCallBack;

    /**
     * Null until initModelStatus runs, and null again after closeModelStatus; the public methods
     * check it before use.
     */
    private HandleReaderMange rfidReaderMange;
    private int initSleepMS = 1500;
    /**
     * Last state seen by the UEvent listener, starting at -1 so that the first event with any
     * other value is reported.
     */
    private int state = -1;
    /**
     * What codes for messages sent to mHandler.
     */
    private static final int BATTERY_INFO = 1;
    private static final int BASE_STATUS = 2;
    private final int STOP_FINISH = 3;

    //模块状态 ，1为插入
    public int modelStatus = 1;
    /**
     * Last forwarded battery level and charge status. -1 means nothing has been forwarded yet, so
     * the next battery message is always passed on; clearState resets both values.
     */
    private int mlevel = -1;
    private int mBatteryChangeState = -1;

    //创建并获取单例方法
    public static RFIDGripManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the locked second check stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (RFIDGripManager.class) {
                if (sInstance == null) {
                    sInstance = new RFIDGripManager();
                }
            }
        }
        return sInstance;
    }

    public RFIDGripManager() {

    }


    /**
     * 模块连接状态监听
     */
    private void initModelStatus() {
        // An existing reader manager is reused, so a repeated monitor call initializes it and
        // starts monitoring again on the same instance.
        if(rfidReaderMange == null) {
            rfidReaderMange = HandleReaderMange.getInstance();
        }
        rfidReaderMange.initialize(mContext);
        try {
            rfidReaderMange.startMonitorModuleInfo(new HandleReaderMangeModuleInfoCallBack() {
                @Override
                public void onModuleStatus(String s) {
                    // Posting through mHandler moves the handling onto the main looper, so
                    // modelStatus and the status callback are only touched on the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = BASE_STATUS;
                    msg.obj= s;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onReadBatteryInfo(Map<String, Object> map) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = BATTERY_INFO;
                    Bundle bundle = new Bundle();
                    // Both values are unboxed from Integer, so a missing key throws a
                    // NullPointerException inside this callback.
                    bundle.putInt("level",(Integer) map.get("BatteryLevel"));
                    bundle.putInt("status",(Integer) map.get("BatteryStatus"));
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
            if(rfidReaderMange!= null)
                rfidReaderMange.setEnableLog(false);
        } catch (Exception e) {
            Log.e(TAG, "initModelStatus error", e);
        }
    }

    /*
     * 通过handle+looper去处理子线程
     * */
    public static class MainLooperHandler extends Handler {

        /**
         * A weak reference keeps a queued message from holding the manager; once the manager is
         * collected, incoming messages are dropped.
         */
        public final WeakReference<RFIDGripManager> managerRef;

        public MainLooperHandler(RFIDGripManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            RFIDGripManager manager = managerRef.get();
            if (manager == null) return;
            super.handleMessage(msg);
            switch (msg.what) {
                case BASE_STATUS :
                    String objStr = (String) msg.obj;
                    // The strings "0" to "3" become modelStatus 0 to 3 and are forwarded; any
                    // other string is ignored and leaves modelStatus unchanged. Only "2" also
                    // clears the cached battery values, so the next battery reading is reported
                    // even if it matches the old one.
                    switch (objStr) {
                        case "0":
                            manager.modelStatus = 0;
                            if(manager.mRFID53RStatusCallBack!= null){
                                manager.mRFID53RStatusCallBack.onModuleStatus(manager.modelStatus);
                            }
                            break;
                        case "1":
                            manager.modelStatus = 1;
                            if(manager.mRFID53RStatusCallBack!= null){
                                manager.mRFID53RStatusCallBack.onModuleStatus(manager.modelStatus);
                            }
                            break;
                        case "2":
                            manager.modelStatus = 2;
                            manager.clearState();
                            if(manager.mRFID53RStatusCallBack!= null){
                                manager.mRFID53RStatusCallBack.onModuleStatus(manager.modelStatus);
                            }
                            break;
                        case "3":
                            manager.modelStatus = 3;
                            if(manager.mRFID53RStatusCallBack!= null){
                                manager.mRFID53RStatusCallBack.onModuleStatus(manager.modelStatus);
                            }
                            break;
                    }
                    break;
                case BATTERY_INFO:
                    Bundle bundle = msg.getData();
                    int level = bundle.getInt("level");
                    int batteryStatus = bundle.getInt("status");

                    // 电量或状态有变化时才回调
                    if (manager.mlevel != level) {
                        manager.mlevel = level;
                        manager.mBatteryChangeState = batteryStatus;
                        if(manager.mRFID53RStatusCallBack!= null){
                            manager.mRFID53RStatusCallBack.onReadBatteryInfo(level,batteryStatus==0);
                        }
                    } else if (manager.mBatteryChangeState != batteryStatus) {
                        manager.mlevel = level;
                        manager.mBatteryChangeState = batteryStatus;
                        if(manager.mRFID53RStatusCallBack!= null){
                            manager.mRFID53RStatusCallBack.onReadBatteryInfo(level,batteryStatus==0);
                        }
                    }

                    break;
            }
        }
    }


    /**
     * 监听rfid模块
     * @param context
     * @param rFID53RStatusCallBack
     */
    public void  monitorRFDT50Status(Context context, final RFID53RStatusCallBack rFID53RStatusCallBack) {
        Log.v("USDKManager","monitorRFDT50Status()");
        // Only the first non-null context is kept, as its application context; later contexts are
        // ignored.
        if (mContext == null && context != null)
            mContext = context.getApplicationContext();
        this.mRFID53RStatusCallBack =  rFID53RStatusCallBack;
        initModelStatus();
    }

    private void clearState() {
        mlevel = -1;
        mBatteryChangeState = -1;
    }

    /**
     * 获取rfid模块型号
     * @return
     */
    public String getRfidModel(){
        // Returns an empty string before monitoring starts or after closeModelStatus.
        if(rfidReaderMange!= null)
           return rfidReaderMange.getRfidModel();
        return "";
    }

    /**
     * 启用rfid模块
     */
    public void enableRFIDModule(){
        if(rfidReaderMange!= null)
            rfidReaderMange.enableRFIDModule();
    }

    /**
     * 禁用rfid模块
     */
    public void disableRFIDModule(){
        if(rfidReaderMange!= null)
            rfidReaderMange.disableRFIDModule();
    }

    /**
     * 监测模块状态(插入、拔出)
     *
     * @param listener
     */
    public void moduleState53R(final GripStateListener listener) {
        // A new UEventManager is created on each call, but all these listeners share the one state
        // field. A change already recorded by one listener is therefore not reported again by
        // another.
        UEventManager moduleManager = new UEventManager();
        moduleManager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int newState) {
                LogUtils.v(TAG, "moduleState ==>  " + state + "  " + newState);
                if (state != newState) {  //状态变化后做的操作
                    state = newState;
                    if (listener != null) {
                        listener.listener(state);
                    }
                }
            }
        });
    }

    /**
     * 获取模块版本
     * @param rFID53RVersionInfoCallBack
     */
    public void getModuleVersion(final RFID53RVersionInfoCallBack rFID53RVersionInfoCallBack){
        // The callback is stored before the null check, so it is kept even when no request is
        // sent. A reply to an earlier request goes to whichever callback was stored last.
        this.mRFID53RVersionInfoCallBack = rFID53RVersionInfoCallBack;
        if(rfidReaderMange!= null)
            rfidReaderMange.getModuleVersion(new HandleModuleVersionInfoCallBack() {
                @Override
                public void onVersionInfo(String s) {
                    if(mRFID53RVersionInfoCallBack!= null)
                        mRFID53RVersionInfoCallBack.onVersionInfo(s);
                }
            });
    }

    /**
     * 关闭模块监听
     *
     */
    public void closeModelStatus() {
        // Removing queued messages means no pending status or battery report reaches the callback
        // after closing. Once the manager is released and nulled, monitorRFDT50Status must be
        // called again before the other methods act.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (rfidReaderMange!= null) {
            rfidReaderMange.release();
            rfidReaderMange = null;
        }
    }

    /**
     * 重启模块
     */
    public void rebootModule(){
        if(rfidReaderMange!= null)
            rfidReaderMange.rebootModule();
    }

    /**
     * 控制是否打印log
     * @param isEnableLog
     */
    public void setEnableLog(boolean isEnableLog) {
        // Calls HandleReaderMange.getInstance() directly instead of using rfidReaderMange, so it
        // does not depend on monitoring having started.
        HandleReaderMange.getInstance().setEnableLog(isEnableLog);
    }

    /**
     * Set during field initialization, before the constructor body, so it exists before any method
     * can post to it.
     */
    private final MainLooperHandler mHandler = new MainLooperHandler(this);
}
