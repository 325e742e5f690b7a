/*
 * Sorts decoded reader responses and stores or routes each one. pullCommands splits a raw response
 * string into ResultBean segments by calling ResponseParser.processSegment repeatedly. dealCommand
 * then handles each type "03" segment. Reply-style results are cut down by one of the report*
 * helpers and stored in ContentCache, keyed by the CommandProt ordinal. Device events (keys,
 * battery, power, sleep, offline transfer) go instead to ReaderManager listeners,
 * BroadcastStatusUtils or the reader managers. The key-scan event is the one case that passes
 * through the shared main-looper CommandHandler, so its listener runs on the main thread.
 */
package app.reader.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.util.BroadcastStatusUtils;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import printer.task.ContentCache;
import rfid.reader.ReaderManager;
import rfid.reader.UhfReaderManager;

/**
 * 处理命令工具类
 */
public class RemoteCommandUtils {

    /**
     * Shared by every dealCommand call and created once when the class loads. Because it is bound
     * to the main looper, messages posted from any thread are handled on the main thread.
     */
    public static final CommandHandler handler = new CommandHandler();


    /**
     * Stores the whole res03 text unchanged, with no cutting on "!" or "?". The cache key is the
     * enum ordinal, so the key changes if CommandProt constants are reordered.
     */
    public static void reportRawResult(CommandProt tag, ResultBean result) {
        ContentCache.put2(tag.ordinal(), result.res03);
    }


    /**
     * Stores only the text between the first and second "!" of res03, so "CMD!OK" is stored as
     * "OK". If res03 has no "!", index 1 throws; dealCommand's catch logs it and nothing is
     * cached.
     */
    public static void reportPlainResult(CommandProt tag, ResultBean result) {
        // split drops everything after a second "!": "A!B!C" yields "B".
        String cut = result.res03.split("!")[1];
        ContentCache.put2(tag.ordinal(), cut);
    }

    /**
     * Caches the reply part of a read-style response. On success it takes the payload from the hex
     * form of the response, so byte values survive that the text form might not carry. Failure
     * text is cached as cut from res03.
     */
    public static void reportReadResult(CommandProt tag, ResultBean result) {
        // Builds the marker that comes just before the payload. It is the command text plus "OK",
        // in the same hex encoding that res03Hex must use for indexOf to find it.
        String hex = ByteUtil.str2HexStr(tag.getCmd() + "OK");
        String cut = result.res03.split("!")[1];
        // The test for "OK" is done on the readable text. The payload itself is taken from the hex
        // string below.
        if (cut.contains("OK")) {
            // Keeps everything after the first hex marker. The cached value is the literal "OK"
            // followed by the hex payload.
            cut = result.res03Hex.substring(result.res03Hex.indexOf(hex) + hex.length());
            ContentCache.put2(tag.ordinal(), "OK" + cut);
        } else {
            // Non-OK replies are stored as the plain text segment after "!", not as hex.
            ContentCache.put2(tag.ordinal(), cut);
        }
    }


    /**
     * Same as reportPlainResult, but cuts on "?": "CMD?30" is stored as "30". Text after a second
     * "?" is dropped, and a missing "?" throws, which the caller's catch handles.
     */
    public static void reportQueryResult(CommandProt tag, ResultBean result) {
        // split takes a regular expression, so "?" has to be escaped. An unescaped "?" would make
        // the pattern invalid.
        String cut = result.res03.split("\\?")[1];
        ContentCache.put2(tag.ordinal(), cut);
    }

    /**
     * Combines the "?" cutting of reportQueryResult with the hex payload extraction of
     * reportReadResult. It is used for queries whose answer may hold arbitrary bytes.
     */
    public static void reportHexQueryResult(CommandProt tag, ResultBean result) {
        String hex = ByteUtil.str2HexStr(tag.getCmd() + "OK");
        String cut = result.res03.split("\\?")[1];
        if (cut.contains("OK")) {
            // As in reportReadResult, the cached value is "OK" plus the hex text that follows the
            // command-plus-OK marker.
            cut = result.res03Hex.substring(result.res03Hex.indexOf(hex) + hex.length());
            ContentCache.put2(tag.ordinal(), "OK" + cut);
        } else {
            ContentCache.put2(tag.ordinal(), cut);
        }
    }

