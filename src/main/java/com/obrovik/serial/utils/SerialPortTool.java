/*
 * Opens a serial device through SerialPortManager, taking the configured path, the first
 * accessible path from a caller's list, or the first accessible default device node, then starts a
 * reader thread. The reader copies each chunk it reads and posts it to a handler on the main
 * looper, which passes it to SerialPortListener.onReceive. Writes go straight to the output stream
 * and are accepted only while the reader thread is alive. A timeout is a delayed message on the
 * same handler that ends in onFail. Closing interrupts the reader, releases the port through the
 * manager and drops the handler with all pending messages; the next open creates a new one.
 */
package com.obrovik.serial.utils;

import app.serial.SerialPortManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.hw.SerialPort;
import com.velraria.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * 串口工具类
 */
public class SerialPortTool {

    private static final String TAG = "SerialPortTool";

    // 常量定义
    private static final int DEFAULT_SPEED = 9600;
    /**
     * Upper bound on bytes per read; the array is reused by every read, so each chunk is copied
     * before it is posted.
     */
    private static final int READ_BUFFER_SIZE = 1024 + 2;
    /**
     * Pause in milliseconds after a read that returns zero or fewer bytes, so an empty or ended
     * stream does not spin the loop.
     */
    private static final int READ_SLEEP_INTERVAL = 100;
    private static final int MSG_DATA_RECEIVED = 0;
    /**
     * Message codes on the shared handler; they must differ because cancelTimer removes timeout
     * messages by this code without touching queued data.
     */
    private static final int MSG_TIMER_TIMEOUT = 1000;
    /**
     * With the counts below, the default scan tries /dev/ttyUSB0 to /dev/ttyUSB9, then
     * /dev/ttyHSL0 and /dev/ttyHSL1.
     */
    private static final String USB_PORT_PREFIX = "/dev/ttyUSB";
    private static final String HSL_PORT_PREFIX = "/dev/ttyHSL";

    private static final int USB_PORT_COUNT = 10;
    private static final int HSL_PORT_COUNT = 2;

    // 配置参数
    public String mPathName;
    public int mSpeed = DEFAULT_SPEED;

    // 成员变量
    public OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Every open and close goes through this manager; the class never closes the streams itself,
     * so releasing the device is left to closeSerialPort.
     */
    public SerialPortManager mApplication = new SerialPortManager();
    public SerialPort mSerialPort;
    /**
     * Its liveness is the open check for sending: when null or finished, sends are refused.
     */
    private ReadThread mReadThread;

    // 回调接口
    public SerialPortListener mPortListener;

    // 状态控制
    private volatile boolean isClose = false;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread; null between a close
     * and the next open.
     */
    private SerialPortHandler mHandler;

    public SerialPortTool() {
        // Created here too, so startTimer works before the first open.
        initHandler();
    }

    public SerialPortTool(String pathname, int speed) {
        // An empty or null path makes open scan the default nodes; a speed below 1 becomes 9600 at
        // open.
        this.mPathName = pathname;
        this.mSpeed = speed;
        initHandler();
    }

