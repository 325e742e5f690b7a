// Stand-in for the open-source-style serial port of the ID-card reader link. No UART here: nothing
// answers, so a read returns no bytes and writes are dropped.
package android_serialport_api;

import java.io.File;

public class SerialPort {
    public SerialPort(File device, int baudrate, int flags) {
    }

    public int read(byte[] buffer) {
        return 0;
    }

    public void write(byte[] data, int offset, int length) {
    }

    public void destory() {
    }
}
