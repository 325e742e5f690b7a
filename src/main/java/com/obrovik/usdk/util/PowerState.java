/*
 * Keeps an in-memory power-keep flag and edits a comma-separated list stored in the device setting
 * property KEY through DeviceManagerCustom. addStatus appends a status and removeStatus drops
 * every entry equal to one. Both rebuild the list from the property's current value, skipping
 * empty pieces, then write the result back and log it.
 */
package com.obrovik.usdk.util;

import android.text.TextUtils;

import com.obrovik.usdk.util.log.LogUtils;

public class PowerState {
    private final static String TAG = PowerState.class.getSimpleName();
    /**
     * Held only in memory, and false until setPowerKeepEnable is called; nothing in this class
     * writes it to the setting property.
     */
    private static boolean isPowerKeepEnable = false;
    private static final String KEY = "persist-sys.rfid.packagename";

    public static boolean isPowerKeepEnable() { return isPowerKeepEnable;}

    public static void setPowerKeepEnable(boolean powerKeepEnable) { isPowerKeepEnable = powerKeepEnable;}

    /**
     * Appends status without checking for an existing copy, so adding the same status twice stores
     * it twice.
     */
    private static void addStatus(String status) {
        String stringValue = DeviceManagerCustom.getInstance().getSettingProperty(KEY);
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(stringValue)) {
            String[] split = stringValue.split(",");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    // The last piece gets no trailing comma, because the separator before the new
                    // status is added by the append after the loop.
                    if (i == split.length - 1) {
                        if (!TextUtils.isEmpty(split[i])) {
                            stringBuilder.append(split[i]);
                        }
                    } else {
                        if (!TextUtils.isEmpty(split[i])) {
                            stringBuilder.append(split[i]);
                            stringBuilder.append(",");
                        }
                    }
                }
                // Example: stored ",a,,b" splits to ["", "a", "", "b"], the loop builds "a,b", and
                // adding x gives "a,b,x".
                stringBuilder.append("," + status);
            } else {
                stringBuilder.append(status);
            }
        } else {
            stringBuilder.append(status);
        }
        // A failed write is only logged; the caller gets no result.
        boolean set = DeviceManagerCustom.getInstance().setSettingProperty(KEY, stringBuilder.toString());
        LogUtils.i(TAG, "stringBuilder : " + stringBuilder.toString());
        if (!set) {
            LogUtils.i(TAG, "set : " + set);
        }
    }

    /**
     * Removes every occurrence of status. An empty or missing property makes this write an empty
     * string.
     */
    private static void removeStatus(String status) {
        String stringValue = DeviceManagerCustom.getInstance().getSettingProperty(KEY);
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(stringValue)) {
            String[] split = stringValue.split(",");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    if (i == split.length - 1) {
                        // Example: removing b from "a,b" writes "a,", and a later String.split
                        // drops that trailing empty piece.
                        if (!TextUtils.isEmpty(split[i]) && !status.equals(split[i])) {
                            stringBuilder.append(split[i]);
                        }

                    } else {
                        if (!TextUtils.isEmpty(split[i]) && !status.equals(split[i])) {
                            stringBuilder.append(split[i]);
                            stringBuilder.append(",");
                        }
                    }
                }
            }
        }

        boolean set = DeviceManagerCustom.getInstance().setSettingProperty(KEY, stringBuilder.toString());
        LogUtils.i(TAG, "stringBuilder : " + stringBuilder.toString());
        if (!set) {
            LogUtils.i(TAG, "set : " + set);
        }

    }
}