    /**
     * 清理资源
     */
    private void cleanupHandler() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIMER_TIMEOUT);
            // Drops every other pending message as well, including received chunks not yet
            // delivered to the listener.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 执行关闭操作
     */
    private int doClose(boolean shouldClearListener) {
        Logger2.error(TAG, "close start");
        try {
            // Set before the interrupt so the read loop ends at its next check through either
            // condition.
            isClose = true;

            interruptReadThread();

            if (mApplication != null) {
                mApplication.closeSerialPort();
            }

            // 清理资源
            if (shouldClearListener) {
                // Only close clears the listener; closeSerial keeps it, so a later open reports to
                // the same listener.
                mPortListener = null;
            }
            mSerialPort = null;
            mReadThread = null;
            // After this, mHandler is null until the port is reopened. Timers and received data
            // are dropped in between.
            cleanupHandler();

            Logger2.error(TAG, "close end");
            // 0 when every step ran; an exception skips the remaining steps and yields -1.
            return 0;
        } catch (Exception e) {
            Logger2.error(TAG, "close exception: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 关闭串口并清理资源（包括监听器）
     */
    public int close() {
        return doClose(true);
    }

    /**
     * 仅关闭串口，保留监听器
     */
    public int closeSerial() {
        return doClose(false);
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
        // For example, 0 or -5 become 9600, while 115200 is kept.
        mSpeed = validateSpeed(mSpeed);

        if (TextUtils.isEmpty(mPathName)) {
            // The scan yields null when no node is readable and writable, and that null is passed
            // on as the path.
            mPathName = findDefaultPort();
        }

        return initSerialPort();
    }

    /**
     * 查找默认可用端口
     */
    private String findDefaultPort() {
        // HSL nodes are tried only when none of the ten USB nodes is accessible.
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
            // The streams are taken before the reader starts, because the read loop returns at
            // once when mInputStream is null.
            mSerialPort = mApplication.openSerialPort(mPathName, mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            startReadThread();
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
     * 启动读取线程
     */
    private void startReadThread() {
        // Recreates the handler dropped by an earlier close, so the new reader has somewhere to
        // post.
        initHandler();
        mReadThread = new ReadThread();
        mReadThread.start();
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
        // Returns null on success and a message otherwise; if the reader has ended after an
        // exception, sending is refused until the port is reopened.
        if (!isReadThreadAlive()) {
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
        if (!isReadThreadAlive()) {
            // Returns 0 on success, 5 when not open, 6 when the write fails.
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
     * 检查读线程是否存活
     */
    private boolean isReadThreadAlive() {
        return mReadThread != null && mReadThread.isAlive();
    }

    /**
     * 写入数据到输出流
     */
    private void writeToOutputStream(byte[] buffer, int length) throws IOException {
        // Only the first length bytes are written; a length beyond buffer.length throws
        // IndexOutOfBoundsException and a negative one NegativeArraySizeException, which the send
        // methods do not catch.
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    /**
     * 开启超时定时器（单位：秒）
     */
    public void startTimer(final int time) {
        Logger2.error(TAG, "startTimer: " + time);
        if (mHandler != null) {
            // Seconds become milliseconds as a long, e.g. 5 gives 5000, avoiding int overflow for
            // large values; with no handler the timer is not set, and repeated calls queue several
            // timeouts.
            mHandler.sendEmptyMessageDelayed(MSG_TIMER_TIMEOUT, time * 1000L);
        }
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        Logger2.error(TAG, "cancelTimer");
        if (mHandler != null) {
            // cancelTimer removes every queued timeout at once, while received data stays queued.
            mHandler.removeMessages(MSG_TIMER_TIMEOUT);
        }
    }

    /**
     * 监听串口数据和定时时间
     */
    public void setOnListener(SerialPortListener listener) {
        mPortListener = listener;
    }

    /**
     * 获取状态
     */
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public String getPathName() {
        return mPathName;
    }

    public int getCurrentSpeed() {
        return mSpeed;
    }

    // ==================== 内部类 ====================

    /**
     * 数据读取线程
     */
    public class ReadThread extends Thread {
        @Override
        public void run() {
            // Clears the flag left by an earlier close, so a thread started by a reopen keeps
            // looping.
            isClose = false;
            byte[] buffer = new byte[READ_BUFFER_SIZE];

            while (!isInterrupted() && !isClose) {
                try {
                    if (mInputStream == null) {
                        return;
                    }

                    int size = mInputStream.read(buffer);

                    if (size > 0) {
                        sendDataToHandler(buffer, size);
                    } else {
                        // A read of zero or -1 does not end the thread; it waits and tries again.
                        sleepQuietly(READ_SLEEP_INTERVAL);
                    }

                } catch (IOException e) {
                    Logger2.error(TAG, "ReadThread IOException: " + e.getMessage());
                    // Any exception ends the thread, after which sends report that the port is not
                    // open.
                    break;
                } catch (Exception e) {
                    Logger2.error(TAG, "ReadThread exception: " + e.getMessage());
                    break;
                }
            }
        }

        /**
         * 发送数据到Handler
         */
        private void sendDataToHandler(byte[] buffer, int size) {
            // Chunks are dropped while the handler is cleared by close or removeTimerCallbacks.
            if (mHandler == null) {
                return;
            }

            // Copied because this thread reuses buffer for the next read while the main thread
            // handles the message.
            byte[] data = new byte[size];
            System.arraycopy(buffer, 0, data, 0, size);

            Message message = Message.obtain();
            message.what = MSG_DATA_RECEIVED;
            message.obj = data;
            mHandler.sendMessage(message);
        }

        /**
         * 安静地睡眠
         */
        private void sleepQuietly(long milliseconds) {
            try {
                sleep(milliseconds);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the loop's isInterrupted check ends the thread.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 消息Handler
     */
    public static class SerialPortHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the tool reachable; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<SerialPortTool> mSerialPortToolRef;

        public SerialPortHandler(SerialPortTool serialPortTool, @NonNull Looper looper) {
            super(looper);
            mSerialPortToolRef = new WeakReference<>(serialPortTool);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            SerialPortTool serialPortTool = mSerialPortToolRef.get();
            if (serialPortTool != null) {
                serialPortTool.onHandleMessage(message);
            }
            super.handleMessage(message);
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        if (mHandler == null) {
            mHandler = new SerialPortHandler(this, Looper.getMainLooper());
        }
    }

    /**
     * 处理Handler消息
     */
    private void onHandleMessage(Message message) {
        // Unknown codes are ignored.
        switch (message.what) {
            case MSG_DATA_RECEIVED:
                handleDataReceived(message);
                break;
            case MSG_TIMER_TIMEOUT:
                handleTimeout();
                break;
        }
    }

    /**
     * 处理数据接收消息
     */
    private void handleDataReceived(Message message) {
        Logger2.info(TAG, "onReceive start");
        if (mPortListener != null) {
            mPortListener.onReceive((byte[]) message.obj);
        }
    }

    /**
     * 处理超时消息
     */
    private void handleTimeout() {
        Logger2.verbose(TAG, "Time Out");
        if (mPortListener != null) {
            // Reports the timeout with the error code "15".
            mPortListener.onFail(String.valueOf(15), "Time out");
        } else {
            Logger2.error(TAG, "mPortListener is null");
        }
    }

    /**
     * 清理Handler事件和线程
     */
    public void removeTimerCallbacks() {
        Logger2.warn(TAG, "removeTimerCallbacks");
        try {
            // Unlike doClose, the port and listener stay in place; the handler is removed before
            // the reader is stopped.
            isClose = true;
            cleanupHandler();
            interruptReadThread();
        } catch (Exception e) {
            Logger2.error(TAG, "removeTimerCallbacks exception: " + e.getMessage());
        }
    }

    /**
     * 中断读线程
     */
    private void interruptReadThread() {
        // Read once into a local, so the check and the interrupt use the same thread.
        Thread readThread = mReadThread;
        if (readThread != null) {
            readThread.interrupt();
            mReadThread = null;
        }
    }

    /**
     * 打开指定串口
     */
    public int openSerialPort(List<String> serialList, int baudrate) {
        if (serialList == null || serialList.isEmpty()) {
            return 7;
        }

        String hdPathName = "";
        // Cleared before the search, so when nothing is found mPathName stays empty and a later
        // open() scans the default nodes.
        this.mPathName = hdPathName;
        this.mSpeed = validateSpeed(baudrate);

        hdPathName = findAvailablePort(serialList);

        if (hdPathName == null) {
            // Returns 2, the same code as SecurityException, which open maps to the no-permission
            // message.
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
        // Tried in list order; the first readable and writable path wins.
        for (int i = 0; i < serialList.size(); i++) {
            String hdPathName = serialList.get(i);
            Logger2.error(TAG, "Checking port " + i + ": " + hdPathName);
            try {
                if (isPortAccessible(hdPathName)) {
                    Logger2.error(TAG, "Found accessible port: " + hdPathName);
                    return hdPathName;
                }
            } catch (Exception e) {
                // For example, a null entry makes new File throw NullPointerException, which is
                // logged before the next entry is tried.
                Logger2.error(TAG, "Error checking port: " + hdPathName + ", " + e.getMessage());
            }
        }
        return null;
    }
}
