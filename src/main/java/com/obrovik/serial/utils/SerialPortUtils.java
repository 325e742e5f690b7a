/*
 * Opens a serial device through SerialPortManager in the same ways as SerialPortTool: the
 * configured path, the first accessible path from a list, or a scan of the default USB then HSL
 * nodes. Unlike SerialPortTool, it has no reader thread, handler, timer or listener, so callers
 * read incoming bytes themselves from getInputStream. Sending is allowed once mOutputStream has
 * been set, and results use the same numeric codes and messages.
 */
package com.obrovik.serial.utils;

import app.serial.SerialPortManager;

import android.text.TextUtils;

import com.android.hw.SerialPort;
import com.velraria.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * 串口工具类
 */
public class SerialPortUtils {

    private static final String TAG = "SerialPortUtils";

    // 常量定义
    private static final int DEFAULT_SPEED = 9600;
    private static final String USB_PORT_PREFIX = "/dev/ttyUSB";
    private static final String HSL_PORT_PREFIX = "/dev/ttyHSL";

    private static final int USB_PORT_COUNT = 10;
    private static final int HSL_PORT_COUNT = 2;

    // 配置参数
    public String mPathName;
    /**
     * A speed below 1 is replaced by this at open.
     */
    public int mSpeed = DEFAULT_SPEED;

    // 成员变量
    public OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Every open and close goes through this manager; this class never closes the streams itself.
     */
    public SerialPortManager mApplication = new SerialPortManager();
    public SerialPort mSerialPort;

    // 状态控制
    private volatile boolean isClose = false;

    public SerialPortUtils() {
    }

    public SerialPortUtils(String pathname, int speed) {
        this.mPathName = pathname;
        this.mSpeed = speed;
    }

