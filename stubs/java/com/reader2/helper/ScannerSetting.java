// Stand-in for the vendor barcode-engine settings: the engine here needs no configuration.
package com.reader2.helper;

public class ScannerSetting {
    public static ScannerSetting newInstance() {
        return new ScannerSetting();
    }

    public void defaultSettings() {
    }
}
