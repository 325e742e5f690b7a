/*
 * Keeps one process-wide Bluetooth Low Energy link to a remote device through Android's GATT API
 * and reports its progress to listeners. openPort checks BLE support and the adapter, resolves the
 * device by MAC address, and realConnect connects GATT either directly or, when the device type is
 * unknown, after a scan finds it. The inner GattCallback drives the rest: it discovers services,
 * picks notify and write characteristics from one fixed service, enables notifications, and
 * reports success, failure and connection state on the main thread. Status 133 or 147, or a
 * missing service, gets a retry only while the shared mRetry flag is still true. Other failures
 * tear the link down and, when auto-connect is on, queue a reconnect task keyed by the address;
 * closePort disables auto-connect and releases the GATT handle.
 */
package bluetooth;

import app.executor.AppExecutors;
import port.PrinterPort;
import bluetooth.scan.BluetoothScanner;
import printer.task.PrintTask;
import printer.task.PrinterReconnectQueue;
import rfid.reader.UhfReaderManager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.BleConnectListener;
import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.listener.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.listener.RssiVariationCallback;
import com.obrovik.usdk.util.log.LogUtils;
import com.obrovik.usdk.util.log.UBXLog;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

/**
 * 双模蓝牙通讯口定义 - BLE 部分
 */
public class BleBluetoothPort extends PrinterPort {
    public static final String TAG = "Yyp82_";
    public static volatile BleBluetoothPort instance = null;

    /**
     * Double-checked locking: the field is volatile, so a thread that sees it non-null also sees a
     * fully built port; only the first caller that finds it null builds one.
     */
    public static BleBluetoothPort getInstance() {
        if (instance == null) {
            LogUtils.v(TAG, "getInstance()");
            synchronized (BleBluetoothPort.class) {
                if (instance == null) {
                    instance = new BleBluetoothPort();
                }
            }
        }
        return instance;
    }

    //设备通用参数
    public PrinterDevices mDevices;
    /**
     * Reconnect key used by tryAutoReconnect. It is copied from mAddress in initDevice, refreshed
     * from mDevices after service discovery, and set to empty by closePort so no reconnect is
     * queued after a manual close.
     */
    public String address = "";
    public Context mContext;
    public ConnectState mConnectState;
    public CallbackListener mCallbackListener;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice bluetoothDevice;
    public String mAddress; //保存的蓝牙mac.address
    public BluetoothGatt bluetoothGatt;//bluetoothGatt 对象
    public GattCallback gattCallback;
    public BluetoothGattService mBLuetoothGattService;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
    public BleConnectListener mBleConnectListener;

    public void addBleConnectListener(BleConnectListener bleConnectListener) {
        mBleConnectListener = bleConnectListener;
    }

    /**
     * 蓝牙设备连接状态：0 为已连接，-1 为未连接
     */
    public int mIZplConnectionState = -1;

    /**
     * Gates tryAutoReconnect, reconnect and addAutoPool; taken from the device bean in initDevice
     * and forced to false by closePort.
     */
    public boolean mbAutoConnect = false;
    /**
     * Set by reconnect(); while true, a successful service discovery reports state 100 to
     * mConnectState instead of the plain connection state.
     */
    public boolean mbReconnecting = false;

    // 返回数据
    public DataResListener mDataResListener;

    /**
     * Last RSSI seen, in dBm. It starts at -55 and changes only when a successful read returns a
     * different value.
     */
    public int rssi = -55;

    public RssiVariationCallback rssiCallback;

    /**
     * Set by closePort just before disconnect, so the later STATE_DISCONNECTED callback knows to
     * clear it and close that GATT handle.
     */
    public boolean isManualDisconnect = false;

    /**
     * One-shot retry permission shared by handleConnectError (status 133/147) and
     * onServicesDiscovered (missing service or notify characteristic); each of them clears it
     * before retrying.
     */
    public boolean mRetry = true;

    /**
     * Running total of bytes received through notifications; closePort does not reset it.
     */
    public int recCount = 0;

    /**
     * Number of notifications received. For example, packets of 20 and 7 bytes leave recCount at
     * 27 and reclistCount at 2.
     */
    public int reclistCount = 0;

