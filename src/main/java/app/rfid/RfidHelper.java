/*
 * Static entry points that join the context and callbacks in RfidHolder, the grip state from
 * RfidGripManager, module power from PogoPinControl and the RfidManager connection. A typical
 * order is initializeContext to start grip tracking, startUart to set the UART flag, then
 * initManager or refreshRfidManager to power and connect. releaseManager, shutdownRfid and
 * uninitializeContext undo these steps. Before each connect or module switch, power goes on
 * through the grip node when an SQ610 grip is plugged in, and through the model's pogo nodes
 * otherwise.
 */
package app.rfid;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.constant.GlobalState;
import com.obrovik.usdk.constant.ProtReader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.io.listener.BootGripListener;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;
import com.obrovik.usdk.util.log.LogUtils;

import state.UhfStateStore;
import state.UsbStateStore;
import rfid.reader.ReaderManager;

public class RfidHelper {
    private static final String TAG = "Yyp82_";

    /**
     * Grip tracking starts before the context is stored; a null context is stored as null and only
     * logged.
     */
    public static void initializeContext(Context context, InitListener initListener) {
        RfidGripManager.getInstance().initDevice();
        RfidHolder.setInitListener(initListener);
        RfidHolder.setContext(context);
        if (context == null) {
            Log.v(TAG, "initializeContext() context == null");
        }
    }

    /**
     * 退出当前业务,不使用接口
     * //必须要调用的解绑接口
     *
     * @param context
     */
    public static void uninitializeContext(Context context) {
        // Clearing the UART flag makes later screen-on and grip events skip reconnecting and
        // powering.
        ProtReader.clear();
        UARTInitStatus.setInitUARTStatus(false);
        // 清历史缓存内容
        resetPreferences(context);
    }

    /**
     * Sets both RSSI values to 0 and both match strings to empty for this context.
     */
    private static void resetPreferences(Context context) {
        SharedPreferencesUtils.putInt(context, SPKey.RSSI, 0);
        SharedPreferencesUtils.putInt(context, SPKey.GRIP_RSSI, 0);
        SharedPreferencesUtils.putString(context, SPKey.GRIP_MATCH_DATA, "");
        SharedPreferencesUtils.putString(context, SPKey.MATCH_DATA, "");

    }

    /**
     * The callback is read from RfidHolder now and captured by the listener, so a later
     * setCallback does not reach it.
     */
    public static void registerGripCallback() {
        ModelInfoCallback em = RfidHolder.getCallback();
        BootGripListener listener = createBootListener(em);
        RfidHolder.setBootListener(listener);
    }

    private static BootGripListener createBootListener(ModelInfoCallback em) {
        final BootGripListener handle = wrapCallback(em);
        registerBootListener(handle);
        return handle;
    }

    private static void registerBootListener(BootGripListener handle) {
        ReaderManager.getInstance().setBootListener(handle);
    }

    private static BootGripListener wrapCallback(ModelInfoCallback em) {
        return new BootGripListener() {
            @Override
            public void shutdown(int code) {
                notifyBootStatus(em, code);
            }
        };
    }

    /**
     * Maps boot codes to module status: 0 gives 2 and 1 gives 3; other codes are only logged, and
     * a null callback drops them all.
     */
    private static void notifyBootStatus(ModelInfoCallback em, int code) {
        if (em == null) return;
        switch (code) {
            case 0: {
                em.onModuleStatus(2);
            }
            break;
            case 1: {
                em.onModuleStatus(3);
            }
            break;
            default: {
                LogUtils.e(TAG, "Unknown boot status: " + code);
            }
            break;
        }
    }

    /**
     * Clears flags and state stores only; it neither disconnects the manager nor switches power
     * off.
     */
    public static void shutdownAll() {
        UARTInitStatus.setInitUARTStatus(false);
        UhfStateStore.getInstance().clear();
        UsbStateStore.getInstance().clear();
        GlobalState.setInitSuccessOnceRay(false);
    }

    /**
     * Re-enables grip event handling first, then takes the grip connect path when an SQ610 grip is
     * plugged in (gripState 0) and the normal path otherwise; both power the module and then
     * connect with no listener.
     */
    public static RfidManager initManager(Context context) {
        setGripEnabled(true);
        RfidManager rfidManager = getRfidManager(context);
        //存在枪头
        if (isGripReady()) {
            connectGripDevice(rfidManager);
        } else {
            connectDevice(rfidManager);
        }
        return rfidManager;
    }

    public static RfidManager getRfidManager(Context context) {
        return RfidManager.getInstance(context);
    }

    public static void setGripEnabled(boolean enabled) {
        RfidGripManager.getInstance().setEnabled(enabled);
    }

    public static boolean isGripReady() {
        return RfidGripManager.getInstance().isSq610Device() &&
                RfidGripManager.getInstance().getGripStateValue() == 0;
    }

    private static void connectGripDevice(RfidManager rfidManager) {
        enableGripPower();
        rfidManager.toConnectForGrip(null);
    }

    private static void connectDevice(RfidManager rfidManager) {
        enableGripPower();
        rfidManager.toConnect(null);
    }

    public static void startUart(Context context) {
        initUart(context);
        UhfStateStore.getInstance().setContext(context);
    }

