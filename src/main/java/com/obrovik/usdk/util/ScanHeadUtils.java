/*
 * Writes two device setting properties. The rfid key list is always set to "523-", and the scan
 * key list includes 523 only when enable is true. Any thrown error is swallowed.
 */
package com.obrovik.usdk.util;

public class ScanHeadUtils {

    public static void enableScanHead(boolean enable) {
        try {
            DeviceManagerCustom.getInstance().setSettingProperty("persist-persist.sys.rfid.key","523-");
            if (enable) {
                DeviceManagerCustom.getInstance().setSettingProperty("persist-persist.sys.scan.key","520-521-522-523-");
            } else {
                DeviceManagerCustom.getInstance().setSettingProperty("persist-persist.sys.scan.key","520-521-522-");
            }
        } catch (Throwable throwable) {

        }
    }
}
