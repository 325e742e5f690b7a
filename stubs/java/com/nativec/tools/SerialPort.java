// Stand-in for the vendor serial port ("Common" handheld). No UART here: /dev/ttyS1 is the barcode
// engine. Each byte written to it pulls its trigger: it decodes the next code of the setting
// "pallet.scan.code" (system property, codes comma separated, the first again after the last) and
// puts it on its line. Other ports carry nothing, and what the app writes to them is dropped.
package com.nativec.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialPort {
    private static String codes = "";
    private static int next;

    private final InputStream in;
    private final OutputStream out;
    private final LinkedBlockingQueue<Integer> line = new LinkedBlockingQueue<>();

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!"/dev/ttyS1".equals(device.getPath())) {
            in = new ByteArrayInputStream(new byte[0]);
            out = new ByteArrayOutputStream();
            return;
        }
        in = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    return line.take();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                int c = read();
                if (c < 0) return -1;
                b[off] = (byte) c;
                return 1;
            }
        };
        out = new OutputStream() {
            @Override
            public void write(int b) {
                String code = nextCode();
                if (code.isEmpty()) return;
                for (byte c : (code + "\r\n").getBytes(StandardCharsets.UTF_8)) {
                    line.add(c & 0xff);
                }
            }
        };
    }

    /** The next code of the setting; a changed setting starts again at its first code. */
    private static synchronized String nextCode() {
        String setting = System.getProperty("pallet.scan.code", "");
        if (!setting.equals(codes)) {
            codes = setting;
            next = 0;
        }
        String[] list = setting.split(",");
        return list[next++ % list.length].trim();
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        line.add(-1);
    }
}
