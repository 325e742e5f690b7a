package port;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;

/**
 * One link to the reader (BLE or serial) as TransManager uses it. Connection state as the ports
 * report it to ConnectState: 0 connected, -1 not connected.
 */
public abstract class PrinterPort {
    public abstract boolean openPort();

    public abstract boolean closePort();

    public abstract boolean isConnected();

    public abstract boolean reconnect();

    public abstract boolean writeData(byte[] data);

    public abstract PrinterDevices getDevices();

    public abstract void setConnectState(ConnectState connectState);

    public abstract void setDataResListener(DataResListener dataResListener);

    public boolean open() {
        return openPort();
    }

    public void close() {
        closePort();
    }

    public void setDataListener(DataResListener dataResListener) {
        setDataResListener(dataResListener);
    }
}
