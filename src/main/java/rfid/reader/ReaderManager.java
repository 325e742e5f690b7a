/*
 * Exposes device-level reader settings and queries: serial numbers, firmware versions, sleep and
 * power-off timers, beep levels, offline data storage and transfer, plus holders for key, battery
 * and boot listeners. Each command method returns -1, an empty string or an empty array when
 * isReaderInit reports false. Otherwise it uses the ReaderBase2 get and set helpers, with values
 * passed as decimal strings. The offline count and memory queries share querySplitResponse, which
 * accepts only two-field replies, and the offline answer is written straight through
 * ProtocolReaderManager with retries. Registering a battery listener immediately replays the last
 * BaseInfo known to ReaderSettingsManager.
 */
package rfid.reader;

import app.reader.command.PacketEncoder;
import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.constant.ProtReader;
import com.obrovik.usdk.io.bean.BaseInfo;
import com.obrovik.usdk.io.listener.BatteryGripListener;
import com.obrovik.usdk.io.listener.BootGripListener;
import com.obrovik.usdk.io.listener.KeyEventListener;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.util.StringTool;

public class ReaderManager extends ReaderBase2 {
    /**
     * Volatile for the same double-checked locking as Gen2xManager: without it another thread
     * could see a partly constructed manager.
     */
    public static volatile ReaderManager instance;
    /**
     * This class only stores and returns the listeners; of the three, only the battery listener is
     * called here, once, when it is registered.
     */
    public KeyEventListener keyListener;
    public BatteryGripListener batteryListener;
    public BootGripListener bootListener;

    public ReaderManager() {
    }
    /**
     * The outer null check avoids locking once the manager exists; the inner check inside the lock
     * stops two threads from each creating one.
     */
    public static ReaderManager getInstance() {
        if (instance == null) {
            synchronized (ReaderManager.class) {
                if (instance == null) {
                    instance = new ReaderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only touches the application context; nothing is stored.
     * @param context context, may be null
     */
    public void initContext(Context context) {
        if (context != null) {
            context.getApplicationContext();
        }
    }



    /**
     *  sn
     * @return sn
     */
    public String getSn() {
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_GET_SN);
        return res.data;
    }

    /**
     * mac
     * @return mac
     */
    public String getMacAddress2() {
        if(!isReaderInit()) return "";
        // The MAC comes from the device object held by TransManager rather than from a reader
        // command.
        String macAddress = TransManager.getInstance().getPrinterDevices().getMacAddress();
        return macAddress;
    }

    /**
     * BLE version
     * @return bleVersion
     */
    public String getBleVersion() {
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_VERSION_BLE);
        return res.data;
    }

    /**
     *  MCU version
     * @return mcu version
     */
    public String getMcuVersion() {
        // Sends the same command as getSystemVersion but also stores any non-empty reply in the
        // static ProtReader.mMCUVersion; an empty reply leaves the previously stored value in
        // place.
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_VERSION_SYSTEM);
        if(!TextUtils.isEmpty(res.data)) {
            ProtReader.mMCUVersion = res.data;
        }
        return res.data;
    }

    /**
     *  ScanVersion
     * @return ScanVersion
     */
    public String getScanVersion() {
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_GET_SCAN_VERSION);
        return res.data;
    }

