/*
 * Drives an RFID reader through a BaseReader driver, using the inventory settings held in an
 * InventoryConfig, and runs at most one background worker thread at a time. That worker runs one
 * of three loops: pollOnce passes started by startPolling, two-send masked rounds started by
 * startInventory, or raw frame parsing started by startSceneMode. Tags found go to the listener
 * through onTagReceived, and onReadStopped fires when a loop or one-shot inventory ends. The
 * volatile looping flag is the shared stop signal, and each worker clears the worker field as it
 * exits. connect must succeed first: it stores the reader's address and readerType, and most later
 * commands pick a driver call by that type. Tag writes, locks and kills retry up to 10 times, and
 * firmware is sent on a separate firmwareThread either as 256-byte blocks after a boot handshake
 * or as 128-byte pages.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;

import app.rfid2.RfidReaderManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ReaderHelper2 - 读写器辅助类：盘存、标签读写与固件升级
 */
public class ReaderHelper2 {

    public static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Set by setReadCallback, which also hands the same marker to the driver. Every callback site
     * in this class casts it to RfidReaderManager.ReaderListener, so a marker of any other type
     * throws ClassCastException at the first tag or stop event.
     */
    public ReaderMarker listener;   // 回调 listener
    /**
     * Raised by setSettings, and so also by setProfileParam. The polling worker checks it at the
     * top of each pass, calls updatePowerLevel to push the new settings to the reader, and then
     * clears it. Settings changed during polling therefore reach the hardware one pass later.
     */
    public volatile boolean opened = false;
    /**
     * All hardware I/O goes through this object, and almost every command passes settings.address
     * as its first argument, so that field must hold the address read by connect before other
     * calls.
     */
    public BaseReader driver = new BaseReader();
    /**
     * Read field by field at each call rather than copied, so a change to one field affects the
     * next command. setSettings replaces the whole object.
     */
    public InventoryConfig settings = new InventoryConfig();

    // 线程控制
    public volatile boolean looping = true;
    /**
     * Only one background thread may run at a time. startPolling, startSceneMode and startInventory
     * all return -1 while this is non-null, and each thread sets it back to null as it ends.
     */
    public volatile Thread worker = null;
    /**
     * Counts inventory rounds that found nothing. In pollOnce a second empty round in a row
     * (failCount > 1) triggers the toggle flip and power re-send. In inventoryRound it cycles 1,
     * 2, then back to 0, and any round with tags resets it to 0.
     */
    public volatile int failCount = 0;

    // 缓存
    public Integer cachedValue = null;
    public SoundPool soundPool = null;

    // 状态标志
    public volatile boolean ready = false;
    /**
     * Saved by connect so that setBaudRate can reopen the same port at the new speed.
     */
    public String portName = "";
    /**
     * The logMode given to connect or enableLog. A value of 1 makes receiveFrames log each raw
     * chunk before parsing, and setBaudRate reuses the value when it reconnects.
     */
    public volatile int portMode = 0;
    /**
     * The configured output power. It is set by connect (type 2 only), setPowerLevel and
     * setExtProfile, and startPolling and the end of the polling worker send it back to the
     * reader.
     */
    public int powerLevel = 5;
    /**
     * The value the driver wrote back after the last power command that returned 0. The polling
     * worker compares it with 1, 51, 5 and 13 to pick its adaptive branch, so each successful
     * write can change which branch runs on the next pass.
     */
    public int lastPower = 5;
    /**
     * Set by getReaderParameters, getReaderType or getModelName from the model code. Many branches call
     * different driver commands for type 1 and type 2.
     */
    public int readerType = 0; // 0-unknown,1-seriesB,2-seriesA,3,4
    /**
     * True only when startPolling on a type 2 reader sees a target of 0xFB to 0xFE. It turns on
     * the adaptive power branch in the worker, the power re-send in pollOnce and the restore steps
     * when the worker ends.
     */
    public boolean reissue = false;
    /**
     * Computed by connect for type 2 readers as high byte times 256 plus low byte. Below 512,
     * power goes through readTemperatureCode with the 0xC0 bits set; from 512 up it goes through
     * setOutputPower. For example, version bytes {0x02, 0x00} give 512 and take the setOutputPower
     * path.
     */
    public int firmwareVersion = 0;

    // 多标签轮询
    public List<PacketBuffer> pendingTags = new ArrayList<>();
    /**
     * The status byte startPolling writes three times with parameter 0x80. When the polling worker
     * ends, a value above 1, or exactly 1 together with reissue, makes it call pulseBuzzer to send
     * the follow-up values.
     */
    public byte lastStatus2 = 0;
    /**
     * Set when a reissue power code is sent. The worker uses it to skip the first slow or empty
     * result after that and adjust only from the next one.
     */
    public boolean firstPoll = true;
    /**
     * Bit 0 of the config item 24 read, stored by startPolling only when that read returns 0. When
     * the bit is 1, the select fields are overwritten with fixed values.
     */
    public byte rfMode = 0;
    /**
     * A 0/1 value passed as the toggle argument of inventory commands. inventoryRound flips it
     * after each send, and pollOnce flips it after two empty rounds in a row when settings.rounds
     * > 1.
     */
    public byte toggle = 0;
    /**
     * The command flags byte for the next driver call. pollOnce, executeCommand and
     * sendCommandOnce reload it from settings.flags (or a fixed value) at their start, so a value
     * set at the end of one call lasts only until the next.
     */
    public byte commandCode = 4;
    /**
     * The session or target byte actually sent. startPolling derives it from settings.target, and
     * several paths force it to 0 when settings.target is 0xFF.
     */
    public int mode = 1;
    /**
     * Number of tags in the last pollOnce round of mode 0, 6, 7 or 8. The adaptive worker compares
     * it with 150, 50 and 10.
     */
    public int resultCount = 0;
    /**
     * Tags per second for the same rounds, computed as count * 1000 / elapsed milliseconds. It
     * stays 0 when the round took under a millisecond.
     */
    public int rate = 0;
    /**
     * Next position in pendingTags or presetTags. It is wrapped modulo the list size before each
     * read, so a list that shrank between calls cannot be indexed past its end.
     */
    public volatile int rotateIndex = 0;
    /**
     * Cleared at the start of pollOnce modes 0 and 8 before the driver call.
     */
    public List<ReadTag2> results = new ArrayList<>();
    /**
     * A new list filled by startInventory from the caller's list. Later changes to the caller's
     * list do not change the rotation, but the PacketBuffer objects themselves are shared.
     */
    public List<PacketBuffer> presetTags = new ArrayList<>();

    // 扫描状态
    public int startMode = 0;
    /**
     * Counts inventoryRound calls. With stepMode set, its parity alternates between mask rounds
     * and settings rounds. As a byte it wraps from 127 to -128, and -127 % 2 is -1, so the parity
     * test still alternates after the wrap.
     */
    public byte sequence = 0;
    /**
     * The scanReadCount given to startInventory. Any nonzero value makes inventoryRound alternate
     * between masked rounds and rounds built from settings.
     */
    public int stepMode = 0;

    // 处理循环缓冲
    public byte[] rxBuffer = new byte[6000];
    public int rxLength = 0;
    /**
     * Time of the last frame that passed isValidFrame, and also set when startSceneMode starts its
     * loop.
     */
    public long lastActivity = 0L;

    // 固件
    public byte[] firmware = null;
    /**
     * Non-null while a firmware thread runs. upgradeFirmware then returns 0x30 and
     * writeFirmwareAsync returns 1. Each of these threads clears the field as its last step.
     */
    public Thread firmwareThread = null;

    // 输出
    public String readBuffer = "";

    static {
        LOCK.newCondition();
    }

    /**
     * Defaults match the wire format: password is 8 hex characters (4 bytes), readCount 6 words,
     * and address -1 until getReaderParameters stores the real one.
     */
    public ReaderHelper2() {
        // ==================== 初始化默认值 ==================== //
        InventoryConfig config = settings;
        config.address = -1;
        config.mode = 0;
        config.session = 2;
        config.password = "00000000";
        // The scan time sent as the timeout byte by the inventory calls, except where mode is
        // 0xFF, in which case pollOnce and executeCommand send 0.
        config.timeout = 50;
        config.target = 1;
        config.flags = 6;
        config.offset = 0;
        config.readCount = 6;
        config.maxLength = 128;
        config.delay = 0;
        config.selectBitCount = 0;
        config.rounds = 0;
    }

    public static int getResultCount(ReaderHelper2 helper) {
        return helper.resultCount;
    }

    public static int getLastPower(ReaderHelper2 helper) {
        return helper.lastPower;
    }

    public static boolean isReissue(ReaderHelper2 helper) {
        return helper.reissue;
    }

    /**
     * The polling worker runs this once per pass.
     */
    public static void runPoll(ReaderHelper2 helper) {
        helper.pollOnce();
    }

    /**
     * Calls updatePowerLevel. The polling worker uses it when opened is set, to push new settings
     * before polling.
     */
    public static void abortInventoryQuick(ReaderHelper2 helper) {
        helper.updatePowerLevel();
    }

    public static boolean isRunning(ReaderHelper2 helper) {
        return helper.opened;
    }

    public static boolean isLooping(ReaderHelper2 helper) {
        return helper.looping;
    }

    public static InventoryConfig getSettingsOf(ReaderHelper2 helper) {
        return helper.settings;
    }

    public static long getLastActivity(ReaderHelper2 helper) {
        return helper.lastActivity;
    }

    public static void pollCycle(ReaderHelper2 helper) {
        helper.receiveFrames();
    }

    public static void sendRoundStatic(ReaderHelper2 helper) {
        helper.inventoryRound();
    }

    public static ReaderMarker getListenerOf(ReaderHelper2 helper) {
        return helper.listener;
    }

    public static int getPowerOf(ReaderHelper2 helper) {
        return helper.powerLevel;
    }

    public static int getFailCount(ReaderHelper2 helper) {
        return helper.failCount;
    }

    /**
     * The polling worker uses this at start to load commandCode from settings.flags.
     */
    public static byte setCommandCodeStatic(ReaderHelper2 helper, byte val) {
        helper.commandCode = val;
        return val;
    }

    /**
     * Writes toggle, not rfMode. The polling worker uses it at start to reset toggle to 0.
     */
    public static byte setRfModeStatic(ReaderHelper2 helper, byte val) {
        helper.toggle = val;
        return val;
    }

    // 核心方法实现

