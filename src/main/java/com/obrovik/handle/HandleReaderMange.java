/*
 * Drives a reader module over a USB serial port. It turns OTG host mode on, scans /dev/ttyUSB0 to
 * /dev/ttyUSB10 for a port, writes fixed or built command frames, and reassembles replies in one
 * shared receive buffer. Each reply is checked for its header and CRC, split into command byte,
 * sub flag, error code and TLV body, and routed as a message to a main-looper Handler. That
 * Handler's onHandleMessage is the hub: it calls the one-shot, monitoring, version, PSAM and
 * port-state callbacks, and while monitoring is on it schedules the next battery poll every
 * intervalTime. A pogo status read through UEventManager, where only "0" counts as normal, gates
 * many sends and drives reopening and closing of the port; the singleton must be initialized
 * first, and release tears down the handler, the ports and the task pool.
 */
package com.obrovik.handle;

import app.tlv.TlvCodec;
import app.tlv.TlvRecord;

import android.content.Context;
import android.device.DeviceManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.obrovik.handle.protocol.RfidProtocolConstants;
import com.obrovik.serial.utils.SerialPortListener;
import com.obrovik.serial.utils.SerialPortTool;
import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.velraria.utils.ByteUtils;
import com.velraria.utils.ConfigPrefs;
import com.velraria.utils.LogConfig;
import com.velraria.utils.LogDirs;
import com.velraria.utils.Logger2;
import com.velraria.utils.OtgController;
import com.velraria.utils.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single shared instance, obtained through getInstance. Its fields are read and written both
 * inside TaskExecutor tasks and in onHandleMessage on the main looper, and the boolean flags below
 * are what coordinate those paths.
 */
@SuppressWarnings("unused")
public class HandleReaderMange {
    private static final String TAG = HandleReaderMange.class.getSimpleName();
    /**
     * Baud rate handed to SerialPortTool.openSerialPort for every candidate path.
     */
    private final int defaultSpeed = 115200;
    /**
     * Message codes for MyHandler. Each post goes through mHandler and is dispatched by
     * onHandleMessage; the battery Fail and TimeOut codes share one branch, as do the two
     * module-version failure codes.
     */
    private static final int RequestBatteryInfoWhat = 1;
    private static final int RequestBatteryInfoFail = 2;
    private static final int RequestBatteryInfoSuccess = 3;
    private static final int RequestBatteryInfoTimeOut = 4;
    private static final int OpenSerialPortWhat = 5;
    private static final int ModuleStatusWhat = 7;

    private static final int CloseSerialPortWhat = 8;
    private static final int RequestModuleVersionSuccess = 9;
    private static final int RequestModuleVersionFail = 10;
    private static final int RequestModuleVersionTimeOut = 11;
    /**
     * PSAM and port-state message codes. OPEN_SERIAL_FAIL (15) is also used as an arg1 error code
     * in getModuleVersion, where getErrorMessage(15) yields "Time out".
     */
    private static final int OPERATE_PSAM_SUCCESS = 12;
    private static final int OPERATE_PSAM_FAIL = 13;
    private static final int OPEN_SERIAL_SUCCESS = 14;
    private static final int OPEN_SERIAL_FAIL = 15;
    private static final int CLOSE_SERIAL_SUCCESS = 16;
    private static final int CLOSE_SERIAL_FAIL = 17;
    /**
     * Expected first four bytes of every reply; onReceive compares the buffer against it before
     * reading the length.
     */
    private final byte[] respMessageHeader = RfidProtocolConstants.MSG_HEADER;
    /**
     * Fixed request frames kept as hex text and sent unchanged after ByteUtils.hexStringToBytes.
     * Unlike the frames built by controlLed and SE_APDU, nothing in them is computed at run time,
     * so any change means replacing a whole frame.
     */
    private final String defaultRequestData = "02699601CEE802001501";
    private final String rebootModuleRequestData = "02699601862902000902";
    private final String getModuleVersionInfoRequestData = "02699601C62802000901";
    private final String enableRFIDModuleRequestData = "026996010EB802001400";
    private final String disableRFIDRequestData = "02699601CF7802001401";
    /**
     * PSAM frames. Only openPsamCmd can be sent while isOpenPsam is false; the methods that send
     * the others return early until a PSAM open reply has been handled.
     */
    private final String openPsamCmd = "026996017A1906001300D0000101";
    private final String closePsamCmd = "0269960147D906001301D0000101";
    private final String detectPsamCmd = "0269960103D906001302D0000101";
    private final String activePsamCmd = "026996014F0C16001308D0000101D1000101D2000101D3000101D4000101";
    private final String deactivePasmCmd = "026996018BD906001304D0000101";

    /**
     * Timer value last used by readBatteryInfoRequest; requestBatteryInfo sets it back to
     * defaultTimeOut after each successful send.
     */
    private int timeOut = 1;

    private static final int defaultTimeOut = 1;
    /**
     * Reassembly buffer shared by every SerialPortTool through mSerialPortListener. Chunks are
     * appended at currentResponseLen, responseDataLen is the body length read from bytes 6 and 7,
     * and resetData zeroes the buffer between requests.
     */
    private byte[] totalResponseDataBuff = new byte[1024];
    private byte[] responseDataBuff = new byte[]{};
    private int responseDataLen = 0;
    private int currentResponseLen = 0;
    /**
     * Decodes the TLV body of battery and version replies and looks up tags such as D0 and D2.
     */
    private TlvCodec mTLVTools = new TlvCodec();
    /**
     * A value of 1 marks a one-shot read whose result goes to mCallBack. Any other value sends
     * results to the monitoring callback mActiveCallBack and to the error counting in
     * onHandleMessage.
     */
    private int requestFlag = 0;

    private int openSerialPortFlag = -1;
    /**
     * True from startMonitorModuleInfo until stopMonitorModuleInfo or release. While it is set,
     * each result schedules the next poll, and openPSAM, openPort and closePort refuse to run.
     */
    private boolean isStartActiveRequestBatteryInfo = false;
    /**
     * Delay in milliseconds between the handling of one battery result and the next
     * RequestBatteryInfoWhat.
     */
    private long intervalTime = 1000L;

    /**
     * Set by initialize and cleared by release; several entry points check it before doing any
     * work.
     */
    private boolean isInitialize;
    /**
     * True while a battery request waits for its reply. requestBatteryInfo skips and
     * readBatteryInfo fails with code 9 while it is set, and resetData clears it.
     */
    private boolean isSending;
    private SerialPortTool mSerialPortTool;
    private HandleReaderMangeCallBack mCallBack;
    private static final int maxErrorPowerCount = 10;
    private static final int maxPowerCount = 200;
    /**
     * Failure count kept by the monitoring branch of onHandleMessage. It is reset by a successful
     * read, by a not-normal module reading, by passing 999, and by an abnormal module event while
     * monitoring.
     */
    private int addErrorCount = 0;

    /**
     * Main-looper handler created in initialize and set to null in release. Every post helper
     * checks it for null, so posts made before initialize or after release are dropped.
     */
    private MyHandler mHandler;
    /**
     * Marked volatile so the double-checked locking in getInstance sees a fully constructed
     * instance.
     */
    private static volatile HandleReaderMange instance = null;
    private static final String PROJECT_SQ610 = "SQ610";

    private Context mContext;
    /**
     * Set after repeated failures in onHandleMessage. The next requestBatteryInfo then calls
     * closeSerialPort on the current tool before reopening.
     */
    private boolean isNeedCloseSerialPort = false;
    private HandleReaderMangeModuleInfoCallBack mActiveCallBack;
    /**
     * Last reported level. A value of 0 forces recomputation on the next reply; otherwise the
     * level is refreshed on every mPowerPercentScope-th reply, as counted by batteryCounter.
     */
    private int batteryLevel = 0;

    private long batteryCounter = 0;
    private boolean isFistGet = true;

    /**
     * Last module status string posted to mActiveCallBack; most status posts compare against it to
     * avoid repeats. It starts empty, so the first status read after construction is always
     * posted.
     */
    private String lastModuleStatusVal = "";
    /**
     * Every fifth reply refreshes batteryLevel. With batteryCounter at 5, 10 or 15 the D0 value is
     * read again; the counts in between reuse the stored level.
     */
    private static final int mPowerPercentScope = 5;

    /**
     * When true, the reported level is rescaled by toTrans before it is sent.
     */
    private boolean isTrans = false;

    /**
     * isOpenSerial means mSerialPortTool has an open port. isOpenSerialIng is set to true only
     * inside openSerialPort, and while it is true requestBatteryInfo, readBatteryInfo and
     * initialize back off.
     */
    private boolean isOpenSerial;
    private boolean isOpenSerialIng;
    /**
     * isLastSuccess records that the latest monitored read succeeded. onHandleMessage forces a
     * reopen only after failures that follow a success.
     */
    private boolean isLastSuccessFlag = true;

    private boolean isLastSuccess = false;
    /**
     * Every tool opened by openSerialPort, newest last. The close helpers walk this list, and more
     * than two entries triggers closing of the older ones.
     */
    private List<SerialPortTool> mSerialPortToolList = new ArrayList<>();
    /**
     * printCycleLog writes through LogConfig once per 1200 request cycles and through Logger2 the
     * rest of the time.
     */
    private static final long PrintLogCycleCounter = 1200;
    /**
     * Counts requestBatteryInfo tasks and goes back to 0 once it passes 100000.
     */
    private long recordReadCounter;
    /**
     * Maps the numeric result codes used throughout this class to text; any code outside 0 to 15
     * gives "Unknown error".
     */
    public String getErrorMessage(int result) {
        switch (result) {
            case 0:
                return "Success";
            case 1:
                return "Invalid parameter";
            case 2:
                return "Permission denied";
            case 3:
                return "Io Exception";
            case 4:
                return "Parameter error";
            case 5:
                return "Not connected";
            case 6:
                return "Failed to send";
            case 7:
                return "Parameter empty";
            case 8:
                return "Host model open failed";
            case 9:
                return "Device busy";
            case 10:
                return "Uninitialized";
            case 11:
                return "Data Format Error";
            case 12:
                return "CRC verification failed";
            case 13:
                return "Response error";
            case 14:
                return "Response data error";
            case 15:
                return "Time out";
            default:
                return "Unknown error";
        }
    }