    /**
     * Created in the constructor; closePort closes it and sets it to null.
     */
    public ByteArrayOutputStream recList;

    public BleBluetoothPort() {
        recList = new ByteArrayOutputStream();
    }

    public boolean isMonitorRSSI = false;

    /**
     * The flag is also read after service discovery, so enabling it before connecting starts
     * polling once the link is ready.
     */
    public void setMonitorRssi(boolean isM) {
        isMonitorRSSI = isM;
        if (isMonitorRSSI) {
            startRSSIMonitor();
        } else {
            stopRSSIMonitor();
        }
    }

    /**
     * Bound to the main looper, so the RSSI polling runnable always runs on the main thread.
     */
    public final MainHandler mainHandler = new MainHandler(this);

    /**
     * Holds the port only through a weak reference; getOwner returns null once the port has been
     * collected, which stops the RSSI loop.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<BleBluetoothPort> ownerRef;

        public MainHandler(BleBluetoothPort owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        public BleBluetoothPort getOwner() {
            return ownerRef.get();
        }
    }

    // 每 500ms 读取一次 RSSI，直到连接断开
    public Runnable rssiRunnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Reposts itself every 500 ms while the owner and its bluetoothGatt are non-null.
            // closePort nulls bluetoothGatt, so the next run stops the chain. A failed read is
            // logged and polling still continues.
            BleBluetoothPort p = mainHandler.getOwner();
            if (p != null && p.bluetoothGatt != null) {
                try {
                    p.bluetoothGatt.readRemoteRssi();
                } catch (Exception e) {
                    Log.e(TAG, "readRemoteRssi error", e);
                }
                mainHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Removes only the pending RSSI run; if a read is already in flight, its result still arrives
     * in onReadRemoteRssi.
     */
    public final void stopRSSIMonitor() {
        mainHandler.removeCallbacks(rssiRunnable);
    }

    /**
     * Removes any pending run before posting, so repeated start calls never leave two polling
     * chains running at the same time.
     */
    public final void startRSSIMonitor() {
        mainHandler.removeCallbacks(rssiRunnable);
        mainHandler.post(rssiRunnable);
    }

    public final void notifySuccess() {
        if (null != mCallbackListener) {
            // The lambda reads mCallbackListener and mDevices when it runs on the main thread, not
            // when it is posted.
            AppExecutors.getInstance().runOnMainThread(() -> mCallbackListener.onSuccess(mDevices));
        }
    }

    public final void notifyFailure() {
        LogUtils.v(TAG, "onFailure setFailureListen()");
        if (null != mCallbackListener) {
            AppExecutors.getInstance().runOnMainThread(() -> mCallbackListener.onFailure());
        }
    }

    /**
     * Must run before openPort: openPort uses mContext without a null check, and realConnect
     * writes into mDevices. A null bean leaves all earlier values unchanged.
     */
    public void initDevice(PrinterDevices devices) {
        if (null != devices) {
            mDevices = devices;
            //获得上下文
            mContext = devices.getContext();
            //获得蓝牙Mac地址
            mAddress = devices.getMacAddress();
            //设置成功失败接口
            mCallbackListener = devices.getCallbackListener();
            //BLE 或经典蓝牙选择
            devices.getBle();

            mbAutoConnect = devices.isAutoConnect();
            address = mAddress;
        } else {
            Log.e(TAG, "initDevice()  devices == null");
        }
        Log.e(TAG, "BleBlueToothPort() mAutoConnect: " + mbAutoConnect);
    }

    @Override
    public void setDataResListener(DataResListener dataResListener) {
        mDataResListener = dataResListener;
    }

    @Override
    public void setConnectState(ConnectState connectState) {
        mConnectState = connectState;
    }

    //获取设备信息
    @Override
    public PrinterDevices getDevices() {
        return mDevices;
    }

