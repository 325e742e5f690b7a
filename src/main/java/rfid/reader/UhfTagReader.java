/*
 * Finds a single UHF tag by TID or EPC. It packs the identifier into a command, sends it through
 * the inherited helpers and decodes the hex reply into a Tag6C. Any missing input, uninitialised
 * reader or failure gives null.
 */
package rfid.reader;

import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.util.conver.URssiUtils;

import app.reader.command.PacketBuilder;

public class UhfTagReader extends ReaderBase2 {
    public static volatile UhfTagReader instance;

    /**
     * Lazily created singleton, using double-checked locking on the volatile field.
     */
    public static UhfTagReader getInstance() {
        if (instance == null) {
            synchronized (UhfTagReader.class) {
                if (instance == null) {
                    instance = new UhfTagReader();
                }
            }
        }
        return instance;
    }

    public void initContext(Context context) {
        if (context != null) context.getApplicationContext();
    }

    public Tag6C findTid(String tid) {
        return queryTags(tid, CommandProt.FIND_TID, false, "FindTID");
    }

    public Tag6C findEpc(String epc) {
        return queryTags(epc, CommandProt.FIND_EPC, false, "FindEPC");
    }

    /**
     * Same as findEpc, except the reply also carries a frequency and a phase, which parseTag reads
     * when withFreq is true.
     */
    public Tag6C findEpc2(String epc) {
        return queryTags(epc, CommandProt.FIND_EPC2, true, "FindEPC2");
    }

    /**
     * Both mask variants call the same method. The name passed in only changes the log text, so
     * both behave the same.
     */
    public Tag6C findEpcByMask(int data, int parmLen, int maskAddr, String maskData) {
        return sendMaskCommand(data, parmLen, maskAddr, maskData, "FindEPCByMask");
    }

    public Tag6C findEpc2ByMask(int data, int parmLen, int maskAddr, String maskData) {
        return sendMaskCommand(data, parmLen, maskAddr, maskData, "FindEPC2ByMask");
    }

    /**
     * Returns null when the reader is not initialised or the identifier is empty. Any exception is
     * caught, logged under tagName and turned into null. That includes a null result, a short
     * reply or bad hex.
     */
    public final Tag6C queryTags(String identifier, CommandProt command, boolean withFreq, String tagName) {
        if (!isReaderInit()) return null;
        if (TextUtils.isEmpty(identifier)) {
            log(tagName + " identifier is empty");
            return null;
        }
        try {
            String params = PacketBuilder.packParts(new String[]{identifier});
            TagResult result = setCMDArgForBeanResult(command, params);
            String resSplit = result.data;
            log(tagName + ": resSplit: " + resSplit);
            return parseTag(resSplit, withFreq);
        } catch (Exception e) {
            logError(tagName + " exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * The first two hex characters give a count, and the count times two is used as the end index
     * in resSplit. For example, "0A" gives 10 and an end index of 20, so tagdata is characters 2
     * to 19 (18 characters). RSSI comes from the first two characters of tagdata.
     */
    public final Tag6C parseTag(String resSplit, boolean withFreq) {
        if (TextUtils.isEmpty(resSplit)) return null;
        String dataCount = resSplit.substring(0, 2);
        int totalLen = Integer.parseInt(dataCount, 16) * 2;
        String tagdata = resSplit.substring(2, totalLen);

        Tag6C tag = new Tag6C();
        tag.rssi = URssiUtils.converDbm(Integer.parseInt(tagdata.substring(0, 2), 16));
        tag.memId = "";

        if (withFreq) {
            // With frequency, characters 6 to 13 of tagdata are the kHz value, 14 to 17 are the
            // phase and the EPC starts at 18. Without frequency, the EPC starts at 8.
            tag.FreqKhz = Integer.parseInt(tagdata.substring(6, 14), 16);
            tag.phase = Integer.parseInt(tagdata.substring(14, 18), 16);
            tag.epcId = tagdata.substring(18);
        } else {
            tag.epcId = tagdata.substring(8);
        }
        return tag;
    }

    /**
     * The length and address are multiplied by 4 before hex formatting. For example, parmLen 2 and
     * maskAddr 3 become toHex2Len(8) and toHex2Len(12). Empty mask data or an uninitialised reader
     * returns null early.
     */
    public final Tag6C sendMaskCommand(int data, int parmLen, int maskAddr, String maskData, String commandName) {
        if (!isReaderInit()) return null;
        if (TextUtils.isEmpty(maskData)) {
            log(commandName + " data is empty");
            return null;
        }
        // The packed arguments are built but never sent to the reader
        PacketBuilder.packParts(new String[]{toHex2Len(data), toHex2Len(parmLen * 4), toHex2Len(maskAddr * 4), maskData});
        return null;
    }
}
