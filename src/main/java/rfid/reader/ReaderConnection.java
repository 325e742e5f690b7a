/*
 * Opens and closes the reader link over BLE or a serial port, then reports connection status and
 * module details to registered listeners. connectBle is asynchronous: the transport callback
 * records state and posts message 0 carrying the result. connectSerial is synchronous and returns
 * whether either baud rate worked. After a successful connect, queryModelInfo reads base info on
 * an IO thread. Over serial it then posts message 2. ConnectionHandler runs both messages on the
 * main looper, so InitListener, ModelInfoCallback and the battery listener are called on the main
 * thread.
 */
package rfid.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.executor.AppExecutors;

import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.io.bean.BaseInfo;
import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.util.DeviceStatusWrite;
import com.obrovik.usdk.util.conver.VerUtils;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;

public class ReaderConnection extends ReaderBase2 {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ReaderConnection instance;

    /**
     * Created together with the singleton, so every posted message goes to the same main-looper
     * handler.
     */
    public final ConnectionHandler handler = new ConnectionHandler(this);
    public InitListener initListener;
    public ModelInfoCallback modelInfoCallback;
    /**
     * First rate connectSerial tries. A failure retries at 115200 on the device object only, so
     * this field keeps its value.
     */
    public int baudRate = 460800;

    public static ReaderConnection getInstance() {
        if (instance == null) {
            synchronized (ReaderConnection.class) {
                if (instance == null) {
                    instance = new ReaderConnection();
                }
            }
        }
        return instance;
    }


    public void initContext(Context context) {
        if (context != null) context.getApplicationContext();
    }

    public boolean isConnected() {
        return TransManager.getInstance().isConnect();
    }

    /**
     * Resets the transport and writes connect status 0. The result is false on every call, so it
     * cannot be used to tell whether closing worked.
     */
    public boolean closeConnection() {
        TransManager.getInstance().close();
        DeviceStatusWrite.setSledConnectStatus(0);
        return false;
    }

    @Override
    public boolean isReaderInit() {
        return ProtocolReaderManager.getInstance().isReaderInit();
    }