    /**
     * 执行关闭操作
     */
    private int doClose() {
        Logger2.error(TAG, "close start");
        try {
            isClose = true;

            // Only the device is released and mSerialPort cleared; the stream fields keep their
            // last values.
            if (mApplication != null) {
                mApplication.closeSerialPort();
            }

            mSerialPort = null;

            Logger2.error(TAG, "close end");
            return 0;
        } catch (Exception e) {
            Logger2.error(TAG, "close exception: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 关闭串口
     */
    public int close() {
        return doClose();
    }

    /**
     * 关闭串口
     */
    public int closeSerial() {
        // Same as close; there is no listener to keep here.
        return doClose();
    }

    /**
     * 打开串口
     */
    public String open() {
        try {
            int result = doOpenSerialPort();
            return mapResultToMessage(result);
        } catch (Exception e) {
            Logger2.error(TAG, "open exception: " + e.getMessage());
            return "异常";
        }
    }

    /**
     * 执行打开串口操作
     */
    private int doOpenSerialPort() {
        // For example, 0 becomes 9600, while 115200 is kept.
        mSpeed = validateSpeed(mSpeed);

        if (TextUtils.isEmpty(mPathName)) {
            // Tries /dev/ttyUSB0 to /dev/ttyUSB9, then /dev/ttyHSL0 and /dev/ttyHSL1; null is
            // passed on when none is accessible.
            mPathName = findDefaultPort();
        }

        return initSerialPort();
    }

    /**
     * 查找默认可用端口
     */
    private String findDefaultPort() {
        String usbPort = findPortByPrefix(USB_PORT_PREFIX, USB_PORT_COUNT);
        if (usbPort != null) {
            return usbPort;
        }

        return findPortByPrefix(HSL_PORT_PREFIX, HSL_PORT_COUNT);
    }

    /**
     * 按前缀查找可用端口
     */
    private String findPortByPrefix(String prefix, int count) {
        for (int i = 0; i < count; i++) {
            String portPath = prefix + i;
            if (isPortAccessible(portPath)) {
                Logger2.error(TAG, "Found accessible port: " + portPath);
                return portPath;
            }
        }
        return null;
    }

    /**
     * 检查端口是否可访问
     */
    private boolean isPortAccessible(String portPath) {
        File port = new File(portPath);
        // Checks this process's permissions on the node without opening it; a missing node fails
        // both checks.
        return port.canRead() && port.canWrite();
    }

    /**
     * 初始化串口
     */
    private int initSerialPort() {
        try {
            mSerialPort = mApplication.openSerialPort(mPathName, mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            return 0;
        } catch (InvalidParameterException e) {
            Logger2.error(TAG, "InvalidParameterException: " + e.getMessage());
            return 1;
        } catch (SecurityException e) {
            Logger2.error(TAG, "SecurityException: " + e.getMessage());
            return 2;
        } catch (IOException e) {
            Logger2.error(TAG, "IOException: " + e.getMessage());
            return 3;
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, "IllegalArgumentException: " + e.getMessage());
            return 4;
        } catch (Exception e) {
            Logger2.error(TAG, "Exception: " + e.getMessage());
            return -1;
        }
    }

    /**
     * 验证并获取有效速度
     */
    private int validateSpeed(int speed) {
        return speed < 1 ? DEFAULT_SPEED : speed;
    }

    /**
     * 映射结果码到错误消息
     */
    private String mapResultToMessage(int result) {
        // Codes 0 to 4 match initSerialPort; -1 and any other code map to the generic message.
        switch (result) {
            case 0:
                return null;
            case 1:
                return "无效的串口参数";
            case 2:
                return "无串口读写权限";
            case 3:
                return "IO异常";
            case 4:
                return "串口参数不正确";
            default:
                return "异常";
        }
    }

    /**
     * 发送数据到串口
     */
    public String sendData(byte[] buffer, int length) {
        // Here "open" means only that a stream was obtained once.
        if (mOutputStream == null) {
            return "请先打开串口";
        }
        try {
            writeToOutputStream(buffer, length);
            return null;
        } catch (IOException e) {
            Logger2.error(TAG, "sendData exception: " + e.getMessage());
            return "发送串口数据失败：" + e.getMessage();
        }
    }

    /**
     * 发送缓冲数据
     */
    public int sendBuffData(byte[] buffer, int length, int delay) {
        return doSendData(buffer, length);
    }

    /**
     * 发送缓冲数据
     */
    public int sendBuffData(byte[] buffer, int length) {
        return doSendData(buffer, length);
    }

    /**
     * 执行发送数据操作
     */
    private int doSendData(byte[] buffer, int length) {
        // Returns 0 on success, 5 when no stream was obtained, 6 when the write fails.
        if (mOutputStream == null) {
            return 5;
        }
        try {
            writeToOutputStream(buffer, length);
            return 0;
        } catch (IOException e) {
            Logger2.error(TAG, "sendBuffData exception: " + e.getMessage());
            return 6;
        }
    }

    /**
     * 写入数据到输出流
     */
    private void writeToOutputStream(byte[] buffer, int length) throws IOException {
        // A length beyond buffer.length throws IndexOutOfBoundsException, which the send methods
        // do not catch.
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    /**
     * 获取当前速度
     */
    public int getCurrentSpeed() {
        return mSpeed;
    }

    /**
     * 获取输出流
     */
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    /**
     * 获取输入流
     */
    public InputStream getInputStream() {
        // The only way to receive data from this class; callers do the reading themselves.
        return mInputStream;
    }

    /**
     * 获取路径
     */
    public String getPathName() {
        return mPathName;
    }

    /**
     * 打开指定串口
     */
    public int openSerialPort(List<String> serialList, int baudrate) {
        if (serialList == null || serialList.isEmpty()) {
            return 7;
        }
        String hdPathName = "";
        // Cleared first, so when nothing is found mPathName stays empty and a later open() scans
        // the default nodes.
        this.mPathName = hdPathName;
        this.mSpeed = validateSpeed(baudrate);

        hdPathName = findAvailablePort(serialList);

        if (hdPathName == null) {
            // Returns 2, which open maps to the no-permission message.
            return 2;
        }

        this.mPathName = hdPathName;
        return initSerialPort();
    }

    /**
     * 打开串口（使用默认端口）
     */
    public int openSerialPort() {
        return doOpenSerialPort();
    }

    /**
     * 查找可用的端口
     */
    private String findAvailablePort(List<String> serialList) {
        // Tried in list order; an entry whose check throws is logged and skipped.
        for (int i = 0; i < serialList.size(); i++) {
            String hdPathName = serialList.get(i);
            Logger2.error(TAG, "Checking port " + i + ": " + hdPathName);
            try {
                if (isPortAccessible(hdPathName)) {
                    Logger2.error(TAG, "Found accessible port: " + hdPathName);
                    return hdPathName;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "Error checking port: " + hdPathName + ", " + e.getMessage());
            }
        }
        return null;
    }
}
