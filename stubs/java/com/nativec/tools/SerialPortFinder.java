// Stand-in for the vendor serial-port finder: the ports of the "Common" handheld.
package com.nativec.tools;

public class SerialPortFinder {
    private static final String[] NAMES = {"ttyS1 (rk_serial)", "ttyS4 (rk_serial)"};
    private static final String[] PATHS = {"/dev/ttyS1", "/dev/ttyS4"};

    public String[] getAllDevices() {
        return NAMES.clone();
    }

    public String[] getAllDevicesPath() {
        return PATHS.clone();
    }
}
