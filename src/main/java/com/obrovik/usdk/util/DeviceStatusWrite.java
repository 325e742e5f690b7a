/*
 * Reads and writes two persisted device setting properties through DeviceManagerCustom: a node
 * enable flag stored as "true" or "false", and a sled connection state stored as an integer
 * string. Every accessor catches any Throwable, logs it and falls back to a default, so callers
 * never receive exceptions. Sled writes depend on a static flag that callers toggle with
 * setSledConnectStateFlag, while reads ignore it.
 */
package com.obrovik.usdk.util;

import android.text.TextUtils;
import android.util.Log;

public class DeviceStatusWrite {

    private static final String TAG = DeviceStatusWrite.class.getSimpleName();

    private static final String KEY_NODE_ENABLE = "persist-node5v.enable.status";
    private static final String CONNECT_SLED_STATUS = "persist-sled.connect.status";

    public static final int SLED_STATUS_NOT_CONNECTED = 0;
    public static final int SLED_STATUS_CONNECTED = 1;


    /**
     * Static state shared by all callers; it starts true, so sled writes go through until it is
     * cleared.
     */
    private static boolean isSledConnectStateFlag = true;

    /**
     * An empty value, any text other than exactly "false", or a failure all count as enabled; for
     * example "FALSE" yields true.
     */
    public static boolean getEnableStatus() {
        try {
            String enableStatus = DeviceManagerCustom.getInstance().getSettingProperty(KEY_NODE_ENABLE);
            if (TextUtils.isEmpty(enableStatus))
                return true;
            if (enableStatus.equals("false"))
                return false;
            return true;
        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }
        return true;
    }

    /**
     * Only the exact string "1" means connected; empty, "0", any other text or a thrown error
     * yield false.
     */
    public static boolean getSledConnectStatus() {
        try {
            String enableStatus = DeviceManagerCustom.getInstance().getSettingProperty(CONNECT_SLED_STATUS);
            Log.i(TAG, "CONNECT_SLED_STATUS   get : " + enableStatus);
            if (TextUtils.isEmpty(enableStatus))
                return false;
            boolean isConnected = enableStatus.equals("1");
            return isConnected;
        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }
        return false;
    }

    public static void setEnableStatus(boolean isEnable) {
        try {
            // String.valueOf stores "true" or "false", the two forms getEnableStatus reads back.
            boolean success = DeviceManagerCustom.getInstance().setSettingProperty(KEY_NODE_ENABLE, String.valueOf(isEnable));
            if (!success)
                Log.i(TAG, "set : " + success);
        } catch (Throwable e) {
            Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
        }
    }

    public static void setSledConnectStateFlag(boolean isSledConnectStateFlag) {
        DeviceStatusWrite.isSledConnectStateFlag = isSledConnectStateFlag;
    }

    public static void setSledConnectStatus(int isConnect) {
        // Writing the sled status is skipped while the flag is cleared
        if (isSledConnectStateFlag){
            try {
                // isConnect is not range-checked, so any int is stored as decimal text; for
                // example 2 becomes "2", which getSledConnectStatus reads as not connected.
                boolean success = DeviceManagerCustom.getInstance().setSettingProperty(CONNECT_SLED_STATUS, String.valueOf(isConnect));
                if (!success){
                    Log.i(TAG, "CONNECT_SLED_STATUS   set : " + success);
                }
                Log.i(TAG, "CONNECT_SLED_STATUS   set : " + success);
            } catch (Throwable e) {
                Log.d(TAG, "setEnableStatus  Exception: " + e.getMessage());
            }
        }

    }
}