    /**
     * ProtReader and the success flag are cleared before the UART flag is set to true, so the flag
     * that turnScreenOn and the grip listener check marks a fresh run.
     */
    private static void initUart(Context context) {
        ProtReader.clear();//清理
        setGripEnabled(true);
        // 是否初始化成功状态改为false
        GlobalState.setInitSuccessOnceRay(false);
        UARTInitStatus.setInitUARTStatus(true);
        resetPreferences(context);
    }

    /**
     * Every caller here ignores this result, so a failed power write does not stop the connect
     * that follows.
     */
    private static boolean enableGripPower() {
        if (isGripAvailable()) {
            return PogoPinControl.setPogoPinGripEnable(true);
        } else {
            return PogoPinControl.setPogoPinEnable(true);
        }
    }

    public static boolean isGripAvailable() {
        return RfidGripManager.getInstance().isSq610Device() &&
                RfidGripManager.getInstance().getGripStateValue() == 0;
    }

    /**
     * On SQ610 the grip node is switched off too, but the result comes only from
     * setPogoPinEnable(false).
     */
    public static boolean disableGripPower() {
        if (RfidGripManager.getInstance().isSq610Device()) {
            PogoPinControl.setPogoPinGripEnable(false);
        }
        return PogoPinControl.setPogoPinEnable(false);
    }

    public static void notifyStatus(int status) {
        ModelInfoCallback callback = RfidHolder.getCallback();
        notifyModuleStatus(callback, status);
    }

    public static void releaseRfid(RfidManager manager) {
        disconnectManager(manager);
        disableGripPower(); //关闭模组
    }

    /**
     * A null manager gives false without disConnect being called.
     */
    public static boolean disconnectManager(RfidManager rfidManager) {
        return rfidManager != null && rfidManager.disConnect();
    }

    /**
     * Inserted (0) sends status 0 and then 2 if the manager is connected, and removed (1) sends 1;
     * -1 before any plug event only logs.
     */
    public static void notifyGripStatus(ModelInfoCallback modelInfo, RfidManager rfidManager) {
        //通知当前手枪状态
        if (null != modelInfo) {
            switch (RfidGripManager.getInstance().getGripStateValue()) {
                case 0:     //手枪已插入
                    modelInfo.onModuleStatus(0);    //手枪状态
                    notifyConnectionStatus2(modelInfo, rfidManager);    //手枪模组状态
                    break;
                case 1:     //手枪已拔出
                    modelInfo.onModuleStatus(1);
                    break;
                default:
                    Log.e(TAG, "notifyCurrentGripStatus() gripState: " + RfidGripManager.getInstance().getGripStateValue());
            }
        }
    }

    /**
     * Unlike releaseRfid, this leaves module power on.
     */
    public static void shutdownRfid(RfidManager manager) {
        RfidHelper.disconnectManager(manager);
        SoundTool.getInstance().release();
        Handle53R.disConnect53RHandle();
    }

    /**
     * Builds the manager from the context stored by initializeContext and replaces the held one.
     */
    public static void refreshRfidManager() {
        RfidHolder.setManager(initManager(RfidHolder.getContext()));
    }

    public static void connectForGripWithListener(RfidManager rfidManager, InitListener initListener) {
        enableGripPower();
        rfidManager.toConnectForGrip(initListener);
    }

    /**
     * Only a connected manager is touched; with b true, inventory is not stopped before
     * disconnecting.
     */
    public static void disconnectPrevious(RfidManager rfidManager, boolean b) {
        if (rfidManager != null && rfidManager.isConnected()) {
            if (!b) rfidManager.stopInventory();
            boolean disConnect = rfidManager.disConnect();
            LogUtils.v(TAG, "disconnectPreviousDevice disConnect: " + disConnect);
        }

    }

    /**
     * A null manager gets past disconnectPrevious but throws NullPointerException at setModule.
     */
    public static boolean switchModule(RfidManager rfidManager, boolean b, String module) {
        disconnectPrevious(rfidManager, b);
        enableGripPower();
        rfidManager.setModule(module);
        boolean isRegistered = rfidManager.switchConnGrip();
        return isRegistered;
    }

    /**
     * Status 2 is sent only for a connected manager; modelInfo must be non-null, as
     * notifyGripStatus checks before calling.
     */
    public static void notifyConnectionStatus2(ModelInfoCallback modelInfo, RfidManager rfidManager) {
        if (rfidManager != null && rfidManager.isConnected()) {
            modelInfo.onModuleStatus(2);
        } else {
            Log.i(TAG, "notifyConnectionStatus() rfidManager == null or no connect");
        }
    }

    /**
     * Disconnects and powers off the held manager, then drops it so the next refreshRfidManager
     * builds a new one.
     */
    public static void releaseManager() {
        releaseRfid(RfidHolder.getManager());
        RfidHolder.setManager(null);
    }

    public static void connectDeviceWithListener(RfidManager manager, InitListener initListener) {
        enableGripPower();
        manager.toConnect(initListener);
    }

    public static void notifyModuleStatus(ModelInfoCallback modelInfo, int status) {
        if (modelInfo != null) {
            modelInfo.onModuleStatus(status);
        }
    }


}
