/*
 * Describes one device connection: the connection method plus either a Bluetooth name and MAC or a
 * serial port path and baud rate, along with an Android Context, Handler, CallbackListener, an id,
 * an auto-connect flag and a ble integer. Instances come only from the nested Build builder, whose
 * build() hands itself to the private constructor, which copies every field. The outer setters
 * then let callers change any field on an existing instance, and toString uses connMethod to
 * choose which connection details to print.
 */
package com.obrovik.usdk.io.bean;

import android.content.Context;
import android.os.Handler;

import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.io.listener.CallbackListener;

public class PrinterDevices {
    /**
     * 连接方式
     */
    private ConnMethod connMethod;
    /**
     * 蓝牙串口的mac地址
     */
    private String macAddress;
    /**
     * 蓝牙串口的名字
     */
    private String blueName;
    /**
     * 当前的上下文
     */
    private Context context;
    /**
     * 串口的路径
     */
    private String serialPortPath;

    /**
     * 串口的波特率
     */
    private int baudRate;

    /**
     * 当前驱动使用的id
     */
    private int id;

    /**
     *当前handler
     */
    private Handler handler;

    /**
     * 当前通讯规则回调
     */
    private CallbackListener callbackListener;

    /**
     * Copied from Build.setBle; this class only stores and returns it.
     */
    private int ble;

    /**
     * False unless Build.setAutoConnect or setAutoConnect sets it.
     */
    private boolean isAutoConnect;
    public int getBaudRate() {
        return baudRate;
    }

    public int getBle() {
        return ble;
    }

    public String getBlueName() {
        return blueName;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public ConnMethod getConnMethod() {
        return connMethod;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getId() {
        return id;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getSerialPortPath() {
        return serialPortPath;
    }

    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    /**
     * Outer setters change a built instance in place, so any code holding the same object sees the
     * change. Nothing checks that the fields still match connMethod.
     */
    public void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public void setBle(int ble) {
        this.ble = ble;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void setConnMethod(ConnMethod connMethod) {
        this.connMethod = connMethod;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSerialPortPath(String serialPortPath) {
        this.serialPortPath = serialPortPath;
    }
    /**
     * Fluent builder where each setter stores one value and returns this, so calls chain, e.g. new
     * Build().setConnMethod(m).setSerialPort(p).setBaudrate(b).build(). Unset fields keep Java
     * defaults: null references, 0 ints, false.
     */
    public static final class Build {
        private ConnMethod connMethod;
        private String macAddress;
        private String blueName;
        private Context context;
        private String serialPortPath;
        /**
         * Named baudrate here but copied into the outer baudRate field by the constructor.
         */
        private int baudrate;
        private int id;
        private boolean isAutoConnect;
        private Handler handler;
        private CallbackListener callbackListener;
        private int ble;
        public Build() {
        }
        /**
         * Copies the current values, so later setter calls on this Build don't alter devices
         * already built, and the same Build can build again.
         */
        public PrinterDevices build() {
            return new PrinterDevices(this);
        }
        public Build setAutoConnect(boolean autoConnect) {
            isAutoConnect = autoConnect;
            return this;
        }
        /**
         * Lowercase r here; the outer class uses setBaudRate for the same value.
         */
        public Build setBaudrate(int baudrate) {
            this.baudrate = baudrate;
            return this;
        }
        public Build setBle(int ble) {
            this.ble = ble;
            return this;
        }
        public Build setBlueName(String blueName) {
            this.blueName = blueName;
            return this;
        }
        public Build setCallbackListener(CallbackListener callbackListener) {
            this.callbackListener = callbackListener;
            return this;
        }
        public Build setConnMethod(ConnMethod connMethod) {
            this.connMethod = connMethod;
            return this;
        }
        public Build setContext(Context context) {
            this.context = context;
            return this;
        }
        public Build setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }
        public Build setId(int id) {
            this.id = id;
            return this;
        }
        public Build setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }
        /**
         * Stores into serialPortPath despite the shorter method name.
         */
        public Build setSerialPort(String serialPortPath) {
            this.serialPortPath = serialPortPath;
            return this;
        }
    }

    /**
     * Requires connMethod to be set, because it is dereferenced first. For SERIALPORT it adds path
     * and baud rate; for BLE_BLUETOOTH it adds name and MAC, e.g. "Name:\tX\nMac:\tY\n" after the
     * method line.
     */
    @Override
    public String toString () {
        String result = "";
        result += connMethod.toString()+"\n";

        // Any other ConnMethod value matches no case, leaving just the method line.
        switch (connMethod){
            case SERIALPORT:
                result += "Path:\t"+serialPortPath+"\n";
                result += "BaudRate:\t"+baudRate+"\n";
                break;
            case BLE_BLUETOOTH:
                result += "Name:\t"+blueName+"\n";
                result += "Mac:\t"+macAddress+"\n";
                break;
        }

        return result;
    }
    /**
     * Private, so Build.build() is the only way to create an instance; every builder field is
     * copied one to one.
     */
    private PrinterDevices(Build builder) {
        this.connMethod = builder.connMethod;
        this.macAddress = builder.macAddress;
        this.blueName = builder.blueName;
        this.context = builder.context;
        serialPortPath = builder.serialPortPath;
        baudRate = builder.baudrate;
        id = builder.id;
        handler = builder.handler;
        callbackListener = builder.callbackListener;
        ble =builder.ble;
        isAutoConnect = builder.isAutoConnect;
    }
}
