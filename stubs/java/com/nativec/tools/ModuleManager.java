// Stand-in for the vendor module power switch ("Common" handheld): remembers the UHF and scan
// module power states.
package com.nativec.tools;

public class ModuleManager {
    private static boolean uhfOn;
    private static boolean scanOn;

    public static ModuleManager newInstance() {
        return new ModuleManager();
    }

    public boolean setUHFStatus(boolean on) {
        uhfOn = on;
        return true;
    }

    public boolean getUHFStatus() {
        return uhfOn;
    }

    public boolean setScanStatus(boolean on) {
        scanOn = on;
        return true;
    }
}
