/*
 * Exposes grip device status queries, listener registration, device configuration and offline-data
 * commands as one lazily created singleton. Almost every query or command first calls isConnect(),
 * which asks TransManager for the link state and logs it, and only then forwards to the
 * ReaderManager singleton. When disconnected it returns a fallback without contacting the device:
 * an empty string for text values, -1 for integer codes, null for the storage-size array and {-1,
 * -1} for the entry counts. Listener and callback setters skip the connection check and hand their
 * object straight to ReaderManager, BleBluetoothPort or UhfReaderManager.
 */
package com.obrovik.usdk.io;

import bluetooth.BleBluetoothPort;

import rfid.reader.ReaderManager;
import rfid.reader.UhfReaderManager;

import com.obrovik.usdk.io.listener.BatteryGripListener;
import com.obrovik.usdk.io.listener.KeyEventListener;
import com.obrovik.usdk.io.scan.BarcodeCallback;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.listener.RssiVariationCallback;
import com.obrovik.usdk.util.log.LogUtils;

public class GripDeviceManager {
    /**
     * Built per instance from the class's simple name and used as the log tag.
     */
    private final String TAG = GripDeviceManager.class.getSimpleName();
    /**
     * Defaults to true, so every log() call, including the one inside each isConnect() check,
     * writes a verbose line.
     */
    private boolean isDebug = true;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile GripDeviceManager sInstance;

