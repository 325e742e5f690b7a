/*
 * Publishes battery, charging and working-state values to other components as broadcasts through
 * one process-wide instance. initContext must run before any send method, since every send uses
 * the stored context. Every broadcast uses the same action and carries only the extras for the
 * values being sent, so a receiver tells them apart by which extras are present. Failures while
 * sending, including a missing context, are caught and logged, never thrown.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BroadcastStatusUtils {

    private static String TAG = "BroadcastStatusUtils";

    private static final String ACTION_SLED_CHANGE_INFO = "com.sled.action.ACTION_DEVICE_CHANGE_INFO";
    private static final String EXTRA_SDK_WORKING_STATE = "sdk_working_state";
    private static final String EXTRA_DEVICE_WORKING_STATE = "device_working_state";
    private static final String EXTRA_CHANGING_STATE = "battery_charging_state";
    private static final String EXTRA_PERCENT = "battery_percent";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BroadcastStatusUtils sInstance;

    private Context mContext;

    public static BroadcastStatusUtils getInstance() {
        if (sInstance == null) {
            synchronized (BroadcastStatusUtils.class) {
                if (sInstance == null) {
                    sInstance = new BroadcastStatusUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the given one, so the long-lived singleton does
     * not hold an Activity. Passing null clears it; after that, sends fail with a caught
     * NullPointerException and nothing is broadcast.
     */
    public void initContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = null;
        }
    }

    public void sendBatteryChangingStatus(int percent) {
        try {
            Intent sledIntent = new Intent(ACTION_SLED_CHANGE_INFO);
            sledIntent.putExtra(EXTRA_CHANGING_STATE, percent);
            mContext.sendBroadcast(sledIntent);
            Log.v(TAG, "send isChangingStatus: " + percent);
        } catch (Exception e) {
            Log.e(TAG, "sendBatteryChangingStatus error", e);
        }
    }

    public void sendBatteryInfo(int percent) {
        try {
            Intent sledIntent = new Intent(ACTION_SLED_CHANGE_INFO);
            sledIntent.putExtra(EXTRA_PERCENT, percent);
            mContext.sendBroadcast(sledIntent);
            Log.v(TAG, "send BatteryInfo: " + percent);
        } catch (Exception e) {
            Log.e(TAG, "sendBatteryInfo error", e);
        }
    }

    /**
     * The argument is stored under the device-working-state key. Unlike the battery senders, this
     * one logs only on failure.
     */
    public void sendDeviceWorkingState(int percent) {
        try {
            Intent sledIntent = new Intent(ACTION_SLED_CHANGE_INFO);
            sledIntent.putExtra(EXTRA_DEVICE_WORKING_STATE, percent);
            mContext.sendBroadcast(sledIntent);
        } catch (Exception e) {
            Log.e(TAG, "sendDeviceWorkingState error", e);
        }
    }

    public void sendSDKWorkingState(int percent) {
        try {
            Intent sledIntent = new Intent(ACTION_SLED_CHANGE_INFO);
            sledIntent.putExtra(EXTRA_SDK_WORKING_STATE, percent);
            mContext.sendBroadcast(sledIntent);
        } catch (Exception e) {
            Log.e(TAG, "sendSDKWorkingState error", e);
        }
    }

    /**
     * Bundles the three values into one intent, so a receiver gets battery percent, charging state
     * and SDK state together instead of in three broadcasts.
     */
    public void sendDeviceInfoState(int battery_percent, int battery_charging_state, int sdk_working_state) {
        try {
            Intent sledIntent = new Intent(ACTION_SLED_CHANGE_INFO);
            sledIntent.putExtra(EXTRA_PERCENT, battery_percent);
            sledIntent.putExtra(EXTRA_CHANGING_STATE, battery_charging_state);
            sledIntent.putExtra(EXTRA_SDK_WORKING_STATE, sdk_working_state);
            mContext.sendBroadcast(sledIntent);
        } catch (Exception e) {
            Log.e(TAG, "sendDeviceInfoState error", e);
        }
    }
}
