/*
 * Runs as a started service that reads ID cards and writes to a SIM card over a Link, which may be
 * Bluetooth, OTG, an NFC tag or a serial port, and answers each request with a broadcast.
 * onStartCommand parses the intent into a Config and compares it with the previous Config to
 * decide whether the current link can be reused. It then either hands the existing link to
 * IDReader or SIMReader, or builds a new link through LinkFactory first. IDReader reports back
 * through the IDReaderListener callbacks, which tear down the link when needed and publish
 * FINISH_READ_IDCARD. The reading flag blocks a second ID-card read while one is running, and only
 * a result broadcast clears it.
 */
package com.mellemex.cloud.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.Common;
import com.mellemex.cloud.common.entity.PersonInfo;
import com.mellemex.cloud.common.link.Link;
import com.mellemex.cloud.common.link.LinkFactory;
import com.mellemex.cloud.common.link.OTGLink;
import com.mellemex.cloud.common.reader.IDReader;
import com.mellemex.cloud.common.reader.SIMReader;

import java.io.File;

public class ReadCardService extends Service implements IDReader.IDReaderListener {

    /**
     * Settings for one request. A fresh Config has an empty linkType, so it never matches a parsed
     * link type. Serial baud rate and flag use -1 to mean "not given".
     */
    public static class Config {
        public boolean useSpecificServer;
        public String serverAddress;
        public int serverPort;

        public String linkType;
        public String bluetoothMac;
        public Parcelable nfcParcelable;
        public String serialPortDevPath;
        public int serialPortBaudRate;
        public int serialPortFlag;

        public Config() {
            this.useSpecificServer = false;
            this.serverAddress = "";
            this.serverPort = 0;

            this.linkType = "";
            this.bluetoothMac = "";
            this.nfcParcelable = null;
            this.serialPortDevPath = null;
            this.serialPortBaudRate = -1;
            this.serialPortFlag = -1;
        }

        /**
         * Validates the extras for the intent's action and throws on the first problem. The SIM
         * path broadcasts the exception message to the caller; the ID-card path replaces it with a
         * fixed message.
         */
        public static Config parseFrom(Context context, Intent intent) throws Exception {
            Config config = new Config();

            String action = intent.getAction();
            if (action == null)
                throw new Exception("ACTION为NULL");

            if (action.equals(""))
                throw new Exception("ACTION为空字符串");

            if ("com.mellemex.cloud.WRITE_TO_SIMCARD".equals(action)) {
                // SIM writes read only the link type and MAC, so the server and serial fields keep
                // their defaults.
                config.linkType = intent.getStringExtra("LINK_TYPE");
                config.bluetoothMac = intent.getStringExtra("BLUETOOTH_MAC");

                if (config.linkType == null) {
                    throw new Exception("没有指定连接模式");
                } else {
                    // SIM writes accept only OTG and BLUETOOTH. The MAC is only checked for null,
                    // so an empty string passes.
                    if (!"OTG".equals(config.linkType) &&
                            !"BLUETOOTH".equals(config.linkType)) {
                        throw new Exception("未知的或不支持的连接模式:" + config.linkType);
                    }

                    if ("BLUETOOTH".equals(config.linkType)) {
                        if (config.bluetoothMac == null) {
                            throw new Exception("BLUETOOTH_MAC错误");
                        }
                    }
                }
            } else if ("com.mellemex.cloud.START_READ_IDCARD".equals(action)) {
                config.useSpecificServer = intent.getBooleanExtra("USE_SPECIFIC_SERVER", false);
                config.serverAddress = intent.getStringExtra("SERVER_ADDRESS");
                config.serverPort = intent.getIntExtra("SERVER_PORT", 0);
                config.linkType = intent.getStringExtra("LINK_TYPE");
                config.bluetoothMac = intent.getStringExtra("BLUETOOTH_MAC");
                config.nfcParcelable = intent.getParcelableExtra("NFC_PARCELABLE");
                config.serialPortDevPath = intent.getStringExtra("SERIALPORT_DEV_PATH");
                config.serialPortBaudRate = intent.getIntExtra("SERIALPORT_BAUDRATE", -1);
                config.serialPortFlag = intent.getIntExtra("SERIALPORT_FLAG", -1);

                // A null address becomes "" so the equals check below and addSpecificServer later
                // always get a non-null string.
                if (config.serverAddress == null)
                    config.serverAddress = "";

                // A specific server needs both a non-empty address and a non-zero port. For
                // example, if SERVER_PORT is absent it defaults to 0 and the request is rejected.
                if (config.useSpecificServer) {
                    if (config.serverAddress.equals("") ||
                            config.serverPort == 0) {
                        throw new Exception("指定使用特定的服务器时，服务器的地址或端口错误");
                    }
                }

                if (config.linkType == null) {
                    throw new Exception("没有指定连接模式");
                } else {
                    if (!"SERIALPORT".equals(config.linkType) &&
                            !"OTG".equals(config.linkType) &&
                            !"NFC".equals(config.linkType) &&
                            !"BLUETOOTH".equals(config.linkType)) {
                        throw new Exception("未知的连接模式:" + config.linkType);
                    }

                    if ("BLUETOOTH".equals(config.linkType)) {
                        if (config.bluetoothMac == null) {
                            throw new Exception("BLUETOOTH_MAC错误");
                        }
                    } else if ("NFC".equals(config.linkType)) {
                        if (config.nfcParcelable == null) {
                            throw new Exception("NFC_PARCELABLE错误");
                        }
                    } else if ("SERIALPORT".equals(config.linkType)) {
                        // Serial links need a non-empty device path and a baud rate other than the
                        // -1 default; the flag may stay -1.
                        if (config.serialPortDevPath == null || config.serialPortDevPath.equals("")) {
                            throw new Exception("SERIALPORT_DEV_PATH没有指定");
                        }

                        if (config.serialPortBaudRate == -1) {
                            throw new Exception("SERIALPORT_BAUDRATE没有指定");
                        }
                    }
                }
            } else {
                throw new Exception("错误的ACTION");
            }

            return config;
        }
    }

