package com.obrovik.usdk.grip;

/**
 * Version report of the 53R grip module.
 */
public interface RFID53RVersionInfoCallBack {
    void onVersionInfo(String version);
}
