// Stand-in for the platform serial port of the grip handle (open by path). No UART here: nothing
// answers on the line, so reads wait until the port is closed and writes are dropped.
package com.android.hw;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class SerialPort {
    private PipedInputStream in;
    private PipedOutputStream line;
    private OutputStream out;

    public void open(String path, int baudrate, char parity, int dataBits, int stopBits) throws IOException {
        in = new PipedInputStream();
        line = new PipedOutputStream(in);
        out = new OutputStream() {
            @Override
            public void write(int b) {
            }
        };
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            if (line != null) line.close();
        } catch (IOException ignored) {
        }
        in = null;
        out = null;
    }
}
