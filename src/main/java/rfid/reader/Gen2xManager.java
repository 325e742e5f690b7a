/*
 * Wraps Gen2X tag commands for a reader. Each public command method first checks isReaderInit and
 * fails with -1, an empty array, null or an unchanged AuthRes when it reports false. Otherwise it
 * packs its arguments into a payload with PacketBuilder.packParts and sends it through the set/get
 * helpers inherited from ReaderBase2, returning the reader's integer code or a parsed reply.
 * Inventory match data is sent one item per command, and the accepted list is mirrored into
 * SharedPreferences through the stored application context, so initContext should run before
 * setGripMatchData. Authentication sends a fresh six-byte SecureRandom challenge and returns that
 * challenge together with the tag's reply.
 */
package rfid.reader;

import app.reader.command.PacketBuilder;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.PullJson;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 Gen2X tag operations
 */
public class Gen2xManager extends ReaderBase2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed manager.
     */
    public static volatile Gen2xManager instance;
    /**
     * Application context used only by setGripMatchData to write preferences; it stays null until
     * initContext is called with a non-null context, and initContext(null) resets it.
     */
    public Context context;

    public Gen2xManager() {
    }
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a manager.
     */
    public static Gen2xManager getInstance() {
        if (instance == null) {
            synchronized (Gen2xManager.class) {
                if (instance == null) {
                    instance = new Gen2xManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the application context, or null.
     * @param context context, may be null
     */
    public void initContext(Context context) {
        if (context != null) {
            // Keeping the application context rather than the one passed in stops this static
            // singleton from holding a shorter-lived context, such as an Activity, alive.
            this.context = context.getApplicationContext();
        }else {
            this.context = null;
        }
    }

    public int getOkCode() {
        return 0;
    }

    public int getEmptyDataCode() {
        // The same value that parseShortRangeFlagResult returns when a successful reply carries no
        // data.
        return 261;
    }

    /**
     * 设置gen2x 标签 参数 profile
     */
    public int setProfile(int mode){
        if(!isReaderInit()) return -1;
        // The mode's decimal text goes through DataTransform.convertToHexFormat before sending,
        // while setPowerBoost passes its plain decimal text to setCMDForIntResult.
        return setCMDArgForIntResult(CommandProt.GEN2X_PROFILE_SET,DataTransform.convertToHexFormat(mode+""));
    }

    /**
     *  得到  gen2x 标签参数 mode
     * @return
     */
    public int getProfile() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GEN2X_PROFILE_GET);
    }

    /**
     * get gen2x power boost
     * @return
     */
    public int getPowerBoost() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GEN2X_POWER_BOOST_GET);
    }

    /**
     * set gen2x power boost
     * @return
     */
    public int setPowerBoost(int boost) {
        if (!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.GEN2X_POWER_BOOST_SET, "" + boost);
    }

    /**
     * Empty or null data clears the match data.
     * @param type  The way to filter tags
     * @param inventoryMatchData Filter data
     * @return
     */
    public int setGripMatchData(int type, List<MatchData> inventoryMatchData) {
        if (!isReaderInit()) return -1;
        // A non-empty list is sent item by item; a null or empty list takes the clear path
        // instead.
        if (inventoryMatchData != null && !inventoryMatchData.isEmpty()) {
            int iRet = setInventoryMatchData(type, inventoryMatchData);
            if (iRet == 0) {
                // The list is saved only when the reader returned 0, so the preference reflects
                // what the reader accepted; on failure the previously saved value is left
                // unchanged.
                SharedPreferencesUtils.putString(context, SPKey.GRIP_MATCH_DATA, PullJson.listToString(inventoryMatchData));
            }
            return iRet;
        } else {
            int iRet = clearInventoryMatchData(type);
            // The clear path empties the saved preference whatever code the reader returned.
            SharedPreferencesUtils.putString(context, SPKey.GRIP_MATCH_DATA, "");
            return iRet;
        }
    }

    public final int clearInventoryMatchData(int filterWay) {
        // Uses the same command and leading fields as setInventoryMatchItem: flag 1, the filter
        // way, a match count of 0 and an empty final part, so a single packet carries no match
        // items.
        String data = PacketBuilder.packParts(new String[]{toHex2Len(1), toHex2Len(filterWay), toHex2Len(0), ""});
        int iRet = setCMDArgForIntResult(CommandProt.GEN2X_INVENTORY_MATCH_DATA, data);
        log("setInventoryMatchData (clear): iRet:" + iRet);
        return iRet;
    }

    /**
     * Expects a non-null list. Items go out in list order and the loop stops at the first non-zero
     * code, so items sent before a failure have already reached the reader; 0 means every item was
     * accepted.
     */
    public final int setInventoryMatchData(int filterWay, List<MatchData> inventoryMatchData) {
        int size = inventoryMatchData.size();
        for (int i = 0; i < size; i++) {
            // Every packet carries the total count, and only the final index sets the last flag;
            // for three items the calls are (3, false), (3, false), (3, true).
            int iRet = setInventoryMatchItem(filterWay, size, i == size - 1, inventoryMatchData.get(i));
            if (iRet != 0) {
                logError("setInventoryMatchData: iRet:" + iRet);
                return iRet;
            }
        }
        return 0;
    }

    /**
     * The mask length is treated as bits and rounded up to whole bytes, e.g. maskLen 12 gives (12
     * + 7) / 8 = 2 bytes, so at least four hex characters are needed. padHex first turns
     * odd-length data such as "ABC" into "ABC0".
     */
    public final int setInventoryMatchItem(int filterWay, int matchNum, boolean isLast, MatchData data) {
        int maskLen = data.getMaskLen();
        String maskData = padHex(data.getMaskData());
        final int maskByteLen = (maskLen + 7) / 8;
        // Two hex characters make one byte. Short mask data is rejected with 255 before anything
        // is sent.
        if (maskData.length() / 2 < maskByteLen) {
            logError("setInventoryMatchData: length error");
            return 255;
        }
        int memBank = data.getMemBank();
        int start = data.getMaskStart();
        // Field order is last flag, filter way, item count, memory bank, start (via toHex4Len),
        // mask length in bits, then the padded mask hex.
        String cmdData = PacketBuilder.packParts(new String[]{
                toHex2Len(isLast ? 1 : 0),
                toHex2Len(filterWay),
                toHex2Len(matchNum),
                toHex2Len(memBank),
                toHex4Len(start),
                toHex2Len(maskLen),
                maskData});
        int iRet = setCMDArgForIntResult(CommandProt.GEN2X_INVENTORY_MATCH_DATA, cmdData);
        log("setInventoryMatchData: iRet:" + iRet);
        return iRet;
    }

    /**
     * set Impinj fast tid parameter
     * @return
     */
    public int setImpinjScanParam(int FastTidEn, int TagFocusEn, int SearchMode, int QueryMode, int TagPhaseEn, int SessionValue, int TagModelEn) {
        if (!isReaderInit()) return -1;
        int iRet;
        try {
            // The seven flags go in parameter order, each through toHex2Len. Any Throwable from
            // building or sending the payload is logged and reported as 255.
            String cmdData = PacketBuilder.packParts(new String[]{toHex2Len(FastTidEn), toHex2Len(TagFocusEn), toHex2Len(SearchMode), toHex2Len(QueryMode), toHex2Len(TagPhaseEn), toHex2Len(SessionValue), toHex2Len(TagModelEn)});
            iRet =  setCMDArgForIntResult(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_SET,cmdData);
        } catch (Throwable e) {
            e.printStackTrace();
            iRet = 255;
        }
        log("setImpinjScanParam:" + iRet);
        return iRet;
    }

    /**
     * get Impinj tag init params
     * @return
     */
    public int[] getImpinjScanParam(){
        // Yields either exactly six ints or an empty array; a non-zero code or empty reply data
        // also gives an empty array.
        if (!isReaderInit()) return new int[0];
        TagResult bean = getCMDForBean(CommandProt.GEN2X_IMPINJ_SCAN_PARAM_GET);
        String res = bean.data;
        if (bean.code == 0 && !TextUtils.isEmpty(res)) {
            return parseIntArray(res, 6);
        }
        return new int[0];
    }

    /**
     * The type argument is the required field count. For example, "1,0,2,0,1,0" with 6 gives
     * {1,0,2,0,1,0}, while "1,0" with 6, or any non-numeric field, gives an empty array, and a
     * parse failure is logged.
     */
    public final int[] parseIntArray(String res, int type) {
        try {
            String[] strings = res.split(",");
            if (strings.length != type) {
                return new int[0];
            }
            int[] ints = new int[type];
            for (int i = 0; i < strings.length; i++) {
                ints[i] = Integer.parseInt(strings[i]);
            }
            return ints;
        } catch (NumberFormatException e) {
            logError("parseIntArray failed: " + e.getMessage());
            return new int[0];
        }
    }

    /**
     * get  Reader protected mode
     * @return
     */
    public String[] getReaderProtectedMode() {
        // Returns the reply split into exactly two strings, or null if the reader is not ready,
        // the code is non-zero or the field count differs.
        if (!isReaderInit()) return null;
        TagResult res = getCMDForBean(CommandProt.GEN2X_READ_PROTECT_MODE_GET);
        if(null != res && res.code == 0) {
            String[] arr = res.data.split(",");
            if(arr.length == 2) return arr;
        }
        return null;
    }

    public int setReaderProtectedMode(int mode, int period, String password) {
        if (!isReaderInit()) return -1;
        int iRet;
        try {
            // Mode and period go through toHex2Len; the password string is placed in the payload
            // unchanged. Any Throwable is logged and turned into 255.
            String cmdData = PacketBuilder.packParts(new String[]{toHex2Len(mode), toHex2Len(period), password});
            iRet = setCMDArgForIntResult(CommandProt.GEN2X_READ_PROTECT_MODE_SET,cmdData);
        } catch (Throwable e) {
            e.printStackTrace();
            iRet = 255;
        }
        log("setReaderProtectedMode:" + iRet);
        return iRet;
    }

    /**
     * Tag setting protection mode
     * @param accessPassword       access password
     * @param permissionType       permission type
     * @param destinationPassword  destination password
     * @return
     */
    public int setProtectedMode(String accessPassword, int permissionType, String destinationPassword) {
        if (!isReaderInit()) return -1;
        // Both passwords are inserted exactly as given; unlike authenticate, no length check is
        // made here.
        String cmdData = PacketBuilder.packParts(new String[]{
                accessPassword,
                toHex2Len(permissionType),
                destinationPassword});
        return setCMDArgForIntResult(CommandProt.GEN2X_PROTECTED_MODE_SET,cmdData);
    }

    /**
     * set or cancel set AFE (short range)
     * @param enable
     * @param antNum
     * @param dataType
     * @param rssiType
     * @param maskStart  sent multiplied by 4
     * @param maskLength sent multiplied by 4, low byte only
     * @param action
     * @param session
     * @param threshold
     * @return
     */
    public int setShortRangeFlag(int enable, String antNum, String dataType, int rssiType, int maskStart, int maskLength, String action, int session, int threshold) {
        if (!isReaderInit()) return -1;
        // The threshold is converted here and becomes the ninth field appended by
        // buildShortRangeArgs; the other eight fields match the get command.
        String cmdData = PacketBuilder.packParts(
                buildShortRangeArgs(enable, antNum, dataType, rssiType, maskStart, maskLength, action, session, toHex2Len(threshold)));
        return setCMDArgForIntResult(CommandProt.GEN2X_SHORT_RANGE_FLAG_SET,cmdData);
    }

    /**
     * get AFE  (short range)
     * @param enable
     * @param antNum
     * @param dataType
     * @param rssiType
     * @param maskStart  sent multiplied by 4
     * @param maskLength sent multiplied by 4, low byte only
     * @param action
     * @param session
     * @return   parsed flag value, or an error code
     */
    public int getShortRangeFlag( int enable, String antNum, String dataType, int rssiType, int maskStart, int maskLength, String action, int session) {
        if (!isReaderInit()) return -1;
        String cmdData = PacketBuilder.packParts(
                buildShortRangeArgs(enable, antNum, dataType, rssiType, maskStart, maskLength, action, session, null));
        TagResult bean = setCMDArgForBeanResult(CommandProt.GEN2X_SHORT_RANGE_FLAG_GET, cmdData);
        return parseShortRangeFlagResult(bean);
    }

    /**
     * A non-zero reader code is returned as is. A successful but empty reply gives 261, a decimal
     * reply such as "3" gives 3, and non-numeric data is logged and gives 255.
     */
    public final int parseShortRangeFlagResult(TagResult bean) {
        int code = bean.code;
        if (code != 0) return code;
        if (TextUtils.isEmpty(bean.data)) return 261;
        try {
            return Integer.parseInt(bean.data);
        } catch (NumberFormatException e) {
            logError("parseShortRangeFlagResult failed: " + e.getMessage());
            return 255;
        }
    }

    /**
     * set Around Tag Filter (select or post-match)
     *
     * @param enable
     * @param filterAction
     * @param maskBank        Mask bank to be matched
     * @param maskStart       Mask start address
     * @param maskLength      Mask length
     * @param maskData        Data to be matched
     * @param tidOffset
     * @param tidLength
     * @param rssiFilterRange sent multiplied by 4
     * @param invertTid       sent multiplied by 4
     * @param invertTidAction
     * @return
     */
    public int setMarginRead(int enable, String filterAction, int maskBank, int maskStart, int maskLength, String maskData, String tidOffset, int tidLength, int rssiFilterRange, int invertTid, String invertTidAction) {
        // rssiFilterRange and invertTid are multiplied by 4 before encoding, e.g. 10 becomes 40.
        // filterAction, maskData, tidOffset and invertTidAction are inserted as given strings.
        if (!isReaderInit()) return -1;
        String cmdData = PacketBuilder.packParts(new String[]{
                toHex2Len(enable),
                filterAction,
                toHex2Len(maskBank),
                toHex2Len(maskStart),
                toHex2Len(maskLength),
                maskData,
                tidOffset,
                toHex2Len(tidLength),
                toHex2Len(rssiFilterRange * 4),
                toHex2Len(invertTid * 4),
                invertTidAction});
        return setCMDArgForIntResult(CommandProt.GEN2X_MARGIN_READ_SET, cmdData);
    }

    /**
     *  Authenticate Tag
     * @param epcId Tags to be authenticated
     * @param accessPwd Access password, 8 characters
     * @return
     */
    public AuthRes authenticate(String epcId, String accessPwd) {
        // Starts with code -1 and empty strings; this is returned as is when the reader is not
        // ready, or when an exception occurs before the reply is handled.
        AuthRes authRes = new AuthRes(-1, "", "");
        if (!isReaderInit()) return authRes;
        // The access password must be exactly 8 characters; otherwise 255 is returned without
        // sending anything.
        if(accessPwd == null || accessPwd.length() != 8){
            authRes.setCode(255);
            return authRes;
        }
        try {
            byte[] random = randomBytes();
            // The challenge handed back to the caller is the hex text of the same six random bytes
            // that are placed in the payload below.
            String dest = ConvertUtils.bytesToHexString(random, 0, 6);
            String cmdData = PacketBuilder.packParts(new String[]{
                    epcId,
                    toHex2Len(1),
                    toHex2Len(1),
                    toHex2Len(1),
                    toHex2Len(48),
                    ByteUtil.bytes2HexString(random),
                    accessPwd
            });
            TagResult bean = setCMDArgForBeanResult(CommandProt.AUTH_TAG, cmdData);
            // A reply must be longer than two characters; its first two characters are dropped and
            // the rest becomes the response, e.g. "00ABCD" gives "ABCD". Otherwise the reader's
            // code is copied and random and response stay empty.
            if (bean.code == 0 && !TextUtils.isEmpty(bean.data) && bean.data.length()  > 2) {
                authRes.setCode(0);
                authRes.setRandom(dest);
                authRes.setResponse(bean.data.substring(2));
            } else {
                authRes.setCode(bean.code);
            }
        } catch (Throwable e) {
            logError("authenticate exception: " + e.getMessage());
        }
        return authRes;
    }

    /**
     * Builds six SecureRandom bytes, then keeps only the low two bits of the first byte and sets
     * bit 2, so bytes[0] always lies in 0x04..0x07; e.g. 0xFE & 0x03 = 0x02, then 0x02 | 0x04 =
     * 0x06.
     */
    public final byte[] randomBytes() {
        Random random = new SecureRandom();
        byte[] bytes = new byte[6];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) random.nextInt(256);
        }
        bytes[0] &= 0x03;
        bytes[0] |= 0x04;
        return bytes;
    }

    /**
     * set Impinj tag id parameters
     * @param appId
     * @param appIdLength
     * @param pidVersion
     * @param applicationData must not be empty
     * @return
     */
    public int setImpinjScanIdParam(int appId, int appIdLength, int pidVersion, String applicationData) {
        if (!isReaderInit()) return -1;
        // A null or empty applicationData is rejected with 255 before any command is built.
        if (TextUtils.isEmpty(applicationData)) return 255;
        String cmdData = PacketBuilder.packParts(new String[]{
                toHex2Len(appId),
                toHex2Len(appIdLength),
                toHex2Len(pidVersion),
                applicationData
        });
        return setCMDArgForIntResult(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_SET, cmdData);
    }

    /**
     * get Impinj tag id parameters
     * @param setId unused
     * @return
     */
    public int getImpinjScanIdParam(String setId) {
        // Returns only the reader's code. When the reply has exactly three comma-separated fields,
        // the first two are parsed and the third is logged.
        if (!isReaderInit()) return -1;
        TagResult bean = getCMDForBean(CommandProt.GEN2X_IMPINJ_SCAN_ID_PARAM_GET);
        String res = bean.data;
        if (bean.code == 0 && !TextUtils.isEmpty(res)) {
            String[] ss = res.split(",");
            if (ss != null && ss.length == 3) {
                int appId = Integer.parseInt(ss[0]);
                int idLength = Integer.parseInt(ss[1]);
                Log.d("ProGen2xManager", "getImpinjScanIDParam: AppID " + ss[2]);
            }
        }
        return bean.code;
    }

    /**
     * Appends a single "0" to odd-length hex so the mask forms whole bytes, e.g. "ABC" becomes
     * "ABC0"; even-length input is returned unchanged.
     */
    public final String padHex(String hex) {
        if (hex.length() % 2 != 0) return hex + "0";
        return hex;
    }

    /**
     * maskStart is multiplied by 4, and maskLength is multiplied by 4 and cut to its low byte,
     * e.g. maskStart 5 gives 20 and maskLength 70 gives 280 & 0xFF = 24. A non-null threshold adds
     * a ninth field after session.
     */
    public final String[] buildShortRangeArgs(int enable, String antNum, String dataType, int rssiType, int maskStart, int maskLength, String action, int session, String threshold) {
        int maxTid = maskStart * 4;
        int maxRes = (maskLength * 4) & 0xFF;
        if (threshold != null) {
            return new String[]{
                    toHex2Len(enable),
                    antNum,
                    dataType,
                    toHex2Len(rssiType),
                    toHex2Len(maxTid),
                    toHex2Len(maxRes),
                    action,
                    toHex2Len(session),
                    threshold
            };
        }
        return new String[]{
                toHex2Len(enable),
                antNum,
                dataType,
                toHex2Len(rssiType),
                toHex2Len(maxTid),
                toHex2Len(maxRes),
                action,
                toHex2Len(session)
        };
    }
}