    /**
     * Set by a PSAM success reply and cleared by a close reply or by most failure replies.
     * closePSAM, detectPSAM, activePSAM, deActivePSAM and exPSAMCmd do nothing while it is false.
     */
    private boolean isOpenPsam;
    private SerialPortStateListener serialPortStateListener;
    private HandleIccInfoCallBack rfidIccInfoCallBack;
    /**
     * Stops openPSAM from starting a second open while the first task runs. The task clears it
     * once it has sent the frame or failed to open the port.
     */
    private boolean isOpeningPsam;

    /**
     * Private, so instances come only from getInstance. Builds the UEventManager used for every
     * pogo status read and for listening to module events.
     */
    private HandleReaderMange() {
        new DeviceManager().getSettingProperty("pwv.project");
        uEventManager = new UEventManager();
    }

    /**
     * Lazy singleton with double-checked locking. release sets instance to null, so the next call
     * builds a fresh manager with every field back at its default.
     */
    public static HandleReaderMange getInstance() {
        if (null == instance) {
            synchronized (HandleReaderMange.class) {
                if (null == instance) {
                    instance = new HandleReaderMange();
                }
            }
        }
        return instance;
    }

    /**
     * A second call returns 0 without touching state. The first call sets up the log folders, the
     * main-looper handler and the counters; any exception is printed and the method still returns
     * 0.
     */
    public int initialize(Context mContext) {
        try {
            LogDirs.initLogDirs(mContext);
            LogConfig.writeLog(1, TAG, " initialize start:" + isInitialize);
            if (isInitialize) {
                return 0;
            }
            // The handler is bound to the main looper, so every onHandleMessage branch, including
            // the calls to the caller's callbacks, runs on the UI thread.
            mHandler = new MyHandler(this, mContext.getMainLooper());
            this.mContext = mContext;
            isInitialize = true;
            isSending = false;
            isFistGet = true;
            batteryLevel = 0;
            batteryCounter = 0;
            isLastSuccess = false;
            // Returns 9 (Device busy) when a port open is already running. isInitialize and the
            // handler are already set by then, so a later call returns 0.
            if (isOpenSerialIng) {
                return 9;
            }
            openSerialPortFlag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Toggles Logger2 through its setter; setEnableLog writes the same flag directly.
     */
    public void enableLog(boolean enable) {
        Logger2.setEnabled(enable);
    }

    /**
     * Sends the enable frame from a serial TaskExecutor task. It does not open the port itself: if
     * no port is open it waits 2 seconds, then sends only if a port is open and the module reads
     * as normal. A failed send is only logged.
     */
    public void enableRFIDModule() {
        LogConfig.writeErrorLog(TAG, "enableRFIDModule Start..");
        TaskExecutor.getInstance().addSerialTask(new Runnable() {
            @Override
            public void run() {
                if (!isOpenSerial) {
                    SystemClock.sleep(2000);
                }
                try {
                    Logger2.error(TAG, "enableRFIDModule Thread Start ");
                    if (!isModuleIsNormal()) {
                        return;
                    }
                    if (isOpenSerial) {
                        byte[] requestBuff = ByteUtils.hexStringToBytes(enableRFIDModuleRequestData);
                        int iRet = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                        LogConfig.writeErrorLog(TAG, "enableRFIDModule sendBuffData:" + iRet);
                        if (iRet != 0) {
                            LogConfig.writeErrorLog(TAG, "enableRFIDModule send fail iRet == " + iRet);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogConfig.writeErrorLog(TAG, "enableRFIDModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * Works like enableRFIDModule but without the wait. The isInitialize check happens when the
     * task runs, not when it is queued.
     */
    public void disableRFIDModule() {
        LogConfig.writeErrorLog(TAG, "disableRFIDModule Start..");

        TaskExecutor.getInstance().addSerialTask(new Runnable() {
            @Override
            public void run() {
                if (!isInitialize) {
                    return;
                }
                try {
                    if (!isModuleIsNormal()) {
                        return;
                    }
                    if (isOpenSerial) {
                        byte[] requestBuff = ByteUtils.hexStringToBytes(disableRFIDRequestData);
                        int iRet = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                        LogConfig.writeErrorLog(TAG, "disableRFIDModule sendBuffData:" + iRet);
                        if (iRet != 0) {
                            LogConfig.writeErrorLog(TAG, "disableRFIDModule send fail iRet == " + iRet);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogConfig.writeErrorLog(TAG, "disableRFIDModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * Returns true only when the trimmed pogo status text equals "0". A null or empty read, a
     * missing UEventManager or an exception all count as not normal.
     */
    private boolean isModuleIsNormal() {
        try {
            if (null != uEventManager) {
                String status = uEventManager.readPogoStatus();
                status = TextUtils.isEmpty(status) ? "" : status.trim();
                return TextUtils.equals(status, "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the module for its version. The callback is stored before the task runs, so a second
     * call replaces the first caller's callback. Failures post RequestModuleVersionFail; a
     * successful send posts a RequestModuleVersionTimeOut delayed by 1000 ms, which onReceive
     * removes when the version reply arrives. Both failure codes end in onVersionInfo("").
     */
    public void getModuleVersion(final HandleModuleVersionInfoCallBack iCallBack) {
        LogConfig.writeErrorLog(TAG, "getModuleVersion Start..");
        this.mRfidModuleVersionInfoCallBack = iCallBack;
        TaskExecutor.getInstance().addSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.error(TAG, "getModuleVersion Thread Start ");
                    if (!isOpenSerial) {
                        int result = openSerialPort();
                        LogConfig.writeErrorLog(TAG, "read openSerialPort:" + result);
                        if (result != 0) {
                            sendCallBackDataByHandle(RequestModuleVersionFail, OPEN_SERIAL_FAIL, getErrorMessage(OPEN_SERIAL_FAIL));
                            return;
                        } else {
                            isOpenSerial = result == 0;
                        }
                    }

                    // Code 5 maps to "Not connected" in getErrorMessage.
                    if (!isModuleIsNormal()) {
                        sendCallBackDataByHandle(RequestModuleVersionFail, 5, getErrorMessage(5));
                        return;
                    }

                    byte[] requestBuff = ByteUtils.hexStringToBytes(getModuleVersionInfoRequestData);
                    int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                    Logger2.warn(TAG, "getModuleVersion sendBuffData:" + result);

                    if (result == 0) {
                        if (null != mHandler) {
                            // Removing the previous message first keeps a single pending timeout
                            // when requests overlap.
                            mHandler.removeMessages(RequestModuleVersionTimeOut);
                            sendCallBackDataByHandle(RequestModuleVersionTimeOut, OPEN_SERIAL_FAIL, getErrorMessage(OPEN_SERIAL_FAIL), 1000);
                        }
                    } else {
                        sendCallBackDataByHandle(RequestModuleVersionFail, 6, getErrorMessage(6));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogConfig.writeErrorLog(TAG, "getModuleVersion ee:" + e.toString());
                }
            }
        });
    }


    /**
     * Builds and sends an 18-byte LED frame on the caller's thread: four header bytes, two CRC
     * bytes, then a 12-byte body made of four fixed bytes and two four-byte items ending in type
     * and in color. Does nothing if no port is open. A failed send calls onState(-1), so
     * rfidIccInfoCallBack must already be set.
     */
    public void controlLed(byte type, byte color) {
        {
            if (!isOpenSerial) {
                return;
            }
            byte[] STXBuff = ByteUtils.hexStringToBytes("02699601");
            byte[] dataBuff = ByteUtils.hexStringToBytes("0A000600");
            byte[] T1 = new byte[]{(byte) 0xD0, (byte) 0x00, (byte) 0x01, type};
            byte[] T2 = new byte[]{(byte) 0xD0, (byte) 0x00, (byte) 0x01, color};
            byte[] CRCResouceBuff = new byte[12];
            System.arraycopy(dataBuff, 0, CRCResouceBuff, 0, dataBuff.length);
            System.arraycopy(T1, 0, CRCResouceBuff, dataBuff.length, T1.length);
            System.arraycopy(T2, 0, CRCResouceBuff, 8, T2.length);
            // The CRC helper is applied twice and covers only the 12-byte body, whereas SE_APDU
            // also feeds the two length bytes into the CRC.
            byte[] CRCBuff = ByteUtils.calcCrc16(ByteUtils.calcCrc16(CRCResouceBuff));
            byte[] requestDataBuff = new byte[18];//+6字节头
            System.arraycopy(STXBuff, 0, requestDataBuff, 0, 4);
            System.arraycopy(CRCBuff, 0, requestDataBuff, 4, 2);
            System.arraycopy(CRCResouceBuff, 0, requestDataBuff, 6, CRCResouceBuff.length);
            System.out.println("requestDataBuff:" + ByteUtils.bytesToHexString(requestDataBuff));
            int result = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "controlLed: " + result);
            if (result != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "controlLed: led fail");
            }
        }
    }

    /**
     * Refuses without an ICC callback, before initialize, while monitoring is on, while another
     * open is in flight, or once PSAM is open. The open itself runs on a parallel task. Success is
     * not known here; it arrives later as an OPERATE_PSAM reply that sets isOpenPsam.
     */
    public void openPSAM() {
        if (null == rfidIccInfoCallBack || !isInitialize) {
            LogConfig.writeErrorLog(TAG, "openPSAM:no callback or Not initialized");
            return;
        } else if (isStartActiveRequestBatteryInfo) {
            LogConfig.writeErrorLog(TAG, "openPSAM:getting battery info,please stop it first");
            return;
        }
        if (isOpeningPsam) {
            LogConfig.writeErrorLog(TAG, "openPSAM:opening psam");
            return;
        }
        if (isOpenPsam) {
            LogConfig.writeErrorLog(TAG, "openPSAM: psam opened");
            return;
        }
        isOpeningPsam = true;

        TaskExecutor.getInstance().addParallelTask(new Runnable() {
            @Override
            public void run() {
                if (!isOpenSerial) {
                    openSerialPort();
                }
                // Checked again after the open attempt, since openSerialPort can fail and leave
                // the flag false.
                if (!isOpenSerial) {
                    isOpeningPsam = false;
                    LogConfig.writeErrorLog(TAG, "openPSAM:open serial fail");
                    return;
                }
                byte[] requestBuff = ByteUtils.hexStringToBytes(openPsamCmd);
                int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                Log.e(TAG, "openPSAM: " + result);
                if (result != 0) {
                    rfidIccInfoCallBack.onState(-1);
                    Log.e(TAG, "openPSAM: 打开pasm失败");
                }
                // Cleared after both send outcomes, so a later openPSAM can retry.
                isOpeningPsam = false;
            }
        });

    }

    /**
     * Sends on the caller's thread, unlike openPSAM. The reply with sub flag 1 is what closes the
     * ports and clears isOpenPsam in onHandleMessage.
     */
    public void closePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestBuff = ByteUtils.hexStringToBytes(closePsamCmd);
        int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
        Log.e(TAG, "closePSAM: " + result);
        if (result != 0) {
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "closePSAM: 关闭pasm失败");
        }
    }

    /**
     * Same pattern as closePSAM, with the detect frame. A successful reply is reported as
     * onState(0) by the OPERATE_PSAM_SUCCESS branch.
     */
    public void detectPSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestBuff = ByteUtils.hexStringToBytes(detectPsamCmd);
        int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
        Log.e(TAG, "detectPSAM: " + result);
        if (result != 0) {
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "detectPSAM: 打开pasm失败");
        }
    }


    /**
     * Sends the activation frame. Its reply carries data that onReceive trims and passes on to
     * onCMD.
     */
    public void activePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestBuff = ByteUtils.hexStringToBytes(activePsamCmd);
        int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
        Log.e(TAG, "activePSAM: " + result);
        if (result != 0) {
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "activePSAM: activePSAM失败");
        }
    }


    /**
     * Sends the deactivation frame. Like the other PSAM commands, it reports only a failed send
     * here; the outcome comes later through the ICC callback.
     */
    public void deActivePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestBuff = ByteUtils.hexStringToBytes(deactivePasmCmd);
        int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
        Log.e(TAG, "deActivePSAM: " + result);
        if (result != 0) {
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "deActivePSAM: 检测pasm失败");
        }
    }

    /**
     * Wraps the APDU with SE_APDU and sends it on the caller's thread. The card's answer comes
     * back through onReceive as an onCMD string.
     */
    public void exPSAMCmd(byte pAPDULen, byte[] pAPDUIn) {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestBuff = SE_APDU(pAPDULen, pAPDUIn);
        int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
        Log.e(TAG, "exPSAMCmd: " + result);
        if (result != 0) {
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "exPSAMCmd: 检测pasm失败");
        }
    }

    /**
     * A single slot: a new callback replaces the previous one. It must be set before any PSAM or
     * LED call, because those paths and the OPERATE_PSAM handler branches call it directly.
     */
    public void addIccCallback(HandleIccInfoCallBack iccInfoCallBack) {
        rfidIccInfoCallBack = iccInfoCallBack;
    }

    /**
     * Builds a PSAM APDU frame: header, CRC, two length bytes, then a body. The body holds two
     * command bytes, four bytes ending in pAPDULen, and D1 followed by a two-byte APDU length and
     * the APDU itself. Worked example for a 5-byte APDU: apduSize is 8, the body is 2 + 4 + 8 = 14
     * bytes, the CRC input is 16 bytes and the whole frame is 14 + 8 = 22 bytes.
     */
    public static byte[] SE_APDU(byte pAPDULen, byte[] pAPDUIn) {
        byte[] STXBuff = ByteUtils.hexStringToBytes("02699601");
        byte[] PSAMNOBuff = new byte[]{(byte) 0xD0, 0x00, 0x01, 0x00};
        PSAMNOBuff[3] = pAPDULen;
        int apduSize = 3 + pAPDUIn.length;
        byte[] APDUBuff = new byte[apduSize];
        // The APDU length becomes hex text padded to four characters by padLeft, and two bytes are
        // taken from it, which covers lengths of up to four hex digits.
        byte[] msgLenBuff = ByteUtils.hexStringToBytes(ByteUtils.padLeft(Integer.toHexString(pAPDUIn.length), 4));
        APDUBuff[0] = (byte) 0xD1;
        System.arraycopy(msgLenBuff, 0, APDUBuff, 1, 2);
        System.arraycopy(pAPDUIn, 0, APDUBuff, 3, pAPDUIn.length);
        byte[] CMDBuff = new byte[]{0x13, 0x05};
        int CRCResouceBuffSize = CMDBuff.length + PSAMNOBuff.length + apduSize;
        byte[] CRCResouceBuff = new byte[CRCResouceBuffSize];
        //拼接CRC资源buff
        System.arraycopy(CMDBuff, 0, CRCResouceBuff, 0, CMDBuff.length);
        System.arraycopy(PSAMNOBuff, 0, CRCResouceBuff, CMDBuff.length, PSAMNOBuff.length);
        System.arraycopy(APDUBuff, 0, CRCResouceBuff, CMDBuff.length + PSAMNOBuff.length, APDUBuff.length);

        // intToBytes writes the body length as two bytes. The same two bytes feed the CRC and fill
        // frame offsets 6 and 7, which is where onReceive reads reply lengths.
        byte[] dataLenBuff = ByteUtils.intToBytes(CRCResouceBuff.length, 2);
        byte[] re = new byte[dataLenBuff.length + CRCResouceBuff.length];
        System.arraycopy(dataLenBuff, 0, re, 0, dataLenBuff.length);
        System.arraycopy(CRCResouceBuff, 0, re, dataLenBuff.length, CRCResouceBuff.length);

        byte[] CRCBuff = ByteUtils.calcCrc16(ByteUtils.calcCrc16(re));
        int requestDataBuffSize = CRCResouceBuffSize + 8;
        byte[] requestDataBuff = new byte[requestDataBuffSize];//+8字节头
        System.arraycopy(STXBuff, 0, requestDataBuff, 0, 4);
        System.arraycopy(CRCBuff, 0, requestDataBuff, 4, 2);
        System.arraycopy(dataLenBuff, 0, requestDataBuff, 6, 2);
        System.arraycopy(CRCResouceBuff, 0, requestDataBuff, 8, CRCResouceBuff.length);

        System.out.println("requestDataBuff:" + ByteUtils.bytesToHexString(requestDataBuff));
        return requestDataBuff;
    }

    /**
     * Parses a response laid out as one result byte, two length bytes and that many value bytes,
     * and returns the value as hex text. isStatusApdu selects ByteUtils.bytesToInt for the length;
     * otherwise the length bytes are read as base-16 text. Example: bytes 00 05 give "0005", a
     * length of 5, copied from offset 3. A length larger than the data makes arraycopy throw.
     */
    public static String psam_response(byte[] data, boolean isStatusApdu) {
        byte[] resultBuff = new byte[1];
        byte[] messagetypeLenBuff = new byte[2];
        System.arraycopy(data, 0, resultBuff, 0, resultBuff.length);
        System.arraycopy(data, 1, messagetypeLenBuff, 0, messagetypeLenBuff.length);
        int messagetypeLen;
        if (isStatusApdu) {
            messagetypeLen = ByteUtils.bytesToInt(messagetypeLenBuff, 2);
        } else {
            messagetypeLen = Integer.parseInt(ByteUtils.bytesToHexString(messagetypeLenBuff), 16);
        }

        byte[] valueBuff = new byte[messagetypeLen];
        System.arraycopy(data, 0 + resultBuff.length + messagetypeLenBuff.length, valueBuff, 0, valueBuff.length);
        String value = ByteUtils.bytesToHexString(valueBuff);
        System.out.println("value:" + value);
        return value;
    }

    /**
     * Posts the current pogo status, then registers a listener that reposts the status on change
     * and, while monitoring, reopens or closes the port. It is called from startMonitorModuleInfo
     * after the monitoring flag has been set.
     */
    private void startModuleStatus() {
        Logger2.warn(TAG, "ModuleStatus      start ModuleStatus");
        try {
            if (null != uEventManager) {
                LogConfig.writeErrorLog(TAG, "ModuleStatus UEventObserver to node start");

                String status = uEventManager.readPogoStatus();
                Logger2.warn(TAG, "ModuleStatus      status:" + status);
                status = TextUtils.isEmpty(status) ? "" : status.trim();
                // Anything other than "0" collapses to "1".
                String moduleStatus = TextUtils.equals(status, "0") ? "0" : "1";
                if (!TextUtils.equals(moduleStatus, lastModuleStatusVal)) {
                    sendCallBackDataByHandle(ModuleStatusWhat, moduleStatus);
                    lastModuleStatusVal = moduleStatus;
                }
                if (uEventManager == null) {
                    Log.e(TAG, "listener()   uEventManager == null");
                    return;
                } else {
                    // The listener is called with each module event. The event number is turned
                    // into text and compared with "0", mirroring isModuleIsNormal.
                    uEventManager.addModuleListener(new UEventListener() {
                        @Override
                        public void listener(int event) {
                            Log.e(TAG, "listener()   event == " + event);
                            String key = String.valueOf(event)
                                    .replaceAll("\n\r", "")
                                    .replaceAll("\r\n", "")
                                    .replaceAll("\r", "")
                                    .replaceAll("\n", "");

                            Logger2.warn(TAG, "ModuleStatus       status:" + key + "???isStart:" + isStartActiveRequestBatteryInfo);
                            key = !TextUtils.isEmpty(key) ? key.trim() : "";
                            boolean isNormal = TextUtils.equals(key, "0");
                            String moduleStatus = isNormal ? "0" : "1";
                            if (!TextUtils.equals(moduleStatus, lastModuleStatusVal)) {
                                sendCallBackDataByHandle(ModuleStatusWhat, moduleStatus);
                                lastModuleStatusVal = moduleStatus;
                            }

                            // The port is handled only while monitoring. A not-normal event turns
                            // OTG host mode off and queues CloseSerialPortWhat. A normal event
                            // marks the port closed, so the next poll reopens it, and posts an
                            // immediate poll.
                            if (isStartActiveRequestBatteryInfo) {
                                if (!isNormal) {
                                    addErrorCount = 0;
                                    int iRet = OtgController.getInstance().enableOtg(false);
                                    LogConfig.writeLog(1, TAG, "ModuleStatus enableOtg false:" + iRet);
                                }

                                if (null != mHandler) {
                                    if (isNormal) {
                                        isOpenSerial = false;
                                        long removeCycleTime = 1500;
                                        // isSending is cleared only when more than 1500 ms have
                                        // passed since the previous normal event. With events at 0
                                        // ms and 800 ms, a pending request keeps isSending; an
                                        // event at 2000 ms clears it.
                                        if ((System.currentTimeMillis() - lastStartModule) > removeCycleTime) {
                                            Logger2.warn("ModuleStatus", "isSending = false");
                                            isSending = false;
                                        }
                                        lastStartModule = System.currentTimeMillis();
                                        // Removing first avoids a second pending poll next to the
                                        // one scheduled by the last result.
                                        mHandler.removeMessages(RequestBatteryInfoWhat);
                                        mHandler.sendEmptyMessage(RequestBatteryInfoWhat);
                                    } else {
                                        mHandler.sendEmptyMessage(CloseSerialPortWhat);
                                    }
                                }
                            }

                        }
                    });
                    // Returning here skips the "-1" fallback below, which is therefore reached
                    // only when uEventManager is null or the setup throws.
                    return;
                }
            } else {
                Logger2.warn(TAG, "ModuleStatus UEventObserver NO node");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            Logger2.warn(TAG, "UEventObserver EE:" + ex.toString());
        }
        // Status "-1" tells mActiveCallBack that module events could not be observed; it is posted
        // without comparing to lastModuleStatusVal.
        if (null != mHandler) {
            Message msg = Message.obtain();
            msg.what = ModuleStatusWhat;
            msg.obj = "-1";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Time of the last normal module event, used for the 1500 ms window above.
     */
    private long lastStartModule = 0;

    /**
     * Returns -1 before initialize, and 0 either when already monitoring (the new callback is then
     * ignored) or after starting. The flag is set before startModuleStatus so that its listener
     * acts on events. The first poll is requested at once; later polls are chained by
     * onHandleMessage every intervalTime.
     */
    public int startMonitorModuleInfo(final HandleReaderMangeModuleInfoCallBack callBack) {
        LogConfig.writeErrorLog(TAG, "startMonitorModuleInfo:" + isInitialize);
        if (!isInitialize) {
            return -1;
        }

        if (isStartActiveRequestBatteryInfo) {
            return 0;
        }
        this.mActiveCallBack = callBack;

        isStartActiveRequestBatteryInfo = true;
        startModuleStatus();

        requestBatteryInfo();

        return 0;
    }

    /**
     * Undoes startMonitorModuleInfo. It queues the disable frame, clears the counters and the
     * module listener, saves the time and lastPercent to ConfigPrefs, drops pending poll and
     * timeout messages, then closes every port on a parallel task. Does nothing unless the manager
     * is initialized and monitoring.
     */
    public void stopMonitorModuleInfo() {
        LogConfig.writeErrorLog(TAG, "stopMonitorModuleInfo  start " + isInitialize + ">>" + isStartActiveRequestBatteryInfo);
        try {
            if (!isInitialize || !isStartActiveRequestBatteryInfo) {
                return;
            }
            disableRFIDModule();
            isLastSuccess = false;
            //取消读取电量
            requestFlag = 0;
            //取消循环读取
            isStartActiveRequestBatteryInfo = false;
            //初始化数据
            batteryCounter = 0;
            batteryLevel = 0;
            isFistGet = true;
            if (null != uEventManager) {
                uEventManager.removeModuleListener();
            }
            if (null != mPowerPercentList) {
                mPowerPercentList.clear();
            }
            long curTimeMillis = System.currentTimeMillis();
            ConfigPrefs.putConfigLong(mContext, "lastRfidBatteryTimeMillis", curTimeMillis);
            ConfigPrefs.putConfigInt(mContext, "lastRfidBattery", lastPercent);
            LogConfig.writeErrorLog(TAG, "convertPower stopMonitorModuleInfo currentTimeMillis:" + curTimeMillis + ">>lastPercent:" + lastPercent);
            lastPercent = 0;
            mErrorPowerCount = 0;
            addErrorCount = 0;
            resetData();
            // Removed before the ports are closed, so the handler does not start a new poll
            // against a port being closed.
            if (null != mHandler) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
            }

            TaskExecutor.getInstance().addParallelTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger2.error(TAG, "stopMonitorModuleInfo run");
                        // closeSerialPort(null) resolves to the SerialPortTool overload and only
                        // resets flags; closeSerialPort(true) then closes and removes every tool
                        // in mSerialPortToolList.
                        isOpenSerial = false;
                        isSending = false;
                        //关闭串口
                        closeSerialPort(null);
                        closeSerialPort(true);

                        // Reported directly from this worker thread, not through the handler as
                        // the OPEN_SERIAL and CLOSE_SERIAL posts are.
                        if (null != serialPortStateListener) {
                            serialPortStateListener.onCloseState(true);
                        }
                        LogConfig.writeErrorLog(TAG, "stopMonitorModuleInfo end:======================================");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取电池信息
     *
     * @param timeOutSeconds 超时时间
     * @param callBack           需要回调 完成对应工作的callBack
     */
    private void readBatteryInfo(int timeOutSeconds, HandleReaderMangeCallBack callBack) {
        // One-shot read with a timer value chosen by the caller. It fails at once with 10 before
        // initialize, or with 9 while a request is outstanding. Otherwise it stores the callback,
        // cancels a pending poll, and either sends now or, with no port open, posts
        // OpenSerialPortWhat and returns; that handler branch only opens the port and sends
        // nothing.
        try {
            if (!isInitialize) {
                if (null != callBack) {
                    callBack.onFail(10 + "", getErrorMessage(10));
                }
                return;
            }
            if (isSending) {
                if (null != callBack)
                    callBack.onFail(9 + "", getErrorMessage(9));
                return;
            }
            requestFlag = 1;
            if (null != mHandler) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
            }
            this.mCallBack = callBack;
            this.timeOut = timeOutSeconds;
            if (!isOpenSerial) {
                if (isOpenSerialIng) {
                    return;
                }
                if (null != mHandler) {
                    openSerialPortFlag = 2;
                    mHandler.sendEmptyMessage(OpenSerialPortWhat);
                }
                return;
            }
            readBatteryInfoRequest();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3, getErrorMessage(3));
        }
    }

    /**
     * 请求电池信息
     */
    private void readBatteryInfoRequest() {
        // Sends the battery frame on the current thread and restarts the tool's timer with
        // timeOut. A failed send goes through RequestBatteryInfoFail, with the send result as the
        // code.
        Logger2.error(TAG, "readBatteryInfoRequest start");
        try {
            resetData();
            byte[] requestBuff = ByteUtils.hexStringToBytes(defaultRequestData);
            int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
            Logger2.error(TAG, "sendBuffData:" + result);
            if (result == 0) {
                reStartTimer(timeOut);
                isSending = false;
            } else {
                sendCallBackDataByHandle(RequestBatteryInfoFail, result, getErrorMessage(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "readBatteryInfoRequest EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3, getErrorMessage(3));
        }
    }

    /**
     * 请求电池信息
     */
    private void requestBatteryInfo() {
        // Entry point used by monitoring; flag 0 sends results to mActiveCallBack.
        requestBatteryInfo(0);
    }

    /**
     * 请求电池信息
     *
     * @param requestFlag 请求参数
     */
    private void requestBatteryInfo(final int requestFlag) {
        // requestFlag is set even when the method then returns early, so a one-shot flag of 1 also
        // applies to the reply of a request already in flight.
        printCycleLog(1, TAG, "requestBatteryInfo Start:" + isOpenSerial + ">>isOpenSerialIng:" + isOpenSerialIng+ ">>isSending:" + isSending);
        this.requestFlag = requestFlag;
        // Skips while a port open is running or a request is outstanding. While monitoring, the
        // outstanding request's result is what schedules the next poll.
        if (isOpenSerialIng || isSending) {
            return;
        }

        TaskExecutor.getInstance().addParallelTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //如果串口号失败，打开串口号
                    printCycleLog(4, TAG, "Thread Start:" + isOpenSerial + ">>" + isNeedCloseSerialPort);
                    recordReadCounter += 1;

                    // A closed port is reopened on each poll. A tool flagged by onHandleMessage
                    // after repeated failures is closed first.
                    if (!isOpenSerial) {
                        //关闭串口
                        if (isNeedCloseSerialPort) {
                            closeSerialPort(mSerialPortTool);
                        }

                        int openSerialPortRet = openSerialPort();
                        printCycleLog(4, TAG, "requestBatteryInfo openSerialPort:" + openSerialPortRet);
                        if (openSerialPortRet != 0) {
                            sendCallBackDataByHandle(RequestBatteryInfoFail, openSerialPortRet, getErrorMessage(openSerialPortRet));
                            return;
                        } else {
                            isOpenSerial = openSerialPortRet == 0;
                        }
                    }

                    // Checked after the open, so a module that no longer reads as normal fails
                    // with code 5 before anything is written.
                    if (!isModuleIsNormal()) {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, 5, getErrorMessage(5));
                        return;
                    }
                    //串口正常后发送获取电池信息指令
                    resetData();
                    // Set after resetData, which clears it. The reply, a failure branch or the
                    // next resetData clears it again.
                    isSending = true;
                    byte[] requestBuff = ByteUtils.hexStringToBytes(defaultRequestData);
                    int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                    printCycleLog(4, TAG, "requestBatteryInfo sendBuffData:" + result);
                    if (result == 0) {
                        // A zero send result starts the reply timer; any other result is reported
                        // with the send result as the code.
                        reStartTimer(defaultTimeOut);
                        timeOut = defaultTimeOut;
                    } else {
                        resetData();
                        sendCallBackDataByHandle(RequestBatteryInfoFail, result, getErrorMessage(result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.error(TAG, "requestBatteryInfo ee:" + e.toString());
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 3, getErrorMessage(3));
                }
                // Keeps the counter used by printCycleLog's modulo small.
                if (recordReadCounter > 100000) {
                    LogConfig.writeErrorLog(TAG, "recordReadCounter:" + recordReadCounter);
                    recordReadCounter = 0;
                }
            }
        });

    }

    /**
     * When recordReadCounter is a multiple of 1200 (0, 1200, 2400, ...), the message goes through
     * LogConfig.writeLog; otherwise it goes through Logger2.log at the same level.
     */
    private void printCycleLog(int level, String tag, String msg) {
        if (recordReadCounter % PrintLogCycleCounter == 0) {
            LogConfig.writeLog(level, tag, msg);
        } else {
            Logger2.log(level, tag, msg);
        }
    }

    /**
     * 启动定时器
     *
     * @param timeOut 请求超时时间
     */
    private void reStartTimer(int timeOut) {
        // Cancels, then starts, so each request has a single running timer. Does nothing before
        // the first port has been opened.
        Logger2.warn(TAG, "reStartTimer...");
        if (null != mSerialPortTool) {
            mSerialPortTool.cancelTimer();
            mSerialPortTool.startTimer(timeOut);
        }
    }

    /**
     * 关闭定时器
     */
    private void cancelTimer() {
        Logger2.warn(TAG, "cancelTimer...");
        if (null != mSerialPortTool) {
            mSerialPortTool.cancelTimer();
        }
    }

    /**
     * 重置参数
     */
    private void resetData() {
        // Clears the receive buffer, its fill level and the isSending flag. Called before each
        // send and after each complete, failed or rejected reply, so the next reply starts at
        // offset 0.
        Arrays.fill(totalResponseDataBuff, (byte) 0);
        currentResponseLen = 0;
        responseDataBuff = new byte[]{};
        isSending = false;
    }

    /**
     * Posts with obj only. arg1 stays 0 because Message.obtain returns a cleared message, which
     * the OPERATE_PSAM_SUCCESS branch relies on to tell plain replies apart from arg1 values 1 and
     * 16.
     */
    private void sendCallBackDataByHandle(int what, Object dataMap) {
        if (null != mHandler) {
            Logger2.warn(TAG, "sendCallBackDataByHandle:1 ");
            Message successMsg = Message.obtain();
            successMsg.what = what;
            successMsg.obj = dataMap;
            mHandler.sendMessage(successMsg);
        }
    }

    /**
     * Posts a result code in arg1 and its text in obj. For one-shot reads, onHandleMessage passes
     * both on to onFail.
     */
    private void sendCallBackDataByHandle(int what, int state, String obj) {
        if (null != mHandler) {
            Logger2.warn(TAG, "sendCallBackDataByHandle:" + 2);
            Message successMsg = Message.obtain();
            successMsg.what = what;
            successMsg.arg1 = state;
            successMsg.obj = obj;
            mHandler.sendMessage(successMsg);
        }
    }

    /**
     * Delayed variant, used for the module version timeout; removeMessages with the same what
     * cancels it.
     */
    private void sendCallBackDataByHandle(int what, int state, String obj, long delayTime) {
        if (null != mHandler) {
            Message successMsg = Message.obtain();
            successMsg.what = what;
            successMsg.arg1 = state;
            successMsg.obj = obj;
            mHandler.sendMessageDelayed(successMsg, delayTime);
        }
    }

    /**
     * Opens a port from scratch. It returns 5 if the module is not normal, turns OTG host mode on,
     * waits 1000 ms, then lets a new SerialPortTool try /dev/ttyUSB0 through /dev/ttyUSB10 at
     * 115200 baud. Returns the tool's result, where 0 is treated as success, or 3 on an exception.
     * The call blocks for over a second; it runs on worker tasks except from the
     * OpenSerialPortWhat branch.
     */
    private int openSerialPort() {
        int iRet = -1;
        try {
            boolean isNormal = isModuleIsNormal();
            printCycleLog(1, TAG, "ModuleIsNormal:" + isNormal);
            if (!isNormal) {
                iRet = 5;
                return iRet;
            }

            // Set before the OTG switch, so concurrent pollers see an open in progress. Each exit
            // after this point clears it.
            isOpenSerialIng = true;
            iRet = OtgController.getInstance().enableOtg(true);
            printCycleLog(4, TAG, "enableOtg:" + iRet);
            // OTG results 0 and 1 are accepted. Any other result clears both flags and sets 8, but
            // the port scan below still runs and supplies the returned code.
            if (iRet == 0 || iRet == 1) {

            } else {
                isOpenSerial = false;
                isOpenSerialIng = false;
                iRet = 8;
            }
            SystemClock.sleep(1000);

            // A new tool is created for each open. Earlier tools stay in mSerialPortToolList until
            // a close helper removes them.
            mSerialPortTool = new SerialPortTool();
            List<String> pathNameList = new ArrayList<>();
            /**
             * 动态扫描串口 ttyUSB0~ttyUSB10
             */
            for (int i = 0; i < 11; i++) {
                pathNameList.add("/dev/ttyUSB" + i);
            }
            //打开串口
            iRet = mSerialPortTool.openSerialPort(pathNameList, defaultSpeed);
            printCycleLog(1, TAG, "openSerialPort:" + iRet);
            isOpenSerial = iRet == 0;

            if (isOpenSerial) {
                // Every tool gets the same listener, so replies from any of them feed the shared
                // receive buffer.
                mSerialPortTool.setOnListener(mSerialPortListener);
                if (null != serialPortStateListener) {
                    sendCallBackDataByHandle(OPEN_SERIAL_SUCCESS, null);
                }

                // Removes the timer callbacks of the previously added tool before the new one
                // joins the list; an exception here is only printed.
                if (mSerialPortToolList.size() > 0) {
                    try {
                        mSerialPortToolList.get(mSerialPortToolList.size() - 1).removeTimerCallbacks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mSerialPortToolList.add(mSerialPortTool);
            } else {
                if (null != serialPortStateListener) {
                    sendCallBackDataByHandle(OPEN_SERIAL_FAIL, null);
                }
            }
            isOpenSerialIng = false;
        } catch (Exception e) {
            e.printStackTrace();
            isOpenSerial = false;
            isOpenSerialIng = false;
            iRet = 3;
            if (null != serialPortStateListener) {
                sendCallBackDataByHandle(OPEN_SERIAL_FAIL, null);
            }

            printCycleLog(4, TAG, "openSerialPort EE:" + iRet);
        }
        return iRet;
    }

    /**
     * Static and holding a WeakReference, so pending messages do not keep the manager reachable;
     * once the manager has been collected, messages are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<HandleReaderMange> mRfidReaderMangeWR;

        public MyHandler(HandleReaderMange rfidReaderMange, @NonNull Looper looper) {
            super(looper);
            mRfidReaderMangeWR = new WeakReference<>(rfidReaderMange);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (null != mRfidReaderMangeWR.get()) {
                mRfidReaderMangeWR.get().onHandleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the main looper and dispatches each message code. The battery result branches also
     * schedule the next poll, so this method is what keeps monitoring going.
     */
    private void onHandleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case RequestBatteryInfoWhat:
                requestBatteryInfo();
                break;
            // Opens the port on the main thread, including openSerialPort's 1000 ms wait.
            case OpenSerialPortWhat: {
                printCycleLog(4, TAG, "openSerialPort Flag:" + openSerialPortFlag);
                openSerialPort();
            }
            break;
            // On a parallel task, closes the older tools while keeping the newest one and any tool
            // on mSerialPortTool's path.
            case CloseSerialPortWhat: {
                closeSerialPortThread(false);
            }
            break;
            // Failures and timeouts share this handling: the timer is stopped, a pending timeout
            // is dropped and the buffer is cleared before deciding whom to tell.
            case RequestBatteryInfoFail:
            case RequestBatteryInfoTimeOut: {
                String errorMsgFlag = "RequestBatteryInfoFail";
                boolean ret = msg.what == RequestBatteryInfoTimeOut;
                if (ret) {
                    errorMsgFlag = "RequestBatteryInfoTimeOut";
                }
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                resetData();

                boolean isNormal = isModuleIsNormal();
                printCycleLog(6, TAG, errorMsgFlag + ">>" + requestFlag + ">>isNormal:" + isNormal);
                // One-shot reads report arg1 and the message text to mCallBack. Monitoring instead
                // counts the error and updates the module status.
                if (requestFlag == 1) {
                    if (null != mCallBack) {
                        mCallBack.onFail(msg.arg1 + "", (String) msg.obj);
                    }
                } else {
                    addErrorCount += 1;
                    printCycleLog(4, TAG, errorMsgFlag + " addErrorCount:" + addErrorCount + ">>" + isLastSuccess);
                    // On every third failure after a successful read, if the code is 3, 15 or 5,
                    // the port is marked closed and flagged, so the next poll closes and reopens
                    // it. Failures 1 and 2 do nothing here; failure 3 with code 5 triggers it.
                    if (isLastSuccessFlag && addErrorCount % 3 == 0 && isLastSuccess) {
                        int msgFlag = msg.arg1;
                        if (msgFlag == 3 || msgFlag == OPEN_SERIAL_FAIL || msgFlag == 5) {
                            isLastSuccess = false;
                            isOpenSerial = false;
                            isNeedCloseSerialPort = true;
                        }
                    }

                    // Status "1" is posted as soon as the module reads as not normal. Status "3"
                    // (normal but failing) is posted only on even counts, so a single failure
                    // between successes does not post it.
                    String moduleStatus = isNormal ? "3" : "1";
                    if (!TextUtils.equals(lastModuleStatusVal, moduleStatus) && (!isNormal || (isNormal && addErrorCount % 2 == 0))) {
                        sendCallBackDataByHandle(ModuleStatusWhat, moduleStatus);
                        lastModuleStatusVal = moduleStatus;

                    }
                    // If the module reads as normal but OTG host mode is off, the port is marked
                    // closed, so the next poll runs openSerialPort, which turns OTG on again.
                    if (isNormal && !OtgController.getInstance().isEnableOtg()) {
                        LogConfig.writeLog(5, TAG, "Host 模式关闭");
                        isOpenSerial = false;
                    }
                }
                // A not-normal reading restarts the count, and the count is capped at 999.
                if (!isNormal || addErrorCount > 999) {
                    addErrorCount = 0;
                }

                // The next poll is scheduled only while the module reads as normal; otherwise
                // polling waits for a normal event from the module listener.
                if (isStartActiveRequestBatteryInfo && isNormal) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, intervalTime);
                }
                // More than two tools in the list queues closing of the older ones.
                if (mSerialPortToolList.size() > 2) {
                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                }
            }
            break;
            // Stops the reply timer and drops any pending timeout message before passing the
            // result on.
            case RequestBatteryInfoSuccess: {
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                printCycleLog(4, TAG, requestFlag + ">>>RequestBatteryInfoSuccess:" + msg.obj + "\nisStartActiveRequestBatteryInfo:" + isStartActiveRequestBatteryInfo);
                // A one-shot read takes the result only if obj is a Map; otherwise the result
                // falls through to the monitoring branch.
                if (requestFlag == 1 && null != msg.obj && msg.obj instanceof Map) {
                    if (null != mCallBack)
                        mCallBack.onReadBatteryInfo((Map<String, Object>) msg.obj);
                } else {
                    // A success resets the error count, sets isLastSuccess for the reopen rule
                    // above, and posts status "2" when the status has changed.
                    addErrorCount = 0;
                    isLastSuccess = true;
                    String curModuleStatus = "2";
                    if (!TextUtils.equals(lastModuleStatusVal, curModuleStatus)) {
                        sendCallBackDataByHandle(ModuleStatusWhat, curModuleStatus);
                    }
                    if (null == mActiveCallBack) {
                        printCycleLog(4, TAG, "mActiveCallBack is Null");
                    }
                    if (null != mActiveCallBack) {
                        if (null != msg.obj && msg.obj instanceof Map) {
                            printCycleLog(4, TAG, "onReadBatteryInfo Call Back .start:" + mActiveCallBack);
                            mActiveCallBack.onReadBatteryInfo((Map<String, Object>) msg.obj);
                        }
                    }
                }
                if (isStartActiveRequestBatteryInfo) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, intervalTime);
                }
                // Set after the post, so the comparison above sees the previous status.
                lastModuleStatusVal = "2";
            }
            break;
            // Status strings that reach mActiveCallBack: "0" or "1" from module events, "2" after
            // a successful read, "3" when reads fail while the module reads as normal, and "-1"
            // when events cannot be observed.
            case ModuleStatusWhat:
                LogConfig.writeLog(6, TAG, "onModuleStatus:" + (String) msg.obj);
                if (null != mActiveCallBack) {
                    mActiveCallBack.onModuleStatus((String) msg.obj);
                }
                break;
            // Carries the version text from onReceive; both failure codes below report an empty
            // string instead.
            case RequestModuleVersionSuccess: {
                LogConfig.writeLog(6, TAG, "RequestModuleVersionSuccess:" + msg.obj);
                if (null != mRfidModuleVersionInfoCallBack) {
                    mRfidModuleVersionInfoCallBack.onVersionInfo((String) msg.obj);
                }
            }
            break;
            case RequestModuleVersionFail:
            case RequestModuleVersionTimeOut: {
                LogConfig.writeLog(4, TAG, "RequestModuleVersionFail:" + msg.obj);
                if (null != mRfidModuleVersionInfoCallBack) {
                    mRfidModuleVersionInfoCallBack.onVersionInfo("");
                }
            }
            break;
            case OPERATE_PSAM_SUCCESS:
                Log.e(TAG, "onHandleMessage: 333333333");
                // arg1 selects the step. Value 1 is a close reply: all ports are closed on a
                // worker and 16 is posted. Value 16 reports onState(0) once that close has
                // finished. Values 0, 5 and 8 mark PSAM as open, report onState(0) and forward any
                // response text to onCMD.
                int current = msg.arg1;
                if (current == 1) {
                    // Same port teardown as stopMonitorModuleInfo, followed by clearing both PSAM
                    // flags so openPSAM can run again.
                    TaskExecutor.getInstance().addParallelTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger2.error(TAG, "stopMonitorModuleInfo run");
                                isOpenSerial = false;
                                isSending = false;
                                //关闭串口
                                closeSerialPort(null);
                                closeSerialPort(true);

                                LogConfig.writeErrorLog(TAG, "stopMonitorModuleInfo end:======================================");
                                sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 16, null);
                                isOpeningPsam = false;

                                isOpenPsam = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                if (current == 16) {
                    rfidIccInfoCallBack.onState(0);
                    return;
                }
                if (!isOpenPsam) {
                    isOpenPsam = true;
                }
                rfidIccInfoCallBack.onState(0);
                if (null != msg.obj) {
                    rfidIccInfoCallBack.onCMD((String) msg.obj);
                }
                break;
            // Failure replies post arg1 1 for sub flag 1 and 0 for every other sub flag, so any
            // failure except a close clears isOpenPsam.
            case OPERATE_PSAM_FAIL:
                rfidIccInfoCallBack.onState(-1);
                if (msg.arg1 == 0) {
                    isOpenPsam = false;
                }
                break;

            // These messages are posted only when serialPortStateListener is set, so these
            // branches call it directly.
            case OPEN_SERIAL_SUCCESS:
                serialPortStateListener.onOpenState(true);
                break;
            case OPEN_SERIAL_FAIL:
                serialPortStateListener.onOpenState(false);
                break;
            case CLOSE_SERIAL_SUCCESS:
                serialPortStateListener.onCloseState(true);
                break;
            case CLOSE_SERIAL_FAIL:
                serialPortStateListener.onCloseState(false);
                break;
        }
    }

    /**
     * Shared by every SerialPortTool. onFail turns errors reported by the tool into
     * RequestBatteryInfoFail; onReceive reassembles replies and routes them.
     */
    private SerialPortListener mSerialPortListener = new SerialPortListener() {
        @Override
        public void onFail(String errorCode, String errorMsg) {
            Logger2.error(TAG, "SerialPort receive:" + errorCode + "==" + errorMsg);
            resetData();
            // An error code that is not numeric falls back to 13, "Response error".
            int tempErrorCode = 13;
            try {
                tempErrorCode = Integer.parseInt(errorCode);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            sendCallBackDataByHandle(RequestBatteryInfoFail, tempErrorCode, errorMsg);
        }

        // Reply frame layout read below: bytes 0 to 3 are the header, 4 to 5 the CRC, 6 to 7 the
        // body length N, then come N body bytes. Chunks are appended until 8 + N bytes have
        // arrived, so a reply split across several reads is handled.
        @Override
        public void onReceive(byte[] buffer) {
            try {
                printCycleLog(6, TAG, ">>receive start: " + ByteUtils.bytesToHexString(buffer));
                // A chunk that would run past the 1024-byte buffer makes arraycopy throw, which
                // lands in the catch and is reported as code 11.
                System.arraycopy(buffer, 0, totalResponseDataBuff, currentResponseLen, buffer.length);
                currentResponseLen = currentResponseLen + buffer.length;
                printCycleLog(4, TAG, "currentResponseLen:" + currentResponseLen);
                // Fewer than 8 bytes cannot yet hold the header, CRC and length, so the method
                // waits for the next chunk.
                if (currentResponseLen < 8) {
                    return;
                }
                //数据校验错误
                byte[] dataLenBuff = new byte[2];
                byte[] dataHeaderBuff = new byte[4];
                System.arraycopy(totalResponseDataBuff, 0, dataHeaderBuff, 0, dataHeaderBuff.length);
                printCycleLog(4, TAG, "respMessageHeader:" + ByteUtils.bytesToHexString(dataHeaderBuff));

                // A wrong header drops everything received so far and fails with 11, "Data Format
                // Error".
                if (ByteUtils.compareBytes(respMessageHeader, dataHeaderBuff, dataHeaderBuff.length) != 0) {
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 11, getErrorMessage(11));
                    return;
                }

                if (currentResponseLen >= 8) {
                    System.arraycopy(totalResponseDataBuff, 6, dataLenBuff, 0, dataLenBuff.length);
                    printCycleLog(4, TAG, "dataLenBuff>=8: " + ByteUtils.bytesToHexString(dataLenBuff));
                    responseDataLen = ByteUtils.bytesToInt(dataLenBuff, dataLenBuff.length);
                    printCycleLog(4, TAG, "responseDataLen: " + responseDataLen);
                }

                printCycleLog(4, TAG, "currentResponseLen  Start: " + currentResponseLen);
                // With N = 12 the body is complete once 20 bytes have arrived; earlier chunks just
                // return and keep the buffer.
                if (currentResponseLen < 8 + responseDataLen) {
                    return;
                }
                responseDataBuff = new byte[responseDataLen];
                System.arraycopy(totalResponseDataBuff, 8, responseDataBuff, 0, responseDataBuff.length);
                printCycleLog(4, TAG, "responseDataBuff: " + ByteUtils.bytesToHexString(responseDataBuff));

                byte[] STXBuff = new byte[4];
                System.arraycopy(totalResponseDataBuff, 0, STXBuff, 0, STXBuff.length);
                printCycleLog(4, TAG, "STXBuff: " + ByteUtils.bytesToHexString(STXBuff));

                byte[] CRCBuff = new byte[2];
                System.arraycopy(totalResponseDataBuff, STXBuff.length, CRCBuff, 0, CRCBuff.length);
                printCycleLog(4, TAG, "CRCBuff: " + ByteUtils.bytesToHexString(CRCBuff));

                // The CRC covers the two length bytes plus the body, run through calcCrc16 twice,
                // the same way SE_APDU builds outgoing frames. A mismatch fails with 12.
                int allResourceLen = dataLenBuff.length + responseDataBuff.length;
                byte[] totalBuff = new byte[allResourceLen];
                System.arraycopy(dataLenBuff, 0, totalBuff, 0, dataLenBuff.length);
                System.arraycopy(responseDataBuff, 0, totalBuff, dataLenBuff.length, responseDataBuff.length);
                printCycleLog(4, TAG, "CRCResouceBuff:" + ByteUtils.bytesToHexString(totalBuff));
                byte[] CRCResultBuff = ByteUtils.calcCrc16(ByteUtils.calcCrc16(totalBuff));

                if (ByteUtils.compareBytes(CRCBuff, CRCResultBuff, CRCBuff.length) != 0) {
                    resetData();
                    printCycleLog(4, TAG, "CRC校验失败");
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 12, getErrorMessage(12));
                    return;
                }

                // Body layout: command byte, sub flag, two error-code bytes, then N - 4 TLV bytes.
                // A body shorter than 4 bytes gives a negative array size, which throws and ends
                // in code 11.
                byte[] reqBuff = new byte[1];
                byte[] subFlagBuff = new byte[1];
                byte[] errorCodeBuff = new byte[2];
                byte[] tlvDataBuff = new byte[responseDataLen - 4];
                System.arraycopy(responseDataBuff, 0, reqBuff, 0, reqBuff.length);
                System.arraycopy(responseDataBuff, 1, subFlagBuff, 0, subFlagBuff.length);
                System.arraycopy(responseDataBuff, 2, errorCodeBuff, 0, errorCodeBuff.length);
                System.arraycopy(responseDataBuff, 4, tlvDataBuff, 0, tlvDataBuff.length);

                // The buffer is cleared before routing, so the next reply starts at offset 0
                // whichever branch follows.
                Arrays.fill(totalResponseDataBuff, (byte) 0);
                currentResponseLen = 0;
                responseDataBuff = new byte[0];
                // With a nonzero error code, PSAM replies (command 19) become OPERATE_PSAM_FAIL
                // and every other reply fails with 13.
                if (!(errorCodeBuff[0] == 0 && errorCodeBuff[1] == 0)) {
                    resetData();
                    printCycleLog(4, TAG, "数据响应失败");
                    if (reqBuff[0] == 19) {
                        if (subFlagBuff[0] == 1) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 1, null);
                        } else if (subFlagBuff[0] == 0) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 0, null);
                        } else {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, null);
                        }
                    } else {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, 13, getErrorMessage(13));
                    }
                    return;
                }

                // Only command 21 with sub flag 1 is parsed as a battery reply. Other combinations
                // are version or PSAM replies and return after posting.
                if (!(reqBuff[0] == 21 && subFlagBuff[0] == 1)) {
                    // Version reply: the pending version fail and timeout messages are removed,
                    // then the hex value of tag D0 is turned back into bytes and into a String
                    // using the platform charset. An empty TLV list posts nothing, leaving the
                    // delayed timeout to answer with an empty version.
                    if (reqBuff[0] == 9 && subFlagBuff[0] == 1) {
                        String responseTlvData = ByteUtils.bytesToHexString(tlvDataBuff);
                        LogConfig.writeLog(4, TAG, "模块版本应答数据:" + responseTlvData);
                        List<TlvRecord> list = mTLVTools.decode(responseTlvData);
                        if (null != list && list.size() > 0) {
                            String tlvD0 = mTLVTools.findValue("D0", responseTlvData);
                            LogConfig.writeLog(6, TAG, "Module Ver:" + tlvD0);
                            if (null != mHandler) {
                                mHandler.removeMessages(RequestModuleVersionFail);
                                mHandler.removeMessages(RequestModuleVersionTimeOut);
                            }
                            String result = TextUtils.isEmpty(tlvD0) ? "" : new String(ByteUtils.hexStringToBytes(tlvD0));
                            sendCallBackDataByHandle(RequestModuleVersionSuccess, result);
                        }
                        return;
                    }

                    // PSAM replies by sub flag: 0, 2 and 4 post a plain success. 8 and 5 post a
                    // plain success, then arg1 8 or 5 with the TLV hex text minus its first six
                    // characters (three bytes). 1 posts arg1 1, which starts the close in
                    // onHandleMessage.
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 0) {
                        Log.e(TAG, "onReceive: 0");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    }
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 2) {
                        Log.e(TAG, "onReceive: 2");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    }
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 8) {
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                        String responseTlvData = ByteUtils.bytesToHexString(tlvDataBuff);
                        printCycleLog(4, TAG, "激活:" + responseTlvData);
                        String substring = responseTlvData.substring(6);
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 8, substring);
                    }
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 5) {
                        Log.e(TAG, "onReceive: 5");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                        String responseTlvData = ByteUtils.bytesToHexString(tlvDataBuff);
                        printCycleLog(4, TAG, "传输:" + responseTlvData);
                        String substring = responseTlvData.substring(6);
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 5, substring);
                    }
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 4) {
                        Log.e(TAG, "onReceive: 4");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    }
                    if (reqBuff[0] == 19 && subFlagBuff[0] == 1) {
                        Log.e(TAG, "onReceive: 1");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 1, null);
                    }
                    return;
                }

                String responseTlvData = ByteUtils.bytesToHexString(tlvDataBuff);
                printCycleLog(4, TAG, "电池信息应答数据:" + responseTlvData);
                List<TlvRecord> list = mTLVTools.decode(responseTlvData);
                // An empty or undecodable TLV list fails with 14, "Response data error".
                if (null == list || list.size() <= 0) {
                    resetData();
                    printCycleLog(4, TAG, "数据格式错误 end：" + responseTlvData);
                    cancelTimer();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 14, getErrorMessage(14));
                    return;
                }

                String tlvDO = mTLVTools.findValue("D0", responseTlvData);
                String tlvD2 = mTLVTools.findValue("D2", responseTlvData);
                Logger2.error(TAG, "DO:" + tlvDO + "\nD2:" + tlvD2);
                // Counts battery replies; batteryLevel is refreshed when it is 0 or when this
                // count is a multiple of 5.
                batteryCounter += 1;
                boolean isCharing = false;
                // A D2 value of 1 sets isCharing, which selects "dcin" in the log and
                // BatteryStatus 0.
                if (!TextUtils.isEmpty(tlvD2)) {
                    byte[] tlvD2Buff = ByteUtils.hexStringToBytes(tlvD2);
                    int tlvD2Int = ByteUtils.bytesToInt(tlvD2Buff, tlvD2Buff.length);
                    String isChargingVal = "dcout";
                    isCharing = tlvD2Int == 1;
                    if (isCharing) isChargingVal = "dcin";
                    printCycleLog(4, TAG, "batteryCounter:" + batteryCounter + "==tlvD2Int:" + tlvD2Int + "\nisCharging:" + isChargingVal);
                }

                if (0 == batteryLevel || batteryCounter % mPowerPercentScope == 0) {
                    if (!TextUtils.isEmpty(tlvDO)) {
                        byte[] tlvD0Buff = ByteUtils.hexStringToBytes(tlvDO);
                        int tlvD0Int = ByteUtils.bytesToInt(tlvD0Buff, tlvD0Buff.length);
                        //电池显示
                        batteryLevel = convertPower(tlvD0Int, isCharing);
                        printCycleLog(4, TAG, "tlvD0Int:" + tlvD0Int + "==batteryCounter:" + batteryCounter + "==电量:" + batteryLevel);
                        // Keeps the reply counter bounded; after the reset the modulo-5 refresh
                        // carries on.
                        if (batteryCounter > 100000000) {
                            Logger2.error(TAG, "batteryCounter reset:" + batteryCounter);
                            batteryCounter = 0;
                        }
                    }
                }
                resetData();
                if (null != mHandler) {
                    Map<String, Integer> map = new HashMap<>();

                    // BatteryLevel and BatteryStatus (0 when D2 was 1, otherwise 1) go to the
                    // handler as a Map for the success branch.
                    int batteryLevelInt = batteryLevel;
                    if (isTrans) {
                        batteryLevelInt = toTrans(batteryLevel);
                    }
                    map.put("BatteryLevel", batteryLevelInt);
                    int batteryStatus = isCharing ? 0 : 1;
                    map.put("BatteryStatus", batteryStatus);
                    sendCallBackDataByHandle(RequestBatteryInfoSuccess, map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                printCycleLog(4, TAG, "Serial Receive  数据格式错误：" + e.toString());
                // Any exception during parsing stops the timer, clears the buffer and reports 11.
                cancelTimer();
                resetData();
                sendCallBackDataByHandle(RequestBatteryInfoFail, 11, getErrorMessage(11));
            }
        }
    };

    /**
     * Rescales a level: 0 to 20 become 0, and 21 to 100 map linearly, so 60 gives round(40 x 1.25)
     * = 50 and 100 stays 100. Values outside 0 to 100 pass through unchanged.
     */
    private int toTrans(int inputVal) {
        if (inputVal >= 0 && inputVal <= 20) {
            inputVal = 0;
        } else if (inputVal > 20 && inputVal <= 100) {
            try {
                inputVal = (int) Math.round((inputVal - 20) * 1.25);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputVal;
    }

    /**
     * Cleared by stopMonitorModuleInfo and release.
     */
    private List<Integer> mPowerPercentList = new ArrayList<>();

    /**
     * lastPercent is saved to ConfigPrefs when monitoring stops and on release, then set to zero
     * along with mErrorPowerCount.
     */
    private int lastPercent = 0, mErrorPowerCount = 0;

    /**
     * Returns the D0 value unchanged; the charging flag does not affect the result.
     */
    private int convertPower(int percent, boolean isCharing) {
        return percent;
    }

    /**
     * 线程池中读取数据
     *
     * @param callBack 读取电池结果
     */
    private void readBatteryInfo(final HandleReaderMangeCallBack callBack) {
        // One-shot read that goes through the same task as polling. It fails with 10 before
        // initialize or 9 while a request is outstanding. Otherwise it stores the callback,
        // cancels a pending poll and calls requestBatteryInfo with flag 1, so the reply goes to
        // this callback.
        try {
            if (!isInitialize) {
                if (null != callBack) {
                    callBack.onFail(10 + "", getErrorMessage(10));
                }
                return;
            }
            if (isSending) {
                if (null != callBack)
                    callBack.onFail(9 + "", getErrorMessage(9));
                return;
            }
            requestFlag = 1;
            if (null != mHandler) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
            }
            this.mCallBack = callBack;
            this.timeOut = 1;
            requestBatteryInfo(requestFlag);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3, getErrorMessage(3));
        }
    }

    /**
     * Tears everything down. It queues the disable frame, clears the singleton and the state,
     * saves the last reading, empties the handler and sets it to null so later posts are ignored,
     * then on a worker turns OTG off, closes all ports and stops the TaskExecutor pool. Reuse
     * needs a new getInstance() followed by initialize.
     */
    public void release() {
        LogConfig.writeErrorLog(TAG, "release:" + isInitialize + "======================================");
        //禁用RFID模块
        disableRFIDModule();
        if (!isInitialize) {
            return;
        }
        isLastSuccess = false;
        // From here on getInstance returns a new manager; code still holding this object keeps the
        // released one.
        instance = null;
        isInitialize = false;
        //取消读取电量
        requestFlag = 0;
        //取消循环读取
        isStartActiveRequestBatteryInfo = false;
        //初始化数据
        batteryCounter = 0;
        batteryLevel = 0;
        isFistGet = true;
        if (null != mPowerPercentList) {
            mPowerPercentList.clear();
        }
        if (null != uEventManager) {
            uEventManager.removeModuleListener();
        }
        long curTimeMillis = System.currentTimeMillis();
        ConfigPrefs.putConfigLong(mContext, "lastRfidBatteryTimeMillis", curTimeMillis);
        ConfigPrefs.putConfigInt(mContext, "lastRfidBattery", lastPercent);
        LogConfig.writeErrorLog(TAG, "convertPower release currentTimeMillis:" + curTimeMillis + ">>lastPercent:" + lastPercent);
        lastPercent = 0;
        mErrorPowerCount = 0;
        addErrorCount = 0;
        resetData();
        if (null != mHandler) {
            mHandler.removeMessages(RequestBatteryInfoWhat);
            mHandler.removeMessages(RequestBatteryInfoTimeOut);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        TaskExecutor.getInstance().addParallelTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.error(TAG, "release run");
                    isOpenSerial = false;
                    isSending = false;
                    //禁用otg
                    int iRet = OtgController.getInstance().enableOtg(false);
                    Logger2.error(TAG, "disableOtg:" + iRet);
                    //关闭串口
                    closeSerialPort(null);
                    closeSerialPort(true);

                    LogConfig.writeErrorLog(TAG, "release end:======================================");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so the pool is stopped even if closing the ports throws.
                    TaskExecutor.getInstance().stopThreadPool();
                }
            }
        });

    }

    /**
     * Resets the open, opening, close-needed and sending flags. The tool is closed only when the
     * module reads as normal, and a null tool closes nothing.
     */
    private void closeSerialPort(SerialPortTool serialPortTool) {
        try {
            LogConfig.writeErrorLog(TAG, "closeSerialPort item start");
            isOpenSerial = false;
            isOpenSerialIng = false;
            isNeedCloseSerialPort = false;
            isSending = false;
            boolean isNormal = isModuleIsNormal();
            Logger2.info(TAG, "ModuleStatus:" + isNormal);
            if (!isNormal) {
                return;
            }
            if (null != serialPortTool) {
                int iRet = serialPortTool.close();
                Logger2.error(TAG, "close Serial Port:" + iRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the list close on a parallel task. With false, it keeps the newest tool and any tool on
     * mSerialPortTool's path.
     */
    private void closeSerialPortThread(final boolean isCloseAll) {
        TaskExecutor.getInstance().addParallelTask(new Runnable() {
            @Override
            public void run() {
                printCycleLog(4, TAG, "closeSerialPortThread Start");
                closeSerialPort(isCloseAll);
            }
        });
    }

    private void closeSerialPort(boolean isCloseAll) {
        printCycleLog(4, TAG, "CloseSerialPort List Thread Start:" + isCloseAll);
        // count is the list size, or size - 1 to spare the newest entry. Example with tools A, B
        // and C and false: count starts at 2. Closing A moves B to index 0 and drops count to 1; B
        // is then closed unless it shares mSerialPortTool's path, and C is never visited.
        for (int i = 0, count = isCloseAll ? mSerialPortToolList.size() : mSerialPortToolList.size() - 1; i < count; i++) {
            try {
                if (null != mSerialPortToolList.get(i)) {
                    if (isCloseAll) {
                        mSerialPortToolList.get(i).cancelTimer();
                        mSerialPortToolList.get(i).closeSerial();
                        mSerialPortToolList.remove(i);
                    } else {
                        // Tools on the current tool's path are skipped, so the live port stays
                        // open.
                        if ((null != mSerialPortTool) && TextUtils.equals(mSerialPortToolList.get(i).getPathName(), mSerialPortTool.getPathName())) {
                            continue;
                        }
                        mSerialPortToolList.get(i).cancelTimer();
                        mSerialPortToolList.get(i).closeSerial();
                        mSerialPortToolList.remove(i);
                    }
                    count -= 1;
                    // the removed slot is now taken by the next tool
                    i--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty before the first open, otherwise the path of the most recently opened tool.
     */
    public String getCurrentPathName() {
        String result = "";
        if (null != mSerialPortTool) {
            result = mSerialPortTool.getPathName();
        }
        return result;
    }

    /**
     * Returns -1 before the first open.
     */
    public int getCurrentSpeed() {
        int result = -1;
        if (null != mSerialPortTool) {
            result = mSerialPortTool.getCurrentSpeed();
        }
        return result;
    }

    public void setEnableLog(boolean enableLog) {
        Logger2.enabled = enableLog;
    }

    /**
     * Needed for the OPEN_SERIAL and CLOSE_SERIAL callbacks; while it is null those messages are
     * not posted.
     */
    public void setSerialPortStateListener(SerialPortStateListener serialPortStateListener) {
        this.serialPortStateListener = serialPortStateListener;
    }

    /**
     * Created in the constructor; supplies the pogo status and the module event listener.
     */
    private UEventManager uEventManager;
    /**
     * Set by getModuleVersion and called from the version branches of onHandleMessage.
     */
    private HandleModuleVersionInfoCallBack mRfidModuleVersionInfoCallBack;

    /**
     * From a serial task, opens the port if needed and sends the reboot frame when the module
     * reads as normal. The outcome is only logged; no callback is made.
     */
    public void rebootModule() {
        LogConfig.writeErrorLog(TAG, "rebootModule Start..");
        TaskExecutor.getInstance().addSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger2.error(TAG, "rebootModule Thread Start ");
                    if (!isOpenSerial) {
                        int result = openSerialPort();
                        LogConfig.writeErrorLog(TAG, "read reboot openSerialPort:" + result);
                        if (result != 0) {
                            return;
                        } else {
                            isOpenSerial = result == 0;
                        }
                    }

                    if (!isModuleIsNormal()) {
                        return;
                    }
                    byte[] requestBuff = ByteUtils.hexStringToBytes(rebootModuleRequestData);
                    int result = mSerialPortTool.sendBuffData(requestBuff, requestBuff.length);
                    LogConfig.writeErrorLog(TAG, "rebootModule sendBuffData:" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogConfig.writeErrorLog(TAG, "rebootModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * Manual open for callers that do not use monitoring. It is refused while monitoring is on and
     * does nothing when a port is already open; results reach serialPortStateListener.
     */
    public void openPort() {
        if (isStartActiveRequestBatteryInfo) {
            LogConfig.writeErrorLog(TAG, "openPort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {
            return;
        }
        TaskExecutor.getInstance().addParallelTask(new Runnable() {
            @Override
            public void run() {
                openSerialPort();
            }
        });
    }

    /**
     * Manual close, refused while monitoring. It closes every tool on a worker, then posts
     * CLOSE_SERIAL_SUCCESS if a state listener is set. Does nothing if no port is marked open.
     */
    public void closePort() {
        if (isStartActiveRequestBatteryInfo) {
            LogConfig.writeErrorLog(TAG, "closePort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {
            TaskExecutor.getInstance().addParallelTask(new Runnable() {
                @Override
                public void run() {
                    isOpenSerial = false;
                    isSending = false;
                    //关闭串口
                    closeSerialPort(null);
                    closeSerialPort(true);
                    if (null != serialPortStateListener) {
                        sendCallBackDataByHandle(CLOSE_SERIAL_SUCCESS, null);
                    }
                }
            });
        }
    }

    /**
     * Returns a fixed model text once initialized, and an empty string otherwise.
     */
    public String getRfidModel() {
        String result = "";
        if (isInitialize) {
            result = "RFDT50";
        }
        return result;
    }

}
