/*
 * Holds the single active PrinterPort, serial or BLE, in a static field and routes connect, write,
 * state queries and listener registration to it. connect runs on the calling thread: it closes any
 * existing port, pauses for one second before a BLE connection, then takes the port singleton for
 * the device's connection method. It attaches the stored data listener and opens the port.
 * connectThread does the same work on an IO executor without reporting the outcome. Queries answer
 * false or null while no port is selected.
 */
package com.obrovik.usdk.io.trans;

import app.executor.AppExecutors;

import bluetooth.BleBluetoothPort;
import port.PrinterPort;
import port.SerialPort;

import android.util.Log;

import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.util.log.LogHelper;
import com.obrovik.usdk.util.log.LogUtils;

public class TransManager {
    private final String TAG = TransManager.class.getSimpleName();
    /**
     * Public and static, so every caller shares the one selected port; it is null until a connect
     * and again after close.
     */
    public static PrinterPort mPortManager;
    /**
     * Kept so a port selected later still gets the listener through addDataListener.
     */
    private DataResListener mCmdResListener;
    private static volatile TransManager sInstance = null;

    private TransManager() {

    }

    public static TransManager getInstance() {
        if (sInstance == null) {
            synchronized (TransManager.class) {
                if (sInstance == null) {
                    sInstance = new TransManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * Does nothing but log when either the port or the listener is missing.
     */
    private void addDataListener() {

        if (mPortManager == null || mCmdResListener == null) {
            LogUtils.e(TAG, "addDataListener()  " + mPortManager + "   " + mCmdResListener);
            return;
        }
        mPortManager.setDataListener(mCmdResListener);
    }


    /**
     * Returns true only when the newly selected port opens. For an unsupported connection method
     * it returns false, and mPortManager stays the old port that was just closed.
     */
    public boolean connect(PrinterDevices devices) {

        if (mPortManager != null) {
            mPortManager.close();
            try {
                // devices may be null here; the null check below then returns false.
                if (devices != null && devices.getConnMethod() == ConnMethod.BLE_BLUETOOTH) {
                    // The pause depends on the new device's method, not the old port's; an
                    // interrupt during it is swallowed.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // ignored
            }
        }

        boolean mConnect = false;


        if (devices == null) {
            Log.e(TAG, "devices is null");
            return false;
        }
        switch (devices.getConnMethod()) {

            case SERIALPORT:
                mPortManager = SerialPort.getInstance();
                addDataListener();
                // Device details are handed to the port before open so it knows what to open.
                SerialPort.getInstance().setDevices(devices);
                mConnect = mPortManager.open();
                break;

            case BLE_BLUETOOTH:
                mPortManager = BleBluetoothPort.getInstance();
                addDataListener();
                BleBluetoothPort.getInstance().initDevice(devices);
                mConnect = mPortManager.open();
                break;
            default:
                Log.e(TAG, "devices.getConnMethod() : " + devices.getConnMethod());
                break;
        }
        return mConnect;
    }

    /**
     * Returns immediately; the connect result is not reported. Unlike connect, it closes the old
     * port only if it is connected and then always pauses one second, whatever the new method.
     */
    public void connectThread(PrinterDevices printerDevices) {
        LogUtils.v(TAG, "connectThread()");
        AppExecutors.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                if (mPortManager != null && mPortManager.isConnected()) {
                    mPortManager.close();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignored
                    }
                }
                PrinterDevices devices = printerDevices;
                if (devices == null) {
                    Log.e(TAG, "# devices  is null");
                    return;
                }
                switch (devices.getConnMethod()) {
                    case SERIALPORT:
                        mPortManager = SerialPort.getInstance();
                        addDataListener();
                        SerialPort.getInstance().setDevices(devices);
                        mPortManager.open();
                        break;

                    case BLE_BLUETOOTH:
                        mPortManager = BleBluetoothPort.getInstance();
                        addDataListener();
                        BleBluetoothPort.getInstance().initDevice(devices);
                        mPortManager.open();

                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * False when no port was ever selected or after close.
     */
    public boolean reConnectToDevice() {
        boolean mConnect = false;

        if (mPortManager != null) {
            mConnect = mPortManager.reconnect();
        } else {
            LogHelper.info("reConnectToDevice()  TransManager  portManager == null");
        }
        return mConnect;
    }

    /**
     * Nulling the port makes later queries and writes fail fast until the next connect.
     */
    public void close() {
        if (mPortManager != null) {
            mPortManager.close();
            mPortManager = null;
        }
    }

    /**
     * Stored first, so it also reaches ports selected by later connects.
     */
    public void setDataListener(DataResListener cmdResultListener) {

        mCmdResListener = cmdResultListener;
        if (mPortManager != null) {
            mPortManager.setDataListener(mCmdResListener);
        } else {
            Log.v(TAG, "setDataListener()   portManager == null");
        }
    }

    /**
     * Not stored: without a current port the callback is dropped, and a port chosen by a later
     * connect does not receive it.
     */
    public void setConnectState(ConnectState state) {

        if (mPortManager != null) {
            mPortManager.setConnectState(state);
        } else {
            LogHelper.info("setConnectState()  TransManager  portManager == null");
        }
    }

    public PrinterDevices getPrinterDevices() {
        PrinterDevices devices = null;
        if (mPortManager != null) {
            devices = mPortManager.getDevices();
        } else {
            LogHelper.info("getPrinterDevices()  TransManager  portManager == null");
        }
        return devices;
    }

    /**
     * Gives the same answer as getConnectState.
     */
    public boolean isConnect() {
        boolean results = false;
        if (mPortManager != null) {
            results = mPortManager.isConnected();
        } else {
            LogUtils.e(TAG, "isConnect()  TransManager  portManager == null");
        }
        return results;
    }

    public boolean getConnectState() {
        if (mPortManager == null) {
            LogUtils.e(TAG, "getConnectState()  TransManager  portManager == null");
            return false;
        }
        return mPortManager.isConnected();
    }

    public PrinterPort getPortManager() {
        return mPortManager;
    }

    /**
     * False with no port; otherwise the port's own result, which ProtocolReaderManager.writeBle
     * turns into -102 when false.
     */
    public boolean writeDataImmediately(byte[] buffer) {
        if (mPortManager == null) {
            LogHelper.info("writeDataImmediately()  TransManager  portManager == null");
            return false;
        }
        return mPortManager.writeData(buffer);
    }

}
