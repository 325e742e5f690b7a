// Stand-in for the vendor serial port ("Common" handheld). No UART here: /dev/ttyS1 is the barcode
// engine, whose line carries the code given in the setting "pallet.scan.code" (system property);
// other ports carry nothing. What the app writes is accepted and dropped.
package com.nativec.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SerialPort {
    private final InputStream in;
    private final OutputStream out = new ByteArrayOutputStream();

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String code = "/dev/ttyS1".equals(device.getPath()) ? System.getProperty("pallet.scan.code", "") : "";
        in = new ByteArrayInputStream((code.isEmpty() ? "" : code + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
    }
}
