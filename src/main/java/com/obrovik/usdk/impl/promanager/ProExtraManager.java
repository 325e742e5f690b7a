/*
 * Sends extra protocol commands to an RFID reader through a lazily created singleton that inherits
 * its command helpers from ReaderBase2. Most setters run through executeCommand or
 * executeSimpleCommand, which first require isReaderInit() and then return the reader's integer
 * result, with -1 meaning not initialised. The test path works differently: TestSendCmdResult
 * encodes a raw operand, writes it over BLE, raises isTestFlag while it waits, and polls
 * ContentCache under the TYPE_TEST key until a reply appears or 500 ms pass. Pressure and offset
 * are read back as a comma-separated string and parsed into an Offset.
 */
package com.obrovik.usdk.impl.promanager;

import app.reader.command.PacketBuilder;
import app.reader.command.PacketEncoder;
import printer.task.ContentCache;
import rfid.reader.ReaderBase2;

import android.content.Context;
import android.os.SystemClock;

import com.obrovik.usdk.bean.Offset;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.util.log.LogUtils;
import com.obrovik.usdk.util.log.LoggerWriter;

public class ProExtraManager extends ReaderBase2 {

    private static final String TAG = "ProExtraManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ProExtraManager sInstance;
    /**
     * Public, and true only while TestSendCmdResult is sending and waiting; the finally block
     * there resets it even if encoding or writing throws.
     */
    public boolean isTestFlag = false;
    /**
     * Key under which the test reply is looked up, read and removed in ContentCache.
     */
    public static final int TYPE_TEST = 1000000;