    /**
     * The readers are built once in onCreate and reused for every request. config holds the last
     * accepted request, and link is the single shared connection, or null when none is open.
     */
    IDReader idReader;
    SIMReader simReader;
    Config config;
    /**
     * Volatile because result callbacks clear it and the next onStartCommand reads it, and the two
     * may run on different threads.
     */
    volatile boolean reading = false;
    Link link = null;

    public static final String tag = ReadCardService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        Common.init(this);
        this.idReader = new IDReader(this);
        this.idReader.setListener(this);
        this.simReader = new SIMReader();
        // Starting with an empty linkType forces the first request to build a new link.
        config = new Config();
        link = null;
    }

    @Override
    public void onDestroy() {
        // Exceptions from destroy are swallowed so that destroyLink and super.onDestroy still run.
        try {
            idReader.destroy();
        } catch (Exception ex) {

        }
        destroyLink();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // When the system restarts a sticky service it passes a null intent. getAction then
        // throws, and the service asks not to be restarted again.
        try {
            action = intent.getAction();
        } catch (Exception ex) {
            return Service.START_NOT_STICKY;
        }

        if (action == null)
            return Service.START_NOT_STICKY;

        if (action.equals(""))
            return Service.START_NOT_STICKY;

        // Cancelling stops only the current read; the service and its link stay alive for the next
        // request.
        if ("com.mellemex.cloud.CANCEL_READ_IDCARD".equals(action)) {
            try {
                idReader.cancelReadCard();
            } catch (Exception ex) {

            }

            return Service.START_STICKY;
        } else if ("com.mellemex.cloud.STOP_READ_IDCARD".equals(action)) {
            try {
                idReader.destroy();
            } catch (Exception ex) {

            }

            destroyLink();

            stopSelf();

            return Service.START_NOT_STICKY;
        } else if ("com.mellemex.cloud.WRITE_TO_SIMCARD".equals(action)) {
            // DATA is checked before the config, so a missing or empty payload is reported without
            // touching the link.
            byte[] data = intent.getByteArrayExtra("DATA");
            if (data == null) {
                simCardFailed("DATA为NULL");
                return Service.START_STICKY;
            }

            if (data.length == 0) {
                simCardFailed("DATA为空");
                return Service.START_STICKY;
            }

            Config newConfig;
            try {
                newConfig = Config.parseFrom(this, intent);
            } catch (Exception ex) {
                simCardFailed(ex.getMessage());
                return Service.START_STICKY;
            }

            // The link is rebuilt when the link type changed, when no link exists, or when the
            // link reports it is disconnected. If isConnected throws, the old link is reused
            // anyway. Example: previous type OTG and new type BLUETOOTH means a rebuild.
            boolean needRecreateLink = false;
            if (!this.config.linkType.equals(newConfig.linkType)) {
                needRecreateLink = true;
            } else {
                if (this.link == null) {
                    needRecreateLink = true;
                } else {
                    try {
                        if (!this.link.isConnected()) {
                            needRecreateLink = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // config is replaced before createLinkAndWriteToSIMCard runs, because that method
            // reads this.config to choose the link type.
            this.config = newConfig;

            if (needRecreateLink) {
                createLinkAndWriteToSIMCard(data);
            } else {
                try {
                    this.simReader.setLink(this.link);

                    this.simReader.write(data, 0, data.length);

                    // The reply is read on a separate thread so onStartCommand returns without
                    // waiting. A null reply counts as failure and drops the link, so the next
                    // request reconnects.
                    new Thread() {
                        @Override
                        public void run() {
                            byte[] resp = simReader.read();
                            if (resp == null) {
                                destroyLink();

                                simCardFailed("SIM卡没有返回数据");
                            } else {
                                simCardSuccess(resp);
                            }
                        }
                    }.start();
                } catch (Exception ex) {
                    // The full stack trace text becomes the ERROR_MESSAGE sent to the caller.
                    Log.e(tag, Log.getStackTraceString(ex));
                    destroyLink();
                    simCardFailed(Log.getStackTraceString(ex));
                }
            }
        }

        // This is a separate if rather than an else-if, but the action strings differ, so at most
        // one of the branches runs.
        if ("com.mellemex.cloud.START_READ_IDCARD".equals(action)) {
            // While a read is in progress, further START requests are ignored without any
            // broadcast.
            if (!reading) {
                reading = true;

                Config newConfig;
                try {
                    newConfig = Config.parseFrom(this, intent);
                } catch (Exception ex) {
                    // Parse errors go out as a fixed numbered message. readIDCardFailed also
                    // clears reading, so the caller can retry.
                    readIDCardFailed("service读取失败07");
                    return Service.START_STICKY;
                }

                // The server settings are applied to idReader before the link decision, so they
                // take effect whether the link is reused or rebuilt.
                this.idReader.setUseSpecificServer(newConfig.useSpecificServer);
                this.idReader.addSpecificServer(newConfig.serverAddress, newConfig.serverPort);

                boolean needRecreateLink = false;
                if (!this.config.linkType.equals(newConfig.linkType)) {
                    needRecreateLink = true;
                } else {
                    if (this.link == null) {
                        needRecreateLink = true;
                    } else {
                        try {
                            if (!this.link.isConnected()) {
                                needRecreateLink = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                this.config = newConfig;

                if (needRecreateLink) {
                    createLinkAndStartReadIDCard();
                } else {
                    this.idReader.setLink(this.link);
                    this.idReader.startReadCard();
                }
            }
        }

        return Service.START_STICKY;
    }

    @Override
    public void onReadCardSuccess(PersonInfo info) {
        // An NFC link is closed after every successful read. Other links stay open, so the reuse
        // check on the next request can keep them.
        if (this.config.linkType.equals("NFC"))
            destroyLink();

        readIDCardSuccess(info);
    }

    @Override
    public void onReadCardFailed(String errorMessage) {
        // Any read failure drops the link, so the next request always reconnects.
        destroyLink();
        readIDCardFailed(errorMessage);
    }

    /**
     * Always closes the old link first. A Bluetooth connect completes inside the try. OTG reports
     * back later through its listener, which performs the write once connected.
     */
    private void createLinkAndWriteToSIMCard(final byte[] data) {
        destroyLink();

        if (this.config.linkType.equals("BLUETOOTH")) {
            this.link = LinkFactory.createBluetoothLink(this.config.bluetoothMac);

            try {
                this.link.connect();

                this.simReader.setLink(this.link);

                this.simReader.write(data, 0, data.length);

                new Thread() {
                    @Override
                    public void run() {
                        byte[] resp = simReader.read();
                        if (resp == null) {
                            destroyLink();

                            simCardFailed("SIM卡没有返回数据");
                        } else {
                            simCardSuccess(resp);
                        }
                    }
                }.start();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                simCardFailed(Log.getStackTraceString(ex));
            }
        } else if (this.config.linkType.equals("OTG")) {
            OTGLink otgLink = (OTGLink) LinkFactory.createOTGLink(this);
            otgLink.setListener(new OTGLink.OTGLinkListener() {
                @Override
                public void onConnectFailed(String errorMessage) {
                    // The connect attempt failed, so the link is cleared without calling
                    // disconnect.
                    link = null;

                    simCardFailed(errorMessage);
                }

                @Override
                public void onConnectSuccess() {
                    try {
                        simReader.setLink(link);

                        simReader.write(data, 0, data.length);

                        new Thread() {
                            @Override
                            public void run() {
                                byte[] resp = simReader.read();
                                if (resp == null) {
                                    destroyLink();

                                    simCardFailed("SIM卡没有返回数据");
                                } else {
                                    simCardSuccess(resp);
                                }
                            }
                        }.start();
                    } catch (Exception ex) {
                        Log.e(tag, Log.getStackTraceString(ex));
                        destroyLink();

                        simCardFailed(Log.getStackTraceString(ex));
                    }
                }
            });

            // The link must be assigned before connect(), because onConnectSuccess reads the link
            // field when it hands it to simReader.
            this.link = otgLink;
            try {
                this.link.connect();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                simCardFailed(Log.getStackTraceString(ex));
            }
        } else {
            // Any link type other than Bluetooth or OTG is reported as a SIM failure.
            simCardFailed("SIM卡不支持NFC读写");
        }
    }

    /**
     * Safe to call when link is null: the resulting exception is swallowed and finally leaves link
     * null. Reader threads and callbacks call it as well as onStartCommand.
     */
    private void destroyLink() {
        try {
            this.link.disconnect();
        } catch (Exception ex) {

        } finally {
            this.link = null;
        }
    }

    private void simCardFailed(String errorMessage) {
        Intent intent = new Intent("com.mellemex.cloud.FINISH_READ_SIMCARD");

        intent.putExtra("READ_SIMCARD_RESULT", false);

        intent.putExtra("ERROR_MESSAGE", errorMessage);

        this.sendBroadcast(intent);
    }

    private void simCardSuccess(byte[] sim) {
        Intent intent = new Intent("com.mellemex.cloud.FINISH_READ_SIMCARD");

        intent.putExtra("READ_SIMCARD_RESULT", true);

        intent.putExtra("DATA", sim);

        sendBroadcast(intent);
    }

    private void readIDCardFailed(String errorMessage) {
        Intent intent = new Intent("com.mellemex.cloud.FINISH_READ_IDCARD");

        intent.putExtra("READ_IDCARD_RESULT", false);

        intent.putExtra("ERROR_MESSAGE", errorMessage);

        this.sendBroadcast(intent);

        // Clearing the flag after broadcasting lets the next START_READ_IDCARD begin.
        reading = false;
    }

    private void readIDCardSuccess(PersonInfo info) {
        Intent intent = new Intent("com.mellemex.cloud.FINISH_READ_IDCARD");

        intent.putExtra("READ_IDCARD_RESULT", true);

        // Each PersonInfo field is copied into its own extra; the photo and fingerprint are added
        // last.
        intent.putExtra("NAME", info.getName());
        intent.putExtra("SEX", info.getSex());
        intent.putExtra("NATION", info.getNation());
        intent.putExtra("BIRTHDAY", info.getBirthday());
        intent.putExtra("IDNUMBER", info.getIdNumber());
        intent.putExtra("ADDRESS", info.getAddress());
        intent.putExtra("TERM_BEGIN", info.getTermBegin());
        intent.putExtra("TERM_END", info.getTermEnd());
        intent.putExtra("ISSUE_AUTHORITY", info.getIssueAuthority());
        intent.putExtra("GUID", info.getGuid());

        intent.putExtra("PHOTO", info.getPhoto());
        intent.putExtra("FINGER_PRINT", info.getFingerPrint());

        sendBroadcast(intent);

        reading = false;
    }

    /**
     * Has the same structure as the SIM path. Each failure point sends its own numbered message:
     * 01 for Bluetooth, 02 and 03 for the OTG callback and the connect call, 04 for NFC, and 05
     * for the serial port.
     */
    private void createLinkAndStartReadIDCard() {
        destroyLink();

        if (this.config.linkType.equals("BLUETOOTH")) {
            this.link = LinkFactory.createBluetoothLink(this.config.bluetoothMac);

            try {
                this.link.connect();

                this.idReader.setLink(this.link);
                this.idReader.startReadCard();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                readIDCardFailed("service读取失败01");
            }
        } else if (this.config.linkType.equals("OTG")) {
            OTGLink otgLink = (OTGLink) LinkFactory.createOTGLink(this);
            otgLink.setListener(new OTGLink.OTGLinkListener() {
                @Override
                public void onConnectFailed(String errorMessage) {
                    link = null;

                    readIDCardFailed("service读取失败02");
                }

                @Override
                public void onConnectSuccess() {
                    idReader.setLink(link);
                    idReader.startReadCard();
                }
            });

            this.link = otgLink;
            try {
                this.link.connect();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                readIDCardFailed("service读取失败03");
            }
        } else if (this.config.linkType.equals("NFC")) {
            // parseFrom checked only that the parcelable is non-null; here it is cast to Tag.
            this.link = LinkFactory.createExNFCLink((Tag) this.config.nfcParcelable, this);

            try {
                this.link.connect();

                this.idReader.setLink(this.link);
                this.idReader.startReadCard();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                readIDCardFailed("service读取失败04");
            }
        } else if (this.config.linkType.equals("SERIALPORT")) {
            // The flag is passed as given, and it may still be -1 because parseFrom does not
            // require it.
            this.link = LinkFactory.createSerialPortLink(
                    new File(this.config.serialPortDevPath),
                    this.config.serialPortBaudRate,
                    this.config.serialPortFlag);

            try {
                this.link.connect();

                this.idReader.setLink(this.link);
                this.idReader.startReadCard();
            } catch (Exception ex) {
                Log.e(tag, Log.getStackTraceString(ex));
                destroyLink();
                readIDCardFailed("service读取失败05");
            }
        }
    }
}
