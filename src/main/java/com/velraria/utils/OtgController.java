/*
 * Switches OTG on or off through the DeviceManager property interface. The model, read from the
 * pwv.project property, maps to an index from 0 to 2. That index picks the sysfs path to read and
 * write, the value written, and the status wording that counts as on or off. enableOtg reads the
 * current status first and writes only when it differs from the request. The nested UEventObserver
 * sends the pogo id reading out as a broadcast on each event.
 */
package com.velraria.utils;

import android.content.Context;
import android.content.Intent;
import android.device.DeviceManager;
import android.os.UEventObserver;
import android.text.TextUtils;

public class OtgController {
    public static final String TAG = "Wwp83_";
    public static volatile OtgController instance;
    public static String getTag() {
        return TAG;
    }
    /**
     * 获取单例实例
     */
    public static OtgController getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (OtgController.class) {
                if (instance == null) {
                    instance = new OtgController();
                }
            }
        }
        return instance;
    }
    public OtgController() {
    }
    /**
     * 检查OTG是否启用
     */
    public boolean isEnableOtg() {
        try {
            DeviceManager deviceManager = new DeviceManager();
            String model = deviceManager.getSettingProperty("pwv.project");
            int modelIndex = getModelIndex(model);
            String filePath = getOtgPath(modelIndex);

            // The status is read by passing the model's path, with a File- prefix, to
            // getSettingProperty.
            String otgStatus = deviceManager.getSettingProperty("File-" + filePath);
            Logger2.error(getTag(), "isEnableOtg status: " + otgStatus);
            
            // The enabled wording of the detected model is tested here.
            return matchesOtgStatus(otgStatus, true, modelIndex);
        } catch (Exception e) {
            // Any exception is logged and reported as OTG disabled.
            Logger2.error(getTag(), "isEnableOtg exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * 启用或禁用OTG
     * @return 0: 无需操作, 1: 成功, 2: 失败, -1: 异常
     */
    public int enableOtg(boolean enable) {
        try {
            DeviceManager deviceManager = new DeviceManager();
            String model = deviceManager.getSettingProperty("pwv.project");
            int modelIndex = getModelIndex(model);
            String path = getOtgPath(modelIndex);

            String currentStatus = deviceManager.getSettingProperty("File-" + path);
            Logger2.error(getTag(), "OTG status before: " + currentStatus);

            // If OTG is already in the requested state, nothing is written and 0 is returned.
            if (matchesOtgStatus(currentStatus, enable, modelIndex)) {
                return 0;
            }

            String command = getOtgValue(modelIndex, enable);
            boolean result = deviceManager.setSettingProperty("File-" + path, command);
            // The host key switch property is set on every write attempt, whatever the first write
            // returned, and its own result is ignored.
            deviceManager.setSettingProperty("System-sys.hostkey.switch", enable ? "1" : "0");
            
            Logger2.error(getTag(), "enableOtg: path=" + path + ", enable=" + enable + ", result=" + result);
            
            // The status after the write is only logged; the return value depends on the write
            // result alone.
            String afterStatus = deviceManager.getSettingProperty("File-" + path);
            Logger2.error(getTag(), "OTG status after: " + afterStatus);

            return result ? 1 : 2;
        } catch (Exception e) {
            Logger2.error(getTag(), "enableOtg exception: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Null, empty or unknown models fall back to 0. For example, SQ53Q gives 1, so the path is
     * function_otg_en and enabling writes 2.
     */
    public final int getModelIndex(String model) {
        if (TextUtils.isEmpty(model)) {
            return 0;
        }
        
        if (model.equals("SQ53S")) {
            return 0;
        } else if (model.equals("SQ53Q")) {
            return 1;
        } else if (model.equals("SQ53X")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Matches by substring, so the status need only contain the expected wording; a null or empty
     * status, or an index outside 0 to 2, never matches.
     */
    public final boolean matchesOtgStatus(String status, boolean enable, int modelIndex) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        
        if (modelIndex == 0) {
            return enable ? status.contains("pogo otg enable") : 
                           status.contains("pogo otg disable");
        } else if (modelIndex == 1) {
            return enable ? status.contains("pogo otg function is open") : 
                           status.contains("otg function is close");
        } else if (modelIndex == 2) {
            // For model 2, any 1 in the status counts as enabled and any 0 as disabled.
            return enable ? status.contains("1") : status.contains("0");
        }
        
        return false;
    }

    public final String getOtgPath(int modelIndex) {
        if (modelIndex == 0) {
            return "/sys/devices/virtual/pogo/pogo_pin/pogo_otg_mode";
        } else if (modelIndex == 1) {
            return "/sys/class/Usb_switch/usbswitch/function_otg_en";
        } else if (modelIndex == 2) {
            return "/sys/kernel/kobject_pogo_otg_status/pogo_data_switch";
        }
        // getModelIndex never returns other indices, so only direct callers reach this empty
        // result.
        return "";
    }

    public final String getOtgValue(int modelIndex, boolean open) {
        if (modelIndex == 0) {
            return open ? "2" : "0";
        } else if (modelIndex == 1) {
            return open ? "2" : "0";
        } else if (modelIndex == 2) {
            return open ? "1" : "0";
        }
        return "";
    }

    /**
     * Keeps the context used to send the broadcast; each event triggers a fresh read of the pogo
     * id file.
     */
    static class PogoStatusObserver extends UEventObserver {
        public final OtgController controller;
        public final Context context;

        public PogoStatusObserver(OtgController controller, Context context) {
            this.controller = controller;
            this.context = context;
        }

        @Override
        public void onUEvent(UEventObserver.UEvent event) {
            DeviceManager deviceManager = new DeviceManager();
            String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
            Logger2.error(OtgController.getTag(), "Pogo status: " + status);
            // The raw pogo id reading goes out as the pogo_ping_status extra of this action.
            Intent intent = new Intent("android.settings.POGO_PING_STATUS_CHANGE");
            intent.putExtra("pogo_ping_status", status);
            intent.setFlags(16777216);
            context.sendBroadcast(intent);
        }
    }
}