    /** 盘存单轮 */
    public final void inventoryRound() {
        // Builds one masked inventory command from presetTags, startMode, stepMode and sequence,
        // then sends it twice and flips toggle after each send. With both sends made, toggle ends
        // where it began: 0 goes to 1 and back to 0. resCount decides whether failCount grows or
        // resets.
        int[] resCount = {0};
        InventoryConfig config = settings;
        byte flags0 = (byte) config.flags;
        byte target0 = (byte) config.target;
        byte[] scanWindow = new byte[2];
        byte[] filter = new byte[2];
        byte[] maskBuf = new byte[100];
        byte[] pwdBytes = driver.textToBytes(config.password);
        int baseSession;
        // startMode fixes the scan window and base session that the mask rounds and the
        // no-settings rounds use.
        if (startMode == 0) {
            scanWindow[0] = 0;
            scanWindow[1] = 4;
            baseSession = 0;
        } else {
            baseSession = 3;
            scanWindow[0] = 0;
            scanWindow[1] = 112;
        }
        byte scanSession;
        byte selectTarget;
        byte selectCount;
        byte scanReadCount;
        int scanMode;
        // With presetTags and stepMode 0, every round uses the next mask. With stepMode set, odd
        // sequence values use settings (bank, word count, offset) with no mask, and even values
        // use the next mask. For example, with 2 masks and stepMode 1, sequence 0, 1, 2, 3, 4
        // gives mask 0, settings, mask 1, settings, mask 0.
        if (presetTags.size() > 0) {
            if (stepMode == 0) {
                // The index is wrapped before it is read because startInventory does not reset it,
                // so a value left from an earlier, longer list stays in range.
                rotateIndex %= presetTags.size();
                PacketBuffer rt = presetTags.get(rotateIndex);
                rotateIndex++;
                selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, filter, 0, 2);
                selectCount = rt.bitCount;
                // Copies only the bytes that hold the mask bits, rounded up: 96 bits gives 12
                // bytes and 9 bits gives 2. The count is read unsigned, so a bitCount byte of 200
                // copies 25 bytes.
                System.arraycopy(rt.mask, 0, maskBuf, 0, ((selectCount & 0xFF) + 7) / 8);
                scanSession = (byte) baseSession;
                scanReadCount = 1;
                scanMode = 1;
            } else if (sequence % 2 != 0) {
                InventoryConfig current = settings;
                scanSession = (byte) current.session;
                scanReadCount = (byte) current.readCount;
                int scanOffset = current.offset;
                // The word offset is split big-endian into the scan window. Offset 0x0102 becomes
                // {0x01, 0x02}, and only the low 16 bits are kept.
                scanWindow[0] = (byte) (scanOffset >> 8);
                scanWindow[1] = (byte) scanOffset;
                selectTarget = 0;
                selectCount = 0;
                scanMode = 0;
            } else {
                rotateIndex %= presetTags.size();
                PacketBuffer rt = presetTags.get(rotateIndex);
                rotateIndex++;
                selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, filter, 0, 2);
                selectCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, maskBuf, 0, ((selectCount & 0xFF) + 7) / 8);
                scanSession = (byte) baseSession;
                scanReadCount = 1;
                scanMode = 1;
            }
        } else if (stepMode != 0 && sequence % 2 != 0) {
            InventoryConfig current = settings;
            scanSession = (byte) current.session;
            scanReadCount = (byte) current.readCount;
            int scanOffset = current.offset;
            scanWindow[0] = (byte) (scanOffset >> 8);
            scanWindow[1] = (byte) scanOffset;
            selectTarget = 0;
            selectCount = 0;
            scanMode = 0;
        } else {
            scanSession = (byte) baseSession;
            scanReadCount = 1;
            selectTarget = 0;
            selectCount = 0;
            scanMode = 1;
        }

        // Stops before the second send if looping was cleared during the first, so a stop request
        // waits for at most one driver call.
        for (int round = 0; round < 2 && looping; round++) {
            driver.inventoryEpcMask(settings.address, flags0, target0, selectTarget,
                    filter, selectCount, maskBuf,
                    scanSession, scanWindow, scanReadCount, pwdBytes,
                    toggle,
                    (byte) 0x80, (byte) 0x0A, null, resCount, (byte) scanMode);
            toggle = (byte) (1 - toggle);
        }
        // sequence moves forward once per round, not once per send, so both sends of a round use
        // the same choice made above.
        sequence++;
        // An empty round increments failCount and a count above 2 wraps it back to 0, so
        // successive empty rounds give 1, 2, 0, 1. Any tag resets it to 0.
        if (resCount[0] == 0) {
            failCount++;
            if (failCount > 2) {
                failCount = 0;
            }
        } else {
            failCount = 0;
        }
    }

    /** 接收帧解析 */
    public final void receiveFrames() {
        // Takes one raw chunk from the driver, prepends the bytes left from the last call, and
        // scans for frames. In a frame, byte 0 counts the bytes after it, byte 2 is 0xEE, byte 3
        // is the command and byte 4 the antenna. Frames that pass isValidFrame are consumed, and
        // command-0 frames become ReadTag2 objects for the listener. Exceptions are logged and
        // swallowed, so the startSceneMode loop keeps running.
        try {
            byte[] frameData = driver.pollRawFrame();
            if (frameData != null) {
                if (portMode == 1) {
                    Log.d("ReaderHelp:Recv", driver.bytesToText(frameData, 0, frameData.length));
                }
                int frameLen = frameData.length;
                int pending = this.rxLength;
                // Builds a new buffer holding the leftover bytes followed by the new chunk.
                // rxBuffer and rxLength are rewritten only after parsing ends.
                int total = frameLen + pending;
                byte[] buffer = new byte[total];
                System.arraycopy(rxBuffer, 0, buffer, 0, pending);
                System.arraycopy(frameData, 0, buffer, rxLength, frameLen);
                int pos = 0;
                int remain;
                while (true) {
                    // The smallest frame is 6 bytes (a length byte of at least 5 plus itself), so
                    // a tail of 5 bytes or fewer cannot hold one and is kept for the next chunk.
                    remain = total - pos;
                    if (remain <= 5) {
                        break;
                    }
                    // Both header checks must pass before the length is trusted. A random byte
                    // that fails either check is skipped by the one-byte slide below.
                    if ((buffer[pos] & 0xFF) >= 5 && (buffer[pos + 2] & 0xFF) == 0xEE) {
                        int frameSize = buffer[pos] & 0xFF;
                        // 帧长度不够，跳出循环等待更多数据
                        if (total < pos + frameSize + 1) {
                            break;
                        }
                        // Adds 1 so that the length byte itself is counted. A length byte of 20
                        // makes a 21-byte frame.
                        frameSize++;
                        byte[] tmp = new byte[frameSize];
                        System.arraycopy(buffer, pos, tmp, 0, frameSize);

                        // CRC检查
                        if (driver.isValidFrame(tmp, frameSize)) {
                            lastActivity = System.currentTimeMillis();
                            Log.d("ReaderHelp:Recv", driver.bytesToText(tmp, 0, frameSize));
                            // Moves pos past the whole frame, so the next header search starts
                            // right after it.
                            pos += (tmp[0] & 0xFF) + 1;

                            // 0命令应答
                            if ((tmp[3] & 0xFF) == 0) {
                                // tmp[5] carries two fields: bit 6 says PC and count bytes follow
                                // the RSSI, and the low 6 bits give the EPC length in bytes. For
                                // example, 0x4C means the extra fields are present and the EPC is
                                // 12 bytes.
                                byte antenna = tmp[4];
                                int dataLen = tmp[5] & 0xFF;
                                if (dataLen >= 0) {
                                    ReadTag2 rt = new ReadTag2();
                                    rt.type = 1;
                                    boolean hasPc = (dataLen & 0x40) > 0;
                                    int epcLen = dataLen & 0x3F;

                                    // EPC
                                    if (epcLen > 0) {
                                        byte[] epcByte = new byte[epcLen];
                                        System.arraycopy(tmp, 6, epcByte, 0, epcLen);
                                        rt.epcId = driver.bytesToText(epcByte, 0, epcLen);
                                    } else {
                                        rt.epcId = "";
                                    }
                                    rt.memId = "";

                                    // RSSI
                                    int index = epcLen + 6;
                                    rt.rssi = tmp[index] & 0xFF;

                                    // PC
                                    if (hasPc) {
                                        // After the RSSI come 2 PC bytes (big-endian), a frequency
                                        // byte, an antenna byte and a 3-byte big-endian read
                                        // count. With a 12-byte EPC these sit at offsets 19-20,
                                        // 21, 22 and 23-25.
                                        int pc = (tmp[index + 1] & 0xFF) * 256 + (tmp[index + 2] & 0xFF);
                                        byte frequency = tmp[index + 3];
                                        byte tagAntenna = tmp[index + 4];
                                        int countHigh = ((tmp[index + 5] & 0xFF) << 16) + ((tmp[index + 6] & 0xFF) << 8);
                                        index += 7;
                                        int count = countHigh + (tmp[index] & 0xFF);
                                        rt.pcWord = pc;
                                        rt.count = count;
                                    } else {
                                        rt.pcWord = 0;
                                        rt.count = 0;
                                    }

                                    if (listener != null) {
                                        ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt);
                                    }
                                }
                            }
                            // Only a frame that passes isValidFrame skips the one-byte slide.
                            // Frames with other command codes are consumed without being reported.
                            continue;
                        }
                        // A frame that fails the check is not skipped as a whole. The scan moves
                        // on one byte, so a real frame that starts inside it can still be found.
                        Log.e("msg", "CRC错误");
                    } else {
                        Log.e("msg", "帧头错误");
                    }
                    // 丢弃一个字节后重新同步
                    pos++;
                }

                // 保存剩余未处理字节
                if (total > pos) {
                    // remain was computed at the current pos just before the loop broke, so it
                    // equals total - pos. Those bytes move to the front of rxBuffer for the next
                    // call.
                    rxLength = remain;
                    System.arraycopy(buffer, pos, rxBuffer, 0, remain);
                    return;
                }
                // Everything was consumed, so the next chunk starts fresh.
                rxLength = 0;
                return;
            }
            // 无数据时避免忙等
            SystemClock.sleep(5L);
        } catch (Exception e) {
            Log.e("ReaderHelp", "Exception occurred: " + e.getMessage(), e);
        }
    }

    public static void pulseBuzzerStatic(ReaderHelper2 helper, byte mode) {
        helper.pulseBuzzer(mode);
    }

    public static BaseReader getDriver(ReaderHelper2 helper) {
        return helper.driver;
    }

    public static int getRate(ReaderHelper2 helper) {
        return helper.rate;
    }

    /** 是否已连接 */
    public boolean isReaderReady() {
        return ready;
    }

    /** 更新功率 */
    public final void updatePowerLevel() {
        // Pushes settings to the reader in this order: mode from settings.target, the scanParam
        // config byte with 0x80 set, three bytes (configHigh, configLow, 2) sent with item 7, then
        // the power along the firmware-version path. lastPower changes only when the power command
        // returns 0; the other results are not checked.
        InventoryConfig config = settings;
        mode = config.target;
        driver.setConfigByte(config.address, (byte) (config.scanParam | 0x80));
        byte[] parm = new byte[3];
        InventoryConfig current = settings;
        parm[0] = (byte) current.configHigh;
        parm[1] = (byte) current.configLow;
        parm[2] = (byte) 2;
        driver.sendRawBytes(current.address, (byte) 1, (byte) 7, parm, 3);
        if (firmwareVersion < 512) {
            byte[] powerData = new byte[1];
            // Sets the top two bits on the power value. A power of 26 (0x1A) is sent as 0xDA.
            powerData[0] = (byte) (settings.power | 0xC0);
            if (driver.readTemperatureCode(settings.address, powerData) == 0) {
                lastPower = powerData[0];
            }
        } else {
            int[] out = new int[1];
            out[0] = settings.power;
            if (driver.setOutputPower(settings.address, (byte) 0x02, out) == 0) {
                lastPower = out[0];
            }
        }
    }

    // ==================== 盘存控制 ==================== //

    /** 停止盘存 */
    public int stopPolling() {
        // Clears looping and then joins the worker, so it returns only after the current pass and
        // the worker's end-of-loop steps have finished. stopInventory is sent only when a worker
        // existed, and with no worker the method returns 0 without contacting the reader.
        int result = 0;
        looping = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = driver.stopInventory(settings.address);
        }
        return result;
    }

    /** 中止盘存（异步） */
    @SuppressLint("SuspiciousIndentation")
    public void abortInventory() {
        // Sends stop to any reader whose type was identified, then clears looping without waiting.
        // The worker notices it at its next loop check.
        if (readerType > 0) {
            driver.sendStop(settings.address);
        }
        looping = false;
    }

    public void abortInventoryStrict() {
        // Like abortInventory, but the stop command goes only to type 2 readers. Other types just
        // see looping cleared.
        if (readerType == 2) {
            driver.sendStop(settings.address);
        }
        looping = false;
    }

    /** 开始盘存 */
    public int startPolling() {
        // Returns -1 if a worker already runs. Otherwise it derives mode and lastStatus2 from
        // settings.target, writes the status byte, sets up the work setting and power on type 2,
        // resets the mask rotation and starts the polling worker. It returns 0 once that thread
        // has started.
        if (worker == null) {
            InventoryConfig config = settings;
            int target = config.target;
            byte targetByte = (byte) target;
            lastStatus2 = targetByte;
            reissue = false;
            if (readerType == 2) {
                // Targets outside 0xFB to 0xFE are sent unchanged as mode and as the status byte.
                if (target != 0xFE && target != 0xFD && target != 0xFC && target != 0xFB) {
                    // 普通工作方式
                    mode = target;
                    lastStatus2 = targetByte;
                    // For target 1 it reads config item 24. The select fields are overwritten only
                    // when that read returns 0 and its bit 0 is 1.
                    if (target == 1) {
                        byte[] recData = new byte[256];
                        int[] recLen = new int[1];
                        if (driver.readRawBytes(config.address, (byte) 24, recData, recLen) == 0
                                && (rfMode = (byte) (recData[0] & 1)) == 1) {
                            InventoryConfig current = settings;
                            current.selectTarget = 2;
                            byte[] pointer = current.selectPointer;
                            pointer[0] = 0x00;
                            pointer[1] = 0x00;
                            current.selectBitCount = 0;
                            byte[] mask = current.selectMask;
                            mask[0] = (byte) 0xE2;
                            mask[1] = (byte) 0x80;
                        }
                    }
                } else {
                    // The first test looks at the previous mode, not the target. A mode left at
                    // 0xFE from an earlier start moves to 0xFD with status 2. Otherwise target
                    // 0xFB gives mode 1 with status 1, and the rest give mode 0xFE with status 3.
                    // For example, target 0xFD after a start with mode 1 yields mode 0xFE and
                    // status 3.
                    if (mode == 0xFE) {
                        mode = 0xFD;
                        lastStatus2 = 2;
                    } else if (target == 0xFB) {
                        mode = 1;
                        lastStatus2 = 1;
                    } else {
                        mode = 0xFE;
                        lastStatus2 = 3;
                    }
                    reissue = true;
                }
            } else {
                mode = target;
                lastStatus2 = targetByte;
            }

            // 设置工作模式
            byte status = lastStatus2;
            // The status byte is signed, so a target of 0x80 or more taken on the normal path
            // (such as 0xFF, which is -1 here) skips these writes.
            if (status > 0) {
                if (readerType == 2) {
                    driver.setParamValue(settings.address, (byte) 0x80, status, (byte) 0, (byte) 0);
                    driver.setParamValue(settings.address, (byte) 0x80, lastStatus2, (byte) 0, (byte) 0);
                    driver.setParamValue(settings.address, (byte) 0x80, lastStatus2, (byte) 0, (byte) 0);
                } else {
                    driver.setReaderParam(settings.address, (byte) 0x80, status, (byte) 0, (byte) 0);
                    driver.setReaderParam(settings.address, (byte) 0x80, lastStatus2, (byte) 0, (byte) 0);
                    driver.setReaderParam(settings.address, (byte) 0x80, lastStatus2, (byte) 0, (byte) 0);
                }
            }

            // The type 2 work setting is 1 only for targets 0xFC and 0xFE, and 0 for all others.
            if (readerType == 2) {
                InventoryConfig current = settings;
                int currentTarget = current.target;
                if (currentTarget != 0xFC && currentTarget != 0xFE) {
                    driver.setWorkSetting(current.address, (byte) 0);
                } else {
                    driver.setWorkSetting(current.address, (byte) 1);
                }

                // For the special targets, a per-target code replaces the configured power.
                // firstPoll is set so the worker skips its first adjustment after this change.
                if (this.reissue) {
                    byte[] powerData = new byte[1];
                    InventoryConfig latest = settings;
                    int latestTarget = latest.target;
                    if (latestTarget == 0xFE) {
                        powerData[0] = (byte) 0xC5;
                    } else if (latestTarget == 0xFD) {
                        powerData[0] = (byte) 0xC1;
                    } else if (latestTarget == 0xFB || latestTarget == 0xFC) {
                        powerData[0] = (byte) 0xF3;
                    }
                    firstPoll = true;
                    if (driver.readTemperatureCode(latest.address, powerData) == 0) {
                        lastPower = powerData[0];
                    }
                } else if (firmwareVersion < 512) {
                    byte[] powerData = {(byte) (powerLevel | 0xC0)};
                    if (driver.readTemperatureCode(settings.address, powerData) == 0) {
                        lastPower = powerData[0];
                    }
                } else {
                    int[] out = {powerLevel};
                    if (driver.setOutputPower(settings.address, (byte) 0x02, out) == 0) {
                        lastPower = out[0];
                    }
                }
            }

            // Restarts the mask rotation at the first pendingTags entry.
            rotateIndex = 0;
            looping = true;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread. It starts from toggle 0 and loads commandCode
                    // from settings.flags before the first pass.
                    ReaderHelper2.setRfModeStatic(ReaderHelper2.this, (byte) 0);
                    ReaderHelper2 helper = ReaderHelper2.this;
                    ReaderHelper2.setCommandCodeStatic(helper, (byte) ReaderHelper2.getSettingsOf(helper).flags);
                    // Each pass does four things in order: push settings if opened, run one
                    // pollOnce, adjust power when reissue is on, then sleep delay * 10 ms.
                    while (ReaderHelper2.isLooping(ReaderHelper2.this)) {
                        if (ReaderHelper2.isRunning(ReaderHelper2.this)) {
                            ReaderHelper2.abortInventoryQuick(ReaderHelper2.this);
                            ReaderHelper2.setOpened(ReaderHelper2.this, false);
                        }
                        ReaderHelper2.runPoll(ReaderHelper2.this);
                        // Only type 2 readers in reissue mode adjust power. The first branch whose
                        // target and lastPower match is the one that runs, so a successful write
                        // that changes lastPower moves the next pass to a different branch.
                        if (ReaderHelper2.isReissue(ReaderHelper2.this)) {
                            if (ReaderHelper2.this.readerType == 2) {
                                if (ReaderHelper2.getSettingsOf(ReaderHelper2.this).target == 0xFD
                                        && ReaderHelper2.getLastPower(ReaderHelper2.this) == 1) {
                                    // 没有读取到标签，或者读取频率低于150时调节权重
                                    if (ReaderHelper2.getResultCount(ReaderHelper2.this) < 150
                                            || ReaderHelper2.getRate(ReaderHelper2.this) < 150) {
                                        // 避免在开始盘存的时候调节权重
                                        if (!ReaderHelper2.this.firstPoll) {
                                            // Sends a fixed code and stores whatever the driver
                                            // writes back. A slow or empty round right after a
                                            // code change only clears firstPoll, so the adjustment
                                            // waits one pass.
                                            byte[] powerData = {(byte) 0xC5};
                                            if (ReaderHelper2.getDriver(ReaderHelper2.this).readTemperatureCode(
                                                    ReaderHelper2.getSettingsOf(ReaderHelper2.this).address, powerData) == 0) {
                                                ReaderHelper2.setLastPowerStatic(ReaderHelper2.this, (int) powerData[0]);
                                            }
                                        } else {
                                            ReaderHelper2.this.firstPoll = false;
                                        }
                                    }
                                } else if (ReaderHelper2.getSettingsOf(ReaderHelper2.this).target == 0xFC
                                        && ReaderHelper2.getLastPower(ReaderHelper2.this) == 51) {
                                    if (ReaderHelper2.getResultCount(ReaderHelper2.this) < 150
                                            || ReaderHelper2.getRate(ReaderHelper2.this) < 150) {
                                        if (!ReaderHelper2.this.firstPoll) {
                                            byte[] powerData = {(byte) 0xC5};
                                            if (ReaderHelper2.getDriver(ReaderHelper2.this).readTemperatureCode(
                                                    ReaderHelper2.getSettingsOf(ReaderHelper2.this).address, powerData) == 0) {
                                                ReaderHelper2.setLastPowerStatic(ReaderHelper2.this, (int) powerData[0]);
                                            }
                                        } else {
                                            ReaderHelper2.this.firstPoll = false;
                                        }
                                    }
                                } else if (ReaderHelper2.getFailCount(ReaderHelper2.this) > 0
                                        && ReaderHelper2.getLastPower(ReaderHelper2.this) == 5) {
                                    // Checked for any reissue target whose own branch did not
                                    // match. It fires when the last round was empty while
                                    // lastPower is 5.
                                    byte[] powerData = {(byte) 0xCD};
                                    if (ReaderHelper2.getDriver(ReaderHelper2.this).readTemperatureCode(
                                            ReaderHelper2.getSettingsOf(ReaderHelper2.this).address, powerData) == 0) {
                                        ReaderHelper2.setLastPowerStatic(ReaderHelper2.this, (int) powerData[0]);
                                    }
                                } else if (ReaderHelper2.getSettingsOf(ReaderHelper2.this).target == 0xFB
                                        && ReaderHelper2.getLastPower(ReaderHelper2.this) == 13) {
                                    // Picks the code by round size: 50 or more tags sends 0xF3, 11
                                    // to 49 sends 0xC5, and 10 or fewer leaves the byte at 0. For
                                    // example, 30 tags sends 0xC5.
                                    byte[] powerData = new byte[1];
                                    if (ReaderHelper2.getResultCount(ReaderHelper2.this) >= 50) {
                                        powerData[0] = (byte) 0xF3;
                                    } else if (ReaderHelper2.getResultCount(ReaderHelper2.this) > 10
                                            && ReaderHelper2.getResultCount(ReaderHelper2.this) < 50) {
                                        powerData[0] = (byte) 0xC5;
                                    }
                                    if (ReaderHelper2.getDriver(ReaderHelper2.this).readTemperatureCode(
                                            ReaderHelper2.getSettingsOf(ReaderHelper2.this).address, powerData) == 0) {
                                        ReaderHelper2.setLastPowerStatic(ReaderHelper2.this, (int) powerData[0]);
                                    }
                                }
                            }
                        }

                        // 检查休眠时间
                        if (ReaderHelper2.getSettingsOf(ReaderHelper2.this).delay != 0) {
                            // The delay is in tens of milliseconds, so a delay of 5 pauses 50 ms
                            // between passes. A delay of 0 runs passes back to back.
                            SystemClock.sleep(ReaderHelper2.getSettingsOf(ReaderHelper2.this).delay * 10);
                        }
                    }

                    // 特殊设置状态还原
                    ReaderHelper2 owner = ReaderHelper2.this;
                    // After the loop, a status above 1 gets pulseBuzzer with 2, then 3 after 5 ms,
                    // and status 1 in reissue mode gets pulseBuzzer with 1. Each pulseBuzzer call
                    // sends its value four times.
                    byte status = owner.lastStatus2;
                    if (status > 1) {
                        ReaderHelper2.pulseBuzzerStatic(owner, (byte) 0x02);
                        SystemClock.sleep(5L);
                        ReaderHelper2.pulseBuzzerStatic(ReaderHelper2.this, (byte) 0x03);
                    } else if (status == 1 && ReaderHelper2.isReissue(owner)) {
                        ReaderHelper2.pulseBuzzerStatic(ReaderHelper2.this, (byte) 1);
                    }

                    // 恢复设定功率
                    ReaderHelper2 current = ReaderHelper2.this;
                    // A type 2 reader in reissue mode gets powerLevel back, since the adaptive
                    // codes replaced it during the loop.
                    if (current.readerType == 2 && ReaderHelper2.isReissue(current)) {
                        byte[] powerData = {(byte) (ReaderHelper2.getPowerOf(ReaderHelper2.this) | 0xC0)};
                        if (ReaderHelper2.getDriver(ReaderHelper2.this).readTemperatureCode(
                                ReaderHelper2.getSettingsOf(ReaderHelper2.this).address, powerData) == 0) {
                            ReaderHelper2.setLastPowerStatic(ReaderHelper2.this, (int) powerData[0]);
                        }
                    }

                    // 表示标签盘点结束
                    if (ReaderHelper2.getListenerOf(ReaderHelper2.this) != null) {
                        ((RfidReaderManager.ReaderListener) ReaderHelper2.getListenerOf(ReaderHelper2.this)).onReadStopped();
                    }
                    // Cleared after onReadStopped, so a startPolling call made from inside that
                    // callback still sees this worker and returns -1.
                    ReaderHelper2.setWorker(ReaderHelper2.this, null);
                }
            });
            worker.start();
            return 0;
        }
        return -1;
    }

    /** 执行命令(单次) */
    public void executeCommand() {
        // Runs one inventory on the caller's thread, chosen by settings.mode, and calls
        // notifyTagsChanged when the count is positive. Target 0 resets toggle and failCount and
        // target 1 resets toggle. Unlike pollOnce it does not update resultCount, rate or
        // failCount after the round.
        int target = settings.target;
        if (target == 0) {
            toggle = 0;
            failCount = 0;
        } else if (target == 1) {
            toggle = 0;
        }

        int[] tagCount = new int[1];
        InventoryConfig config = settings;
        byte flags = (byte) config.flags;
        commandCode = flags;
        // Modes 0, 1, 2, 3, 4, 5, 17 and 18 each issue a driver call. Any other mode sends nothing
        // and leaves the count at 0.
        int scanMode = config.mode;
        if (scanMode == 0) {
            tagCount[0] = 0;
            driver.inventoryMulti(config.address, flags, (byte) config.target,
                    (byte) config.offset, (byte) 0, toggle,
                    (byte) 0x80, (byte) 10,
                    config.selectTarget, config.selectPointer,
                    config.selectBitCount, config.selectMask,
                    null, tagCount, false);
        } else if (scanMode == 1) {
            commandCode = flags;
            byte[] address = new byte[2];
            int offset = config.offset;
            address[0] = (byte) (offset >> 8);
            address[1] = (byte) (offset & 0xFF);
            // A word count of 0 is replaced by 6 inside settings, so the default persists for
            // later calls.
            if (config.readCount == 0) {
                config.readCount = 6;
            }
            byte length = (byte) config.readCount;
            byte[] pwd = driver.textToBytes(config.password);

            // 单轮盘存
            if (settings.target == 0xFF) {
                mode = 0;
            }

            // 多标签轮询
            if (pendingTags.size() > 0) {
                // As in inventoryRound, the index is wrapped before it is read, so a list that
                // shrank since the last call cannot be indexed past its end.
                rotateIndex %= pendingTags.size();
                // Reads the entry and advances, wrapping again so the stored index stays within
                // the list. With 3 entries and index 2, entry 2 is used and the index becomes 0.
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }

            // Type 1 inventories first, then reads memory from each tag through decodeTagData.
            // Only tags whose read returns data reach the listener. The timeout is 0 when mode is
            // 0xFF.
            if (readerType == 1) {
                List<ReadTag2> tags = new ArrayList<>();
                tagCount[0] = 0;
                int currentMode = mode;
                byte timeout = currentMode == 0xFF ? (byte) 0 : (byte) settings.timeout;
                driver.inventoryMultiPipe(settings.address, commandCode, (byte) currentMode,
                        (byte) 0, (byte) 0, toggle,
                        (byte) 0x80, timeout,
                        settings.selectTarget, settings.selectPointer,
                        settings.selectBitCount, settings.selectMask,
                        tags, tagCount, false);
                if (tagCount[0] > 0) {
                    for (int z = 0; z < tags.size(); z++) {
                        ReadTag2 rt2 = tags.get(z);
                        // The EPC text is cut to 60 hex characters (30 bytes, 15 words) before it
                        // is used as the select mask.
                        String tagEpc = rt2.epcId.length() > 60 ? rt2.epcId.substring(0, 60) : rt2.epcId;
                        String data = decodeTagData(tagEpc, (byte) settings.session, (byte) settings.offset, length,
                                driver.textToBytes(settings.password));
                        if (data != null && data.length() > 0) {
                            rt2.memId = data;
                            if (listener != null) {
                                ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt2);
                            }
                            notifyTagsChanged();
                        }
                    }
                }
            } else {
                // Other types use one inventoryTagsByMask call that carries the bank, address,
                // length and password. No listener call is made here for these readers.
                driver.inventoryTagsByMask(settings.address, commandCode, (byte) mode,
                        settings.selectTarget, settings.selectPointer,
                        settings.selectBitCount, settings.selectMask,
                        (byte) settings.session, address, length, pwd, toggle,
                        (byte) 0x80, (byte) settings.timeout, null, tagCount);
            }
        } else if (scanMode == 2) {
            tagCount[0] = 0;
            // Same as mode 0, except that bit 0x20 is set in the command flags.
            driver.inventoryMulti(config.address, (byte) (flags | 0x20), (byte) config.target,
                    (byte) config.offset, (byte) 0, toggle,
                    (byte) 0x80, (byte) 10,
                    config.selectTarget, config.selectPointer,
                    config.selectBitCount, config.selectMask,
                    null, tagCount, false);
        } else if (scanMode == 3) {
            driver.inventoryByAddressShort(config.address, (byte) 0x80, (byte) 10, null, tagCount);
        } else if (scanMode == 4) {
            driver.inventoryByAddress(config.address, (byte) 0, (byte) 0x80, (byte) 10, null, tagCount);
        } else if (scanMode == 5) {
            byte[] accessFlag = {0, 0, 0, 0, 0, 0, 0, 0};
            byte[] readAdr = new byte[256];
            tagCount[0] = 0;
            driver.readSelectData(config.address, (byte) 1, (byte) 0, (byte) 0xFF, accessFlag, readAdr, tagCount);
            if (tagCount[0] > 0) {
                for (int k = 0; k < tagCount[0]; k++) {
                    // Each record in readAdr is 10 bytes: 8 ID bytes from offset 1 and the RSSI at
                    // offset 9. The third record (k = 2) spans bytes 20 to 29.
                    int index = k * 10;
                    String epc = driver.bytesToText(readAdr, index + 1, 8);
                    byte rssi = readAdr[index + 9];
                    ReadTag2 rt = new ReadTag2();
                    rt.epcId = epc;
                    rt.memId = "";
                    rt.rssi = rssi & 0xFF;
                    rt.pcWord = 0;
                    rt.type = 1;
                }
            }
        } else if (scanMode == 17) {
            // 单张标签数据访问
            commandCode = flags;
            if (config.readCount == 0) {
                config.readCount = 6;
            }
            byte[] pwd = driver.textToBytes(config.password);
            TagEntry te = new TagEntry();
            InventoryConfig current = settings;
            // A single read region: session as the memory bank, offset as the start word and
            // readCount as the word count.
            te.type = (byte) current.session;
            te.value = current.offset;
            te.length = (byte) current.readCount;
            if (current.target == 0xFF) {
                mode = 0;
            }
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }
            List<TagEntry> entries = new ArrayList<>();
            entries.add(te);
            driver.inventoryWithFilter(settings.address, commandCode, (byte) mode, settings.selectTarget,
                    settings.selectPointer, settings.selectBitCount, settings.selectMask, entries, pwd, toggle,
                    (byte) 0x80, (byte) settings.timeout, null, tagCount, false);
        } else if (scanMode == 18) {
            commandCode = flags;
            byte[] pwd = driver.textToBytes(config.password);
            if (settings.target == 0xFF) {
                mode = 0;
            }
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }
            // Mode 18 reads the list of regions kept in settings.tagEntries rather than one built
            // from the other fields.
            driver.inventoryWithFilter(settings.address, commandCode, (byte) mode, settings.selectTarget,
                    settings.selectPointer, settings.selectBitCount, settings.selectMask, settings.tagEntries, pwd,
                    toggle, (byte) 0x80, (byte) settings.timeout, null, tagCount, false);
        }

        // Called for any positive count, whatever mode produced it.
        if (tagCount[0] > 0) {
            notifyTagsChanged();
        }
    }

    /** 轮询一次 - 盘存线程循环调用 */
    @SuppressLint("SuspiciousIndentation")
    public final void pollOnce() {
        // Runs one polling round on the worker thread with the same mode dispatch as
        // executeCommand plus modes 6, 7 and 8. Modes 0, 6, 7 and 8 also record resultCount and
        // rate for the adaptive power logic. It then updates failCount, and after repeated empty
        // rounds it flips toggle and re-sends the reissue power code.
        List<ReadTag2> tags = new ArrayList<>();
        int[] tagCount = {0};
        InventoryConfig config = settings;
        byte flags = (byte) config.flags;
        commandCode = flags;
        int scanMode = config.mode;
        if (scanMode == 0) {
            tagCount[0] = 0;
            // A target of 0xFF gets a zero timeout; other targets use the configured scan time.
            byte timeout = mode == 0xFF ? (byte) 0 : (byte) config.timeout;
            long timerStart = System.currentTimeMillis();
            resultCount = 0;
            rate = 0;
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }
            results.clear();
            driver.inventoryMulti(settings.address, commandCode, (byte) mode,
                    (byte) settings.offset, (byte) 0, toggle,
                    (byte) 0x80, timeout,
                    settings.selectTarget, settings.selectPointer,
                    settings.selectBitCount, settings.selectMask,
                    null, tagCount, false);
            long elapsed = System.currentTimeMillis() - timerStart;
            // Worked example: 12 tags in 80 ms gives a rate of 12 * 1000 / 80 = 150 tags per
            // second, in integer division.
            int count = resultCount = tagCount[0];
            if (elapsed > 0L) {
                rate = (int) (count * 1000 / elapsed);
            }
        } else {
            // Used by mode 7 when settings.readCount is 0. Unlike modes 1 and 2, mode 7 does not
            // write this default back into settings.
            byte defaultLength = 6;
            if (scanMode == 1) {
                byte[] address = new byte[2];
                int offset = config.offset;
                address[0] = (byte) (offset >> 8);
                address[1] = (byte) (offset & 0xFF);
                if (config.readCount == 0) {
                    config.readCount = 6;
                }
                byte length = (byte) config.readCount;
                byte[] password = driver.textToBytes(config.password);

                // 单轮盘存
                if (settings.target == 0xFF) {
                    mode = 0;
                }

                // 多标签轮询
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer pb = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = pb.target;
                    System.arraycopy(pb.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = pb.bitCount;
                    System.arraycopy(pb.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }

                if (readerType == 1) {
                    List<ReadTag2> tags2 = new ArrayList<>();
                    tagCount[0] = 0;
                    int currentMode = mode;
                    byte timeout2 = currentMode == 0xFF ? (byte) 0 : (byte) settings.timeout;
                    driver.inventoryMultiPipe(settings.address, commandCode, (byte) currentMode,
                            (byte) 0, (byte) 0, toggle,
                            (byte) 0x80, timeout2,
                            settings.selectTarget, settings.selectPointer,
                            settings.selectBitCount, settings.selectMask,
                            tags2, tagCount, false);
                    if (tagCount[0] > 0) {
                        for (int z = 0; z < tags2.size(); z++) {
                            ReadTag2 rt2 = tags2.get(z);
                            String tagEpc = rt2.epcId.length() > 60 ? rt2.epcId.substring(0, 60) : rt2.epcId;
                            // Reads wordCount words from each tag found, using its EPC as the
                            // select mask. Tags whose read fails or returns nothing are dropped.
                            String data = decodeTagData(tagEpc, (byte) settings.session, (byte) settings.offset,
                                    length, driver.textToBytes(settings.password));
                            if (data != null && data.length() > 0) {
                                rt2.memId = data;
                                if (listener != null) {
                                    ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt2);
                                }
                                notifyTagsChanged();
                            }
                        }
                    }
                } else {
                    driver.inventoryTagsByMask(settings.address, commandCode, (byte) mode,
                            settings.selectTarget, settings.selectPointer,
                            settings.selectBitCount, settings.selectMask,
                            (byte) settings.session, address, length, password, toggle,
                            (byte) 0x80, (byte) settings.timeout, null, tagCount);
                }
            } else if (scanMode == 2) {
                // Mode 2 also replaces a word count of 0 with 6 in settings, although only type 1
                // readers use the length here.
                commandCode = flags;
                if (config.readCount == 0) {
                    config.readCount = 6;
                }
                byte length = (byte) config.readCount;

                // 单张标签盘存
                if (config.target == 0xFF) {
                    mode = 0;
                }

                // 多标签轮询
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer pb = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = pb.target;
                    System.arraycopy(pb.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = pb.bitCount;
                    System.arraycopy(pb.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }

                if (readerType == 1) {
                    List<ReadTag2> tags2 = new ArrayList<>();
                    tagCount[0] = 0;
                    int currentMode = mode;
                    byte timeout2 = currentMode == 0xFF ? (byte) 0 : (byte) settings.timeout;
                    driver.inventoryMultiPipe(settings.address, commandCode, (byte) currentMode,
                            (byte) 0, (byte) 0, toggle,
                            (byte) 0x80, timeout2,
                            settings.selectTarget, settings.selectPointer,
                            settings.selectBitCount, settings.selectMask,
                            tags2, tagCount, false);
                    if (tagCount[0] > 0) {
                        for (int z = 0; z < tags2.size(); z++) {
                            ReadTag2 rt2 = tags2.get(z);
                            String tagEpc = rt2.epcId.length() > 60 ? rt2.epcId.substring(0, 60) : rt2.epcId;
                            String data = decodeTagData(tagEpc, (byte) settings.session, (byte) settings.offset,
                                    length, driver.textToBytes(settings.password));
                            if (data != null && data.length() > 0) {
                                rt2.memId = data;
                                if (listener != null) {
                                    ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt2);
                                }
                                notifyTagsChanged();
                            }
                        }
                    }
                } else {
                    tagCount[0] = 0;
                    driver.inventoryMulti(settings.address, (byte) (commandCode | 0x20), (byte) mode,
                            (byte) settings.offset, (byte) 0, toggle,
                            (byte) 0x80, (byte) 10,
                            settings.selectTarget, settings.selectPointer,
                            settings.selectBitCount, settings.selectMask,
                            null, tagCount, false);
                    // Picks command 0x02 after a round on mode 0 that found fewer than 5 tags, and
                    // the configured flags otherwise. The next pollOnce call reloads commandCode
                    // from settings.flags at its start.
                    if (mode == 0 && tagCount[0] < 5) {
                        commandCode = 0x02;
                    } else {
                        commandCode = (byte) settings.flags;
                    }
                }
            } else if (scanMode == 3) {
                driver.inventoryByAddressShort(config.address, (byte) 0x80, (byte) 10, null, tagCount);
            } else if (scanMode == 4) {
                driver.inventoryByAddress(config.address, (byte) 0, (byte) 0x80, (byte) 10, null, tagCount);
            } else if (scanMode == 5) {
                byte[] accessFlag = {0, 0, 0, 0, 0, 0, 0, 0};
                byte[] readAdr = new byte[256];
                tagCount[0] = 0;
                driver.readSelectData(config.address, (byte) 1, (byte) 0, (byte) 0xFF, accessFlag, readAdr, tagCount);
                if (tagCount[0] > 0) {
                    for (int k = 0; k < tagCount[0]; k++) {
                        int index = k * 10;
                        String epc = driver.bytesToText(readAdr, index + 1, 8);
                        byte rssi = readAdr[index + 9];
                        ReadTag2 rt = new ReadTag2();
                        rt.epcId = epc;
                        rt.memId = "";
                        rt.rssi = rssi & 0xFF;
                        rt.pcWord = 0;
                        rt.type = 1;
                    }
                }
            } else if (scanMode == 6) {
                byte timeout = mode == 0xFF ? (byte) 0 : (byte) config.timeout;
                long timerStart = System.currentTimeMillis();
                resultCount = 0;
                rate = 0;
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer rt = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = rt.target;
                    System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = rt.bitCount;
                    System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }
                InventoryConfig current = settings;
                // Mode 6 passes mask flag 4 when a mask is set, and repeat count 7 when flag bit
                // 0x10 is set (otherwise 1). Mode 7 adds 8 to both values, so flags 0x14 with a
                // mask give 12 and 15 there.
                int maskFlag = current.selectBitCount > 0 ? 4 : 0;
                int repeat = (commandCode & 0x10) != 0 ? 7 : 1;
                byte[] address = new byte[2];
                int offset = current.offset;
                address[0] = (byte) (offset >> 8);
                address[1] = (byte) (offset & 0xFF);
                byte[] readPwd = driver.textToBytes(current.password);
                driver.inventoryFiltered(settings.address, commandCode, (byte) mode, toggle, (byte) 0x80, timeout,
                        maskFlag, repeat, settings.selectTarget, settings.selectPointer, settings.selectBitCount,
                        settings.selectMask, (byte) settings.session, address, (byte) settings.readCount, readPwd,
                        tags);
                long elapsed = System.currentTimeMillis() - timerStart;
                // The filtered call reports tags through the list, so the count comes from the
                // list size rather than from tagCount.
                resultCount = tags.size();
                tagCount[0] = tags.size();
                if (elapsed > 0L) {
                    rate = (int) (resultCount * 1000 / elapsed);
                }
            } else if (scanMode == 7) {
                byte timeout = mode == 0xFF ? (byte) 0 : (byte) config.timeout;
                long timerStart = System.currentTimeMillis();
                resultCount = 0;
                rate = 0;
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer rt = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = rt.target;
                    System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = rt.bitCount;
                    System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }
                InventoryConfig current = settings;
                int maskFlag = current.selectBitCount > 0 ? 12 : 8;
                int repeat = (commandCode & 0x10) != 0 ? 15 : 9;
                byte[] address = new byte[2];
                int offset = current.offset;
                address[0] = (byte) (offset >> 8);
                address[1] = (byte) (offset & 0xFF);
                byte[] readPwd = driver.textToBytes(current.password);
                byte readLength = (byte) settings.readCount;
                // A readCount of 0 falls back to 6 words for this call only.
                byte length = readLength != 0 ? readLength : defaultLength;
                driver.inventoryFiltered(settings.address, commandCode, (byte) mode, toggle, (byte) 0x80, timeout,
                        maskFlag, repeat, settings.selectTarget, settings.selectPointer, settings.selectBitCount,
                        settings.selectMask, (byte) settings.session, address, length, readPwd, tags);
                long elapsed = System.currentTimeMillis() - timerStart;
                resultCount = tags.size();
                tagCount[0] = tags.size();
                if (elapsed > 0L) {
                    rate = (int) (resultCount * 1000 / elapsed);
                }
            } else if (scanMode == 8) {
                // 无掩码盘点
                tagCount[0] = 0;
                byte timeout = mode == 0xFF ? (byte) 0 : (byte) config.timeout;
                long timerStart = System.currentTimeMillis();
                resultCount = 0;
                rate = 0;
                // Mode 8 takes no mask and no read region; it counts every tag the reader reports.
                results.clear();
                driver.inventoryAllTags(settings.address, commandCode, (byte) mode, toggle, (byte) 0x80, timeout,
                        null, tagCount);
                long elapsed = System.currentTimeMillis() - timerStart;
                int count = resultCount = tagCount[0];
                if (elapsed > 0L) {
                    rate = (int) (count * 1000 / elapsed);
                }
            } else if (scanMode == 17) {
                // 单张标签数据访问
                commandCode = flags;
                if (config.readCount == 0) {
                    config.readCount = 6;
                }
                byte[] pwd = driver.textToBytes(config.password);
                TagEntry te = new TagEntry();
                InventoryConfig current = settings;
                te.type = (byte) current.session;
                te.value = current.offset;
                te.length = (byte) current.readCount;
                if (current.target == 0xFF) {
                    mode = 0;
                }
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer rt = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = rt.target;
                    System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = rt.bitCount;
                    System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }
                List<TagEntry> entries = new ArrayList<>();
                entries.add(te);
                driver.inventoryWithFilter(settings.address, commandCode, (byte) mode, settings.selectTarget,
                        settings.selectPointer, settings.selectBitCount, settings.selectMask, entries, pwd, toggle,
                        (byte) 0x80, (byte) settings.timeout, null, tagCount, false);
            } else if (scanMode == 18) {
                commandCode = flags;
                byte[] pwd = driver.textToBytes(config.password);
                if (settings.target == 0xFF) {
                    mode = 0;
                }
                if (pendingTags.size() > 0) {
                    rotateIndex %= pendingTags.size();
                    PacketBuffer rt = pendingTags.get(rotateIndex);
                    rotateIndex++;
                    rotateIndex %= pendingTags.size();
                    settings.selectTarget = rt.target;
                    System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                    byte bitCount = settings.selectBitCount = rt.bitCount;
                    System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
                }
                driver.inventoryWithFilter(settings.address, commandCode, (byte) mode, settings.selectTarget,
                        settings.selectPointer, settings.selectBitCount, settings.selectMask, settings.tagEntries, pwd,
                        toggle, (byte) 0x80, (byte) settings.timeout, null, tagCount, false);
            }
        }

        // For targets 1 to 254 with mode 0 or 1, the second empty round in a row flips toggle when
        // rounds > 1, resets failCount and, in reissue mode, re-sends the per-target power code.
        // Example: target 1, rounds 2 and toggle 0 give, after two empty rounds, toggle 1 and
        // failCount 0. Other cases just keep counting.
        if (tagCount[0] == 0) {
            InventoryConfig current = settings;
            int target = current.target;
            if (target > 0 && target < 255 && current.mode < 2) {
                failCount++;
                if (failCount > 1) {
                    // 多轮时切换
                    if (settings.rounds > 1) {
                        toggle = (byte) (1 - toggle);
                    }
                    failCount = 0;
                    if (this.reissue) {
                        byte[] powerData = new byte[1];
                        InventoryConfig latest = settings;
                        int latestTarget = latest.target;
                        if (latestTarget == 0xFE) {
                            powerData[0] = (byte) 0xC5;
                        } else if (latestTarget == 0xFD) {
                            powerData[0] = (byte) 0xC1;
                        } else if (latestTarget == 0xFC) {
                            powerData[0] = (byte) 0xF3;
                        }
                        if (driver.readTemperatureCode(latest.address, powerData) == 0) {
                            lastPower = powerData[0];
                        }
                        // Marks the power change so the worker skips its next adjustment.
                        this.firstPoll = true;
                    }
                }
            } else {
                failCount++;
            }
        } else {
            // Any tag found clears the run of empty rounds.
            failCount = 0;
        }
    }

    /** 单次盘存 */
    public void sendCommandOnce() {
        // A one-shot read on the caller's thread for modes 0, 1 and 18 only; other modes send
        // nothing. It uses fixed commands (0x02, or 0x01 for mode 18) instead of settings.flags
        // and passes true as the last driver argument. Modes 1 and 18 leave mode set to 0
        // afterwards.
        int[] tagCount = {0};
        InventoryConfig config = settings;
        int scanMode = config.mode;
        if (scanMode == 0) {
            tagCount[0] = 0;
            resultCount = 0;
            rate = 0;
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }
            // Mode 0 uses fixed values: command 0x02, session 0, toggle 0 and timeout 3, with only
            // the offset and select fields taken from settings.
            driver.inventoryMulti(settings.address, (byte) 0x02, (byte) 0,
                    (byte) settings.offset, (byte) 0, (byte) 0,
                    (byte) 0x80, (byte) 0x03,
                    settings.selectTarget, settings.selectPointer,
                    settings.selectBitCount, settings.selectMask,
                    null, tagCount, true);
        } else if (scanMode == 1) {
            commandCode = (byte) config.flags;
            byte[] address = new byte[2];
            int offset = config.offset;
            address[0] = (byte) (offset >> 8);
            address[1] = (byte) (offset & 0xFF);
            if (config.readCount == 0) {
                config.readCount = 6;
            }
            byte length = (byte) config.readCount;
            byte[] password = driver.textToBytes(config.password);
            mode = 0;

            // 多标签轮询
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }

            List<ReadTag2> rt = new ArrayList<>();
            if (readerType == 1) {
                tagCount[0] = 0;
                driver.inventoryMultiPipe(settings.address, (byte) 0x02, (byte) 0,
                        (byte) 0, (byte) 0, toggle,
                        (byte) 0x80, (byte) 0x03,
                        settings.selectTarget, settings.selectPointer,
                        settings.selectBitCount, settings.selectMask,
                        rt, tagCount, true);
                // On type 1, the first tag whose memory read succeeds is reported and the method
                // returns. Later tags in the same round are not read.
                if (tagCount[0] > 0) {
                    for (int j = 0; j < rt.size(); j++) {
                        ReadTag2 tag = rt.get(j);
                        String tagEpc = tag.epcId.length() > 60 ? tag.epcId.substring(0, 60) : tag.epcId;
                        String data = decodeTagData(tagEpc, (byte) settings.session, (byte) settings.offset, length,
                                driver.textToBytes(settings.password));
                        if (data != null && data.length() > 0) {
                            tag.memId = data;
                            if (listener != null) {
                                ((RfidReaderManager.ReaderListener) listener).onTagReceived(tag);
                            }
                            notifyTagsChanged();
                            return;
                        }
                    }
                    return;
                }
            } else {
                driver.inventoryTagsByMaskPipe(settings.address, (byte) 0x02, (byte) 0,
                        settings.selectTarget, settings.selectPointer,
                        settings.selectBitCount, settings.selectMask,
                        (byte) settings.session, address, length, password, toggle,
                        (byte) 0x80, (byte) settings.timeout, rt, tagCount);
                // Other types report only the first tag. They report it only if a second read by
                // its EPC returns the same text that the inventory placed in memId.
                if (rt.size() > 0 && listener != null) {
                    String tagEpc = rt.get(0).epcId.length() > 60 ? rt.get(0).epcId.substring(0, 60) : rt.get(0).epcId;
                    String data = decodeTagData(tagEpc, (byte) settings.session, (byte) settings.offset, length,
                            driver.textToBytes(settings.password));
                    if (data != null && data.equals(rt.get(0).memId)) {
                        ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt.get(0));
                        notifyTagsChanged();
                    }
                }
            }
        } else if (scanMode == 18) {
            // Mode 18 sends command 0x01 and the read regions kept in settings.tagEntries.
            commandCode = 0x01;
            byte[] pwd = driver.textToBytes(config.password);
            mode = 0;

            // 多标签轮询
            if (pendingTags.size() > 0) {
                rotateIndex %= pendingTags.size();
                PacketBuffer rt = pendingTags.get(rotateIndex);
                rotateIndex++;
                rotateIndex %= pendingTags.size();
                settings.selectTarget = rt.target;
                System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
                byte bitCount = settings.selectBitCount = rt.bitCount;
                System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
            }
            driver.inventoryWithFilter(settings.address, commandCode, (byte) mode, settings.selectTarget,
                    settings.selectPointer, settings.selectBitCount, settings.selectMask, settings.tagEntries, pwd, toggle,
                    (byte) 0x80, (byte) settings.timeout, null, tagCount, true);
        }
    }

    // ==================== 读取控制指令 ==================== //

    /** 读取模块信息并识别读写器类型，返回型号代码 */
    public int getReaderType() {
        // Queries reader info at broadcast address -1, stores the reported address in
        // settings.address and classifies the model code into readerType. It returns the unsigned
        // model code, or -1 when the query fails. readerType is reset to 0 first, so a failed
        // query leaves the type unknown.
        byte[] version = new byte[2];
        byte[] scanTime = new byte[1];
        byte[] maxFreq = new byte[1];
        byte[] minFreq = new byte[1];
        byte[] power = new byte[1];
        byte[] model = new byte[1];
        byte[] protocol = new byte[1];
        byte[] checkAntenna = new byte[1];
        byte[] extra = new byte[1];
        byte[] address = new byte[1];
        byte[] beep = new byte[1];
        byte[] antenna = new byte[1];
        address[0] = -1;
        byte[] band = new byte[1];
        readerType = 0;
        if (driver.getReaderInfo(address, version, model, protocol, maxFreq, minFreq, power, scanTime, band, beep,
                antenna, checkAntenna, extra) == 0) {
            byte scanTimeValue = scanTime[0];
            settings.address = address[0];
            // Models 112, 113, 49, 106, 107, 108, 227, 229, 231 and 79 give type 2; models 15, 16,
            // 80, 81, 82 and 96 give type 1; 145 gives 4 and 97 gives 3. All other codes stay 0,
            // the same mapping classifyModel uses.
            int modelCode = model[0] & 0xFF;
            if (modelCode != 112 && modelCode != 113 && modelCode != 49 && modelCode != 106
                    && modelCode != 107 && modelCode != 108 && modelCode != 227
                    && modelCode != 229 && modelCode != 231 && modelCode != 79) {
                if (modelCode != 15 && modelCode != 16 && modelCode != 80 && modelCode != 81
                        && modelCode != 82 && modelCode != 96) {
                    if (modelCode == 145) {
                        readerType = 4;
                    } else if (modelCode == 97) {
                        readerType = 3;
                    }
                } else {
                    readerType = 1;
                }
            } else {
                readerType = 2;
            }
            return model[0] & 0xFF;
        }
        return -1;
    }

    /** 获取模块型号名称 */
    public final String getModelName() {
        // Runs the same info query as getReaderType and sets readerType through classifyModel,
        // then maps the model code to a name. Unknown codes and a failed query both return the
        // empty string, which upgradeFirmware treats as a failed model check.
        byte[] version = new byte[2];
        byte[] scanTime = new byte[1];
        byte[] maxFreq = new byte[1];
        byte[] minFreq = new byte[1];
        byte[] power = new byte[1];
        byte[] model = new byte[1];
        byte[] protocol = new byte[1];
        byte[] checkAntenna = new byte[1];
        byte[] extra = new byte[1];
        byte[] address = new byte[1];
        byte[] beep = new byte[1];
        byte[] antenna = new byte[1];
        address[0] = -1;
        byte[] band = new byte[1];
        readerType = 0;
        if (driver.getReaderInfo(address, version, model, protocol, maxFreq, minFreq, power, scanTime, band, beep,
                antenna, checkAntenna, extra) == 0) {
            byte scanTimeValue = scanTime[0];
            settings.address = address[0];
            int modelCode = model[0] & 0xFF;
            readerType = classifyModel(modelCode);
            // Codes 49, 61, 93 and 125 are matched first. For example, 49 returns "3180" and is
            // also classified as type 2.
            if (modelCode != 49) {
                if (modelCode != 61) {
                    if (modelCode != 93) {
                        if (modelCode != 125) {
                            // The remaining names cover codes 70 to 79 and 106 to 113. For
                            // example, 74 returns "51717" and 112 returns "5180".
                            switch (modelCode) {
                                case 70:
                                    return "31919";
                                case 71:
                                    return "51919";
                                case 72:
                                    return "71919";
                                case 73:
                                    return "31717";
                                case 74:
                                    return "51717";
                                case 75:
                                    return "71717";
                                case 76:
                                    return "71515";
                                case 77:
                                    return "51515";
                                case 78:
                                    return "31515";
                                case 79:
                                    return "7180_JP";
                                default:
                                    switch (modelCode) {
                                        case 106:
                                            return "353";
                                        case 107:
                                            return "553";
                                        case 108:
                                            return "753";
                                        case 109:
                                            return "363";
                                        case 110:
                                            return "563";
                                        case 111:
                                            return "763";
                                        case 112:
                                            return "5180";
                                        case 113:
                                            return "7180";
                                        default:
                                            return "";
                                    }
                            }
                        }
                        return "72828";
                    }
                    return "52828";
                }
                return "32828";
            }
            return "3180";
        }
        return "";
    }

    /**
     * Used only by getModelName. getReaderType and getReaderParameters apply the same mapping with
     * inline comparisons.
     */
    private static int classifyModel(int modelCode) {
        switch (modelCode) {
            case 112: case 113: case 49: case 106: case 107: case 108: case 227: case 229: case 231: case 79:
                return 2;
            case 15: case 16: case 80: case 81: case 82: case 96:
                return 1;
            case 145:
                return 4;
            case 97:
                return 3;
            default:
                return 0;
        }
    }

    /** 设置工作模式 */
    public int setMode(byte work) {
        // Sends the byte unchanged. updatePowerLevel uses the same call with 0x80 set on
        // scanParam.
        return driver.setConfigByte(settings.address, work);
    }

    /** 设置功率 */
    public int setPowerLevel(byte powerValue) {
        // Sets bit 0x80 on the value before sending it, so 20 goes out as 0x94. On success the
        // byte the driver writes back becomes powerLevel, lastPower and settings.power together.
        byte[] powerData = {(byte) (powerValue | 0x80)};
        int result = driver.readTemperature(settings.address, powerData);
        if (result == 0) {
            powerLevel = powerData[0];
            lastPower = powerData[0];
            settings.power = powerData[0];
        }
        return result;
    }

    public static void writeFirmwareStatic(ReaderHelper2 helper, byte[] data, StatusListener statusListener) {
        helper.writeFirmwareChunks(data, statusListener);
    }

    public static int setLastPowerStatic(ReaderHelper2 helper, int val) {
        helper.lastPower = val;
        return val;
    }

    /** 获取电量文本 */
    public String getTemperature() {
        // Two bytes come back: a sign flag (0 means negative) and a magnitude. {0, 15} gives "-15"
        // and {1, 25} gives "25". The method returns null when the read fails.
        byte[] power = new byte[2];
        return driver.readDeviceInfo(settings.address, power) == 0
                ? (power[0] == 0 ? "-" : "") + (int) power[1] : null;
    }

    /** 读取模块序列号 */
    public String getDeviceId() {
        // Renders the four serial bytes as text with the driver's bytesToText, or returns null
        // when the read fails.
        byte[] serial = new byte[4];
        if (driver.readSerial(settings.address, serial) == 0) {
            return driver.bytesToText(serial, 0, 4);
        }
        return null;
    }

    /**
     * Each worker calls this with null as it ends, which lets the start methods run again.
     */
    public static Thread setWorker(ReaderHelper2 helper, Thread t) {
        helper.worker = t;
        return t;
    }

    /** 向指定地址发送停止命令 */
    public void sendStop(int address) {
        driver.sendStop((byte) address);
    }

    public static void writeFirmwareBlocksStatic(ReaderHelper2 helper, byte[] data, StatusListener statusListener) {
        helper.writeFirmwareBlocks(data, statusListener);
    }

    /** 写EPC数据（带重试） */
    public int writeEpcData(byte wordCount, byte[] data, byte[] password, byte[] errorCode) {
        // Accepts up to 31 words. data must hold exactly two bytes per word, password at least 4
        // bytes and errorCode at least 1, or 0xFF is returned. The write is tried up to 10 times,
        // stopping early on result 0 or 5, and the last driver result is returned.
        int words = wordCount & 0xFF;
        if (words > 31) {
            return 0xFF;
        }
        if (data != null && data.length == words * 2 && password != null && password.length >= 4
                && errorCode != null && errorCode.length >= 1) {
            int result = 48;
            for (int i = 0; i < 10; i++) {
                result = driver.writeEpc(settings.address, wordCount, password, data, errorCode);
                if (result == 0 || result == 5) {
                    break;
                }
            }
            return result;
        }
        return 0xFF;
    }

    /** 断开连接 */
    public int disconnect() {
        // Clears looping and ready, interrupts the worker and waits up to 500 ms for it, then
        // closes the driver in every case. It returns 0 even if the worker is still alive. An
        // interrupt of the calling thread during the wait is logged and its flag restored.
        try {
            looping = false;
            ready = false;
            if (worker != null && worker.isAlive()) {
                worker.interrupt();
                worker.join(500L);
            }
        } catch (InterruptedException e) {
            Log.e("ReaderHelp", "Thread interrupted during disconnect", e);
            Thread.currentThread().interrupt();
        }
        driver.close();
        return 0;
    }

    public static boolean setOpened(ReaderHelper2 helper, boolean b) {
        helper.opened = b;
        return b;
    }

    /** 读取模块功率 */
    public int getRfPower(byte[] powerValue) {
        // Reads config item 8 and returns its first byte. setPower writes the same item.
        byte[] v = new byte[256];
        int[] length = new int[1];
        int result = driver.readRawBytes(settings.address, (byte) 0x08, v, length);
        if (result == 0) {
            powerValue[0] = v[0];
        }
        return result;
    }

    /** 读取安防传感器状态 */
    public int getProfile(byte[] status) {
        // Zeroes status[0] and asks the driver to fill it. The driver result is not returned, so 0
        // only means the array was long enough.
        if (status.length < 1) {
            return 0xFF;
        }
        status[0] = 0;
        driver.readTemperature(settings.address, status);
        return 0;
    }

    /** 开始接收循环 */
    public int startSceneMode(byte relay) {
        // Returns -1 if a worker runs. Otherwise it sends the relay byte and, only when that
        // returns 0, starts a loop that calls receiveFrames until looping is cleared. It returns
        // the relay command's result.
        if (worker != null) {
            return -1;
        }
        int result = driver.setRelayState(settings.address, relay);
        if (result == 0 && worker == null) {
            // lastActivity is set to now so that the time since the last frame starts at zero.
            // rxLength is reset so leftover bytes are not prepended to the first chunk.
            lastActivity = System.currentTimeMillis();
            looping = true;
            rxLength = 0;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ReaderHelper2.isLooping(ReaderHelper2.this)) {
                        ReaderHelper2.pollCycle(ReaderHelper2.this);
                        System.currentTimeMillis();
                        ReaderHelper2.getLastActivity(ReaderHelper2.this);
                        if (!ReaderHelper2.isLooping(ReaderHelper2.this)) {
                            break;
                        }
                    }
                    if (ReaderHelper2.getListenerOf(ReaderHelper2.this) != null) {
                        ((RfidReaderManager.ReaderListener) ReaderHelper2.getListenerOf(ReaderHelper2.this)).onReadStopped();
                    }
                    // In this loop the worker is cleared after onReadStopped, as in startPolling.
                    ReaderHelper2.setWorker(ReaderHelper2.this, null);
                }
            });
            worker.start();
        }
        return result;
    }

    /** 添加标签到缓存 */
    public void addMask(PacketBuffer pb) {
        // The entry is used in turn by pollOnce, executeCommand, sendCommandOnce and
        // inventoryOnceMixRaw. startInventory keeps its own list instead.
        pendingTags.add(pb);
    }

    /** 清空标签缓存 */
    public void reset() {
        // Setting selectBitCount to 0 stops later commands from sending mask bits. The previous
        // pointer and mask bytes stay in settings.
        pendingTags.clear();
        settings.selectBitCount = 0;
    }

    /** 获取设置 */
    public InventoryConfig getSettings() {
        return settings;
    }

    public int setCheckAnt(byte value) {
        return driver.sendControl(settings.address, value);
    }

    public int setAntennaGain(byte reg, byte value) {
        // Writes value as a one-byte payload for item 24, the same item readHardwareVersion and
        // startPolling read back through readRawBytes.
        byte[] bytes = new byte[256];
        bytes[0] = value;
        return driver.sendRawBytes(settings.address, reg, (byte) 24, bytes, 1);
    }

    /** 按TID查找标签 */
    public ReadTag2 findTid(String tid) {
        // Clears looping, which stops any running worker loop, then runs a masked inventory with
        // select target 2 at bit pointer 0 over tid.length * 4 bits (24 hex characters give 96
        // bits). It returns the first tag with memId set to the given TID, or null.
        new ReadTag2();
        looping = false;
        byte[] pointer = {0, 0};
        byte bitCount = (byte) (tid.length() * 4);
        byte[] mask = driver.textToBytes(tid);
        int[] tagCount = {0};
        List<ReadTag2> tags = new ArrayList<>();
        InventoryConfig config = settings;
        driver.inventoryMulti(config.address, (byte) 2, (byte) 0, (byte) config.offset, (byte) 0, (byte) 0,
                (byte) 0x80, (byte) 3, (byte) 2, pointer, bitCount, mask, tags, tagCount, false);
        ReadTag2 tag;
        if (tags.size() > 0) {
            tag = tags.get(0);
            tag.memId = tid;
        } else {
            tag = null;
        }
        return tag;
    }

    /** 连接读写器 */
    public int connect(String port, int baudRate, int logMode) {
        // Opens the port, waits 20 ms, then reads reader parameters. If that read fails, the port
        // is closed and its result returned. On type 2 it also reads the firmware version and the
        // current power into powerLevel, lastPower and settings.power.
        int result = driver.connect(port, baudRate, logMode);
        if (result == 0) {
            SystemClock.sleep(20L);
            result = getReaderParameters(new byte[2], new byte[1], new byte[1], new byte[1], new byte[1]);
            if (result != 0) {
                driver.close();
                return result;
            }
            if (readerType == 2) {
                byte[] version = new byte[2];
                byte[] subVersion = new byte[1];
                if (driver.readVersion(settings.address, version, subVersion) == 0) {
                    // Version bytes {0x01, 0xF4} give 500, which takes the older
                    // readTemperatureCode path below.
                    firmwareVersion = ((version[0] & 0xFF) << 8) + (version[1] & 0xFF);
                }
                if (firmwareVersion < 512) {
                    byte[] powerData = {0};
                    // The power read's result becomes the return value, while ready and portName
                    // are set for any reader whose parameter read succeeded.
                    result = driver.readTemperatureCode(settings.address, powerData);
                    if (result == 0) {
                        powerLevel = powerData[0] & 0xFF;
                        lastPower = powerData[0] & 0xFF;
                        settings.power = powerData[0] & 0xFF;
                    }
                } else {
                    int[] out = new int[1];
                    result = driver.setOutputPower(settings.address, (byte) 0, out);
                    if (result == 0) {
                        powerLevel = out[0];
                        lastPower = out[0];
                        settings.power = out[0];
                    }
                }
            }
            portMode = logMode;
            portName = port;
            ready = true;
        }
        return result;
    }

    /** 蜂鸣/指示四次 */
    public final void pulseBuzzer(byte mode) {
        // Sends the parameter-0x80 byte four times, 5 ms apart, through the command variant for
        // type 2 or for other readers. The whole call takes about 20 ms plus the four command
        // times.
        for (int i = 0; i < 4; i++) {
            if (readerType == 2) {
                driver.setParamValue(settings.address, (byte) 0x80, mode, (byte) 0, (byte) 0);
            } else {
                driver.setReaderParam(settings.address, (byte) 0x80, mode, (byte) 0, (byte) 0);
            }
            SystemClock.sleep(5L);
        }
    }

    public int readInfo(byte[] params) {
        return driver.readParams(settings.address, params);
    }

    public int readHardwareVersion(byte[] verData) {
        byte[] desc = new byte[256];
        int[] realLength = new int[1];
        // Reads config item 24 and returns its first byte. setAntennaGain writes the same item.
        int result = driver.readRawBytes(settings.address, (byte) 24, desc, realLength);
        if (result == 0) {
            verData[0] = desc[0];
        }
        return result;
    }

    /** 按选择条件锁定标签（带重试） */
    public int lockTagSelected(byte wordCount, byte[] selectData, byte lockArea, byte lockAction, byte[] password,
                               byte[] errorCode) {
        // Selects the tag by the first wordCount words of selectData, with select target 2 at bit
        // pointer 0, and locks the given area. The bit count is words * 16, so 6 words give 96
        // bits. It retries up to 10 times, stopping on result 0 or 5, and returns 0xFF on bad
        // input.
        if (selectData != null) {
            int length = selectData.length;
            int byteCount = wordCount * 2;
            if (length >= byteCount && password != null && password.length >= 4 && errorCode != null
                    && errorCode.length >= 1) {
                byte[] pointer = {0, 0};
                byte bitCount = (byte) ((wordCount & 0xFF) * 16);
                byte[] mask = new byte[100];
                System.arraycopy(selectData, 0, mask, 0, byteCount);
                int result = 48;
                for (int i = 0; i < 10; i++) {
                    result = driver.lockTagSelected(settings.address, (byte) 0xFF, null, lockArea, lockAction,
                            password, (byte) 2, pointer, bitCount, mask, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
        }
        return 0xFF;
    }

    public int getTagQueting(byte[] value) {
        byte[] desc = new byte[256];
        int[] length = new int[1];
        // Reads config item 30 and returns its first byte. setTagQueting writes the same item.
        int result = driver.readRawBytes(settings.address, (byte) 30, desc, length);
        if (result == 0) {
            value[0] = desc[0];
        }
        return result;
    }

    public int setPower(byte reg, byte value) {
        byte[] bytes = new byte[256];
        bytes[0] = value;
        // Writes value as a one-byte payload for item 8, the item getRfPower reads.
        return driver.sendRawBytes(settings.address, reg, (byte) 8, bytes, 1);
    }

    public int getModuleInfo(byte[] first, byte[] data) {
        byte[] desc = new byte[250];
        int[] length = new int[1];
        // Accepts config item 14 only when exactly 6 bytes come back: byte 0 goes to first and
        // bytes 1 to 4 to data. setReaderProtectedMode writes the same item with its XOR byte
        // last.
        int result = driver.readRawBytes(settings.address, (byte) 14, desc, length);
        if (result == 0 && length[0] == 6) {
            first[0] = desc[0];
            System.arraycopy(desc, 1, data, 0, 4);
        }
        return result;
    }

    /** 按选择条件销毁标签（带重试） */
    public int killTagSelected(byte wordCount, byte[] selectData, byte[] password, byte[] errorCode) {
        // Same selection and retry rules as lockTagSelected, but it kills the selected tag instead
        // of locking it.
        if (selectData != null) {
            int length = selectData.length;
            int byteCount = wordCount * 2;
            if (length >= byteCount && password != null && password.length >= 4 && errorCode != null
                    && errorCode.length >= 1) {
                byte[] pointer = {0, 0};
                byte bitCount = (byte) ((wordCount & 0xFF) * 16);
                byte[] mask = new byte[100];
                System.arraycopy(selectData, 0, mask, 0, byteCount);
                int result = 48;
                for (int i = 0; i < 10; i++) {
                    result = driver.killTagSelected(settings.address, (byte) 0xFF, null, password, (byte) 2, pointer,
                            bitCount, mask, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
        }
        return 0xFF;
    }

    public int writeTagBlock(byte select, byte[] data, byte index, byte[] result) {
        return driver.writeTagBlock(settings.address, select, data, index, result);
    }

    /** 读取模块信息并识别读写器类型 */
    public int getReaderParameters(byte[] version, byte[] scanTime, byte[] maxFreq, byte[] minFreq, byte[] power) {
        // Called by connect. It runs the reader info query, stores the address in settings.address
        // and sets readerType by the same model mapping as getReaderType. It returns the raw
        // driver result and fills the caller's arrays.
        byte[] model = new byte[1];
        byte[] protocol = new byte[1];
        byte[] checkAntenna = new byte[1];
        byte[] extra = new byte[1];
        byte[] address = new byte[1];
        byte[] beep = new byte[1];
        byte[] antenna = new byte[1];
        address[0] = -1;
        byte[] band = new byte[1];
        readerType = 0;
        int result = driver.getReaderInfo(address, version, model, protocol, maxFreq, minFreq, power, scanTime, band,
                beep, antenna, checkAntenna, extra);
        if (result == 0) {
            byte scanTimeValue = scanTime[0];
            settings.address = address[0];
            int modelCode = model[0] & 0xFF;
            if (modelCode != 112 && modelCode != 113 && modelCode != 49 && modelCode != 106
                    && modelCode != 107 && modelCode != 108 && modelCode != 227
                    && modelCode != 229 && modelCode != 231 && modelCode != 79) {
                if (modelCode != 15 && modelCode != 16 && modelCode != 80 && modelCode != 81
                        && modelCode != 82 && modelCode != 96) {
                    if (modelCode == 145) {
                        readerType = 4;
                    } else if (modelCode == 97) {
                        readerType = 3;
                    }
                } else {
                    readerType = 1;
                }
            } else {
                readerType = 2;
            }
        }
        return result;
    }

    public int getExFirmwareVersion(byte[] data) {
        return driver.readConfig(settings.address, data);
    }

    /** 按EPC读取标签数据（带重试） */
    public final String decodeTagData(String epc, byte bank, byte start, byte wordCount, byte[] password) {
        // Needs non-empty EPC text whose length is a multiple of 4 (whole words). The tag is
        // selected in target 1 from bit 32 over length * 4 bits, so 24 characters give 96 bits. It
        // tries up to 10 times, stopping on 0 or 5. Only result 0 returns the data as text; result
        // 5 stops the retries but returns null.
        if (epc.length() != 0 && epc.length() % 4 == 0) {
            byte[] emptyEpc = new byte[12];
            byte[] epcBytes = driver.textToBytes(epc);
            byte[] pointer = {0, 32};
            byte bitCount = (byte) (epc.length() * 4);
            byte[] mask = new byte[epc.length()];
            System.arraycopy(epcBytes, 0, mask, 0, epcBytes.length);
            // Two bytes per word, so 6 words give a 12-byte data buffer.
            int dataLength = (wordCount & 0xFF) * 2;
            byte[] data = new byte[dataLength];
            byte[] errorCode = new byte[1];
            int result = 0;
            for (int i = 0; i < 10; i++) {
                result = driver.readTagMemory(settings.address, (byte) -1, emptyEpc, bank, start, wordCount, password,
                        (byte) 1, pointer, bitCount, mask, data, errorCode);
                if (result == 0 || result == 5) {
                    break;
                }
            }
            if (result == 0) {
                return driver.bytesToText(data, 0, dataLength);
            }
            return null;
        }
        return null;
    }

    /** 按过滤条件定位标签，RSSI换算为百分比 */
    public ReadTag2 findEpc2ByMask(byte selectTarget, int pointerValue, int bitCount, byte[] mask) {
        new ReadTag2();
        // Unlike the other find methods, this one leaves looping unchanged. It uses mask flag 4
        // only when a bit count is given, repeat count 7 and an all-zero password, and passes the
        // pointer bytes as the read address too.
        int maskFlag = bitCount > 0 ? 4 : 0;
        byte[] pointer = {(byte) (pointerValue >> 8), (byte) (pointerValue & 0xFF)};
        byte[] pwd = driver.textToBytes("00000000");
        List<ReadTag2> tags = new ArrayList<>();
        InventoryConfig config = settings;
        driver.inventoryFilteredOnce(config.address, (byte) 2, (byte) 0, (byte) 0, (byte) 0x80, (byte) 3, maskFlag, 7,
                selectTarget, pointer, (byte) bitCount, mask, (byte) config.session, pointer, (byte) 0, pwd, tags);
        ReadTag2 tag;
        if (tags.size() > 0) {
            tag = tags.get(0);
            int rssi = tag.rssi;
            // RSSI is clamped to 61..110 and scaled as (rssi - 60) * 100 / 50. So 61 gives 2, 85
            // gives 50 and 110 gives 100.
            if (rssi < 61) {
                tag.rssi = 61;
            } else if (rssi > 110) {
                tag.rssi = 110;
            }
            tag.rssi = (tag.rssi - 60) * 100 / 50;
        } else {
            tag = null;
        }
        return tag;
    }

    public int getExVersion(byte[] version, byte[] subVersion) {
        return driver.readVersion(settings.address, version, subVersion);
    }

    /** 设置天线切换 */
    public int setFrequencyRegion(byte tagModeStart, byte tagModeRaw, byte frequencyMode) {
        // Passes the three bytes straight to setAntennaSwitch. setRegion calls this with the
        // region code and the channel range it read back.
        return driver.setAntennaSwitch(settings.address, tagModeStart, tagModeRaw, frequencyMode);
    }

    /** 设置串口参数 */
    public int setExtFrequencyRegion(int baudIndex, int frequencyBand, int channel, int power) {
        return driver.setSerialParams(settings.address, baudIndex, frequencyBand, channel, power);
    }

    /** 设置功率(2代) */
    public int setExtProfile(byte powerKey, int pKey) {
        // On success it stores the requested pKey, not a driver-returned value, into powerLevel,
        // lastPower and settings.power.
        int[] data = {pKey};
        int result = driver.setOutputPower(settings.address, powerKey, data);
        if (result == 0) {
            powerLevel = pKey;
            lastPower = pKey;
            settings.power = pKey;
        }
        return result;
    }

    public int getExtProfile(int[] power) {
        // connect makes the same key-0 call and takes out[0] as the reader's current power.
        return driver.setOutputPower(settings.address, (byte) 0, power);
    }

    public void setReadCallback(ReaderMarker marker) {
        // The same marker goes to the driver and to the callbacks in this class, so both report to
        // one object.
        listener = marker;
        driver.setListener(marker);
    }

    /** 按EPC定位标签，RSSI换算为百分比 */
    public ReadTag2 findEpc(String epc) {
        // Clears looping and runs a masked inventory on target 1 from bit 32 over the EPC bits.
        // The first tag found is returned with its RSSI scaled like findEpc2ByMask, or null.
        new ReadTag2();
        looping = false;
        byte[] pointer = {0, 32};
        byte bitCount = (byte) (epc.length() * 4);
        byte[] mask = driver.textToBytes(epc);
        int[] tagCount = {0};
        List<ReadTag2> tags = new ArrayList<>();
        InventoryConfig config = settings;
        driver.inventoryMulti(config.address, (byte) 2, (byte) 0, (byte) config.offset, (byte) 0, (byte) 0,
                (byte) 0x80, (byte) 3, (byte) 1, pointer, bitCount, mask, tags, tagCount, false);
        ReadTag2 tag;
        if (tags.size() > 0) {
            tag = tags.get(0);
            int rssi = tag.rssi;
            if (rssi < 61) {
                tag.rssi = 61;
            } else if (rssi > 110) {
                tag.rssi = 110;
            }
            tag.rssi = (tag.rssi - 60) * 100 / 50;
        } else {
            tag = null;
        }
        return tag;
    }

    /** 设置设置 */
    public void setSettings(InventoryConfig values) {
        // Raising opened makes a running polling worker push the new settings on its next pass.
        // Without a worker, nothing is sent until a start method or updatePowerLevel runs.
        this.settings = values;
        opened = true;
    }

    /** 运行盘存 */
    public int inventoryOnceRaw(byte scanMode, byte scanCommand, byte scanSession, byte scanReadCount, byte scanOffset,
                            byte scanPassword, byte scanLength) {
        // Runs one inventoryMulti with the caller's bytes and the select fields from settings.
        // onReadStopped fires whether or not tags were found, and the driver result is returned.
        int[] tagCount = {0};
        InventoryConfig config = settings;
        int result = driver.inventoryMulti(config.address, scanCommand, scanMode, scanSession, scanReadCount,
                scanPassword, scanOffset, scanLength, config.selectTarget, config.selectPointer,
                config.selectBitCount, config.selectMask, null, tagCount, false);
        if (tagCount[0] > 0) {
            notifyTagsChanged();
        }
        if (listener != null) {
            ((RfidReaderManager.ReaderListener) listener).onReadStopped();
        }
        return result;
    }

    /** 读取标签(按掩码) */
    public int inventoryOnceMixRaw(byte scanMode, byte scanCommand, byte scanToggle, byte scanTimeout, byte bank,
                               byte[] address, byte wordCount, byte[] password) {
        int[] tagCount = new int[1];
        // Scan modes above 3 are rejected with 0xFF before any mask is rotated or sent.
        if ((scanMode & 0xFF) > 3) {
            return 0xFF;
        }

        // 多标签轮询
        if (pendingTags.size() > 0) {
            rotateIndex %= pendingTags.size();
            PacketBuffer rt = pendingTags.get(rotateIndex);
            rotateIndex++;
            rotateIndex %= pendingTags.size();
            settings.selectTarget = rt.target;
            System.arraycopy(rt.pointer, 0, settings.selectPointer, 0, 2);
            byte bitCount = settings.selectBitCount = rt.bitCount;
            System.arraycopy(rt.mask, 0, settings.selectMask, 0, ((bitCount & 0xFF) + 7) / 8);
        }

        int result;
        // On type 1 every tag found gets a memory read. The start word is the sum of the two
        // address bytes, so {0, 2} reads from word 2.
        if (readerType == 1) {
            List<ReadTag2> tags2 = new ArrayList<>();
            tagCount[0] = 0;
            if (mode != 0xFF) {
                int timeout = settings.timeout;
            }
            InventoryConfig config = settings;
            result = driver.inventoryMulti(config.address, scanCommand, scanMode,
                    (byte) 0, (byte) 0, scanToggle,
                    (byte) 0x80, scanTimeout,
                    config.selectTarget, config.selectPointer,
                    config.selectBitCount, config.selectMask,
                    tags2, tagCount, false);
            if (tagCount[0] > 0) {
                for (int z = 0; z < tags2.size(); z++) {
                    ReadTag2 rt2 = tags2.get(z);
                    int offset = (address[0] & 0xFF) + (address[1] & 0xFF);
                    String data = decodeTagData(rt2.epcId.length() > 60 ? rt2.epcId.substring(0, 60) : rt2.epcId,
                            bank, (byte) offset, wordCount, password);
                    if (data != null && data.length() > 0) {
                        rt2.memId = data;
                        if (listener != null) {
                            ((RfidReaderManager.ReaderListener) listener).onTagReceived(rt2);
                        }
                        notifyTagsChanged();
                    }
                }
            }
        } else {
            // Other reader types read memory inside the inventory command itself. Listener tags
            // are not raised here, but onReadStopped still fires below.
            InventoryConfig config = settings;
            result = driver.inventoryTagsByMask(config.address, scanCommand, scanMode, config.selectTarget,
                    config.selectPointer, config.selectBitCount, config.selectMask, bank, address,
                    wordCount, password, scanToggle, (byte) 0x80, scanTimeout, null, tagCount);
        }

        if (listener != null) {
            ((RfidReaderManager.ReaderListener) listener).onReadStopped();
        }
        return result;
    }

    /** 写入配置寄存器 */
    public int setOffset(byte w0, byte w1) {
        // Writes six bytes for item 0x0D: four zero bytes, then w0 and w1. getOffset reads the
        // same item back.
        byte[] desc = new byte[10];
        desc[3] = 0;
        desc[2] = 0;
        desc[1] = 0;
        desc[0] = 0;
        desc[4] = w0;
        desc[5] = w1;
        return driver.sendRawBytes(settings.address, (byte) 0, (byte) 0x0d, desc, 6);
    }

    /** 读取配置寄存器 */
    public int getOffset(byte[] w0, byte[] w1) {
        byte[] desc = new byte[256];
        int[] length = new int[1];
        // Fills w0 and w1 from bytes 4 and 5, and only when exactly six bytes came back. Otherwise
        // it returns the result with the outputs untouched.
        int result = driver.readRawBytes(settings.address, (byte) 0x0d, desc, length);
        if (result == 0 && length[0] == 6) {
            w0[0] = desc[4];
            w1[0] = desc[5];
        }
        return result;
    }

    /** 写入寄存器(6字节) */
    public int setImpinjScanParam(byte reg, byte value, byte f1, byte f2, byte f3, byte f4, byte f5) {
        // Writes six bytes for item 0x19, the item getImpinjScanParam reads back.
        byte[] bytes = new byte[256];
        bytes[0] = value;
        bytes[1] = f1;
        bytes[2] = f2;
        bytes[3] = f3;
        bytes[4] = f4;
        bytes[5] = f5;
        return driver.sendRawBytes(settings.address, reg, (byte) 0x19, bytes, 6);
    }

    /** 读取寄存器(5字节) */
    public int getReaderStatus(byte[] v0, byte[] v1, byte[] v2) {
        byte[] arr = new byte[256];
        int[] len = new int[1];
        // Requires exactly five bytes from item 0x1D. The last three go to v2, so v2 needs at
        // least 3 elements. writeFiveBytes writes the same item.
        int rc = driver.readRawBytes(settings.address, (byte) 0x1D, arr, len);
        if (rc == 0 && len[0] == 5) {
            v0[0] = arr[0];
            v1[0] = arr[1];
            v2[0] = arr[2];
            v2[1] = arr[3];
            v2[2] = arr[4];
        }
        return rc;
    }

    /** 按256字节块写入固件 */
    public final void writeFirmwareBlocks(byte[] data, StatusListener statusListener) {
        // Splits the image into 256-byte blocks, rounding up: 1000 bytes make 4 blocks, with 232
        // data bytes and 24 zero bytes in the last one. Each 259-byte packet holds 0x02, a
        // big-endian block number and the data.
        int blockCount = (data.length + 255) / 256;
        for (int block = 0; block < blockCount; block++) {
            byte[] packet = new byte[512];
            packet[0] = 2;
            packet[1] = (byte) ((0xFF00 & block) >> 8);
            packet[2] = (byte) (block & 0xFF);
            for (int k = 0; k < 256 && block * 256 + k < data.length; k++) {
                packet[k + 3] = data[block * 256 + k];
            }
            driver.writeBuffer(packet, 259);
            // Polls for the acknowledgement every 2 ms and waits until readAck returns 0. After
            // more than 20 polls (about 40 ms) it reports status 3, closes the port and abandons
            // the upgrade.
            int retries = 0;
            int ack;
            do {
                SystemClock.sleep(2L);
                ack = driver.readAck(packet);
                if (++retries > 20) {
                    if (statusListener != null) {
                        statusListener.onStatus(3);
                    }
                    driver.close();
                    return;
                }
            } while (ack == 1 || ack != 0);
            // Reports progress on every 10th block: with 400 blocks, block 10 sends "2" and block
            // 200 sends "50".
            if (block % 10 == 0) {
                String percent = String.valueOf(block * 100 / blockCount);
                if (statusListener != null) {
                    statusListener.onProgress(percent);
                }
            }
        }
        if (statusListener != null) {
            statusListener.onStatus(0);
        }
        // The port is closed after success too, so the reader must be reconnected before use.
        driver.close();
    }

    /** 设置波特率 */
    public int setBaudRate(int baudRate) {
        // Maps baud rates to reader codes. Rates not listed send code 0x05.
        int baudCode = 0x05;
        switch (baudRate) {
            case 9600:
                baudCode = 0x00;
                break;
            case 19200:
                baudCode = 0x01;
                break;
            case 38400:
                baudCode = 0x03;
                break;
            case 115200:
                baudCode = 0x06;
                break;
            case 230400:
                baudCode = 0x07;
                break;
            case 460800:
                baudCode = 0x08;
                break;
            case 921600:
                baudCode = 0x09;
                break;
            default:
                break;
        }
        int result = driver.setOutputMode(settings.address, (byte) baudCode);
        // After the reader accepts the new rate, the port is reopened at the requested rate with
        // the name and log mode that connect saved.
        if (result == 0) {
            driver.close();
            driver.connect(portName, baudRate, portMode);
        }
        return result;
    }

    /** 按TID读取标签数据（带重试） */
    public String readTagDataByTid(String tid, byte bank, byte start, byte wordCount, byte[] password) {
        // Works like decodeTagData, but selects by TID: target 2 from bit 0 over length * 4 bits.
        if (tid.length() != 0 && tid.length() % 4 == 0) {
            byte[] emptyEpc = new byte[12];
            byte[] tidBytes = driver.textToBytes(tid);
            byte[] pointer = {0, 0};
            byte bitCount = (byte) (tid.length() * 4);
            byte[] mask = new byte[tid.length()];
            System.arraycopy(tidBytes, 0, mask, 0, tidBytes.length);
            int dataLength = (wordCount & 0xFF) * 2;
            byte[] data = new byte[dataLength];
            byte[] errorCode = new byte[1];
            int result = 0;
            for (int i = 0; i < 10; i++) {
                result = driver.readTagMemory(settings.address, (byte) -1, emptyEpc, bank, start, wordCount, password,
                        (byte) 2, pointer, bitCount, mask, data, errorCode);
                if (result == 0 || result == 5) {
                    break;
                }
            }
            if (result == 0) {
                return driver.bytesToText(data, 0, dataLength);
            }
            return null;
        }
        return null;
    }

    public int readTagMemory(byte epcWords, byte[] epc, byte bank, byte start, byte wordCount, byte[] password,
                             byte selectTarget, byte[] selectPointer, byte selectBitCount, byte[] selectMask,
                             byte[] data, byte[] errorCode) {
        return driver.readTagMemory(settings.address, epcWords, epc, bank, start, wordCount, password, selectTarget,
                selectPointer, selectBitCount, selectMask, data, errorCode);
    }

    public int writeTagMemory(byte epcWords, byte[] epc, byte bank, byte[] start, byte wordCount, byte[] password,
                              byte selectTarget, byte[] selectPointer, byte selectBitCount, byte[] selectMask,
                              byte[] data, byte[] errorCode) {
        return driver.writeTagMemory(settings.address, epcWords, epc, bank, start, wordCount, password, selectTarget,
                selectPointer, selectBitCount, selectMask, data, errorCode);
    }

    public int authenticate(String epc, byte bank, byte start, byte wordCount, byte option, byte[] password,
                               byte[] data, byte[] result, byte[] errorCode, int[] count) {
        // EPC text must be a multiple of 4 characters. Empty text sends a 255-byte zero buffer
        // with word count 0. Otherwise the count is bytes / 4, so 24 characters (12 bytes) give 3.
        // The select fields are fixed: target 1, zero pointer, no mask bits.
        if (epc.length() % 4 != 0) {
            return 0xFF;
        }
        byte[] epcBytes = new byte[255];
        byte epcWords;
        if (epc.length() > 0) {
            epcBytes = driver.textToBytes(epc);
            epcWords = (byte) (epcBytes.length / 4);
        } else {
            epcWords = 0;
        }
        byte[] pointer = new byte[2];
        byte[] mask = new byte[255];
        return driver.readMemoryByEpc(settings.address, epcBytes, epcWords, bank, start, wordCount, option, password,
                data, (byte) 1, pointer, (byte) 0, mask, result, errorCode, count);
    }

    /**
     * Uses the same EPC checks and the same fixed selection as authenticate, and calls
     * queryTagByEpc.
     */
    public int protectedModeG2(String epc, byte bank, byte[] data, int[] count) {
        if (epc.length() % 4 != 0) {
            return 0xFF;
        }
        byte[] epcBytes = new byte[255];
        byte epcWords;
        if (epc.length() > 0) {
            epcBytes = driver.textToBytes(epc);
            epcWords = (byte) (epcBytes.length / 4);
        } else {
            epcWords = 0;
        }
        byte[] pointer = new byte[2];
        byte[] mask = new byte[255];
        return driver.queryTagByEpc(settings.address, epcBytes, epcWords, bank, data, (byte) 1, pointer, (byte) 0,
                mask, count);
    }

    public int writeTagData(byte dataWords, byte epcWords, byte[] epc, byte bank, byte start, byte[] data,
                            byte[] password, byte selectTarget, byte[] selectPointer, byte selectBitCount,
                            byte[] selectMask, byte[] errorCode) {
        return driver.writeTagData(settings.address, dataWords, epcWords, epc, bank, start, data, password,
                selectTarget, selectPointer, selectBitCount, selectMask, errorCode);
    }

    public int writeBlockWords(byte dataWords, byte epcWords, byte[] epc, byte bank, byte[] start, byte[] data,
                               byte[] password, byte selectTarget, byte[] selectPointer, byte selectBitCount,
                               byte[] selectMask, byte[] errorCode) {
        return driver.writeBlockWords(settings.address, dataWords, epcWords, epc, bank, start, data, password,
                selectTarget, selectPointer, selectBitCount, selectMask, errorCode);
    }

    /** 按TID选择写标签数据（带重试） */
    public int writeTagWithMask(String tid, byte bank, byte start, byte[] password, String data) {
        // TID and data must both be non-empty and multiples of 4 hex characters. The word count is
        // characters / 4, so "11223344" writes 2 words. The tag is selected by TID (target 2,
        // pointer 0), and the write retries up to 10 times, stopping on 0 or 5.
        if (tid.length() != 0 && tid.length() % 4 == 0 && data.length() != 0 && data.length() % 4 == 0) {
            byte dataWords = (byte) (data.length() / 4);
            byte[] emptyEpc = new byte[12];
            byte[] dataBytes = driver.textToBytes(data);
            byte[] tidBytes = driver.textToBytes(tid);
            byte[] pointer = {0, 0};
            byte bitCount = (byte) (tid.length() * 4);
            byte[] mask = new byte[tid.length()];
            System.arraycopy(tidBytes, 0, mask, 0, tidBytes.length);
            byte[] errorCode = new byte[1];
            int result = 48;
            for (int i = 0; i < 10; i++) {
                result = driver.writeTagData(settings.address, dataWords, (byte) -1, emptyEpc, bank, start, dataBytes,
                        password, (byte) 2, pointer, bitCount, mask, errorCode);
                if (result == 0 || result == 5) {
                    break;
                }
            }
            return result;
        }
        return 0xFF;
    }

    /** 锁定标签（带重试） */
    public int lockTag(byte epcWords, byte[] epc, byte lockArea, byte lockAction, byte[] password, byte[] errorCode) {
        // EPC word counts above 15 return 0xFF. A null epc skips the length check, but password
        // must hold at least 4 bytes and errorCode at least 1. Retries stop on 0 or 5.
        int words = epcWords & 0xFF;
        if (words > 15) {
            return 0xFF;
        }
        if (epc == null || epc.length >= words * 2) {
            if (password != null && password.length >= 4 && errorCode != null && errorCode.length >= 1) {
                int result = 48;
                for (int i = 0; i < 10; i++) {
                    result = driver.lockTag(settings.address, epcWords, epc, lockArea, lockAction, password, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
            return 0xFF;
        }
        return 0xFF;
    }

    /** 销毁标签（带重试） */
    public int killTag(byte epcWords, byte[] epc, byte[] password, byte[] errorCode) {
        // Same input rules and retry loop as lockTag.
        int words = epcWords & 0xFF;
        if (words > 15) {
            return 0xFF;
        }
        if (epc == null || epc.length >= words * 2) {
            if (password != null && password.length >= 4 && errorCode != null && errorCode.length >= 1) {
                int result = 48;
                for (int i = 0; i < 10; i++) {
                    result = driver.killTag(settings.address, epcWords, epc, password, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
            return 0xFF;
        }
        return 0xFF;
    }

    /** 写标签数据（十六进制文本，带重试） */
    public int writeTagText(String data, String epc, byte bank, int start, String password) {
        // The password must be 8 hex characters. An EPC is optional: null or empty sends no EPC
        // with word count 0. Otherwise it must be a multiple of 4 characters, and "E2801160" (4
        // bytes) counts as 2 words. The select fields come from settings. Missing data returns
        // 0xFF.
        if (password != null && password.length() == 8) {
            byte[] pwd = driver.textToBytes(password);
            int attempt = 0;
            byte[] epcBytes;
            byte epcWords;
            if (epc != null && epc.length() > 0) {
                if (epc.length() % 4 != 0) {
                    return 0xFF;
                }
                epcBytes = driver.textToBytes(epc);
                epcWords = (byte) (epcBytes.length / 2);
            } else {
                epcBytes = null;
                epcWords = 0;
            }
            if (data != null && data.length() > 0) {
                if (data.length() % 4 != 0) {
                    return 0xFF;
                }
                byte[] dataBytes = driver.textToBytes(data);
                byte[] errorCode = new byte[1];
                byte dataWords = (byte) (dataBytes.length / 2);
                int result = 48;
                for (; attempt < 10; attempt++) {
                    InventoryConfig config = settings;
                    result = driver.writeTagData(config.address, dataWords, epcWords, epcBytes, bank, (byte) start,
                            dataBytes, pwd, config.selectTarget, config.selectPointer, config.selectBitCount,
                            config.selectMask, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
        }
        return 0xFF;
    }

    /** 写EPC（十六进制文本，带重试） */
    public int writeEpc(String epc, String password) {
        // Requires an 8-character password and EPC text that is a multiple of 4 characters. The
        // word count is bytes / 2. Retries stop on 0 or 5; other inputs return 0xFF.
        if (password != null && password.length() == 8) {
            byte[] pwd = driver.textToBytes(password);
            if (epc != null && epc.length() > 0) {
                if (epc.length() % 4 != 0) {
                    return 0xFF;
                }
                byte[] epcBytes = driver.textToBytes(epc);
                byte words = (byte) (epcBytes.length / 2);
                byte[] errorCode = new byte[1];
                int result = 48;
                for (int i = 0; i < 10; i++) {
                    result = driver.writeEpc(settings.address, words, pwd, epcBytes, errorCode);
                    if (result == 0 || result == 5) {
                        break;
                    }
                }
                return result;
            }
        }
        return 0xFF;
    }

    public int accessTagByEpc(byte epcWords, byte[] epc, byte bank, byte start, byte wordCount, byte[] password,
                              byte[] errorCode) {
        // EPC word counts above 15 return 0xFF. Unlike lockTag, password and errorCode are not
        // checked for null here, only for length.
        int words = epcWords & 0xFF;
        if (words > 15) {
            return 0xFF;
        }
        if (epc == null || epc.length >= words * 2) {
            if (password.length < 4) {
                return 0xFF;
            }
            if (errorCode.length < 1) {
                return 0xFF;
            }
            int result = 48;
            for (int i = 0; i < 10; i++) {
                result = driver.accessTagByEpc(settings.address, epcWords, epc, bank, start, wordCount, password,
                        errorCode);
                if (result == 0 || result == 5) {
                    break;
                }
            }
            return result;
        }
        return 0xFF;
    }

    /**
     * Same password and EPC rules as writeTagText, with the mask taken from settings, but the call
     * is made once without retries.
     */
    public int lockTagMasked(String epc, String password, byte lockValue) {
        if (password != null && password.length() == 8) {
            byte[] pwd = driver.textToBytes(password);
            byte[] epcBytes;
            byte epcWords;
            if (epc != null && epc.length() > 0) {
                if (epc.length() % 4 != 0) {
                    return 0xFF;
                }
                epcBytes = driver.textToBytes(epc);
                epcWords = (byte) (epcBytes.length / 2);
            } else {
                epcBytes = null;
                epcWords = 0;
            }
            InventoryConfig config = settings;
            return driver.lockTagMasked(config.address, epcWords, epcBytes, lockValue, pwd, config.selectTarget,
                    config.selectPointer, config.selectBitCount, config.selectMask);
        }
        return 0xFF;
    }

    public int inventory6B(byte snMode, byte value, byte flag, byte[] accessFlag, byte[] buffer, int[] count) {
        return driver.readSelectData(settings.address, snMode, value, flag, accessFlag, buffer, count);
    }

    public int readTagBlock(byte select, byte[] data, byte index, byte[] result) {
        return driver.readTagBlock(settings.address, select, data, index, result);
    }

    public int readTagId(byte longName, byte[] data) {
        return driver.readTagId(settings.address, longName, data);
    }

    public int readAntennaInfo(byte antennaCount, byte[] freq, byte[] residual) {
        return driver.getAntennaInfo(settings.address, antennaCount, freq, residual);
    }

    /** 写指令 */
    public int sendCommand(byte sn, byte length, byte[] data, int dataLength) {
        // Generic write by item number. The dedicated methods cover items 8, 14, 24, 30, 0x0D,
        // 0x19 and 0x1D.
        return driver.sendRawBytes(settings.address, sn, length, data, dataLength);
    }

    /** 读取指令数据 */
    public int getCfgParameter(byte total, byte[] bytes, int[] length) {
        // Generic read by item number, the counterpart of sendCommand.
        return driver.readRawBytes(settings.address, total, bytes, length);
    }

    public int measureReturnLoss(byte[] uniqueBytes, byte value, byte[] bytes) {
        return driver.readTagBytes(settings.address, uniqueBytes, value, bytes);
    }

    /** 设置标签属性 */
    public int setCustomRegion(byte select, int session, int sessionFlag, int position, int length) {
        return driver.setTagParams(settings.address, select, session, sessionFlag, position, length);
    }

    /** 读取标签属性 */
    public int getCustomRegion(int[] select, int[] session, int[] sessionFlag, int[] position) {
        return driver.getTagStatus(settings.address, select, session, sessionFlag, position);
    }

    public int setRfEnabled(byte command) {
        return driver.sendSimpleCommand(settings.address, command);
    }

    /** 启动盘存 */
    public int startInventory(int scanMode, List<PacketBuffer> scanTargets, int scanReadCount) {
        // Returns -1 if a worker runs. Otherwise it stores the scan mode and step mode, resets
        // toggle and failCount, copies the targets into a new presetTags list and starts a loop
        // that calls inventoryRound until looping is cleared. rotateIndex is not reset;
        // inventoryRound wraps it.
        if (worker == null) {
            this.startMode = scanMode;
            toggle = 0;
            this.stepMode = scanReadCount;
            failCount = 0;
            presetTags = new ArrayList<>();
            if (scanTargets != null && scanTargets.size() != 0) {
                for (int i = 0; i < scanTargets.size(); i++) {
                    PacketBuffer pb = scanTargets.get(i);
                    presetTags.add(pb);
                }
            }
            looping = true;
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (ReaderHelper2.isLooping(ReaderHelper2.this)) {
                        ReaderHelper2.sendRoundStatic(ReaderHelper2.this);
                    }
                    // Here the worker is cleared before onReadStopped, so a startInventory call
                    // made from inside that callback can start a new loop.
                    ReaderHelper2.setWorker(ReaderHelper2.this, null);

                    // 表示标签盘点结束
                    if (ReaderHelper2.getListenerOf(ReaderHelper2.this) != null) {
                        ((RfidReaderManager.ReaderListener) ReaderHelper2.getListenerOf(ReaderHelper2.this)).onReadStopped();
                    }
                }
            });
            worker.start();
            return 0;
        }
        return -1;
    }

    /** 读取模块信息原始数据 */
    public int getCheckAnt(byte[] stream) {
        // The last info output goes into the caller's stream array. The other outputs are
        // discarded, and settings.address is not updated here.
        byte[] model = new byte[1];
        byte[] protocol = new byte[1];
        byte[] checkAntenna = new byte[1];
        byte[] address = new byte[1];
        byte[] beep = new byte[1];
        byte[] antenna = new byte[1];
        address[0] = -1;
        byte[] band = new byte[1];
        byte[] version = new byte[2];
        byte[] maxFreq = new byte[2];
        byte[] minFreq = new byte[2];
        byte[] power = new byte[2];
        byte[] scanTime = new byte[2];
        return driver.getReaderInfo(address, version, model, protocol, maxFreq, minFreq, power, scanTime, band, beep,
                antenna, checkAntenna, stream);
    }

    /** 按EPC读取标签 */
    public ReadTag2 findEpc2(String epc) {
        // Clears looping and returns the first tag matching the EPC from bit 32, without scaling
        // its RSSI.
        new ReadTag2();
        looping = false;
        byte[] pointer = {0, 32};
        byte bitCount = (byte) (epc.length() * 4);
        byte[] mask = driver.textToBytes(epc);
        int[] tagCount = {0};
        List<ReadTag2> tags = new ArrayList<>();
        InventoryConfig config = settings;
        driver.inventoryMulti(config.address, (byte) 2, (byte) 0, (byte) config.offset, (byte) 0, (byte) 0,
                (byte) 0x80, (byte) 3, (byte) 1, pointer, bitCount, mask, tags, tagCount, false);
        return tags.size() > 0 ? tags.get(0) : null;
    }

    /** 按选择条件定位标签，RSSI换算为百分比 */
    public ReadTag2 findEpcByMask(byte selectTarget, int pointerValue, int bitCount, byte[] mask) {
        // Clears looping, runs a masked inventory with the caller's target, pointer and mask, and
        // scales the first tag's RSSI to 2..100 like findEpc.
        new ReadTag2();
        looping = false;
        byte[] pointer = {(byte) (pointerValue >> 8), (byte) (pointerValue & 0xFF)};
        int[] tagCount = {0};
        List<ReadTag2> tags = new ArrayList<>();
        InventoryConfig config = settings;
        driver.inventoryMulti(config.address, (byte) 2, (byte) 0, (byte) config.offset, (byte) 0, (byte) 0,
                (byte) 0x80, (byte) 3, selectTarget, pointer, (byte) bitCount, mask, tags, tagCount, false);
        ReadTag2 tag;
        if (tags.size() > 0) {
            tag = tags.get(0);
            int rssi = tag.rssi;
            if (rssi < 61) {
                tag.rssi = 61;
            } else if (rssi > 110) {
                tag.rssi = 110;
            }
            tag.rssi = (tag.rssi - 60) * 100 / 50;
        } else {
            tag = null;
        }
        return tag;
    }

    public int getExtFrequencyRegion(byte[] first, byte[] second, byte[] third) {
        return driver.readRegion(settings.address, first, second, third);
    }

    /** 设置选择列表（最多5组） */
    public int setInventoryMatchData(byte scanCommand, List<PacketBuffer> masters) {
        // Accepts up to 5 masks, or null. A longer list returns 0xFF without contacting the
        // reader.
        if (masters == null || masters.size() <= 5) {
            return driver.setSelectList(settings.address, scanCommand, masters);
        }
        return 0xFF;
    }

    public int setTagQueting(byte reg, byte value) {
        byte[] bytes = new byte[256];
        bytes[0] = value;
        // Writes value as a one-byte payload for item 30, the item getTagQueting reads.
        return driver.sendRawBytes(settings.address, reg, (byte) 30, bytes, 1);
    }

    /** 读取寄存器(6字节) */
    public int getImpinjScanParam(byte[] v0, byte[] v1, byte[] v2, byte[] v3, byte[] v4, byte[] v5) {
        byte[] bytes = new byte[256];
        int[] length = new int[1];
        int result = driver.readRawBytes(settings.address, (byte) 0x19, bytes, length);
        // Copies the six bytes of item 0x19 only when exactly six came back.
        if (result == 0 && length[0] == 6) {
            v0[0] = bytes[0];
            v1[0] = bytes[1];
            v2[0] = bytes[2];
            v3[0] = bytes[3];
            v4[0] = bytes[4];
            v5[0] = bytes[5];
        }
        return result;
    }

    /** 写寄存器(5字节) */
    public int writeFiveBytes(byte reg, byte v0, byte v1, byte[] values) {
        // Writes two bytes plus the first three of values for item 0x1D, so values needs at least
        // 3 elements.
        byte[] bs = new byte[256];
        bs[0] = v0;
        bs[1] = v1;
        bs[2] = values[0];
        bs[3] = values[1];
        bs[4] = values[2];
        return driver.sendRawBytes(settings.address, reg, (byte) 0x1D, bs, 5);
    }

    /** 设置标签寄存器位：先读后写，各最多重试3次 */
    public int setShortRangeFlag(byte epcWords, byte[] epc, byte[] password, byte selectTarget, byte[] selectPointer,
                              byte selectBitCount, byte[] selectMask, byte bitIndex, byte bitValue,
                              byte[] errorCode) {
        // Read-modify-write of word 4 in bank 0. The read is tried up to 3 times and its failure
        // is returned as is. Then one bit is set or cleared and the word is written back, again up
        // to 3 tries. Example: word 0x0012 with bitIndex 4 and value 0 becomes 0x0002. Any nonzero
        // bitValue sets the bit.
        byte[] dataField = new byte[2];
        int result = 48;
        for (int i = 0; i < 3; i++) {
            result = driver.readTagMemory(settings.address, epcWords, epc, (byte) 0, (byte) 4, (byte) 1, password,
                    selectTarget, selectPointer, selectBitCount, selectMask, dataField, errorCode);
            if (result == 0) {
                break;
            }
        }
        if (result != 0) {
            return result;
        }
        int original = ((dataField[0] & 0xFF) << 8) + (dataField[1] & 0xFF);
        int updated;
        if (bitValue == 0) {
            updated = original & (~(1 << bitIndex) & 0xFFFF);
        } else {
            updated = original | 1 << bitIndex;
        }
        dataField[0] = (byte) (updated >> 8);
        dataField[1] = (byte) (updated & 0xFF);
        for (int i = 0; i < 3; i++) {
            result = driver.writeTagData(settings.address, (byte) 1, epcWords, epc, (byte) 0, (byte) 4, dataField,
                    password, selectTarget, selectPointer, selectBitCount, selectMask, errorCode);
            if (result == 0) {
                break;
            }
        }
        return result;
    }

    /** 读取标签寄存器位 */
    public int getShortRangeFlag(byte epcWords, byte[] epc, byte[] password, byte selectTarget, byte[] selectPointer,
                                byte selectBitCount, byte[] selectMask, byte bitIndex, byte[] bitValue,
                                byte[] errorCode) {
        // Reads the same word as setShortRangeFlag and reports one bit as 0 or 1. For 0x0012, bit
        // 1 gives 1 and bit 0 gives 0.
        byte[] dataField = new byte[2];
        int result = 48;
        for (int i = 0; i < 3; i++) {
            result = driver.readTagMemory(settings.address, epcWords, epc, (byte) 0, (byte) 4, (byte) 1, password,
                    selectTarget, selectPointer, selectBitCount, selectMask, dataField, errorCode);
            if (result == 0) {
                break;
            }
        }
        if (result != 0) {
            return result;
        }
        if ((1 << bitIndex & ((dataField[0] & 0xFF) << 8) + (dataField[1] & 0xFF)) == 0) {
            bitValue[0] = 0;
        } else {
            bitValue[0] = 1;
        }
        return result;
    }

    /** 透传命令 */
    public int marginRead(byte cmd, byte[] data, byte selectId, int selectLen, byte password, byte[] targets,
                            byte[] ptr, byte mask, byte[] bitmask, byte remIndex, byte[] guid, byte[] resp) {
        return driver.sendCommandLong(settings.address, cmd, data, selectId, selectLen, password, targets, ptr, mask,
                bitmask, remIndex, guid, resp);
    }

    /** 写命令（末字节为异或校验） */
    public int setReaderProtectedMode(byte reg, byte value, byte[] data) {
        // data must hold at least 4 bytes. The sixth byte is the XOR of the first five: value 0x01
        // with data {0x02, 0x03, 0x04, 0x05} gives 0x01.
        byte[] bytes = new byte[255];
        bytes[0] = value;
        System.arraycopy(data, 0, bytes, 1, 4);
        byte first = bytes[0];
        bytes[5] = (byte) (bytes[1] ^ first ^ bytes[2] ^ bytes[3] ^ bytes[4]);
        return driver.sendRawBytes(settings.address, reg, (byte) 0x0E, bytes, 6);
    }

    /** 按区域盘存 */
    public int inventoryExtRaw(int firstOffset, int firstLength, int secondOffset, int secondLength, byte[] data,
                               List<ReadTag2> tags) {
        // Builds two read regions, type 2 and type 3, each with its own start and length. The data
        // bytes go where the other inventoryWithFilter calls pass the access password, and toggle
        // is fixed at 0.
        int[] tagCount = new int[1];
        List<TagEntry> tagEntries = new ArrayList<>();
        TagEntry entry = new TagEntry();
        entry.type = 2;
        entry.value = firstOffset;
        entry.length = (byte) firstLength;
        tagEntries.add(entry);

        TagEntry entry2 = new TagEntry();
        entry2.type = 3;
        entry2.value = secondOffset;
        entry2.length = (byte) secondLength;
        tagEntries.add(entry2);

        InventoryConfig config = settings;
        return driver.inventoryWithFilter(config.address, (byte) config.flags, (byte) config.target,
                config.selectTarget, config.selectPointer,
                config.selectBitCount, config.selectMask,
                tagEntries, data, (byte) 0, (byte) 0x80, (byte) config.timeout,
                tags, tagCount, false);
    }

    // ==================== 固件升级 ==================== //

    /**
     * 完整升级固件
     *
     * @param portName       端口
     * @param baudRate       波特率
     * @param statusListener 状态回调
     * @param type           允许的型号列表
     * @param firmwareData   固件数据
     * @param force          非0时跳过型号检查
     */
    public int upgradeFirmware(String portName, int baudRate, StatusListener statusListener, String type,
                               byte[] firmwareData, int force) {
        // 检查状态
        if (firmwareThread != null) {
            // Returns 0x30 when a firmware thread is running or the connect fails, 0xFF for an
            // image under 102400 bytes or an empty type, and -2 when the model check fails. It
            // returns 0 once the upgrade thread has started; later results arrive through
            // statusListener.
            return 0x30;
        }

        // 检查参数
        if (firmwareData != null && firmwareData.length >= 102400 && type != null && type.length() != 0) {
            this.firmware = null;
            if (statusListener != null) {
                statusListener.onPowerControl(true);
            }
            // The listener switches power on, then the code waits 1.5 s before opening the port
            // with frame logging on.
            SystemClock.sleep(1500L);
            if (driver.connect(portName, baudRate, 1) != 0) {
                return 0x30;
            }

            // 通过型号检查硬件兼容性
            String hardwareType = getModelName();
            // The check matches substrings: a type of "5180,7180" accepts a reader named "7180". A
            // reader whose name is unknown fails unless force is nonzero.
            if (force == 0 && (hardwareType.length() == 0 || type.indexOf(hardwareType) == -1)) {
                return -2;
            }

            int length = firmwareData.length;
            this.firmware = new byte[length];
            System.arraycopy(firmwareData, 0, this.firmware, 0, length);

            // Switches power off for 2 s and back on before the handshake, which runs right after
            // the thread starts.
            if (statusListener != null) {
                statusListener.onPowerControl(false);
            }
            SystemClock.sleep(2000L);
            if (statusListener != null) {
                statusListener.onPowerControl(true);
            }

            this.firmwareThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] buffer = new byte[10];
                        byte[] sendData = new byte[5];
                        readBuffer = "";
                        long ts = System.currentTimeMillis();
                        boolean bootValid = false;
                        // 2秒内反复发送"+++++"，等待模块进入引导模式并回复"good"
                        while ((System.currentTimeMillis() - ts) < 2000L) {
                            sendData[4] = 43;
                            sendData[3] = 43;
                            sendData[2] = 43;
                            sendData[1] = 43;
                            sendData[0] = 43;
                            getDriver(ReaderHelper2.this).link.outputStream.write(sendData);
                            SystemClock.sleep(10L);
                            int rl = getDriver(ReaderHelper2.this).link.inputStream.read(buffer);
                            if (rl <= 1) {
                                continue;
                            }
                            byte[] bs = new byte[rl];
                            System.arraycopy(buffer, 0, bs, 0, rl);
                            readBuffer = readBuffer + new String(bs);
                            if (readBuffer.indexOf("good") != -1) {
                                bootValid = true;
                                break;
                            }
                        }

                        if (!bootValid) {
                            if (statusListener != null) {
                                statusListener.onStatus(1);
                            }
                            getDriver(ReaderHelper2.this).close();
                        } else {
                            if (statusListener != null) {
                                statusListener.onStatus(2);
                            }
                            writeFirmwareBlocksStatic(ReaderHelper2.this, firmware, statusListener);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (statusListener != null) {
                            statusListener.onStatus(3);
                        }
                        getDriver(ReaderHelper2.this).close();
                    }
                    // Runs after both outcomes and after an IOException, which makes a new upgrade
                    // possible.
                    firmwareThread = null;
                }
            });
            this.firmwareThread.start();
            return 0;
        }
        return 0xFF;
    }

    /**
     * 异步写入固件
     *
     * @return 0: 已启动 1: 正在写入
     */
    public int writeFirmwareAsync(StatusListener statusListener, byte[] dataFirmware) {
        if (firmwareThread != null) {
            return 0x01;
        }
        firmwareThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are printed and swallowed, and firmwareThread is then cleared so
                    // a new write can start.
                    writeFirmwareStatic(ReaderHelper2.this, dataFirmware, statusListener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                firmwareThread = null;
            }
        });
        firmwareThread.start();
        return 0x00;
    }

    /** 按128字节页写入固件 */
    public final void writeFirmwareChunks(byte[] dataFirmware, StatusListener statusListener) {
        // Images under 10240 bytes are ignored with no status callback. The first full 128-byte
        // page goes with command 0x61 and later pages with 0x62, each tried up to twice. Any
        // failure reports status 3 and stops.
        if (dataFirmware != null && dataFirmware.length >= 10240) {
            System.currentTimeMillis();
            int length = dataFirmware.length;
            byte[] firmwareCopy = new byte[length];
            System.arraycopy(dataFirmware, 0, firmwareCopy, 0, length);

            // 切分页数
            int pageCount = length / 128;
            int page = 0;
            int errorCode = 0;
            int lastCode;
            while (true) {
                lastCode = 48;
                if (page >= pageCount) {
                    break;
                }
                byte[] pageContent = new byte[128];
                System.arraycopy(firmwareCopy, page * 128, pageContent, 0, 128);
                for (int j = 0; j < 2; j++) {
                    if (page == 0) {
                        lastCode = driver.writeFirmware(settings.address, (byte) 0x61, 128, pageContent);
                    } else {
                        lastCode = driver.writeFirmware(settings.address, (byte) 0x62, 128, pageContent);
                    }
                    if (lastCode == 0) {
                        break;
                    }
                }
                errorCode = lastCode;
                if (errorCode == 0) {
                    // Reports progress every 20 pages: with 80 pages, page 20 sends "25".
                    if (page % 20 == 0) {
                        int percent = page * 100 / pageCount;
                        if (statusListener != null) {
                            statusListener.onProgress("" + percent);
                        }
                    }
                    page++;
                    continue;
                }
                if (statusListener != null) {
                    statusListener.onStatus(3);
                }
                return;
            }

            // 写入结尾不足一页的数据
            if (length % 128 != 0) {
                int start = pageCount * 128;
                byte tailLength = (byte) (length - start);
                byte[] pageContent = new byte[tailLength];
                System.arraycopy(firmwareCopy, start, pageContent, 0, tailLength);
                for (int j = 0; j < 2; j++) {
                    lastCode = driver.writeFirmware(settings.address, (byte) 0x62, tailLength, pageContent);
                    if (lastCode == 0) {
                        break;
                    }
                }
                errorCode = lastCode;
                if (errorCode != 0) {
                    if (statusListener != null) {
                        statusListener.onStatus(3);
                    }
                    return;
                }
                if (statusListener != null) {
                    statusListener.onProgress("100");
                }
            }

            // 发送结束标记
            for (int j = 0; j < 2; j++) {
                byte[] pageContent = new byte[128];
                errorCode = driver.writeFirmware(settings.address, (byte) 0x63, 0, pageContent);
                if (errorCode == 0) {
                    break;
                }
            }
            if (errorCode == 0) {
                if (statusListener != null) {
                    statusListener.onStatus(0);
                }
                return;
            }
            if (statusListener != null) {
                statusListener.onStatus(3);
            }
        }
    }

    /** 标签列表变化通知 */
    public void notifyTagsChanged() {
    }

    /**
     * 盘存参数: the current settings as a ProfileParam (a copy; change it and pass it to
     * setProfileParam). In InventoryConfig, as this class uses it: target is the Gen2 session (or
     * 0xFB..0xFE), rounds the Gen2 target (0 A, 1 B, 2 AB), flags the Q value, session the memory
     * bank read with the EPC, offset/readCount the word address and count, mode the inventory
     * type, timeout the scan time, power the profile and scanParam the RF output power.
     */
    public ProfileParam getProfileParam() {
        InventoryConfig config = settings;
        ProfileParam p = new ProfileParam();
        p.comAddr = config.address;
        p.ivtType = config.mode;
        p.memory = config.session;
        p.password = config.password;
        p.wordPtr = config.offset;
        p.length = config.readCount;
        p.session = config.target;
        p.qValue = config.flags;
        p.scanTime = config.timeout;
        p.antenna = config.antenna;
        p.scanInterval = config.delay;
        p.maskMem = config.selectTarget;
        // The arrays are cloned and the list copied, so edits to the returned object reach the
        // reader only through setProfileParam.
        p.maskAdr = config.selectPointer.clone();
        p.maskLen = config.selectBitCount;
        p.maskData = config.selectMask.clone();
        p.dwellTime = config.dwellTime;
        p.profile = config.power;
        p.target = (byte) config.rounds;
        p.readBlocks = new ArrayList<>(config.tagEntries);
        return p;
    }

    /** Writes a ProfileParam into the settings; a running poll worker pushes them on its next pass. */
    public void setProfileParam(ProfileParam p) {
        InventoryConfig config = settings;
        config.address = p.comAddr;
        config.mode = (byte) p.ivtType;
        config.session = p.memory;
        config.password = p.password;
        config.offset = p.wordPtr;
        config.readCount = p.length;
        config.target = p.session;
        config.flags = p.qValue;
        config.timeout = p.scanTime;
        config.antenna = (byte) p.antenna;
        config.delay = p.scanInterval;
        config.selectTarget = p.maskMem;
        if (p.maskAdr != null) {
            // Copies at most 2 pointer bytes and at most selectMask.length mask bytes, so longer
            // arrays are cut short rather than failing.
            System.arraycopy(p.maskAdr, 0, config.selectPointer, 0, Math.min(2, p.maskAdr.length));
        }
        config.selectBitCount = p.maskLen;
        if (p.maskData != null) {
            System.arraycopy(p.maskData, 0, config.selectMask, 0, Math.min(config.selectMask.length, p.maskData.length));
        }
        config.dwellTime = p.dwellTime;
        config.power = p.profile;
        config.rounds = p.target;
        config.tagEntries = new ArrayList<>(p.readBlocks);
        // Passing the same object through setSettings raises opened, so a running polling worker
        // sends these values on its next pass.
        setSettings(config);
    }

    /** 日志开关: 1 logs every frame sent and received, 0 turns it off. */
    public void enableLog(int level) {
        portMode = level;
        driver.setLogLevel(level);
    }

    /** 读取功率信息: the 2 power bytes (config 0x08) into first and the next 2 into second. */
    public int readPowerInfo(byte[] first, byte[] second) {
        byte[] v = new byte[256];
        int[] length = new int[1];
        int result = driver.readRawBytes(settings.address, (byte) 0x08, v, length);
        if (result == 0) {
            // first and second must each hold at least 2 bytes.
            System.arraycopy(v, 0, first, 0, 2);
            System.arraycopy(v, 2, second, 0, 2);
        }
        return result;
    }

    /** 读取频段: the region code only (command 0x9E). */
    public int getRegion(byte[] region) {
        byte[] start = new byte[1];
        byte[] end = new byte[1];
        // The start and end outputs of the region read are discarded.
        return driver.readRegion(settings.address, region, start, end);
    }

    /** 设置频段: a new region code with the channel range the reader has now. */
    public int setRegion(byte flag, byte region) {
        byte[] band = new byte[1];
        byte[] start = new byte[1];
        byte[] end = new byte[1];
        // Reads the current region first to learn its channel range. A failed read returns that
        // result without writing anything.
        int result = driver.readRegion(settings.address, band, start, end);
        if (result != 0) {
            return result;
        }
        // Passes the read-back end value in the second slot and the start value in the third. The
        // flag argument is not sent.
        return setFrequencyRegion(region, end[0], start[0]);
    }
}
