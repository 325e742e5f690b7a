/*
 * Finds one Bluetooth LE device by MAC address and reports it through ScanListener, without
 * connecting to it. startScan checks the adapter and scanner, sets the scanning flag, starts the
 * shared scanCallback and posts a timeout on a main-looper Handler. The scan ends on the first
 * result whose address matches, on a scan failure, or when the timeout fires. The result callbacks
 * and the timeout runnable check the scanning flag first, so they report nothing for a scan that
 * has already ended.
 */
package bluetooth.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 蓝牙低功耗设备搜索器：只负责“按 MAC 扫描并命中”，不做连接/服务发现。
 *
 * 设计要点：
 * 1) 仅用于在 BLE 扫描结果中查找指定 MAC；命中后立即停止扫描并回调 onDeviceFound。
 * 2) 使用主线程 Handler 做超时截止。
 *
 * 用法：
 *   BluetoothScanner scanner = new BluetoothScanner(context);
 *   scanner.startScan("AA:BB:CC:DD:EE:FF", 10000, listener);
 */
public class BluetoothScanner {

    /** 主线程 Handler：用于超时停止扫描 */
    public Handler handler;

    /** 监听器：命中设备、失败、超时 */
    public ScanListener listener;

    /** 系统蓝牙适配器 */
    public BluetoothAdapter bluetoothAdapter;

    /** BLE 扫描器（API 21+） */
    public BluetoothLeScanner leScanner;

    /**
     * 扫描回调：按目标 MAC 匹配扫描结果。
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public ScanCallback scanCallback = new ScanCallback() {
        // Called for each single advertisement. On a match, stopScan runs before the listener, so
        // onDeviceFound may start a new scan itself.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results can still arrive after stopScan or a timeout, and this check turns them into
            // no-ops.
            if (!scanning) return;

            BluetoothDevice device = result.getDevice();
            String address = device.getAddress();

            // A null target never matches, so that scan ends only by timeout, failure or an
            // explicit stopScan.
            if (targetAddress != null && targetAddress.equalsIgnoreCase(address)) {
                stopScan();
                if (listener != null) {
                    listener.onDeviceFound(device, result);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (!scanning) return;

            for (ScanResult result : results) {
                BluetoothDevice device = result.getDevice();
                String address = device.getAddress();
                // Only the first matching entry of a batch is reported. Later entries would be
                // ignored anyway, because stopScan has cleared the flag.
                if (targetAddress != null && targetAddress.equalsIgnoreCase(address)) {
                    stopScan();
                    if (listener != null) {
                        listener.onDeviceFound(device, result);
                    }
                    break;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Clearing the flag and removing the pending timeout ends this scan.
            scanning = false;
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // The code passed here is the system's ScanCallback error code, which is positive.
                // The codes startScan reports from its own checks are negative.
                listener.onScanFailed(errorCode);
            }
        }
    };

    /** 当前扫描目标 MAC（小写保存，比较时不区分大小写） */
    public String targetAddress;

    /** 是否正在扫描 */
    public boolean scanning = false;

    /**
     * 扫描事件监听器。
     */
    public interface ScanListener {
        /**
         * Called with the matching device after scanning has already stopped.
         */
        void onDeviceFound(BluetoothDevice device, ScanResult result);

        /**
         * Called from the main-looper timeout when no match was seen in time; the scan is already
         * stopped.
         */
        void onScanTimeout();

        /**
         * Receives either a system scan error code or one of startScan's own codes: -1 no adapter,
         * -2 Bluetooth off, -3 no LE scanner, -4 SecurityException, -5 any other exception from
         * starting the scan.
         */
        void onScanFailed(int errorCode);
    }

    /**
     * 构造函数：初始化适配器与扫描器。
     */
    public BluetoothScanner(Context context) {
        context.getApplicationContext();
        // Holds the timeout runnable. stopScan and onScanFailed clear every callback on this
        // handler.
        this.handler = new Handler(Looper.getMainLooper());

        // 初始化适配器与扫描器
        if (Build.VERSION.SDK_INT >= 18) {
            // Below API 18 the adapter stays null, so startScan reports -1. Below API 21 the
            // scanner stays null, so startScan looks it up again.
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                bluetoothAdapter = manager.getAdapter();
                if (bluetoothAdapter != null && Build.VERSION.SDK_INT >= 21) {
                    leScanner = bluetoothAdapter.getBluetoothLeScanner();
                }
            }
        }
    }

    /**
     * 启动扫描（按目标 MAC 查找）。
     *
     * @param targetMac 目标蓝牙 MAC（不区分大小写）
     * @param timeoutMs 超时时间（毫秒），>0 生效；到时自动停止并回调 onScanTimeout
     * @param listener  扫描事件监听
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public void startScan(String targetMac, long timeoutMs, ScanListener listener) {
        // Stopping first also cancels the old timeout, so that timeout cannot end the new scan.
        if (scanning) {
            stopScan();
        }

        // Lowercasing only affects how the target is stored; matching uses equalsIgnoreCase, so
        // "AA:BB:CC:DD:EE:FF" and "aa:bb:cc:dd:ee:ff" find the same device.
        this.targetAddress = targetMac != null ? targetMac.toLowerCase() : null;
        this.listener = listener;

        // Target and listener are stored before these checks, so a failed start still replaces the
        // previous ones; each check returns without setting the flag.
        if (bluetoothAdapter == null) {
            if (listener != null) {
                listener.onScanFailed(-1);
            }
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            if (listener != null) {
                listener.onScanFailed(-2);
            }
            return;
        }
        // The lookup is retried because getBluetoothLeScanner returns null while Bluetooth is off,
        // which may have been the case at construction.
        if (leScanner == null) {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (leScanner == null) {
                if (listener != null) {
                    listener.onScanFailed(-3);
                }
                return;
            }
        }

        try {
            // The flag is set before the scan starts so that the first results are not dropped by
            // the callbacks' flag check.
            scanning = true;

            // 发起扫描；之后等待回调命中目标 MAC
            leScanner.startScan(scanCallback);

            // 设置超时（<=0 表示默认 10 秒）
            long timeout = timeoutMs > 0 ? timeoutMs : 10000L;
            // The runnable uses this call's listener parameter rather than the field. Its flag
            // check keeps it silent if the scan already ended without the handler being cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        stopScan();
                        if (listener != null) {
                            listener.onScanTimeout();
                        }
                    }
                }
            }, timeout);

        } catch (SecurityException e) {
            // A throw from leScanner.startScan comes before the timeout is posted, so only the
            // flag needs resetting.
            scanning = false;
            if (listener != null) {
                listener.onScanFailed(-4);
            }
        } catch (Exception e) {
            scanning = false;
            if (listener != null) {
                listener.onScanFailed(-5);
            }
        }
    }

    /**
     * 启动扫描（默认超时 10 秒）。
     */
    public void startScan(String targetMac, ScanListener listener) {
        startScan(targetMac, 10000L, listener);
    }

    /**
     * 停止扫描。
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public void stopScan() {
        // With no active scan there is nothing to undo, so repeated calls do nothing.
        if (!scanning || leScanner == null) {
            return;
        }
        try {
            leScanner.stopScan(scanCallback);
            // This also cancels the pending timeout. If leScanner.stopScan throws, this line is
            // skipped, and the timeout later finds the flag cleared and reports nothing.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is cleared even when stopping fails, so both the callbacks and the timeout
            // treat the scan as ended.
            scanning = false;
        }
    }

}
