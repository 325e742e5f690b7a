/*
 * Wraps the platform DeviceManager so callers can read and write device setting properties without
 * failing on devices that lack it. The constructor tries to create the manager and leaves it null
 * on any Throwable. Every accessor then checks for null and catches Throwable, returning an empty
 * string or false instead. getInstance hands out one shared instance.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;
import android.util.Log;

public class DeviceManagerCustom {

    private DeviceManager mDeviceManager;

    private static volatile DeviceManagerCustom sInstance;

    /**
     * Catching Throwable rather than Exception also covers a class-loading error when the
     * DeviceManager class is not present on the device.
     */
    public DeviceManagerCustom() {
        try {
            mDeviceManager = new DeviceManager();
        } catch (Throwable e) {
            Log.e("PDA", "Exception:stub  no pda device  ");
        }
    }

    public static DeviceManagerCustom getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManagerCustom.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManagerCustom();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the pwv.project property, giving an empty string when the manager is missing or the
     * call throws.
     */
    public String getProjectName() {
        String modelNum = "";
        if (mDeviceManager != null) {
            try {
                modelNum = mDeviceManager.getSettingProperty("pwv.project");
            } catch (Throwable tx) {
                Log.e("PDA", "Throwable: " + tx.getMessage());
            }
        }
        return modelNum;
    }

    public String getSettingProperty(String item) {
        String item_value = "";
        if (mDeviceManager != null) {
            try {
                item_value = mDeviceManager.getSettingProperty(item);
            } catch (Throwable tx) {
                Log.e("PDA", "Throwable: " + tx.getMessage());
            }
        }
        return item_value;
    }

    /**
     * Returns the manager's own result, or false when no manager exists or the call throws.
     */
    public boolean setSettingProperty(String item, String value) {
        boolean flag = false;
        if (mDeviceManager != null) {
            try {
                flag = mDeviceManager.setSettingProperty(item, value);
            } catch (Throwable tx) {
                Log.e("PDA", "Throwable: " + tx.getMessage());
            }
        }
        return flag;
    }

}
