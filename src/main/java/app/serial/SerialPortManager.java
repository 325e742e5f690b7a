/*
 * Opens and closes one serial port through a single reused SerialPort object, passing 'N', 8 and 1
 * as the framing arguments.
 */
package app.serial;

import com.android.hw.SerialPort;
import com.obrovik.serial.utils.SerialPortFinder;

import java.io.IOException;

public class SerialPortManager {
    public SerialPort serialPort;
    public String portPath;
    public SerialPortManager() {
        SerialPortFinder serialPortFinder = new SerialPortFinder();
        serialPort = null;
    }

    public SerialPort openSerialPort(String str, int baudrate) throws IOException {
        portPath = str;
        if (serialPort == null) {
            serialPort = new SerialPort();
        }
        serialPort.open(portPath, baudrate, 'N', 8, 1);
        return serialPort;
    }

    public void closeSerialPort() {
        if (serialPort != null) {
            // close runs only when a stream is non-null, but the field is cleared regardless, so
            // the next open creates a fresh object.
            if (serialPort.getInputStream() != null || serialPort.getOutputStream() != null) {
                serialPort.close();
            }
            serialPort = null;
        }
    }
}