    /**
     *  System version
     * @return system version
     */
    public String getSystemVersion() {
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_VERSION_SYSTEM);
        return res.data;
    }

    /**
     * scan sn
     * @return scanSn
     */
    public String getScanSn() {
        if(!isReaderInit()) return "";
        TagResult res = getCMDForBean(CommandProt.CONTROL_GET_SCAN_SN);
        return res.data;
    }

    /**
     *  scan or rfid
     * */
    public int getScanOrRfidMode() {
        if(!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GET_CONTROL_SCAN_OR_RFID_MODE);
    }

    /**
     * GET Module sleep time
     * @return sleepTime
     */
    public int getSleepTime() {
        if(!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GET_SLEEP_TIME);
    }

    /**
     * GET power off time
     * @return powerOffTime
     */
    public int getPowerOffTime() {
        if(!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GET_POWER_OFF_TIME);
    }

    /**
     * Device values 0-1 map to level 0, 2 to level 1, 3-10 to level 2.
     * @return  startup beep level 0-2, -1 on failure
     */
    public int getBeepStartupLevel() {
        // Anything outside 0..10, including a negative failure from getCMDForInt, is logged and
        // gives -1; for example a device value of 5 maps to level 2.
        if(!isReaderInit()) return -1;
        int value = getCMDForInt(CommandProt.GET_BEEP_STARTUP_BEPSVL);
        if(value>=0 && value <=10){
            if(value <= 1) {
                return 0;
            }
            if(value == 2) {
                return 1;
            }
            return 2;
        }
        logError("power beep "+value);
        return -1;
    }


    /**
     * get current Battery Electric Quantity
     * @return
     */
    public int getBatteryElectricQuantity() {
        if(!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.BATTERY_ELECTRIC_QUANTITY);
    }

    /**
     * power off the reader
     * @return
     */
    public int powerOff() {
        if(!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.CONTROL_POWER_OFF,"1");
    }

    /**
     * reset reader to factory settings
     * @return
     */
    public int resetFactory() {
        if(!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.RESET_FACTORY,"1");
    }

    /**
     * start offline scan and rfid data transfer
     * @return
     */
    public int startOfflineScanAndRfidTransfer() {
        if(!isReaderInit()) return -1;
        // Uses the same command as startOfflineScanAndRfidTransferAll; the two differ only in the
        // argument, "1" here and "2" there.
        return setCMDForIntResult(CommandProt.OFFLINE_START_TRANSFER_SCAN_AND_RFID,"1");
    }

    /**
     * start offline scan and rfid data transfer
     * @return
     */
    public int startOfflineScanAndRfidTransferAll() {
        if(!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.OFFLINE_START_TRANSFER_SCAN_AND_RFID,"2");
    }

    /**
     * clear offline scan data
     * @return
     */
    public int clearOfflineScanData() {
        if(!isReaderInit()) return -1;
        // Same command as clearOfflineScanDataAll, told apart only by the argument "1" versus "2".
        return setCMDForIntResult(CommandProt.OFFLINE_HAND_CLEAR_SCAN_DATA,"1");
    }

    /**
     * clear offline scan data
     * @return
     */
    public int clearOfflineScanDataAll() {
        if(!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.OFFLINE_HAND_CLEAR_SCAN_DATA,"2");
    }


    /**
     * getOfflineQueryNum
     *
     * @return 两个值的 int[]，失败返回空数组
     */
    public int[] getOfflineQueryNum() {
        if (!isReaderInit()) return new int[0];
        log("offlineQueryNum");
        // querySplitResponse yields null on any failure, so both offline queries fall back to
        // empty arrays instead of throwing.
        final String[] resSplit = querySplitResponse(CommandProt.OFFLINE_QUERY_NUM, "offlineQueryNum");
        if (resSplit == null) return new int[0];
        try {
            // A reply such as "12,3" gives {12, 3}; a non-numeric field is logged and gives an
            // empty array.
            return new int[]{
                    Integer.parseInt(resSplit[0]),
                    Integer.parseInt(resSplit[1]),
            };
        } catch (NumberFormatException e) {
            logError("getOfflineQueryNum parse failed: " + e.getMessage());
            return new int[0];
        }
    }

    /**
     * getOfflineQueryMem
     *
     * @return 两个值的 double[]，失败返回空数组
     */
    public double[] getOfflineQueryMem() {
        if (!isReaderInit()) return new double[0];
        log("offlineQueryMem");
        final String[] resSplit = querySplitResponse(CommandProt.OFFLINE_QUERY_MEM, "offlineQueryMem");
        if (resSplit == null) return new double[0];
        // No catch here, unlike getOfflineQueryNum; how a malformed field is handled depends on
        // StringTool.stringToDouble2.
        return new double[]{
                StringTool.stringToDouble2(resSplit[0]),
                StringTool.stringToDouble2(resSplit[1]),
        };
    }

    /**
     * 发送离线应答，写入失败时最多再重试两次
     *
     * @return writeBle result
     */
    public int sendOfflineAnswer() {
        if (!isReaderInit()) return -1;
        // The packet is encoded once with the payload "01" and reused for up to three writeBle
        // attempts. The first result of 0 stops the retries, and the last attempt's result is
        // returned.
        String cmd = PacketEncoder.encodeRequest(
                CommandProt.OFFLINE_ANSWER_TRANS.getCmd(), "01");
        int i = ProtocolReaderManager.getInstance().writeBle(cmd);
        if (i != 0) {
            i = ProtocolReaderManager.getInstance().writeBle(cmd);
            if (i != 0) {
                i = ProtocolReaderManager.getInstance().writeBle(cmd);
            }
        }
        return i;
    }

    /**
     * 设置离线数据清空
     *
     * @return 结果
     */
    public int setOfflineTransferClearData(int param) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA,
                param + "");
    }

    public int getOfflineTransferClearData() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA_GET);
    }

    public int getOfflineModeOpen() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.OFFLINE_MODE_OPEN_GET);
    }

    public int setOfflineModeOpen(int param) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.OFFLINE_MODE_OPEN, param + "");
    }

    public int getOfflineTransferDelay() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.OFFLINE_TRANSFER_DELAY_GET);
    }


    public int setOfflineTransferDelay(int param) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.OFFLINE_TRANSFER_DELAY, param + "");
    }

    /**
     * getBatteryIsChange
     */
    public int getBatteryIsChange() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.BATTERY_IS_CHANGE);
    }

    /**
     * setStartScan
     */
    public int setStartScan(boolean enable) {
        if (!isReaderInit()) return -1;
        // The boolean is sent as "1" for true or "0" for false.
        if (enable) {
            return setCMDForIntResult(CommandProt.CONTROL_START_SCAN, "1");
        } else {
            return setCMDForIntResult(CommandProt.CONTROL_START_SCAN, "0");
        }
    }

    /**
     * setBeep
     * @param enable true Turn beep buzzer On false Turn beep buzzer Off
     * @return
     */
    public int setBeep(boolean enable) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.CONTROL_BEEP,enable?"1":"0");
    }

    /**
     * setScanOrRfidMode
     * @param mode scan or rfid mode
     * @return
     */
    public int setScanOrRfidMode(int mode) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.CONTROL_SCAN_OR_RFID_MODE,mode + "");
    }

    /**
     * setSleepTime
     * @param sleepTime module automatic sleep time
     * @return
     */
    public int setSleepTime(int sleepTime) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.SET_SLEEP_TIME,String.valueOf(sleepTime));
    }

    /**
     * setPowerOffTime
     * @param powerOffTime time without commands after which the power is turned off
     * @return
     */
    public int setPowerOffTime(int powerOffTime) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.SET_POWER_OFF_TIME,String.valueOf(powerOffTime));
    }

    /**
     * setBeepStartupLevel
     * @param beepSvl startup beep level 0-2, other values return 255
     * @return
     */
    public int setBeepStartupLevel(int beepSvl) {
        if (!isReaderInit()) return -1;
        // Maps levels 0, 1 and 2 to device values 1, 2 and 10, which getBeepStartupLevel reads
        // back as 0, 1 and 2; e.g. level 1 sends "2".
        int volSvl = 255;
        switch (beepSvl) {
            case 0:
                volSvl = 1;
                break;
            case 1:
                volSvl = 2;
                break;
            case 2:
                volSvl = 10;
                break;
            default:
                volSvl = 10;
                break;
        }
        // Any level outside 0..2 returns 255 here, before anything is sent.
        if(beepSvl<0 || beepSvl >2) {
            return 255;
        }
        return setCMDForIntResult(CommandProt.SET_BEEP_STARTUP_BEPSVL,String.valueOf(volSvl));
    }

    /**
     * getBeepVolumeRange
     * @return
     */
    public int getBeepVolumeRange() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GET_BEEP_VOLUME_RANGE);
    }

    /**
     * setBeepVolumeRange
     * @param svl  beep volume
     * @return
     */
    public int setBeepVolumeRange(int svl) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.SET_BEEP_VOLUME_RANGE,String.valueOf(svl));
    }

    /**
     * 设置键盘事件监听
     *
     * @param keyEventListener l
     */
    public void setKeyEventListener(KeyEventListener keyEventListener){
        this.keyListener = keyEventListener;
    }

    public KeyEventListener getKeyEventListener(){
        return this.keyListener;
    }

    /**
     * 设置电池监听
     *
     * @param batteryListener l
     */
    public void setBatteryListener(BatteryGripListener batteryListener){
        // A null listener just clears the field. With a non-null listener and an available
        // BaseInfo, the stored battery level and change flag are delivered at once, so the caller
        // does not wait for the next update.
        this.batteryListener = batteryListener;
        BaseInfo baseInfo = ReaderSettingsManager.getInstance().getBaseInfo();
        if(null != baseInfo ) {
            if(null != this.batteryListener){
                this.batteryListener.level(baseInfo.batteryLevel);
                this.batteryListener.isChange(baseInfo.isChange);
            }
        }
    }

    public BatteryGripListener getBatteryListener(){
        return this.batteryListener;
    }



    /**
     * 设置开机监听
     *
     * @param bootListener l
     */
    public void setBootListener(BootGripListener bootListener){
        this.bootListener = bootListener;
    }

    public BootGripListener getBootListener() {
        return this.bootListener;
    }
    /**
     * Returns the reply split on commas only when it is non-empty and has exactly two fields; "5"
     * or "1,2,3" is logged and gives null. Any Throwable, including one from getCMDForBean, also
     * gives null.
     */
    public final String[] querySplitResponse(CommandProt command, String logName) {
        try {
            TagResult bean = getCMDForBean(command);
            final String resSplit = bean.data;
            log(logName + " resSplit: " + resSplit);
            if (TextUtils.isEmpty(resSplit)) return null;
            String[] split = resSplit.split(",");
            if (split.length != 2) {
                logError(logName + " unexpected length: " + split.length);
                return null;
            }
            return split;
        } catch (Throwable e) {
            logError(logName + " exception: " + e.getMessage());
            return null;
        }
    }
}