    // 获取单例实例
    public static GripDeviceManager getInstance() {
        // The outer check avoids locking after creation; the inner check stops two racing threads
        // from each creating an instance.
        if (sInstance == null) {
            synchronized (GripDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new GripDeviceManager();
                }
            }
        }
        return sInstance;
    }

    private void log(String msg) {
        if (isDebug) {
            LogUtils.v(TAG, msg);
        }
    }

    /* ========================== 基础状态查询 ========================== */

    /**
     * 获取移动终端连接状态
     */
    public boolean isConnect() {
        // Nearly every getter and command below calls this first, so each of those calls also
        // writes this log line while isDebug is true.
        boolean isConnect = TransManager.getInstance().isConnect();
        log("isConnect() isConnect : " + isConnect);
        return isConnect;
    }

    /**
     * 获取BLE地址
     */
    public String getBLEMac() {
        // Starts empty so a disconnected device yields "" and the log line shows an empty mac.
        String macAddress2 = "";
        if (isConnect()) {
            macAddress2 = ReaderManager.getInstance().getMacAddress2();
        }
        log("getBLEMac()  mac:" + macAddress2);
        return macAddress2;
    }

    /**
     * 查询硬件SN
     */
    public String getDeviceSN() {
        // Disconnected callers get "" rather than null, so string results can be used without a
        // null check in that case.
        if (isConnect()) {
            return ReaderManager.getInstance().getSn();
        }
        return "";
    }

    /**
     * 获取蓝牙通信固件版本号
     */
    public String getVersionBLE() {
        if (isConnect()) {
            return ReaderManager.getInstance().getBleVersion();
        }
        log("getVersionSystem:  ret:" + -1);
        return "";
    }

    /**
     * 获取MCU固件版本号
     */
    public String getVersionSystem() {
        if (isConnect()) {
            return ReaderManager.getInstance().getMcuVersion();
        }
        log("getVersionSystem:  ret:" + -1);
        return "";
    }

    /**
     * 查询扫描模组SN
     */
    public String getScanSN() {
        if (isConnect()) {
            return ReaderManager.getInstance().getScanSn();
        }
        return "";
    }

    /**
     * 获取扫描模组版本号
     */
    public String getVersionScan() {
        if (isConnect()) {
            return ReaderManager.getInstance().getScanVersion();
        }
        return "";
    }

    /**
     * 查询读写器电量
     */
    public int getElectricQuantity() {
        // -1 is the disconnected fallback; when connected the value comes straight from
        // ReaderManager.
        if (isConnect()) {
            return ReaderManager.getInstance().getBatteryElectricQuantity();
        }
        log("getElectricQuantity:  ret:" + -1);
        return -1;
    }

    /**
     * 查询电池是否在充电状态
     */
    public int getIsChange() {
        // Stays -1 unless connected; the value is logged either way before returning.
        int ret = -1;
        if (isConnect()) {
            ret = ReaderManager.getInstance().getBatteryIsChange();
        }
        log("getIsChange:  ret:" + ret);
        return ret;
    }

    /* ========================== 设备监听与回调管理 ========================== */

    /**
     * 设置电池状态监听
     */
    public void setBatteryGripListener(BatteryGripListener batteryListener) {
        // Registered without a connection check, so a listener can be set before the device
        // connects.
        ReaderManager.getInstance().setBatteryListener(batteryListener);
    }

    /**
     * 添加RSSI变化回调
     */
    public void addRssiVariationCallback(RssiVariationCallback rssiVariationCallback) {
        // Passed to BleBluetoothPort rather than ReaderManager, again without a connection check.
        BleBluetoothPort.getInstance().setRssi(rssiVariationCallback);
    }

    /**
     * 是否启用定时获取RSSI数值
     */
    public void setEnablePeriodicRssi(boolean enable) {
        // Forwarded to BleBluetoothPort without checking the connection.
        BleBluetoothPort.getInstance().setMonitorRssi(enable);
    }

    /**
     * 注册扫码回调
     */
    public void registerBarcodeCallback(BarcodeCallback barcodeCallback) {
        // Barcode results are registered with UhfReaderManager, not ReaderManager.
        UhfReaderManager.getInstance().setBarcodeCallback(barcodeCallback);
    }

    /**
     * 设置按键回调
     */
    public void setKeyEventListener(KeyEventListener l) {
        ReaderManager.getInstance().setKeyEventListener(l);
    }

    /* ========================== 设备配置管理 ========================== */

    /**
     * 设置或查询读写器扫码/RFID模式
     */
    public int switchScanMode(int getValue) {
        // getValue is forwarded unchanged to setScanOrRfidMode; the reader's result, or -1 when
        // disconnected, is logged and returned.
        int ret = -1;
        if (isConnect()) {
            ret = ReaderManager.getInstance().setScanOrRfidMode(getValue);
        }
        log("switchScanMode:  ret:" + ret);
        return ret;
    }

    /**
     * 设置移动终端立即关机
     */
    public int modePowerOff() {
        int ret = -1;
        if (isConnect()) {
            // The power-off request is sent only when connected; otherwise -1 comes back and
            // nothing reaches the device.
            ret = ReaderManager.getInstance().powerOff();
        }
        log("switchScanMode:  ret:" + ret);
        return ret;
    }

    /**
     * 设置移动终端执行恢复出厂设置
     */
    public int modeResetFactory() {
        int ret = -1;
        if (isConnect()) {
            // Like power-off, the reset request reaches the device only when connected, and the
            // result is logged before returning.
            ret = ReaderManager.getInstance().resetFactory();
        }
        log("modeResetFactory:  ret:" + ret);
        return ret;
    }

    /**
     * 控制扫描模块启动扫码或者停止扫码
     */
    public int startScanBarcode(boolean startScan) {
        int ret = -1;
        if (isConnect()) {
            // true starts and false stops scanning; both go through the same setStartScan call,
            // and the flag is logged with the result.
            ret = ReaderManager.getInstance().setStartScan(startScan);
        }
        log("startScanBarcode:  ret:" + ret + "    " + startScan);
        return ret;
    }

    /**
     * 设置蜂鸣器音量大小
     */
    public int setBeepRange(int range) {
        if (isConnect()) {
            // range is passed through without a bounds check in this class; any limit is left to
            // ReaderManager.
            return ReaderManager.getInstance().setBeepVolumeRange(range);
        }
        return -1;
    }

    /**
     * 设置开机提示音大小
     */
    public int setPowerBeepRange(int beepRange) {
        if (isConnect()) {
            return ReaderManager.getInstance().setBeepStartupLevel(beepRange);
        }
        return -1;
    }

    /**
     * 控制蜂鸣器开始或停止鸣叫
     */
    public int startBeep(boolean startBeep) {
        int ret = -1;
        if (isConnect()) {
            // true starts and false stops the beeper through one setBeep call.
            ret = ReaderManager.getInstance().setBeep(startBeep);
        }
        log("startBeep:  ret:" + ret);
        return ret;
    }

    /**
     * 获取开机提示音大小
     */
    public int getPowerBeepRange() {
        if (isConnect()) {
            return ReaderManager.getInstance().getBeepStartupLevel();
        }
        return -1;
    }

    /**
     * 获取蜂鸣器音量大小
     */
    public int getBeepRange() {
        if (isConnect()) {
            return ReaderManager.getInstance().getBeepVolumeRange();
        }
        return -1;
    }

    /**
     * 查询扫码/RFID工作模式
     */
    public int getScanMode() {
        int ret = -1;
        if (isConnect()) {
            // The mode code is logged and returned as ReaderManager gives it, or -1 when
            // disconnected.
            ret = ReaderManager.getInstance().getScanOrRfidMode();
        }
        log("getScanMode:  ret:" + ret);
        return ret;
    }

    /**
     * 设置读写器自动关机时间
     */
    public int setPowerOffTime(int time) {
        if (isConnect()) {
            // time is forwarded as is; this class does no unit conversion or validation.
            return ReaderManager.getInstance().setPowerOffTime(time);
        }
        return -1;
    }

    /**
     * 获取读写器自动关机时间
     */
    public int getPowerOffTime() {
        if (isConnect()) {
            return ReaderManager.getInstance().getPowerOffTime();
        }
        return -1;
    }

    /**
     * 查询模块休眠时间
     */
    public int getSleepTime() {
        if (isConnect()) {
            return ReaderManager.getInstance().getSleepTime();
        }
        return -1;
    }

    /**
     * 设置模块休眠时间
     */
    public int setSleepTime(int time) {
        if (isConnect()) {
            return ReaderManager.getInstance().setSleepTime(time);
        }
        return -1;
    }

    /* ========================== 离线传输管理 ========================== */

    /**
     * 控制离线模式
     */
    public int setOfflineModeOpen(int open) {
        if (isConnect()) {
            // open is an int flag passed straight to setOfflineModeOpen.
            return ReaderManager.getInstance().setOfflineModeOpen(open);
        }
        return -1;
    }

    /**
     * 查询离线模式
     */
    public int getOfflineModeOpen() {
        if (isConnect()) {
            return ReaderManager.getInstance().getOfflineModeOpen();
        }
        return -1;
    }

    /**
     * 查询离线数据的存储量
     */
    public double[] getOfflineQueryMem() {
        if (isConnect()) {
            // Returns null, not an empty array, when disconnected, so callers must null-check
            // before reading elements.
            return ReaderManager.getInstance().getOfflineQueryMem();
        }
        return null;
    }

    /**
     * 历史数据传输清空设置
     * @param open 是否传输完毕之后自动清空数据
     */
    public int setOfflineTransferClearData(int open) {
        if (isConnect()) {
            // open is forwarded unchanged to decide whether data is cleared automatically after
            // transfer.
            return ReaderManager.getInstance().setOfflineTransferClearData(open);
        }
        return -1;
    }

    /**
     * 历史数据传输清空查询
     */
    public int getOfflineTransferClearData() {
        if (isConnect()) {
            return ReaderManager.getInstance().getOfflineTransferClearData();
        }
        return -1;
    }

    /**
     * 历史数据传输间隔时间设置
     */
    public int setOfflineTransferDelay(int delay) {
        if (isConnect()) {
            // delay is forwarded unchanged; this class does not validate it.
            return ReaderManager.getInstance().setOfflineTransferDelay(delay);
        }
        return -1;
    }

    /**
     * 历史数据传输间隔时间查询
     */
    public int getOfflineTransferDelay() {
        if (isConnect()) {
            return ReaderManager.getInstance().getOfflineTransferDelay();
        }
        return -1;
    }


    /**
     * 查询离线数据的存储条目数，未连接时返回 {-1, -1}
     */
    public int[] getOfflineQueryNum() {
        if (isConnect()) {
            // The disconnected case returns a new two-element array with both entries -1 on each
            // call, unlike getOfflineQueryMem, which returns null.
            return ReaderManager.getInstance().getOfflineQueryNum();
        }
        return new int[]{-1, -1};
    }

    /**
     * 手动开始传输RFID数据
     */
    public int offlineStartTransferRFID() {
        if (isConnect()) {
            // The RFID and scan transfer starters differ only in the ReaderManager method they
            // call: startOfflineScanAndRfidTransfer here, startOfflineScanAndRfidTransferAll in
            // offlineStartTransferScan.
            return ReaderManager.getInstance().startOfflineScanAndRfidTransfer();
        }
        return -1;
    }

    /**
     * 手动开始传输扫码数据
     */
    public int offlineStartTransferScan() {
        if (isConnect()) {
            return ReaderManager.getInstance().startOfflineScanAndRfidTransferAll();
        }
        return -1;
    }

    /**
     * 手动清空扫码数据
     */
    public int offlineManaulClearScanData() {
        int ret = -1;
        if (isConnect()) {
            // The result is logged, so a failed clear or a disconnected device (-1) shows in the
            // verbose log.
            ret = ReaderManager.getInstance().clearOfflineScanData();
        }
        log("offlineManaulClearScanData:  ret:" + ret);
        return ret;
    }

    /**
     * 手动清空rfid数据
     */
    public int offlineManaulClearRFIDData() {
        int ret = -1;
        if (isConnect()) {
            // Clears through clearOfflineScanDataAll, while offlineManaulClearScanData above calls
            // clearOfflineScanData.
            ret = ReaderManager.getInstance().clearOfflineScanDataAll();
        }
        log("offlineManaulClearRFIDData:  ret:" + ret);
        return ret;
    }
}
