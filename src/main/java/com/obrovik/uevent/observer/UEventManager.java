/*
 * Tracks whether a pogo-pin module is attached and reports changes to one UEventListener as an int
 * state. addModuleListener must be called first: it creates the DeviceManager that both the
 * project-name lookup and the status read go through. It then either reports STATE_UNSUPPORTED or
 * starts a kernel uevent observer filtered on the project's device path and pushes an initial
 * state. Each later uevent re-reads the status instead of parsing the event, and notifyState
 * forwards only values that differ from mState. removeModuleListener stops the observer and resets
 * mState, so a later registration reports again.
 */
package com.obrovik.uevent.observer;

import android.device.DeviceManager;
import android.os.UEventObserver;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class UEventManager {
    private static final String TAG = UEventManager.class.getSimpleName();

    /**
     * Internal device codes; getDeviceType produces them and the three path getters use them only
     * to choose a path.
     */
    private static final int DEVICE_SQ53S = 0;
    private static final int DEVICE_53Q = 1;
    private static final int DEVICE_53X = 2;
    private static final int DEVICE_SQ610 = 3;

    private static final String ProjectName_SQ53S = "SQ53S";
    private static final String ProjectName_SQ53Q = "SQ53Q";
    private static final String ProjectName_SQ53X = "SQ53X";
    private static final String ProjectName_SQ610 = "SQ610";

    private static final String POGO_DEVPATH_53S = "/devices/virtual/pogoid_event/pogoid_event";
    private static final String POGO_EVENT_PATH_53S = "/sys/devices/virtual/pogoid_event/pogoid_event/pogoid";
    private static final String POGO_ID_PATH_53S = "/sys/class/pogo/pogo_pin/pogo_id";

    private static final String POGO_DEVPATH_53Q = "/devices/virtual/pogoid_event/pogoid_event";
    private static final String POGO_EVENT_PATH_53Q = "/sys/devices/virtual/pogoid_event/pogoid_event";
    private static final String POGO_ID_PATH_53Q = "/sys/devices/soc/soc:usb_switch/pogo_id";

    private static final String POGO_DEVPATH_53X = "/devices/virtual/pogoid_event/pogoid_event";
    private static final String POGO_EVENT_PATH_53X = "/sys/devices/virtual/pogoid_event/pogoid_event";
    private static final String POGO_ID_PATH_53X = "/sys/devices/soc/soc:usb_switch/pogo_id";

    private static final String POGO_DEVPATH_610 = "/devices/virtual/backpogo_event_class/backpogo_event";
    private static final String POGO_EVENT_PATH_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";
    private static final String POGO_ID_PATH_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    /**
     * Values passed to the listener. UNKNOWN is also the starting value of mState, so the first
     * OPEN, CLOSED or UNSUPPORTED sent after creation or reset always differs and gets reported.
     */
    private static final int STATE_UNKNOWN = -2;
    private static final int STATE_UNSUPPORTED = -1;
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPEN = 1;

    /**
     * Last value sent to the listener. It is volatile, so a write made from the uevent callback is
     * visible to other threads that read it.
     */
    private volatile int mState = STATE_UNKNOWN;
    /**
     * Cached once a non-empty name is read; a null or empty result is looked up again on the next
     * call.
     */
    private String mProjectName;

    private DeviceManager mDeviceManager;
    private UEventListener moduleStateListener;
    private volatile UEventObserver uEventObserver;

    /**
     * Returns UNSUPPORTED when the event path is missing. Otherwise any status other than the
     * exact string "0" counts as open, so an empty read (readPogoStatus returns "" on failure)
     * gives STATE_OPEN. UNKNOWN is returned only if something inside the try throws.
     */
    private int checkModuleState() {
        if (!isPogoEventPathExists()) {
            return STATE_UNSUPPORTED;
        }
        try {
            String pogoStatus = readPogoStatus();
            Log.d(TAG, "checkModuleState: " + pogoStatus);
            return !"0".equals(pogoStatus) ? STATE_OPEN : STATE_CLOSED;
        } catch (Throwable e) {
            Log.e(TAG, "checkModuleState error", e);
            return STATE_UNKNOWN;
        }
    }

    /**
     * Null, empty and unrecognised names all fall back to DEVICE_SQ53S, so the default branches in
     * the path getters are never reached.
     */
    private int getDeviceType(String str) {
        if (TextUtils.isEmpty(str)) {
            return DEVICE_SQ53S;
        }
        if (str.equals(ProjectName_SQ53S)) {
            return DEVICE_SQ53S;
        } else if (str.equals(ProjectName_SQ53Q)) {
            return DEVICE_53Q;
        } else if (str.equals(ProjectName_SQ53X)) {
            return DEVICE_53X;
        } else if (str.equals(ProjectName_SQ610)) {
            return DEVICE_SQ610;
        } else {
            return DEVICE_SQ53S;
        }
    }

    private String getPogoDevPath() {
        String str;
        int deviceType = getDeviceType(getProjectName());
        // The three SQ53 variants share one DEVPATH value; only SQ610 observes a different kernel
        // device.
        switch (deviceType) {
            case DEVICE_SQ53S:
            case DEVICE_53Q:
            case DEVICE_53X:
                str = POGO_DEVPATH_53X;
                break;
            case DEVICE_SQ610:
                str = POGO_DEVPATH_610;
                break;
            default:
                str = "";
        }
        return str;
    }

    private String getPogoEventPath() {
        String str;
        int deviceType = getDeviceType(getProjectName());
        switch (deviceType) {
            case DEVICE_SQ53S:
                str = POGO_EVENT_PATH_53S;
                break;
            case DEVICE_53Q:
                str = POGO_EVENT_PATH_53Q;
                break;
            case DEVICE_53X:
                str = POGO_EVENT_PATH_53X;
                break;
            case DEVICE_SQ610:
                str = POGO_EVENT_PATH_610;
                break;
            default:
                str = "";
        }
        return str;
    }

    private String getPogoIdPath() {
        String str;
        int deviceType = getDeviceType(getProjectName());
        switch (deviceType) {
            case DEVICE_SQ53S:
                str = POGO_ID_PATH_53S;
                break;
            case DEVICE_53Q:
                str = POGO_ID_PATH_53Q;
                break;
            case DEVICE_53X:
                str = POGO_ID_PATH_53X;
                break;
            case DEVICE_SQ610:
                str = POGO_ID_PATH_610;
                break;
            default:
                str = "";
        }
        return str;
    }

    /**
     * If mDeviceManager is still null, the call throws a NullPointerException, which is logged.
     * The method then returns null, which getDeviceType treats as SQ53S.
     */
    private String getProjectName() {
        if (!TextUtils.isEmpty(mProjectName)) {
            return mProjectName;
        }
        try {
            mProjectName = mDeviceManager.getSettingProperty("pwv.project");
            Log.v(TAG, "ProjectName: " + mProjectName);
        } catch (Throwable e) {
            Log.e(TAG, "getProjectName error", e);
        }
        return mProjectName;
    }

    /**
     * Ignores the event's contents and re-reads the status. "0" means closed and anything else
     * means open, the same rule checkModuleState uses.
     */
    private void handleUEvent() {
        try {
            notifyStateChange("0".equals(readPogoStatus()));
        } catch (Throwable e) {
            Log.e(TAG, "handleUEvent error", e);
        }
    }

    private void initDeviceManager() {
        if (mDeviceManager == null) {
            try {
                mDeviceManager = new DeviceManager();
            } catch (Throwable e) {
                Log.e(TAG, "DeviceManager init error", e);
            }
        }
    }

    private boolean isPogoEventPathExists() {
        return new File(getPogoEventPath()).exists();
    }

    /**
     * Drops the value when no listener is set or when it equals the last one sent, so repeated
     * uevents with the same status produce a single callback. mState stays unchanged while no
     * listener is set.
     */
    private void notifyState(int i) {
        if (moduleStateListener != null && mState != i) {
            mState = i;
            moduleStateListener.listener(mState);
        }
    }

    private void notifyStateChange(boolean z) {
        notifyState(!z ? STATE_OPEN : STATE_CLOSED);
    }

    /**
     * Returns early if an observer already exists, so a listener passed to a second
     * addModuleListener gets no initial state, only later changes.
     */
    private void setModuleListener() {
        if (uEventObserver != null) {
            return;
        }
        try {
            uEventObserver = new UEventObserver() {
                @Override
                public void onUEvent(UEventObserver.UEvent uEvent) {
                    handleUEvent();
                }
            };
            // Subscribes before reading the initial state, matching events on their DEVPATH field.
            uEventObserver.startObserving("DEVPATH=" + getPogoDevPath());
            // Only STATE_CLOSED maps to closed here; UNSUPPORTED or UNKNOWN from checkModuleState
            // are reported as STATE_OPEN.
            notifyStateChange(checkModuleState() == STATE_CLOSED);
        } catch (Throwable e) {
            Log.e(TAG, "setModuleListener error", e);
        }
    }

    /**
     * initDeviceManager has to run before the path check, because the path depends on the project
     * name read through DeviceManager. The listener is stored before the observer starts so that
     * the initial notification reaches it. Replacing the listener does not reset mState.
     */
    public void addModuleListener(UEventListener uEventListener) {
        initDeviceManager();
        moduleStateListener = uEventListener;
        if (isPogoEventPathExists()) {
            setModuleListener();
        } else {
            notifyState(STATE_UNSUPPORTED);
        }
    }

    /**
     * Returns the trimmed value DeviceManager gives for "File-" plus the id path. It returns ""
     * when DeviceManager is missing, when the value is empty, or when the call throws. On SQ610
     * the id path is the same attach/detach path as the event path.
     */
    public String readPogoStatus() {
        if (mDeviceManager == null) {
            return "";
        }
        try {
            String settingProperty = mDeviceManager.getSettingProperty("File-" + getPogoIdPath());
            return !TextUtils.isEmpty(settingProperty) ? settingProperty.trim() : "";
        } catch (Throwable e) {
            Log.e(TAG, "readPogoStatus error", e);
            return "";
        }
    }

    /**
     * Works without an active observer. Resetting mState to UNKNOWN makes the next registration
     * report its first state even if that state has not changed.
     */
    public void removeModuleListener() {
        if (uEventObserver != null) {
            try {
                uEventObserver.stopObserving();
            } catch (Throwable e) {
                Log.e(TAG, "stopObserving error", e);
            }
            uEventObserver = null;
        }
        moduleStateListener = null;
        mState = STATE_UNKNOWN;
    }
}
