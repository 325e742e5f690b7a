/*
 * Tracks whether an RFID grip is plugged in on SQ610 devices and reacts to plug events. initDevice
 * registers a UEvent listener once. After the first event, and once UART is initialized, each
 * event powers the grip node on or off. On insertion a main-thread handler polls until the module
 * switches to "UProtocol" and then registers the boot callback; on removal the module switches
 * back to "royalRay".
 */
package app.rfid;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;

import state.UhfStateStore;

/**
 * 电子手柄Manager
 */
public class RfidGripManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RfidGripManager instance;
    private boolean sq610Device = false;


    /**
     * True until the first UEvent after initDevice; that event only records state and is then
     * dropped without touching power or modules.
     */
    private boolean running = true;

    private int gripState = -1;
    //-1 接收uevent广播初始化前未得到手柄状态

    private final StatusHandler handler = new StatusHandler(this);

    private static class StatusHandler extends android.os.Handler {
        private final WeakReference<RfidGripManager> ref;

        StatusHandler(RfidGripManager manager) {
            super(android.os.Looper.getMainLooper());
            this.ref = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RfidGripManager manager = ref.get();
            if (manager == null) {
                return;
            }
            super.handleMessage(msg);
            if (msg.what != 0) {
                return;
            }
            // Polling stops as soon as the grip is no longer reported inserted when the message is
            // handled.
            if (manager.gripState != 0) {
                return;
            }

            if (UhfStateStore.getInstance().isEnabled()) {
                if (manager.canRead2()) {
                    RfidHelper.registerGripCallback();
                } else {
                    // Status 3 is sent only when it changes, while the failed switch is retried
                    // every 3000 ms.
                    if (manager.bootStatus != 3) {
                        manager.bootStatus = 3;
                        RfidHelper.notifyStatus(manager.bootStatus);
                    }
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, 3000);
                }
            } else {
                // With UHF disabled nothing is tried, but polling goes on every 3000 ms until UHF
                // is enabled or the grip is removed.
                removeMessages(0);
                sendEmptyMessageDelayed(0, 3000);
            }


        }
    }


    private boolean enabled = true;
    private boolean firstInit = true;

    public static RfidGripManager getInstance() {
        if (null == instance) {
            synchronized (RfidGripManager.class) {
                if (null == instance) {
                    instance = new RfidGripManager();
                }
            }
        }
        return instance;
    }

    private RfidGripManager() {
    }

    public boolean isSq610Device() {
        return sq610Device;
    }

    public int getGripStateValue() {
        return gripState;
    }

    /**
     * 初始化 设备支持
     */
    public void initDevice() {
        // Only the first call acts; projects other than SQ610 get no listener, so gripState stays
        // -1.
        if (firstInit) {
            //防止重复调用
            firstInit = false;
            running = true;
            try {
                String projectName = DeviceManagerCustom.getInstance().getProjectName();
                if (projectName != null) {
                    if (projectName.equals("SQ610")) {
                        sq610Device = true;
                        registerUEventListener();
                    }
                }
            } catch (Throwable tr) {
            }
        }
    }

    /**
     * 枪头 接收枪头拔插数据
     */
    private void registerUEventListener() {
        UEventManager uEventManager = new UEventManager();
        uEventManager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int status) {
                // While setEnabled(false) is in force, events are ignored entirely and gripState
                // keeps its last value.
                if (!enabled) {
                    return;
                }
                gripState = status;//枪头拔插状态
                if (gripState != -1) {
                    if (gripState == 0) {//插枪头
                        bootStatus = 0;
                    } else if (gripState == 1) {//拔枪头成功
                        bootStatus = 1;
                        RfidHelper.notifyStatus(bootStatus);
                    }
                }
                if (running) {
                    running = false;
                    return;
                }
                if (UARTInitStatus.getInitUARTStatus()) { //已经初始化
                    // Clearing the queue stops any polling loop left from an earlier insertion;
                    // insertion then starts a new loop 100 ms later.
                    handler.removeCallbacksAndMessages(null);
                    if (getGripStateValue() == 0) { //插入
                        PogoPinControl.setPogoPinGripEnable(true);
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else {    //拔出
                        PogoPinControl.setPogoPinGripEnable(false);
                        // Passing true keeps disconnectPrevious from stopping inventory before the
                        // switch.
                        if (UhfStateStore.getInstance().isEnabled()) {
                            RfidHelper.switchModule(RFIDSDKManager.getInstance().getRfidManager(), true, "royalRay");
                        }
                    }
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stops inventory, disconnects, repowers and selects "UProtocol"; the switchConnGrip result
     * decides whether polling continues.
     */
    private boolean canRead2() {
        boolean b = RfidHelper.switchModule(RFIDSDKManager.getInstance().getRfidManager(), false, "UProtocol");
        if (b) return b;
        LogUtils.v("UHF", " canRead() and  canWrite()    no   usb ");
        return false;
    }


    /**
     * Last module status set here: 0 after insertion (not sent), 1 after removal, 3 while
     * switching fails.
     */
    private int bootStatus = 1;
}