    /**
     * 打开设备端口
     */
    @Override
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean openPort() {
        // Returns false on every path, including when a connection attempt was started; the real
        // outcome arrives later through mCallbackListener and mConnectState.
        LogUtils.v(TAG, "openPort()  ");
        AppExecutors.getInstance().runOnMainThread(() -> {
            if (null != mCallbackListener) {
                mCallbackListener.onConnecting();
            }
        });
        // Fails fast on hardware without BLE, reporting onFailure on the main thread.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AppExecutors.getInstance().runOnMainThread(() -> {
                if (null != mCallbackListener) {
                    LogUtils.v(TAG, "onFailure bluetooth_le()");
                    mCallbackListener.onFailure();
                }
            });
            Log.e(TAG, PackageManager.FEATURE_BLUETOOTH_LE + "    not supported ");
            return false;
        }

        //监听断开事件
        ProtocolReaderManager.getInstance().listenerConnectState();
        //设置关闭离线传送
        UhfReaderManager.getInstance().setOfflineTrans(false);
        // Initializes Bluetooth adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter and a switched-off adapter are both reported as the same failure.
        if (null == bluetoothAdapter || !bluetoothAdapter.isEnabled()) {
            AppExecutors.getInstance().runOnMainThread(() -> {
                if (null != mCallbackListener) {
                    LogUtils.v(TAG, "onFailure !bluetoothAdapter.isEnabled()");
                    mCallbackListener.onFailure();
                }
            });
            Log.e(TAG, "The device does not support Bluetooth|BlueTooth no open！");
            return false;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC string; openPort
        // does not catch it.
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(mAddress);
        onConnected();
        realConnect();
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresPermission("android.permission.BLUETOOTH")
    public final boolean realConnect() {
        // Also reached directly from onServicesDiscovered on a retry, where bluetoothDevice still
        // holds the device resolved by the last openPort.
        if (null == bluetoothDevice) {
            AppExecutors.getInstance().runOnMainThread(() -> {
                if (null != mCallbackListener) {
                    LogUtils.v(TAG, "onFailure realConnect()");
                    mCallbackListener.onFailure();
                }
            });
            Log.e(TAG, "mDevices  == null ");
            return false;
        }
        mDevices.setBlueName(bluetoothDevice.getName());
        // A new callback per attempt, so callbacks from a GATT handle closed earlier land on the
        // old instance and not the current one.
        gattCallback = new GattCallback();
        onConnected();
        Log.e(TAG, "mDevices  info : " + bluetoothDevice.getBondState() + " <--> 12     " + bluetoothDevice.getType() + " <--> 0");

        // 设备类型未知时先扫描，扫描到后再连接
        if (bluetoothDevice.getType() == 0) {
            Log.d(TAG, "devices    " + bluetoothDevice.getType() + " <--> 0");
            new BluetoothScanner(mContext).startScan(mAddress, new BluetoothScanner.ScanListener() {
                @Override
                public void onDeviceFound(BluetoothDevice device, ScanResult result) {
                    connectGatt();
                }

                @Override
                public void onScanTimeout() {
                    Log.e(TAG, "scantimeout");
                    notifyFailure();
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e(TAG, "scan fail : " + errorCode);
                    notifyFailure();
                }
            });
        } else {
            connectGatt();
        }
        // True means an attempt was started, either a direct connection or a scan; it does not
        // mean the link is up.
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothGattService> getServices() {
        // Null until connectGatt has run and after closePort; writeData treats null as having no
        // services to search.
        if (null == bluetoothGatt) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void connectGatt() {
        // From API 23 the TRANSPORT_LE overload forces an LE link for dual-mode devices.
        // autoConnect false asks for a direct connection rather than a background one.
        if (Build.VERSION.SDK_INT >= 23) {
            bluetoothGatt = bluetoothDevice.connectGatt(mContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = bluetoothDevice.connectGatt(mContext, false, gattCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public class GattCallback extends BluetoothGattCallback {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // Runs on a Binder thread. State handling is posted to the main thread only when a
            // callback listener is set, so with no listener the connect, discover and error steps
            // are skipped entirely.
            LogUtils.v(TAG, "onConnectionStateChange() status: " + status + " newState: " + newState);
            UBXLog.print("onConnectionStateChange() status: " + status + " newState: " + newState);
            //判断当前的状态码
            if (null != mCallbackListener) {
                AppExecutors.getInstance().runOnMainThread(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {//判断当前蓝牙是连接状态还是断开状态
                        handleConnectState(newState);
                    } else {
                        handleConnectError(status);
                    }
                });
            }

            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.v(TAG, "STATE_DISCONNECTED isManualDisconnect: " + isManualDisconnect);
                // Only a disconnect started by closePort is closed here. Other disconnects are
                // handled by handleConnectError, which closes the handle itself.
                if (isManualDisconnect) {
                    isManualDisconnect = false;
                    gatt.close();
                }
            }
        }

        // 状态成功
        public final void handleConnectState(int newState) {
            // A clean disconnect (status GATT_SUCCESS) goes to the error path with status 0, which
            // skips the retry branch and ends in onFailure plus an auto-reconnect attempt.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTING:
                    mCallbackListener.onConnecting();
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    bluetoothGatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    handleConnectError(BluetoothGatt.GATT_SUCCESS);
                    break;
            }
        }

        // 状态连接失败时
        public final void handleConnectError(int status) {
            // Reports "not connected" (-1) before deciding on a retry, so mConnectState hears
            // about every failure, including ones that are retried.
            mIZplConnectionState = -1;
            if (null != mConnectState) {
                mConnectState.state(mIZplConnectionState);
            }
            String message = "Cannot connect device with error status: " + status;
            Log.e(TAG, message);
            // 133/147 时只重试一次
            if (status == 133 || status == 147) {
                if (mRetry) {
                    mRetry = false;
                    if (status == 147) {
                        refreshDeviceCache();
                    }
                    if (bluetoothGatt != null) {
                        bluetoothGatt.close();
                    }
                    openPort();
                    return;
                }
            }
            mIZplConnectionState = -1;
            // Clearing the write characteristic makes the next writeData search the services again
            // instead of using a characteristic from a closed link.
            writeCharacteristic = null;
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            LogUtils.v(TAG, "onFailure status: " + status);
            // Called without a null check; this method is only reached from the main-thread lambda
            // that has already checked mCallbackListener.
            mCallbackListener.onFailure();
            // Queues a reconnect only when auto-connect is on and address is non-empty; otherwise
            // nothing happens.
            tryAutoReconnect();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @RequiresPermission("android.permission.BLUETOOTH")
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            LogUtils.v(TAG, "onServicesDiscovered() status: " + status);
            UBXLog.print("onServicesDiscovered() status: " + status);
            // The service is found by fixed UUID. Within it, the ...0003 characteristic is used
            // for notifications and ...0002 for writes.
            mBLuetoothGattService = gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
            if (mBLuetoothGattService != null) {
                notifyCharacteristic = mBLuetoothGattService.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                // The boolean result is ignored; success below depends only on whether the notify
                // characteristic exists.
                setNotification(true, notifyCharacteristic);
                // Keeps a write characteristic found earlier, for example by findCharacteristics
                // during a write.
                if (writeCharacteristic == null) {
                    writeCharacteristic = mBLuetoothGattService.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
                }
                LogUtils.e(TAG, "onServicesDiscovered notifyCharacteristic: " + notifyCharacteristic);
            } else {
                // If the service is missing, the first time triggers realConnect() and returns.
                // That builds a new GattCallback and opens a new GATT connection after closing
                // the current one.
                LogUtils.v(TAG, "onServicesDiscovered() service is null");
                if (mRetry) {
                    mRetry = false;
                    gatt.close();
                    realConnect();
                    return;
                }
            }
            // The link counts as connected (state 0) whenever the notify characteristic was found,
            // whatever the discovery status was and whether enabling notifications worked.
            if (null != notifyCharacteristic) {
                mIZplConnectionState = 0;
                // notifySuccess() already posts to the main thread, so this extra thread only adds
                // another hop. The callback listener is checked again inside notifySuccess().
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mCallbackListener) {
                            notifySuccess();
                        }
                    }
                }).start();
            } else {
                // A missing notify characteristic is retried through openPort, which resolves the
                // device again and builds a new callback. Once mRetry is used up, failure is
                // reported.
                if (mRetry) {
                    mRetry = false;
                    gatt.close();
                    openPort();
                    return;
                }
                notifyFailure();
            }
            // Runs after both success and failure, so a failed discovery with status 0 still
            // reports the current state (-1) to mConnectState. When mbReconnecting is true it
            // reports 100 instead.
            if (status == 0) {
                // Reads mDevices, which closePort sets to null.
                address = mDevices.getMacAddress();
                if (null != mConnectState) {
                    if (mbReconnecting) {
                        mConnectState.state(100);
                    } else {
                        mConnectState.state(mIZplConnectionState);
                    }
                } else {
                    LogUtils.e(TAG, "mConnectState == null");
                }
                LogUtils.i(TAG, "Services discovered");
                // Restarts polling on every successful discovery, so a reconnect resumes
                // monitoring if the flag is set.
                if (isMonitorRSSI) {
                    startRSSIMonitor();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            characteristic.getValue();
        }

        // Characteristic的写入
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            //status=0表示写数据成功
            if (status != 0) {
                Log.e(TAG, "Send data failed!");
            }
        }

        //接收数据
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Each notification's bytes go to the listener as one packet, with no joining or
            // splitting. The counters are updated even when no listener is set.
            byte[] rcv = characteristic.getValue();
            int receivedDataLen = rcv.length;
            recCount += receivedDataLen;
            reclistCount++;
            if (mDataResListener != null) {
                mDataResListener.onReceive(rcv);
            } else {
                Log.e(TAG, "dataResListener == null");
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            // The callback fires on every successful read, even when the value has not changed;
            // the field and the log change only on a new value.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (rssi != BleBluetoothPort.this.rssi) {
                    BleBluetoothPort.this.rssi = rssi;
                    LogUtils.i("RSSI", "Current RSSI: " + rssi + " dBm");
                }
                if (null != rssiCallback) {
                    rssiCallback.result(rssi);
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void findCharacteristics(BluetoothGattService gattService) {
        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
        BluetoothGattCharacteristic gattCharacteristic;
        for (int i = 0; i < gattCharacteristics.size(); i++) {
            gattCharacteristic = gattCharacteristics.get(i);
            int charaProp = gattCharacteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && gattCharacteristic.getUuid().toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                notifyCharacteristic = gattCharacteristic;
            }
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                if (writeCharacteristic == null) {
                    writeCharacteristic = gattCharacteristic;
                }
            }
        }
        if (writeCharacteristic == null) {
            for (int i = 0; i < gattCharacteristics.size(); i++) {
                gattCharacteristic = gattCharacteristics.get(i);
                int charaProp = gattCharacteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    writeCharacteristic = gattCharacteristic;
                    break;
                }
            }
        }
        if (writeCharacteristic == null) {
            Log.e(TAG, "getFeasycomCharacteristic()  writeCharacteristic == null");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final boolean setNotification(boolean enable, BluetoothGattCharacteristic mBluetoothGattCharacteristic) {
        if (bluetoothGatt == null || mBluetoothGattCharacteristic == null) {
            Log.e(TAG, "bluetoothGatt == null  ||  characteristic == null");
            return false;
        }

        //启用BluetoothGatt的许可
        if (!bluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, enable)) {
            Log.e(TAG, "setCharacteristicNotification()  false  ");
            return false;
        }
        BluetoothGattDescriptor clientConfig = mBluetoothGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (clientConfig == null) {
            Log.e(TAG, "clientConfig == null ");
            return false;
        }
        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return bluetoothGatt.writeDescriptor(clientConfig);
    }

    // 通过反射调用隐藏的 refresh() 清除 GATT 缓存
    public final boolean refreshDeviceCache() {
        // Returns false when there is no GATT handle, when the hidden method cannot be found or
        // called, or when it reports false; every exception is logged and swallowed.
        boolean result = false;
        if (bluetoothGatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = bluetoothGatt;
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    result = (Boolean) localMethod.invoke(bluetoothGatt);
                    Log.v(TAG, "refresh  " + result);
                }
            } catch (Exception localException) {
                Log.d(TAG, "refreshGattCache() Exception: " + localException.getMessage());
            }
        }
        return result;
    }

    /**
     * 断开端口
     *
     * @return 结果
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public synchronized boolean closePort() {
        // The order matters: the manual-disconnect flag is set before disconnect so the callback
        // closes the handle. Auto-connect is cleared and the state set to -1 before setAutoConnect
        // runs, so that call does not queue a reconnect.
        Log.e(TAG, "closePort BLE");
        address = "";
        mbAutoConnect = false;
        mDevices = null;
        writeCharacteristic = null;
        mIZplConnectionState = -1;
        if (bluetoothGatt != null) {
            isManualDisconnect = true;
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        setAutoConnect(false);
        // A null bluetoothGatt also stops the RSSI runnable at its next run and makes getServices
        // return null.
        bluetoothGatt = null;
        if (null != mConnectState) {
            mConnectState.state(mIZplConnectionState);
        }
        stopRSSIMonitor();
        if (mainHandler != null) {
            // Drops every pending message and runnable on the main handler, not only the RSSI
            // loop.
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            if (recList != null) {
                recList.close();
                recList = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error closing ByteArrayOutputStream", e);
        }
        return true;
    }

    /**
     * Always returns 0. When it is called while connected with auto-connect on, it queues a
     * reconnect task for the current address at once.
     */
    public int setAutoConnect(boolean autoConnect) {
        mbAutoConnect = autoConnect;
        LogUtils.v(TAG, "setAutoConnect: " + mbAutoConnect);
        if (isConnected()) {
            tryAutoReconnect();
        }
        return 0;
    }

    @Override
    public boolean isConnected() {
        // State 0 is set only in onServicesDiscovered when the notify characteristic was found;
        // every failure path and closePort set -1.
        return 0 == mIZplConnectionState;
    }

    public void setRssi(RssiVariationCallback rssiCallback) {
        this.rssiCallback = rssiCallback;
    }

    public void onConnected() {

    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean writeData(byte[] data) {
        // The write characteristic is looked up lazily across all discovered services. With no
        // GATT handle or no match the method returns false without writing.
        try {
            if (writeCharacteristic == null) {
                List<BluetoothGattService> services = getServices();
                if (services != null) {
                    for (int i = 0; i < services.size(); i++) {
                        findCharacteristics(services.get(i));
                    }
                }
            }

            if (null == writeCharacteristic) {
                Log.e(TAG, "writeData()  writeCharacteristic  == null ");
                return false;
            }
            writeCharacteristic.setValue(data);
            // On Android this returns whether the write was queued, not whether it was delivered.
            // Any exception, such as a null bluetoothGatt, is caught and gives false.
            boolean writSta = bluetoothGatt.writeCharacteristic(writeCharacteristic);
            if (null == writeCharacteristic) {
                Log.e(TAG, "Interrupt transmission");
            }
            if (!writSta) {
                Log.e(TAG, "writeCharacteristic false");
            }
            return writSta;
        } catch (Exception e) {
            Log.e(TAG, "writeDataImmediately error", e);
            return false;
        }
    }

    /**
     * Returns 0 when a reconnect task was queued, and -1 when auto-connect is off or no address is
     * known.
     */
    public final int tryAutoReconnect() {
        if (mbAutoConnect) {
            LogUtils.v(TAG, "address: " + address);
            if (!TextUtils.isEmpty(address)) {
                addAutoPool(address);
                return 0;
            }
        }
        return -1;
    }

    /**
     * 再次重连设备
     */
    @Override
    @SuppressLint("NewApi")
    public boolean reconnect() {
        // Does nothing while auto-connect is off. Otherwise it marks the attempt as a reconnect
        // and returns openPort's result, which is always false.
        LogUtils.v(TAG, "reConnectToDevice() " + mbAutoConnect);
        if (!mbAutoConnect) {
            return false;
        }

        mbReconnecting = true;
        return openPort();
    }

    /**
     * Checks the flag again because it is public and can be called directly. The task carries the
     * address as its content with a delay value of 2000 (2 * 1000) and goes to the shared
     * PrinterReconnectQueue.
     */
    public final void addAutoPool(String content) {
        if (mbAutoConnect) {
            PrintTask task = new PrintTask.PrintTaskBuilder().setContent(content).setDelay(2 * 1000).build();
            PrinterReconnectQueue queue = PrinterReconnectQueue.getInstance();
            queue.enqueue(task);
        } else {
            LogUtils.v(TAG, "addAutoPool:   mAutoConnect  " + mbAutoConnect);
        }
    }
}
