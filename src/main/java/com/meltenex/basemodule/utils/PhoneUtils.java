/*
 * Reads the device's ANDROID_ID through the application's content resolver and turns a null into
 * an empty string.
 */
package com.meltenex.basemodule.utils;

import android.provider.Settings;

import com.meltenex.basemodule.BaseApplication;

/**
 * The device's identity, sent as the equipment code of scans.
 */
public class PhoneUtils {

    /** The device's ANDROID_ID ("" when it has none). */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
