// Stand-in for the vendor serial port of the UHF module (binary reader protocol). No UART here:
// nothing answers on the line, so reads wait until the port is closed and writes are dropped.
package com.rfiddevice.serialport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class SerialPort {
    private final PipedInputStream in = new PipedInputStream();
    private final PipedOutputStream line = new PipedOutputStream();
    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) {
        }
    };

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        line.connect(in);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            line.close();
        } catch (IOException ignored) {
        }
    }
}