    /**
     * Turns one received string into an ordered list of parsed segments. Each pass parses from the
     * start of the remaining text and then moves on to that segment's remainingContent. An empty
     * list means the first parse returned null. isRawCommand is passed unchanged to every pass.
     */
    public static List<ResultBean> pullCommands(boolean isRawCommand, String resultStr) {
        long ms = System.currentTimeMillis();
        List<ResultBean> list = new ArrayList<>();
        boolean isContinue = true;
        // The loop runs again only when a segment was parsed and left text behind. A null result
        // or empty remaining text ends it, and the segments gathered so far are returned.
        while (isContinue) {
            isContinue = false;
            // The first pass gets the caller's string. Later passes get only the unparsed tail
            // from the previous segment.
            ResultBean result = ResponseParser.processSegment(isRawCommand, resultStr);
            if (result != null) {
                list.add(result);
                // TextUtils.isEmpty treats null and "" the same, so either value stops the loop.
                if (!TextUtils.isEmpty(result.remainingContent)) {
                    resultStr = result.remainingContent;
                    isContinue = true;
                    LogUtils.v("TAG", "pullCMD()  isContinue  ");
                }
            }
        }
        ms = System.currentTimeMillis() - ms;
        return list;
    }


    /**
     * Dispatches one parsed segment. Two if/else chains run one after the other over the same
     * res03 text, and each chain acts on at most one command. Every exception raised during
     * dispatch is caught and logged, so a malformed reply leaves the cache and listeners untouched
     * for that segment and does not reach the caller.
     */
    public static void dealCommand(ResultBean result) {
        try {
            // Null results and any type other than "03" are ignored.
            if (result == null || !result.type.equals("03")) {
                return;
            }

            // 控制命令
            String commands = result.res03;
            // Matching uses contains() and the first hit wins. If one command's text is contained
            // in another's, the longer one must be checked first, or its replies go to the wrong
            // cache slot.
            if (commands.contains(CommandProt.CONTROL_TEST_MODEL.getCmd())) {
                // model
                reportPlainResult(CommandProt.CONTROL_TEST_MODEL, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_POWER_GREEN.getCmd())) {
                // power led green
                reportPlainResult(CommandProt.CONTROL_LED_POWER_GREEN, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_POWER_RED.getCmd())) {
                // power led red
                reportPlainResult(CommandProt.CONTROL_LED_POWER_RED, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_MODEL_GREEN.getCmd())) {
                // mode led green
                reportPlainResult(CommandProt.CONTROL_LED_MODEL_GREEN, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_MODEL_RED.getCmd())) {
                // mode led red
                reportPlainResult(CommandProt.CONTROL_LED_MODEL_RED, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_DECODE_GREEN.getCmd())) {
                // decode led green
                reportPlainResult(CommandProt.CONTROL_LED_DECODE_GREEN, result);
            } else if (commands.contains(CommandProt.CONTROL_LED_DECODE_RED.getCmd())) {
                // decode led red
                reportPlainResult(CommandProt.CONTROL_LED_DECODE_RED, result);
            } else if (commands.contains(CommandProt.CONTROL_START_SCAN.getCmd())) {
                // start scan
                reportPlainResult(CommandProt.CONTROL_START_SCAN, result);
            } else if (commands.contains(CommandProt.CONTROL_START_RFID.getCmd())) {
                // start rfid
                reportPlainResult(CommandProt.CONTROL_START_RFID, result);
            } else if (commands.contains(CommandProt.CONTROL_BEEP.getCmd())) {
                // beep
                reportPlainResult(CommandProt.CONTROL_BEEP, result);
            } else if (commands.contains(CommandProt.RESET_FACTORY.getCmd())) {
                // reset factory
                reportPlainResult(CommandProt.RESET_FACTORY, result);
            } else if (commands.contains(CommandProt.CONTROL_POWER_OFF.getCmd())) {
                // power off
                reportPlainResult(CommandProt.CONTROL_POWER_OFF, result);
            } else if (commands.contains(CommandProt.CONTROL_VERSION_RFID.getCmd())) {
                // version rfid
                reportQueryResult(CommandProt.CONTROL_VERSION_RFID, result);
            } else if (commands.contains(CommandProt.CONTROL_VERSION_SYSTEM.getCmd())) {
                // version system
                reportQueryResult(CommandProt.CONTROL_VERSION_SYSTEM, result);
            } else if (commands.contains(CommandProt.CONTROL_VERSION_BLE.getCmd())) {
                // version ble
                reportQueryResult(CommandProt.CONTROL_VERSION_BLE, result);
            } else if (commands.contains(CommandProt.CONTROL_GET_SN.getCmd())) {
                // get sn
                reportQueryResult(CommandProt.CONTROL_GET_SN, result);
            } else if (commands.contains(CommandProt.CONTROL_GET_SCAN_VERSION.getCmd())) {
                // get GET_SCAN_VERSION
                reportQueryResult(CommandProt.CONTROL_GET_SCAN_VERSION, result);
            } else if (commands.contains(CommandProt.CONTROL_GET_SCAN_SN.getCmd())) {
                // get GET_SCAN_SN
                reportQueryResult(CommandProt.CONTROL_GET_SCAN_SN, result);
            } else if (commands.contains(CommandProt.CONTROL_GET_RFID_SN.getCmd())) {
                // get GET_RFID_SN
                reportQueryResult(CommandProt.CONTROL_GET_RFID_SN, result);
            } else if (commands.contains(CommandProt.CONTROL_SCAN_OR_RFID_MODE.getCmd())) {
                // SET_CONTROL_SCAN_OR_RFID_MODE
                reportPlainResult(CommandProt.CONTROL_SCAN_OR_RFID_MODE, result);
            } else if (commands.contains(CommandProt.GET_CONTROL_SCAN_OR_RFID_MODE.getCmd())) {
                // GET_CONTROL_SCAN_OR_RFID_MODE
                reportQueryResult(CommandProt.GET_CONTROL_SCAN_OR_RFID_MODE, result);
            } else if (commands.contains(CommandProt.CONTROL_KEYBOARD_POWER.getCmd())) {
                // keyboard
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                // Key events call the listener directly, on the thread that called dealCommand,
                // and only when a listener is registered. "OK1" means true and "OK0" means false.
                // Any other suffix fires no event.
                if (ReaderManager.getInstance().getKeyEventListener() != null) {
                    // "OK1" is tested first, so a tail holding both tokens reports true.
                    if (content.contains("OK1")) {
                        ReaderManager.getInstance().getKeyEventListener().event(530, true);
                    } else if (content.contains("OK0")) {
                        ReaderManager.getInstance().getKeyEventListener().event(530, false);
                    }
                }

            } else if (commands.contains(CommandProt.CONTROL_KEYBOARD_MODEL.getCmd())) {
                // keyboard
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                if (ReaderManager.getInstance().getKeyEventListener() != null) {
                    if (content.contains("OK1")) {
                        ReaderManager.getInstance().getKeyEventListener().event(532, true);
                    } else if (content.contains("OK0")) {
                        ReaderManager.getInstance().getKeyEventListener().event(532, false);
                    }

                }
            } else if (commands.contains(CommandProt.CONTROL_KEYBOARD_BLE.getCmd())) {
                // keyboard
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                if (ReaderManager.getInstance().getKeyEventListener() != null) {
                    if (content.contains("OK1")) {
                        ReaderManager.getInstance().getKeyEventListener().event(531, true);
                    } else if (content.contains("OK0")) {
                        ReaderManager.getInstance().getKeyEventListener().event(531, false);
                    }
                }
            } else if (commands.contains(CommandProt.CONTROL_KEYBOARD_SCAN.getCmd())) {
                // keyboard
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                if (ReaderManager.getInstance().getKeyEventListener() != null) {
                    // This branch defaults to pressed. A tail with neither "OK1" nor "OK0" still
                    // posts a message, with arg2 = 1.
                    boolean isDown = true;
                    if (content.contains("OK1")) {
                        isDown = true;
                    } else if (content.contains("OK0")) {
                        isDown = false;
                    }
                    if (handler != null) {
                        // 交给主线程上报按键事件
                        Message msg = handler.obtainMessage(0);
                        // The message uses what 0, which CommandHandler routes to the key
                        // listener. arg2 carries the state as 1 or 0 because Message has no
                        // boolean field. The listener is looked up again when the message is
                        // handled.
                        msg.arg1 = 523;
                        msg.arg2 = isDown ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }
            } else if (commands.contains(CommandProt.BATTERY_IS_CHANGE_CALLBACK.getCmd())) {
                // 充电状态变化事件上报
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                // -1 means neither token was found. In that case nothing is broadcast or reported.
                int batteryStatus = -1;
                if (content.contains("OK1")) {
                    batteryStatus = 1;
                } else if (content.contains("OK0")) {
                    batteryStatus = 0;
                }
                if (batteryStatus != -1) {
                    // The broadcast is sent whether or not a battery listener is registered. The
                    // listener, if any, is called after it.
                    BroadcastStatusUtils.getInstance().sendBatteryChangingStatus(batteryStatus);
                    if (ReaderManager.getInstance().getBatteryListener() != null) {
                        ReaderManager.getInstance().getBatteryListener().isChange(batteryStatus);
                    }
                }
            } else if (commands.contains(CommandProt.BATTERY_PERCENT_CALLBACK.getCmd())) {
                // 电量百分比上报
                String content = commands.substring(commands.lastIndexOf("!") + 1);
                int batteryPrecent = -1;
                if (content.contains("OK")) {
                    // Takes the text after the last "OK" in the tail after the last "!":
                    // "...!OK85" gives "85".
                    String bytePercent = content.substring(content.lastIndexOf("OK") + 2);
                    try {
                        // A tail that is not a plain integer, such as one with trailing
                        // characters, fails here. The error is logged and the value stays -1.
                        batteryPrecent = Integer.parseInt(bytePercent);
                    } catch (Exception e) {
                        Log.e("TAG", "Exception batteryPrecent : " + content
                                + "   Ex :" + e.getMessage());
                    }
                }

                // Only a parsed value gets through this check. A parsed value of -1 would also be
                // treated as missing.
                if (batteryPrecent != -1) {
                    BroadcastStatusUtils.getInstance().sendBatteryInfo(batteryPrecent);
                    if (ReaderManager.getInstance().getBatteryListener() != null) {
                        ReaderManager.getInstance().getBatteryListener().level(batteryPrecent);
                    }
                }
            } else if (commands.contains(CommandProt.CONTROL_MAUANL_POWER_OFF.getCmd())) {
                Log.v("TAG", "turn off ");
                // Manual power-off passes 1 to the boot listener's shutdown(). The power-on branch
                // below passes 0 to the same method.
                if (ReaderManager.getInstance().getBootListener() != null) {
                    ReaderManager.getInstance().getBootListener().shutdown(1);
                }
            } else if (commands.contains(CommandProt.CONTROL_MAUANL_POWER_ON.getCmd())) {
                Log.v("TAG", "turn on ");
                if (ReaderManager.getInstance().getBootListener() != null) {
                    ReaderManager.getInstance().getBootListener().shutdown(0);
                }
            } else if (commands.contains(CommandProt.CONTROL_MAUANL_SLEEP.getCmd())) {
                //控制-休眠唤醒
                if (commands.contains("OK0")) {
                    // Unlike the key branches, these tokens are searched in the whole command
                    // text, not just after the last "!". "OK0" clears the sleep flag and "OK1"
                    // sets it.
                    Log.v("TAG", "sle w");
                    ProtocolReaderManager.getInstance().setSleepON(false);
                } else if (commands.contains("OK1")) {
                    Log.v("TAG", "sle s");
                    ProtocolReaderManager.getInstance().setSleepON(true);
                }
            } else if (commands.contains(CommandProt.CONTROL_MAUANL_SLEEP_PRO.getCmd())) {
                //控制-休眠唤醒
                int status = -1;
                // Token order matters: OK0, then OK1, then OK2, then a bare trailing OK. A reply
                // that is just "...OK" has no state digit, so it is cached as a plain reply
                // instead of changing the sleep flag.
                if (commands.contains("OK0")) {
                    Log.v("TAG", "sle w");
                    status = 0;
                } else if (commands.contains("OK1")) {
                    Log.v("TAG", "sle s");
                    status = 1;
                } else if (commands.contains("OK2")) {
                    Log.v("TAG", "sle s");
                    status = 2;
                } else if (commands.endsWith("OK")) {
                    // Only this bare-OK case writes to ContentCache in this branch. The state
                    // cases below change the flag and broadcast, but store nothing.
                    reportPlainResult(CommandProt.CONTROL_MAUANL_SLEEP_PRO, result);
                }
                if (status != -1) {
                    // States 1 and 2 both set the sleep flag. State 0 clears it.
                    switch (status) {
                        case 0:
                            ProtocolReaderManager.getInstance().setSleepON(false);
                            break;
                        case 1:
                            ProtocolReaderManager.getInstance().setSleepON(true);
                            break;
                        case 2:
                            ProtocolReaderManager.getInstance().setSleepON(true);
                            break;
                    }
                    // Broadcasts the raw state number 0, 1 or 2, not the boolean passed to
                    // setSleepON.
                    BroadcastStatusUtils.getInstance().sendDeviceWorkingState(status);
                }

            } else if (commands.contains(CommandProt.BASE_INFO.getCmd())) {
                reportQueryResult(CommandProt.BASE_INFO, result);
            } else if (commands.contains(CommandProt.BATTERY_ELECTRIC_QUANTITY.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_ELECTRIC_QUANTITY, result);
            } else if (commands.contains(CommandProt.BATTERY_VOLTAGE.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_VOLTAGE, result);
            } else if (commands.contains(CommandProt.BATTERY_ELECTRIC_CURRENT.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_ELECTRIC_CURRENT, result);
            } else if (commands.contains(CommandProt.BATTERY_IS_CHANGE.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_IS_CHANGE, result);
            } else if (commands.contains(CommandProt.BATTERY_INFO.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_INFO, result);
            } else if (commands.contains(CommandProt.RFID_ENABLE.getCmd())) {
                reportPlainResult(CommandProt.RFID_ENABLE, result);
            } else if (commands.contains(CommandProt.BATTERY_TEMP.getCmd())) {
                reportQueryResult(CommandProt.BATTERY_TEMP, result);
            } else if (commands.contains(CommandProt.SET_POWER.getCmd())) {
                reportPlainResult(CommandProt.SET_POWER, result);
            } else if (commands.contains(CommandProt.GET_POWER.getCmd())) {
                reportQueryResult(CommandProt.GET_POWER, result);
            } else if (commands.contains(CommandProt.SET_FREQUENCY.getCmd())) {
                reportPlainResult(CommandProt.SET_FREQUENCY, result);
            } else if (commands.contains(CommandProt.GET_FREQUENCY.getCmd())) {
                reportQueryResult(CommandProt.GET_FREQUENCY, result);
            } else if (commands.contains(CommandProt.GET_INFO.getCmd())) {
                reportHexQueryResult(CommandProt.GET_INFO, result);
            } else if (commands.contains(CommandProt.GET_TEMP.getCmd())) {
                reportQueryResult(CommandProt.GET_TEMP, result);
            } else if (commands.contains(CommandProt.READ.getCmd())) {
                reportReadResult(CommandProt.READ, result);
            } else if (commands.contains(CommandProt.WRITE.getCmd())) {
                reportPlainResult(CommandProt.WRITE, result);
            } else if (commands.contains(CommandProt.GET_PARAMTER.getCmd())) {
                reportQueryResult(CommandProt.GET_PARAMTER, result);
            } else if (commands.contains(CommandProt.SET_PARAMTER.getCmd())) {
                reportPlainResult(CommandProt.SET_PARAMTER, result);
            } else if (commands.contains(CommandProt.INVENTORY.getCmd())) {
                reportPlainResult(CommandProt.INVENTORY, result);
            } else if (commands.contains(CommandProt.STOP_INVENTORY.getCmd())) {
                reportPlainResult(CommandProt.STOP_INVENTORY, result);
            } else if (commands.contains(CommandProt.UPGRADES_MCU.getCmd())) {
                reportRawResult(CommandProt.UPGRADES_MCU, result);
            } else if (commands.contains(CommandProt.UPGRADES_RFID.getCmd())) {
                reportRawResult(CommandProt.UPGRADES_RFID, result);
            } else if (commands.contains(CommandProt.KILL_TAG.getCmd())) {
                reportPlainResult(CommandProt.KILL_TAG, result);
            } else if (commands.contains(CommandProt.LOCK_TAG.getCmd())) {
                reportPlainResult(CommandProt.LOCK_TAG, result);
            } else if (commands.contains(CommandProt.WRITE_TAG_EXT.getCmd())) {
                reportPlainResult(CommandProt.WRITE_TAG_EXT, result);
            } else if (commands.contains(CommandProt.READ_TAG_EXT.getCmd())) {
                reportReadResult(CommandProt.READ_TAG_EXT, result);
            } else if (commands.contains(CommandProt.GET_READER_TYPE.getCmd())) {
                reportQueryResult(CommandProt.GET_READER_TYPE, result);
            } else if (commands.contains(CommandProt.WRITE_EPC_STRING.getCmd())) {
                reportPlainResult(CommandProt.WRITE_EPC_STRING, result);
            } else if (commands.contains(CommandProt.WRITE_TAG_BY_TID.getCmd())) {
                reportPlainResult(CommandProt.WRITE_TAG_BY_TID, result);
            } else if (commands.contains(CommandProt.SCAN_RFID.getCmd())) {
                reportPlainResult(CommandProt.SCAN_RFID, result);
            } else if (commands.contains(CommandProt.SET_CUSTOM_REGION.getCmd())) {
                reportPlainResult(CommandProt.SET_CUSTOM_REGION, result);
            } else if (commands.contains(CommandProt.GET_CUSTOM_REGION.getCmd())) {
                reportQueryResult(CommandProt.GET_CUSTOM_REGION, result);
            } else if (commands.contains(CommandProt.ADD_MASK.getCmd())) {
                reportPlainResult(CommandProt.ADD_MASK, result);
            } else if (commands.contains(CommandProt.CLEAR_MASK.getCmd())) {
                reportPlainResult(CommandProt.CLEAR_MASK, result);
            } else if (commands.contains(CommandProt.READ_DATA_BY_TID.getCmd())) {
                reportReadResult(CommandProt.READ_DATA_BY_TID, result);
            } else if (commands.contains(CommandProt.KILL_TAG_BY_TID.getCmd())) {
                reportPlainResult(CommandProt.KILL_TAG_BY_TID, result);
            } else if (commands.contains(CommandProt.LOCK_TAG_BY_TID.getCmd())) {
                reportPlainResult(CommandProt.LOCK_TAG_BY_TID, result);
            } else if (commands.contains(CommandProt.INVENTORY_SINGLE.getCmd())) {
                reportPlainResult(CommandProt.INVENTORY_SINGLE, result);
            } else if (commands.contains(CommandProt.START_INTENTORY_LED.getCmd())) {
                reportPlainResult(CommandProt.START_INTENTORY_LED, result);
            } else if (commands.contains(CommandProt.STOP_INTENTORY_LED.getCmd())) {
                reportPlainResult(CommandProt.STOP_INTENTORY_LED, result);
            } else if (commands.contains(CommandProt.MASK_READ_TAG.getCmd())) {
                reportReadResult(CommandProt.MASK_READ_TAG, result);
            } else if (commands.contains(CommandProt.MASK_WRITE_TAG.getCmd())) {
                reportPlainResult(CommandProt.MASK_WRITE_TAG, result);
            } else if (commands.contains(CommandProt.LIGHT_UP_LED_TAG.getCmd())) {
                reportPlainResult(CommandProt.LIGHT_UP_LED_TAG, result);
            } else if (commands.contains(CommandProt.FIND_EPC.getCmd())) {
                reportReadResult(CommandProt.FIND_EPC, result);
            } else if (commands.contains(CommandProt.FIND_EPC2.getCmd())) {
                reportReadResult(CommandProt.FIND_EPC2, result);
            } else if (commands.contains(CommandProt.FIND_TID.getCmd())) {
                reportReadResult(CommandProt.FIND_TID, result);
            } else if (commands.contains(CommandProt.SET_CFG_PARAMETER.getCmd())) {
                reportPlainResult(CommandProt.SET_CFG_PARAMETER, result);
            } else if (commands.contains(CommandProt.GET_CFG_PARAMETER.getCmd())) {
                reportHexQueryResult(CommandProt.GET_CFG_PARAMETER, result);
            } else if (commands.contains(CommandProt.START_SCENE_MODE.getCmd())) {
                reportPlainResult(CommandProt.START_SCENE_MODE, result);
            } else if (commands.contains(CommandProt.STOP_SCENE_MODE.getCmd())) {
                reportPlainResult(CommandProt.STOP_SCENE_MODE, result);
            } else if (commands.contains(CommandProt.SET_WORK_REGION.getCmd())) {
                reportPlainResult(CommandProt.SET_WORK_REGION, result);
            } else if (commands.contains(CommandProt.GET_WORK_REGION.getCmd())) {
                reportQueryResult(CommandProt.GET_WORK_REGION, result);
            } else if (commands.contains(CommandProt.ERASE_TAG.getCmd())) {
                reportPlainResult(CommandProt.ERASE_TAG, result);
            } else if (commands.contains(CommandProt.AUTH_TAG.getCmd())) {
                // Handled inline because the marker is a fixed hex string instead of one derived
                // from the command. Otherwise it matches reportReadResult: "OK" plus the hex
                // payload on success, and the text after "!" on failure.
                String content = commands.split("!")[1];
                if (content.contains("OK")) {
                    String hex = "524644415554214F4B";
                    // Everything after the first occurrence of the fixed marker in res03Hex is
                    // kept as the payload.
                    content = result.res03Hex.substring(result.res03Hex.indexOf(hex) + hex.length());
                    ContentCache.put2(CommandProt.AUTH_TAG.ordinal(), "OK" + content);
                } else {
                    ContentCache.put2(CommandProt.AUTH_TAG.ordinal(), content);
                }
            } else if (commands.contains(CommandProt.OFFLINE_QUERY_NUM.getCmd())) {
                reportQueryResult(CommandProt.OFFLINE_QUERY_NUM, result);
            } else if (commands.contains(CommandProt.OFFLINE_QUERY_MEM.getCmd())) {
                reportQueryResult(CommandProt.OFFLINE_QUERY_MEM, result);
            } else if (commands.contains(CommandProt.OFFLINE_MODE_OPEN.getCmd())) {
                reportPlainResult(CommandProt.OFFLINE_MODE_OPEN, result);
            } else if (commands.contains(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA.getCmd())) {
                reportPlainResult(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA, result);
            } else if (commands.contains(CommandProt.OFFLINE_TRANSFER_DELAY.getCmd())) {
                reportPlainResult(CommandProt.OFFLINE_TRANSFER_DELAY, result);
            } else if (commands.contains(CommandProt.OFFLINE_MODE_OPEN_GET.getCmd())) {
                reportQueryResult(CommandProt.OFFLINE_MODE_OPEN_GET, result);
            } else if (commands.contains(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA_GET.getCmd())) {
                reportQueryResult(CommandProt.OFFLINE_TRANSFER_CLEAR_DATA_GET, result);
            } else if (commands.contains(CommandProt.OFFLINE_TRANSFER_DELAY_GET.getCmd())) {
                reportQueryResult(CommandProt.OFFLINE_TRANSFER_DELAY_GET, result);
            }

            // 以下命令与上面的判断相互独立，始终再判断一次
            if (commands.contains(CommandProt.OFFLINE_START_TRANSFER_SCAN_AND_RFID.getCmd())) {
                // This chain is checked for every type "03" segment, even when the chain above
                // already matched. One response can therefore be acted on twice if its text
                // contains commands from both chains.
                reportPlainResult(CommandProt.OFFLINE_START_TRANSFER_SCAN_AND_RFID, result);
            } else if (commands.contains(CommandProt.OFFLINE_HAND_CLEAR_SCAN_DATA.getCmd())) {
                reportPlainResult(CommandProt.OFFLINE_HAND_CLEAR_SCAN_DATA, result);
            } else if (commands.contains(CommandProt.OFFLINE_START_OR_STOP_TRANS.getCmd())) {
                // The command text with a trailing "1" turns offline transfer on, and with "0"
                // turns it off. A reply with neither suffix changes nothing and caches nothing.
                if (commands.contains(CommandProt.OFFLINE_START_OR_STOP_TRANS.getCmd() + "1")) {
                    UhfReaderManager.getInstance().setOfflineTrans(true);
                } else if (commands.contains(CommandProt.OFFLINE_START_OR_STOP_TRANS.getCmd() + "0")) {
                    UhfReaderManager.getInstance().setOfflineTrans(false);
                }
            } else if (commands.contains(CommandProt.SET_SLEEP_TIME.getCmd())) {
                reportPlainResult(CommandProt.SET_SLEEP_TIME, result);
            } else if (commands.contains(CommandProt.GET_SLEEP_TIME.getCmd())) {
                reportQueryResult(CommandProt.GET_SLEEP_TIME, result);
            } else if (commands.contains(CommandProt.SET_POWER_OFF_TIME.getCmd())) {
                reportPlainResult(CommandProt.SET_POWER_OFF_TIME, result);
            } else if (commands.contains(CommandProt.GET_POWER_OFF_TIME.getCmd())) {
                reportQueryResult(CommandProt.GET_POWER_OFF_TIME, result);
            } else if (commands.contains(CommandProt.SET_BEEP_VOLUME_RANGE.getCmd())) {
                reportPlainResult(CommandProt.SET_BEEP_VOLUME_RANGE, result);
            } else if (commands.contains(CommandProt.GET_BEEP_VOLUME_RANGE.getCmd())) {
                reportQueryResult(CommandProt.GET_BEEP_VOLUME_RANGE, result);
            } else if (commands.contains(CommandProt.SET_BEEP_STARTUP_BEPSVL.getCmd())) {
                reportPlainResult(CommandProt.SET_BEEP_STARTUP_BEPSVL, result);
            } else if (commands.contains(CommandProt.GET_BEEP_STARTUP_BEPSVL.getCmd())) {
                reportQueryResult(CommandProt.GET_BEEP_STARTUP_BEPSVL, result);
            } else if (commands.contains(CommandProt.GEN2X_PROTECTED_MODE_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_PROTECTED_MODE_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_PROFILE_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_PROFILE_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_PROFILE_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_PROFILE_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_POWER_BOOST_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_POWER_BOOST_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_POWER_BOOST_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_POWER_BOOST_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_TAG_FOCUS_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_TAG_FOCUS_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_TAG_FOCUS_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_TAG_FOCUS_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_READ_PROTECT_MODE_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_READ_PROTECT_MODE_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_READ_PROTECT_MODE_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_READ_PROTECT_MODE_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_SHORT_RANGE_FLAG_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_SHORT_RANGE_FLAG_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_SHORT_RANGE_FLAG_GET.getCmd())) {
                reportQueryResult(CommandProt.GEN2X_SHORT_RANGE_FLAG_GET, result);
            } else if (commands.contains(CommandProt.GEN2X_MARGIN_READ_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_MARGIN_READ_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_PROTECTED_MODE_SET.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_PROTECTED_MODE_SET, result);
            } else if (commands.contains(CommandProt.GEN2X_INVENTORY_MATCH_DATA.getCmd())) {
                reportPlainResult(CommandProt.GEN2X_INVENTORY_MATCH_DATA, result);
            } else if (commands.contains(CommandProt.PFSET.getCmd())) {
                reportPlainResult(CommandProt.PFSET, result);
            } else if (commands.contains(CommandProt.PFGET.getCmd())) {
                reportQueryResult(CommandProt.PFGET, result);
            } else if (commands.contains(CommandProt.RFDBDRSET.getCmd())) {
                reportPlainResult(CommandProt.RFDBDRSET, result);
            } else if (commands.contains(CommandProt.RFDBDRGET.getCmd())) {
                reportQueryResult(CommandProt.RFDBDRGET, result);
            } else if (commands.contains(CommandProt.HDWBTTSET.getCmd())) {
                reportPlainResult(CommandProt.HDWBTTSET, result);
            } else if (commands.contains(CommandProt.HDWPGOET.getCmd())) {
                reportPlainResult(CommandProt.HDWPGOET, result);
            } else if (commands.contains(CommandProt.HDWANTSET.getCmd())) {
                reportPlainResult(CommandProt.HDWANTSET, result);
            } else if (commands.contains(CommandProt.HDWANTGET.getCmd())) {
                reportQueryResult(CommandProt.HDWANTGET, result);
            }

        } catch (Exception e) {
            // Catches everything thrown above, including split index errors and failing listeners.
            // Only a log entry is left.
            Log.e("RemoteCommandUtils", "dealCMD error", e);
        }
    }


    /**
     * Moves the key-scan event onto the main thread. dealCommand posts what 0 with the state in
     * arg2, and this handler calls the key listener there.
     */
    public static class CommandHandler extends Handler {
        public CommandHandler() {
            // Tying the handler to the main looper makes it usable from any thread, even threads
            // with no looper of their own.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled. Any other message value is ignored after the default
            // handling.
            switch (msg.what) {
                case 0:
                    if (ReaderManager.getInstance().getKeyEventListener() != null) {
                        // The listener is read again here because it may have been cleared or
                        // replaced after the message was posted. arg2 equal to 1 means pressed.
                        ReaderManager.getInstance().getKeyEventListener().event(523, msg.arg2 == 1);
                    }
                    break;
            }
        }
    }

}