    /**
     * Returns at once. The outcome arrives later through the callback below, and the stored
     * initListener receives it.
     */
    public void connectBle(Context context, String bleAddr, InitListener initListener) {
        this.initListener = initListener;
        // Sled state -1 marks the link as not connected until onSuccess sets it to 0.
        ProtocolReaderManager.getInstance().setSledConnetState(-1);
        PrinterDevices printerDevices = new PrinterDevices
                .Build()
                .setContext(context)
                .setConnMethod(ConnMethod.BLE_BLUETOOTH)
                .setMacAddress(bleAddr)
                .setAutoConnect(true)
                .setCallbackListener(
                        new CallbackListener() {
                            @Override
                            public void onConnecting() {
                            }

                            @Override
                            public void onDisconnect() {
                            }

                            @Override
                            public void onSuccess(PrinterDevices printerDevices) {
                                // The serial flag is set false here. As a result, the model-info
                                // query started below only logs and posts no message 2 over BLE.
                                DeviceStatusWrite.setSledConnectStatus(1);
                                ProtocolReaderManager.getInstance().setSledConnetState(0);
                                ProtocolReaderManager.getInstance().setURAT(false);
                                // Message 0 with arg1 0 makes the handler call onStatus(true).
                                if (handler != null && printerDevices != null) {
                                    Message msg = handler.obtainMessage(0);
                                    msg.arg1 = 0;
                                    msg.obj = printerDevices.getMacAddress();
                                    handler.sendMessage(msg);
                                }
                                if(printerDevices!=null){
                                    requestModelInfo(ReaderConnection.this);
                                }
                            }

                            @Override
                            public void onFailure() {
                                ProtocolReaderManager.getInstance().setSledConnetState(-1);
                                if (handler != null) {
                                    Message msg = handler.obtainMessage(0);
                                    // arg1 -1 is not 0, so the handler reports onStatus(false).
                                    msg.arg1 = -1;
                                    msg.obj = "ble disconnnect";
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onReceive(byte[] data) {
                                LogUtils.v("ProConnectionManager", " onReceive() -");
                            }
                        })
                .build();
        ProtocolReaderManager.getInstance().getTransManager().connectThread(printerDevices);
    }

    /**
     * Blocks until both connection attempts finish. Call it off the main thread if the transport's
     * connect blocks.
     */
    public boolean connectSerial() {
        ProtocolReaderManager.getInstance().setSerialWakeUp(true);
        ProtocolReaderManager.getInstance().setSledConnetState(-1);
        LogUtils.v("ProConnectionManager", "connectSerialPort()     ");
        PrinterDevices printerDevices =
                new PrinterDevices.Build()
                        .setConnMethod(ConnMethod.SERIALPORT)
                        .setSerialPort("/dev/ttyHS2")
                        .setBaudrate(baudRate)
                        .setAutoConnect(true)
                        .setCallbackListener(null)
                        .build();
        LogUtils.v("ProConnectionManager", "transManager.connect()     ");
        // State 1 covers the time the attempt is in progress. It ends as 0 on success or -1 on
        // failure.
        ProtocolReaderManager.getInstance().setSledConnetState(1);
        boolean isRatOK = ProtocolReaderManager.getInstance().getTransManager().connect(printerDevices);
        // Only the device object's rate changes to 115200, so a later call starts again at
        // baudRate.
        if (!isRatOK) {
            printerDevices.setBaudRate(115200);
            isRatOK = ProtocolReaderManager.getInstance().getTransManager().connect(printerDevices);
        }
        if (isRatOK) {
            ProtocolReaderManager.getInstance().setSledConnetState(0);
            DeviceStatusWrite.setSledConnectStatus(1);
            // The serial flag being true is what lets queryModelInfo post message 2 to the
            // handler.
            ProtocolReaderManager.getInstance().setURAT(true);
            queryModelInfo();
        } else {
            ProtocolReaderManager.getInstance().setSledConnetState(-1);
        }
        return isRatOK;
    }

    // Shared callbacks and listeners

    public void setModelInfoCallback(ModelInfoCallback callback) {
        modelInfoCallback = callback;
        LogUtils.d("ProConnectionManager", "Switch callback set");
    }

    public static void requestModelInfo(ReaderConnection manager) {
        manager.queryModelInfo();
    }

    /**
     * Runs on the IO executor after a 50 ms sleep, then hands its result to the main thread
     * through the handler, not back to the caller.
     */
    public final void queryModelInfo() {
        AppExecutors.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(50);
                BaseInfo info = null;
                // Firmware whose formatted version is above 25090100 returns a BaseInfo, and one
                // retry covers a first null reply. Older firmware only has its version read, so
                // info stays null and the battery listener is skipped in message 2.
                if (VerUtils.getFormatVersion(ReaderManager.getInstance().getSystemVersion()) > 25090100) {
                    info = ReaderSettingsManager.getInstance().getBaseInfo();
                    if (info == null)
                        info = ReaderSettingsManager.getInstance().getBaseInfo();
                } else {
                    ReaderSettingsManager.getInstance().getFirmwareVersion();
                }
                // Message 2 carries arg1 1, which is passed on as the status argument of onInfo.
                if (ProtocolReaderManager.getInstance().isURAT()) {
                    ReaderSettingsManager.getInstance().getParterInfo2();
                    Message msg = getHandler(ReaderConnection.this).obtainMessage(2);

                    msg.obj = info;
                    msg.arg1 = 1;
                    getHandler(ReaderConnection.this).sendMessage(msg);
                } else {
                    LogUtils.v("ProConnectionManager", "mModelInfoCallback  ==  " + getModelInfoCallback(ReaderConnection.this));
                }
            }
        });
    }

    // Accessors
    public static ConnectionHandler getHandler(ReaderConnection manager) {
        return manager.handler;
    }

    public static ModelInfoCallback getModelInfoCallback(ReaderConnection manager) {
        return manager.modelInfoCallback;
    }

    public static InitListener getInitListener(ReaderConnection manager) {
        return manager.initListener;
    }

    /**
     * A weak reference to the owner lets messages be dropped instead of handled once the owner has
     * been collected.
     */
    public static class ConnectionHandler extends Handler {
        public final WeakReference<ReaderConnection> ownerRef;

        public ConnectionHandler(ReaderConnection owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            ReaderConnection owner = ownerRef.get();
            if (owner == null) return;
            super.handleMessage(msg);
            // Only what values 0 and 2 are handled. Any other value is ignored.
            switch (msg.what) {
                case 0: {
                    if (getInitListener(owner) != null) {
                        int status = msg.arg1;
                        getInitListener(owner).onStatus(status == 0);
                    }
                    break;
                }
                case 2: //获取模块信息
                    int status = msg.arg1;
                    BaseInfo baseInfo = (BaseInfo) msg.obj;
                    // Partner info is read again here on the main thread, not taken from the
                    // message. Its firmware and power values go to onInfo, followed by
                    // onModuleStatus(2).
                    ParterInfo parterInfo = ReaderSettingsManager.getInstance().getParterInfo2();
                    if (getModelInfoCallback(owner) != null) {
                        getModelInfoCallback(owner).onInfo(status, parterInfo.firmare, parterInfo.power);
                        getModelInfoCallback(owner).onModuleStatus(2);
                    }

                    if (ReaderManager.getInstance().getBatteryListener() != null) {
                        // baseInfo is null for older firmware, so battery level and charge state
                        // are reported only when base info was read.
                        if (baseInfo != null) {
                            ReaderManager.getInstance().getBatteryListener().level(baseInfo.batteryLevel);
                            ReaderManager.getInstance().getBatteryListener().isChange(baseInfo.isChange);
                        }
                    }
                    break;
            }
        }
    }

}
