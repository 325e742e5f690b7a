/*
 * Drives one serial line for the reader as a process-wide singleton, and setDevices must come
 * first because openPort fails without devices. openPort opens the line through the manager, keeps
 * its two streams and starts a thread that passes each read to the data listener as a fresh array.
 * State changes go to the ConnectState listener: 0 after a successful open, -1 on a failed open or
 * a close. isConnected and writeData both key off the output stream, which closePort clears.
 */
package port;

import android.util.Log;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.serial.SerialPortManager;

/**
 * The reader's UART as a port: opens the path and baud rate of the devices given, hands every
 * chunk read to the data listener and writes frames to the line.
 */
public class SerialPort extends PrinterPort {
    private static final String TAG = "SerialPort";
    /**
     * volatile, so the double-checked getInstance below never hands another thread a reference to
     * a half-built instance.
     */
    private static volatile SerialPort sInstance;

    private final SerialPortManager manager = new SerialPortManager();
    private PrinterDevices devices;
    private DataResListener dataResListener;
    private ConnectState connectState;
    private InputStream input;
    private OutputStream output;
    private Thread readThread;

    public static SerialPort getInstance() {
        if (sInstance == null) {
            synchronized (SerialPort.class) {
                // Checked again under the lock because two threads can both pass the first check
                // before either assigns.
                if (sInstance == null) {
                    sInstance = new SerialPort();
                }
            }
        }
        return sInstance;
    }

    public void setDevices(PrinterDevices devices) {
        this.devices = devices;
    }

    @Override
    public synchronized boolean openPort() {
        // With no devices there is no path or baud rate, so this returns false without reporting
        // any state.
        if (devices == null) {
            return false;
        }
        try {
            com.android.hw.SerialPort port = manager.openSerialPort(devices.getSerialPortPath(), devices.getBaudRate());
            input = port.getInputStream();
            output = port.getOutputStream();
        } catch (IOException | RuntimeException e) {
            // Any IOException or RuntimeException from opening ends up here, so a bad path reports
            // -1 and returns false rather than throwing to the caller.
            Log.e(TAG, "open " + devices.getSerialPortPath() + ": " + e.getMessage());
            report(-1);
            return false;
        }
        // The thread captures this local rather than the field, so closePort nulling input does
        // not change what it reads; its loop ends only when read returns 0 or less or throws.
        final InputStream in = input;
        readThread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // buffer is reused by the next read, so each chunk gets its own exact-size
                    // copy; a 300-byte read hands the listener a 300-byte array.
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    // Read once per chunk, so a listener cleared on another thread between the
                    // null check and the call cannot cause a null call.
                    DataResListener listener = dataResListener;
                    if (listener != null) {
                        listener.onReceive(chunk);
                    }
                }
            } catch (IOException e) {
                Log.v(TAG, "read ended: " + e.getMessage());
            }
        }, "serial-port-read");
        readThread.start();
        // 0 is reported only after the read thread is running.
        report(0);
        return true;
    }

    @Override
    public synchronized boolean closePort() {
        // output is non-null only between a successful open and a close, so this decides whether a
        // close is worth reporting.
        boolean wasOpen = output != null;
        manager.closeSerialPort();
        input = null;
        output = null;
        readThread = null;
        // A second close finds wasOpen false and reports nothing, and the method returns true
        // either way.
        if (wasOpen) {
            report(-1);
        }
        return true;
    }

    @Override
    public boolean isConnected() {
        return output != null;
    }

    @Override
    public boolean reconnect() {
        // After the close, openPort still needs devices to be set; otherwise reconnect returns
        // false.
        closePort();
        return openPort();
    }

    @Override
    public boolean writeData(byte[] data) {
        // The stream is copied to a local, so a closePort on another thread between the check and
        // the write cannot null it mid-call.
        OutputStream out = output;
        if (out == null || data == null) {
            return false;
        }
        try {
            out.write(data);
            // Flushed on every call, so true is returned only after the whole frame has been
            // pushed through the stream.
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
            return false;
        }
    }

    @Override
    public PrinterDevices getDevices() {
        return devices;
    }

    @Override
    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    @Override
    public void setDataResListener(DataResListener dataResListener) {
        this.dataResListener = dataResListener;
    }

    private void report(int state) {
        // Copied to a local for the same reason as the data listener; with no listener set, state
        // changes are dropped.
        ConnectState listener = connectState;
        if (listener != null) {
            listener.state(state);
        }
    }
}
