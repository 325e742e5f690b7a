package com.obrovik.usdk.grip;

/**
 * Status reports of the 53R grip module: plug state and battery.
 */
public interface RFID53RStatusCallBack {
    void onModuleStatus(int status);

    void onReadBatteryInfo(int level, boolean charging);
}