    // 获取单例实例
    public static ProExtraManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (ProExtraManager.class) {
                if (sInstance == null) {
                    sInstance = new ProExtraManager();
                }
            }
        }
        return sInstance;
    }


    private Context mContext;

    public void initContext(Context context) {
        if (context != null) {
            // Keeps the application context, which lives as long as the process, so the singleton
            // does not hold a shorter-lived context such as an Activity; passing null clears the
            // stored context.
            mContext = context.getApplicationContext();
        } else {
            mContext = null;
        }
    }

    /**
     * 读写器未初始化返回 -1，执行异常返回 255
     */
    private int executeCommand(CommandTask task, String tag) {
        if (!isReaderInit()) {
            return -1;
        }
        // Any exception from the task is logged with the given tag and turned into 255, so callers
        // get a code instead of a throw.
        try {
            return task.execute();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception " + tag + ": " + e);
            return 255;
        }
    }

    /**
     * Lets each public setter pass its command body as a lambda, so the init check and exception
     * handling sit in one place.
     */
    @FunctionalInterface
    public interface CommandTask {
        int execute();
    }

    /**
     * 以单个整数参数发送命令，读写器未初始化返回 -1
     */
    private int executeSimpleCommand(CommandProt prot, int value) {
        if (!isReaderInit()) {
            return -1;
        }
        // There is no try/catch here, so an exception from setCMDForIntResult reaches the caller
        // rather than becoming 255; the value is sent as its decimal string, for example 5 becomes
        // "5".
        return setCMDForIntResult(prot, String.valueOf(value));
    }

    /**
     * 获取气压值（压力 和 偏移量）
     */
    public Offset getPf() {
        // Returns this fresh Offset with default fields when the reader is not initialised, null
        // when the command gives no result or a non-zero code, and otherwise an Offset with code 0
        // and parsed p and o, or code 255 if parsing fails.
        Offset offset = new Offset();
        if (!isReaderInit()) {
            return offset;
        }

        TagResult result = getCMDForBean(CommandProt.PFGET);
        if (result != null && result.code == 0) {
            offset.code = result.code;
            if (result.code == 0) {
                parseOffsetData(offset, result.data);
            }
            return offset;
        }
        return null;
    }

    /**
     * 解析偏移量数据
     */
    private void parseOffsetData(Offset offset, String data) {
        // Expects two comma-separated integers: "12,3" gives p=12 and o=3. Input "12" sets p=12,
        // then split[1] throws, so code becomes 255 and p stays 12; null data or a non-number also
        // ends in the catch with code 255.
        try {
            String[] split = data.split(",");
            offset.p = Integer.parseInt(split[0]);
            offset.o = Integer.parseInt(split[1]);
        } catch (Exception e) {
            offset.code = 255;
            logError("getPf() data: " + data + " Exception:" + e.getMessage());
        }
    }

    /**
     * 设置气压值
     *
     * @param p 压力值
     * @param o 偏移量
     */
    public int setPf(int p, int o) {
        return executeCommand(() -> {
            // Both values are converted with toHex2Len and joined by packParts into one PFSET
            // argument, pressure first, then offset.
            String packParts = PacketBuilder.packParts(new String[]{
                    toHex2Len(p),
                    toHex2Len(o)
            });
            return setCMDArgForIntResult(CommandProt.PFSET, packParts);
        }, "setPf");
    }

    /**
     * Value sent by setDEVHBT, converted with toHex2Len like the setPf values.
     */
    private static final int DEFAULT_HBT_VALUE = 90;
    /**
     * 以默认值发送 DEVHBT 命令
     */
    public int setDEVHBT() {
        return executeCommand(()->{
            String str = PacketBuilder.packParts(new String[]{toHex2Len(DEFAULT_HBT_VALUE)});
            LogUtils.e(TAG, "setDEVHBT");
            // Goes through ProtocolReaderManager's NoReturn variant instead of the inherited
            // setCMDArgForIntResult that setPf uses.
            return ProtocolReaderManager.getInstance().setCMDArgForIntResultNoReturn(CommandProt.DEVHBT, str);
        },"setDEVHBT");
    }

    /**
     * 设置 HDWANTSET 参数
     */
    public int setAtFlag(int getValue) {
        return executeSimpleCommand(CommandProt.HDWANTSET, getValue);
    }

    /**
     * 设置 HDWBTTSET 参数
     */
    public int setMODEBT(int getValue) {
        return executeSimpleCommand(CommandProt.HDWBTTSET, getValue);
    }

    /**
     * 设置 HDWPGOET 参数
     */
    public int setMODEPGO(int getValue) {
        return executeSimpleCommand(CommandProt.HDWPGOET, getValue);
    }

    /**
     * 发送测试命令并等待返回结果
     *
     * @param getOperand 命令内容
     */
    public String TestSendCmdResult(String getOperand) {
        // Returns null when the reader is not initialised, when writeBle reports a non-zero
        // result, or when no reply arrives before the timeout.
        if(!isReaderInit()){
            return null;
        }
        String returnData = null;
        isTestFlag = true;
        try {
            String frame = PacketEncoder.encodeDefault(getOperand);
            int result = ProtocolReaderManager.getInstance().writeBle(frame);
            // Only a successful write (0) waits for a reply; otherwise returnData stays null and
            // is logged as null.
            if (result == 0) {
                returnData = waitForTestResult();
            }

            log("TestSendCmdResult() result: " + returnData);

        } finally {
            isTestFlag = false;
        }

        return returnData;
    }
    private static final int TEST_TIMEOUT_MS = 500;    // 超时500ms
    private static final int TEST_POLL_INTERVAL_MS = 20;  // 轮询间隔20ms

    private String waitForTestResult() {

        long start = System.currentTimeMillis();//获取当前时间

        // Polls every 20 ms for up to 500 ms, about 25 checks; the sleep comes before each check,
        // so the first look happens after 20 ms and the last sleep can end a little past 500 ms.
        while (System.currentTimeMillis() - start < TEST_TIMEOUT_MS) {
            SystemClock.sleep(TEST_POLL_INTERVAL_MS);

            if (ContentCache.contains(TYPE_TEST)) {
                String result = ContentCache.get2(TYPE_TEST);
                // The entry is removed right after reading, so a later test call does not pick up
                // this reply again.
                ContentCache.remove2(TYPE_TEST);
                return result;
            }
        }
        return null;
    }
    /**
     * 设置测试模式
     */
    public int setTestMode(int mode) {
        return executeCommand(() -> {
            // The mode is sent as its decimal string; the result is logged and returned unchanged.
            int result = setCMDForIntResult(CommandProt.CONTROL_TEST_MODEL, "" + mode);
            log("setTestMode:" + result);
            return result;
        }, "setTestMode");
    }

    /**
     * 唤醒设备
     */
    public int setWakeUp() {
        return executeCommand(() -> {
            int result = setCMDForIntResult(CommandProt.CONTROL_MAUANL_SLEEP_PRO, "3");
            log("setWakeUp:" + result);
            return result;
        }, "setWakeUp");
    }

    /**
     * 开始记录日志
     */
    public int startGetLogger() {
        return executeCommand(() -> {
            int result = ProtocolReaderManager.getInstance().setCMDOperate("0D");
            log("startGetLogger:" + result);
            // Local log recording starts only when the operate command returns 0; any other result
            // is returned without starting it.
            if (result == 0) {
                LoggerWriter.startRecordLogger();
            }
            return result;
        }, "startGetLogger");
    }
}
