/*
 * Builds hex command payloads for a UHF tag reader and sends them through inherited command
 * methods, returning either a TagResult or an integer status. Most operations follow one pattern.
 * When isReaderInit fails they return -1 or an empty result. When a local input check fails they
 * return 255. Otherwise they join fields with PacketBuilder.packParts and pass them, with a
 * CommandProt value, to setCMDArgForBeanResult or setCMDArgForIntResult. A tag is chosen by its
 * EPC, by its TID, or, for EPCs longer than 60 hex characters, by a select mask over the first 60
 * characters; the small Args classes carry the encoded bytes from the builder helpers into the
 * payloads.
 */
package rfid.reader;

import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.ConvertUtils;

import app.reader.command.PacketBuilder;

public class UhfReader extends ReaderBase2 {

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * object; the field is public, so it can also be reassigned from outside.
     */
    public static volatile UhfReader instance = null;

    /**
     * The instance is created on the first call; the second null check inside the lock stops two
     * threads that both saw null from each creating their own instance.
     */
    public static UhfReader getInstance() {
        if (instance == null) {
            synchronized (UhfReader.class) {
                if (instance == null) {
                    instance = new UhfReader();
                }
            }
        }

        return instance;
    }

    public void initContext(Context mContext) {
        if (mContext != null) {
            Context applicationContext = mContext.getApplicationContext();
        }
    }

    /**
     * Holds the EPC length in 16-bit words, the value placed in the length field just before an
     * EPC in the payloads.
     */
    public static class EpcInfo {
        public int wordCount;
    }

    public static class ReadArgs {
        /**
         * Only the low 8 bits of the requested count are kept, so 256 becomes 0 and 257 becomes 1.
         */
        public byte wordCount;
        /**
         * Two bytes with the high byte first, as filled by buildReadArgs.
         */
        public byte[] address;
    }

    public static class WriteArgs {
        /**
         * Two-byte word address with the high byte first; wordCount is the data length in words,
         * both set by buildWriteArgs.
         */
        public byte[] address;
        public byte wordCount;
    }

    public static class SelectArgs {
        /**
         * Each field is truncated from an int by the builders; mask holds a two-byte start
         * address, not mask data.
         */
        public byte length;
        public byte[] mask;
        public byte target;
    }

    // ======= EPC辅助 =======
    public final EpcInfo buildEpcInfo(String epc) {
        // Converts the hex EPC to bytes and halves the byte count, so "E2001234ABCD5678" (16 hex
        // characters, 8 bytes) gives 4 words; null or empty input gives 0, and if hexStringToBytes
        // returns null the field keeps its default of 0.
        EpcInfo info = new EpcInfo();
        if (!TextUtils.isEmpty(epc)) {
            byte[] epcBytes = ConvertUtils.hexStringToBytes(epc);
            if (epcBytes != null) {
                info.wordCount = epcBytes.length / 2;
            }
        } else {
            info.wordCount = 0;
        }
        return info;
    }

    // EPCs longer than 60 hex characters are addressed through a select mask
    public final boolean isExtendedEpc(String epc) {
        // Null and empty count as not extended; a 60-character EPC (240 bits, 15 words) still
        // takes the plain path, while 61 or more characters send callers to the masked path that
        // selects on the first 60.
        if (TextUtils.isEmpty(epc)) {
            return false;
        }
        return epc.length() > 60;
    }

    /**
     * Four hex characters make one 16-bit word, so "12345678" passes and "123456" fails; null
     * fails, but "" passes here, which is why callers test for emptiness first.
     */
    public final boolean isWordAligned(String hex) {
        if (hex == null) {
            return false;
        }
        return (hex.length() % 4) == 0;
    }

    // ======= 读写参数 =======
    public final ReadArgs buildReadArgs(int btWordAdd, int btWordCnt) {
        // Splits the address into high and low bytes, e.g. 300 (0x012C) becomes {0x01, 0x2C}; bits
        // above 16 are dropped.
        ReadArgs args = new ReadArgs();
        args.address = new byte[]{(byte) (btWordAdd >> 8), (byte) btWordAdd};
        args.wordCount = (byte) (btWordCnt & 0xFF);
        return args;
    }

    public final WriteArgs buildWriteArgs(int btWordAdd, String writeData) {
        WriteArgs args = new WriteArgs();
        // Four hex characters per word, so 8 characters give 2; writeTagExt checks alignment
        // before calling, and a null writeData throws NullPointerException.
        args.wordCount = (byte) ((writeData.length() / 4) & 0xFF);
        args.address = new byte[]{(byte) (btWordAdd >> 8), (byte) btWordAdd};
        return args;
    }

    public final SelectArgs buildMaskArgs(int target, int maskAdd, int maskLen) {
        SelectArgs args = new SelectArgs();
        // The start address goes in high byte first, e.g. maskAdd 8 gives {0x00, 0x08}; target and
        // maskLen keep only their low 8 bits, so the 60 that callers pass stays 0x3C.
        args.mask = new byte[2];
        args.mask[0] = (byte) (maskAdd >> 8);
        args.mask[1] = (byte) (maskAdd);
        args.target = (byte) target;
        args.length = (byte) maskLen;
        return args;
    }

    // Select on the EPC bank starting at bit 0x20, covering 0xF0 bits
    public final SelectArgs buildDefaultSelectArgs() {
        // A fresh object is built on each call, so one caller's changes never reach another.
        SelectArgs select = new SelectArgs();
        select.mask = new byte[2];
        select.mask[0] = 0x00;
        select.mask[1] = 0x20;
        select.target = 0x01;
        select.length = (byte) 0xf0;
        return select;
    }

    public final String padHexEven(String hex) {
        // Appends one '0' to odd-length hex so it splits into whole bytes, e.g. "ABC" becomes
        // "ABC0"; null input throws NullPointerException.
        if (hex.length() % 2 != 0) {
            return hex + "0";
        }
        return hex;
    }

    // ---------- readDataByTid ----------
    public String readDataByTid(String tid, int memoryBank, int wordAddr, int wordCount, String accessPassword) {
        // When the reader is not initialized the method returns "", while an address above 0xFF
        // returns null, so callers must handle both; a nonzero code or any Throwable also leaves
        // "".
        if (!isReaderInit()) {
            return "";
        }

        if (wordAddr > 0xFF) {
            return null;
        }

        String result = "";
        try {
            // Fields go in this order: TID, bank, word address, word count, password. The TID is
            // sent as given, with no word count before it.
            String payload = PacketBuilder.packParts(new String[]{
                    tid,
                    toHex2Len(memoryBank),
                    toHex2Len(wordAddr),
                    toHex2Len(wordCount),
                    accessPassword
            });

            TagResult tagResult = setCMDArgForBeanResult(CommandProt.READ_DATA_BY_TID, payload);
            if (tagResult.code == 0) {
                result = tagResult.data;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return result;
    }

    // ---------- readTag ----------
    public TagResult readTag(String epcData, int memoryBank, int wordAddr, int wordCount, String password) {
        TagResult tagGet = new TagResult();
        log("readTag：btMemBank:" + memoryBank + ", btWordAdd:" + wordAddr + ", epc:" + epcData + ", btWordCnt:" + wordCount);

        // When not initialized the TagResult is returned untouched; an address above 0xFF sets
        // code 255 without sending anything.
        if (!isReaderInit()) {
            return tagGet;
        } else if (wordAddr > 0xFF) {
            tagGet.setCode(255);
            return tagGet;
        } else {
            try {
                // Keeps the low 8 bits of wordCount; this same value feeds both branches.
                byte len = (byte) (wordCount & 0xFF);
                // Long EPCs are read through readTagMasked with target 1, mask address 8 and
                // length 60 over the first 60 hex characters, so only that prefix selects the tag.
                if (isExtendedEpc(epcData)) {
                    tagGet = readTagMasked(memoryBank, wordAddr, len, password,
                            1, 8, 60, epcData.substring(0, 60));
                } else {
                    // Short EPCs go whole into the payload, followed by bank, address, count and
                    // password, under the READ command.
                    String payload = PacketBuilder.packParts(new String[]{
                            epcData,
                            toHex2Len(memoryBank),
                            toHex2Len(wordAddr),
                            toHex2Len(len),
                            password
                    });
                    tagGet = setCMDArgForBeanResult(CommandProt.READ, payload);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                log("readTag: Throwable:" + th.getMessage());
            }
            return tagGet;
        }
    }

    // ---------- readTagExt ----------
    public TagResult readTagExt(String epc, int memoryBank, int wordAddr, int wordCount, String password) {
        TagResult result = new TagResult();
        log("readTagExt：btMemBank:" + memoryBank + ", btWordAdd:" + wordAddr + ", epc:" + epc + ", btWordCnt:" + wordCount);

        // Unlike readTag there is no 0xFF limit, because buildReadArgs encodes the address in two
        // bytes and larger addresses are sent.
        if (!isReaderInit()) {
            return result;
        }
        try {
            ReadArgs readArgs = buildReadArgs(wordAddr, wordCount);
            // Uses the same 60-character threshold as readTag, but both branches send
            // READ_TAG_EXT.
            if (isExtendedEpc(epc)) {
                result = readTagExtLong(epc, memoryBank, readArgs, password);
            } else {
                result = readTagExtByEpc(epc, memoryBank, readArgs, password);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            log("readTagExt: Throwable:" + th.getMessage());
        }
        return result;
    }

    public final TagResult readTagExtByEpc(String epc, int memoryBank, ReadArgs readArgs, String password) {
        // The EPC word count comes before the EPC; select target and mask length are 0 and both
        // mask fields are empty, so the EPC alone chooses the tag.
        EpcInfo epcInfo = buildEpcInfo(epc);
        int selectTarget = 0;
        int selectMaskLength = 0;

        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(epcInfo.wordCount),
                epc,
                toHex2Len(memoryBank),
                ByteUtil.bytes2HexString(readArgs.address),
                toHex2Len(readArgs.wordCount),
                password,
                toHex2Len(selectTarget),
                "",
                toHex2Len(selectMaskLength),
                ""
        });

        return setCMDArgForBeanResult(CommandProt.READ_TAG_EXT, payload);
    }

    public final TagResult readTagExtLong(String epc, int memoryBank, ReadArgs readArgs, String password) {
        // substring needs at least 60 characters; readTagExt calls this only after isExtendedEpc,
        // and a shorter EPC passed directly would throw StringIndexOutOfBoundsException.
        String epcPrefix = epc.substring(0, 60);
        SelectArgs selectArgs = buildDefaultSelectArgs();

        // The EPC slot holds 255 and an empty EPC; the tag is chosen instead by the default select
        // arguments, with the 60-character prefix in the last field.
        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(255),
                "",
                toHex2Len(memoryBank),
                ByteUtil.bytes2HexString(readArgs.address),
                toHex2Len(readArgs.wordCount),
                password,
                toHex2Len(selectArgs.target),
                ConvertUtils.bytesToHexString(selectArgs.mask),
                toHex2Len(selectArgs.length),
                epcPrefix
        });

        return setCMDArgForBeanResult(CommandProt.READ_TAG_EXT, payload);
    }

    // ---------- writeEpc ----------
    public int writeEpc(String accessPassword, String epc) {
        // Returns -1 when not initialized and 255 when the password is empty or not a multiple of
        // 4 hex characters; the epc argument is not checked.
        if (!isReaderInit()) {
            return -1;
        }

        if (TextUtils.isEmpty(accessPassword)) {
            log("writeEpc: " + 255 + " isEmpty");
            return 255;
        } else if (!isWordAligned(accessPassword)) {
            log("writeEpc: " + 255 + " lenData=" + accessPassword.length());
            return 255;
        }

        // Starts at 255, so an exception from packing or sending also reports 255.
        int result = 255;
        try {
            String payload = PacketBuilder.packParts(new String[]{
                    accessPassword,
                    epc
            });

            result = setCMDArgForIntResult(CommandProt.WRITE_EPC_STRING, payload);
            log("writeEpc:" + result);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return result;
    }

    // ---------- writeTag ----------
    public int writeTag(String epc, String password, int memoryBank, int wordAddr, String writeData) {
        // The checks run in order: empty password or data, then an address above 0xFF, then data
        // that is not word aligned; each returns 255 without sending.
        if (!isReaderInit()) {
            return -1;
        }

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(writeData)) {
            log("writeTag: " + 255 + " isEmpty");
            return 255;
        } else if (wordAddr > 0xFF) {
            return 255;
        } else if (!isWordAligned(writeData)) {
            log("writeTag: " + 255 + " lenData=" + writeData.length());
            return 255;
        }

        // Starts at -1, so a Throwable on either path returns -1, where writeEpc would return 255.
        int result = -1;
        try {
            if (isExtendedEpc(epc)) {
                // Long EPCs go through maskWriteTagRaw, with the data length in words (16 hex
                // characters give 4) and the same target 1, address 8, length 60 select that
                // readTag uses.
                result = maskWriteTagRaw((byte) ((writeData.length() / 4) & 0xFF), writeData, memoryBank, wordAddr,
                        password, 1, 8, 60, epc.substring(0, 60));
            } else {
                // Unlike readTag, the data comes before the EPC in this payload.
                String payload = PacketBuilder.packParts(new String[]{
                        writeData,
                        epc,
                        toHex2Len(memoryBank),
                        toHex2Len(wordAddr),
                        password
                });

                result = setCMDArgForIntResult(CommandProt.WRITE, payload);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            log("writeTag:" + result + " Throwable:" + th.getMessage());
        }

        return result;
    }

    // ---------- writeTagExt ----------
    public int writeTagExt(String epc, String password, int memoryBank, int wordAddr, String writeData) {
        if (!isReaderInit()) {
            return -1;
        }

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(writeData)) {
            log("writeTagExt: " + 255 + " isEmpty");
            return 255;
        }

        // Stays -1 if a Throwable occurs; a failed alignment check sets 255 inside the try block.
        int ret = -1;
        try {
            if (!isWordAligned(writeData)) {
                ret = 255;
                log("writeTagExt: " + ret + " lenData=" + writeData.length());
            } else {
                // There is no address limit here, because buildWriteArgs keeps 16 bits of
                // wordAddr.
                WriteArgs writeArgs = buildWriteArgs(wordAddr, writeData);
                if (isExtendedEpc(epc)) {
                    ret = writeTagExtLong(epc, memoryBank, writeArgs, writeData, password);
                } else {
                    ret = writeTagExtByEpc(epc, memoryBank, writeArgs, writeData, password);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            log("writeTagExt:" + ret + " Throwable:" + th.getMessage());
        }

        return ret;
    }

    public final int writeTagExtByEpc(String epc, int memoryBank, WriteArgs writeArgs, String writeData, String password) {
        // The payload opens with the data word count, then the EPC word count and the EPC; select
        // target, mask and mask length are zero or empty, as in readTagExtByEpc.
        EpcInfo epcInfo = buildEpcInfo(epc);
        int selectTarget = 0;
        int selectMaskLength = 0;

        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(writeArgs.wordCount),
                toHex2Len(epcInfo.wordCount),
                epc,
                toHex2Len(memoryBank),
                ByteUtil.bytes2HexString(writeArgs.address),
                writeData,
                password,
                toHex2Len(selectTarget),
                "",
                toHex2Len(selectMaskLength),
                ""
        });

        return setCMDArgForIntResult(CommandProt.WRITE_TAG_EXT, payload);
    }

    public final int writeTagExtLong(String epc, int memoryBank, WriteArgs writeArgs, String writeData, String password) {
        // Needs 60 or more characters, as in readTagExtLong, and sends 255 with an empty EPC plus
        // the default select arguments and the prefix.
        String epcPrefix = epc.substring(0, 60);
        SelectArgs selectArgs = buildDefaultSelectArgs();

        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(writeArgs.wordCount),
                toHex2Len(255),
                "",
                toHex2Len(memoryBank),
                ByteUtil.bytes2HexString(writeArgs.address),
                writeData,
                password,
                toHex2Len(selectArgs.target),
                ByteUtil.bytes2HexString(selectArgs.mask),
                toHex2Len(selectArgs.length),
                epcPrefix
        });

        return setCMDArgForIntResult(CommandProt.WRITE_TAG_EXT, payload);
    }

    // ---------- readTagMasked ----------
    public TagResult readTagMasked(int memoryBank, int wordAddr, int wordCount, String password, int maskTarget, int maskAdd, int maskLen, String epcData) {
        TagResult tagGet = new TagResult();

        // Returns an empty TagResult when not initialized. Code 255 is set when maskLen is not
        // positive, when epcData is empty, or when hexStringToBytes returns null for the password.
        if (!isReaderInit()) {
            return tagGet;
        } else if (maskLen <= 0) {
            tagGet.setCode(255);
            return tagGet;
        } else if (TextUtils.isEmpty(epcData)) {
            tagGet.setCode(255);
            return tagGet;
        } else if (ConvertUtils.hexStringToBytes(password) != null) {
            // Pads odd-length mask data, e.g. 7 characters become 8, before it goes in as the last
            // field.
            epcData = padHexEven(epcData);

            SelectArgs maskArgs = buildMaskArgs(maskTarget, maskAdd, maskLen);

            // Unlike the Ext paths, the word address is a single toHex2Len field and the EPC slot
            // holds "00" after the 255 length.
            String payload = PacketBuilder.packParts(new String[]{
                    toHex2Len(255),
                    "00",
                    toHex2Len(memoryBank),
                    toHex2Len(wordAddr),
                    toHex2Len(wordCount),
                    password,
                    toHex2Len(maskArgs.target),
                    ByteUtil.bytes2HexString(maskArgs.mask),
                    toHex2Len(maskArgs.length),
                    epcData
            });

            tagGet = setCMDArgForBeanResult(CommandProt.MASK_READ_TAG, payload);
            return tagGet;
        } else {
            tagGet.setCode(255);
            return tagGet;
        }
    }

    // ---------- maskWriteTagRaw ----------
    public int maskWriteTagRaw(int wordCount, String writeData, int memoryBank, int wordAddr, String password,
                               int maskTarget, int maskAdd, int maskLen, String epcData) {
        // Returns -1 when not initialized. It returns 255 for a non-positive maskLen, an empty
        // password, data or epcData, or a password or data that hexStringToBytes turns into null.
        if (!isReaderInit()) {
            return -1;
        } else if (maskLen <= 0
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(writeData)
                || TextUtils.isEmpty(epcData)) {
            return 255;
        } else if (ConvertUtils.hexStringToBytes(password) == null
                || ConvertUtils.hexStringToBytes(writeData) == null) {
            return 255;
        }

        epcData = padHexEven(epcData);

        // The mask address is split into two bytes and target and length are truncated to one byte
        // each, e.g. maskAdd 8 becomes {0x00, 0x08}.
        SelectArgs maskArgs = buildMaskArgs(maskTarget, maskAdd, maskLen);

        byte[] mask = new byte[1];

        // wordCount is taken from the caller unchanged; writeTag derives it from the data length.
        // Order: word count, 255 with an empty EPC, bank, a single address field, data, password,
        // target, mask address, mask length, padded epcData.
        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(wordCount),
                toHex2Len(255),
                "",
                toHex2Len(memoryBank),
                toHex2Len(wordAddr),
                writeData,
                password,
                toHex2Len(maskArgs.target),
                ByteUtil.bytes2HexString(maskArgs.mask),
                toHex2Len(maskArgs.length),
                epcData
        });

        int result = setCMDArgForIntResult(CommandProt.MASK_WRITE_TAG, payload);
        log("maskWriteTag():" + result + " " + (int) mask[0]);
        return result;
    }

    // ---------- writeTagByTid ----------
    public int writeTagByTid(String tid, int memoryBank, int wordAddr, String accessPwd, String writeData) {
        // TID, password and data must be non-empty, the address at most 0xFF and the data word
        // aligned; any failure returns 255 without sending.
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(writeData)) {
            return 255;
        } else if (wordAddr > 0xFF) {
            return 255;
        } else if (!isWordAligned(writeData)) {
            log("writeTagByTid: " + 255 + " lenData=" + writeData.length());
            return 255;
        }

        // Unlike lockTagByTid, no TID word count is sent before the TID.
        String payload = PacketBuilder.packParts(new String[]{
                tid,
                toHex2Len(memoryBank),
                toHex2Len(wordAddr),
                accessPwd,
                writeData
        });

        int result = setCMDArgForIntResult(CommandProt.WRITE_TAG_BY_TID, payload);
        log("writeTagByTid:" + result + " lenWrite=" + writeData.length());
        return result;
    }

    // ---------- writeTagEpcByTid ----------
    public int writeTagEpcByTid(String tid, String accessPassword, String epcData) {
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(accessPassword) || TextUtils.isEmpty(epcData)) {
            log("writeTagEpcByTid: " + 255 + " isEmpty");
            return 255;
        } else if (!isWordAligned(epcData)) {
            log("writeTagEpcByTid: " + 255 + " lenData=" + epcData.length());
            return 255;
        }

        // Puts the result of ConvertUtils.getPC for this EPC in front of it, so the written data
        // is that prefix followed by the EPC.
        String epcDataWithPc = ConvertUtils.getPC(epcData) + epcData;

        // Bank 1 and word address 1 are fixed, so the caller cannot choose where the prefixed data
        // is written.
        String payload = PacketBuilder.packParts(new String[]{
                tid,
                toHex2Len(1),
                toHex2Len(1),
                accessPassword,
                epcDataWithPc
        });

        return setCMDArgForIntResult(CommandProt.WRITE_TAG_BY_TID, payload);
    }

    // ---------- lockTagByTid ----------
    public int lockTagByTid(String tid, int lockType, int operTarget, String accessPassword) {
        // The TID must be non-empty and a multiple of 4 hex characters because its word count goes
        // into the payload; the access password is not checked.
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(tid)) {
            log("lockbyTID: " + 255 + " isEmpty");
            return 255;
        } else if (!isWordAligned(tid)) {
            log("lockbyTID: " + 255 + " lenData=" + tid.length());
            return 255;
        }

        int iRet = 255;
        try {
            // Four hex characters per word, e.g. a 24-character TID gives 6.
            int wordCount = tid.length() / 4;

            String payload = PacketBuilder.packParts(new String[]{
                    toHex2Len(wordCount),
                    tid,
                    toHex2Len(lockType),
                    toHex2Len(operTarget),
                    accessPassword
            });

            iRet = setCMDArgForIntResult(CommandProt.LOCK_TAG_BY_TID, payload);
            log("lockbyTID():" + iRet);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return iRet;
    }

    // ---------- lockTag ----------
    public int lockTag(String epc, String accessPassword, int lockType, int operTarget) {
        if (!isReaderInit()) {
            return -1;
        }

        int iRet;
        try {
            // buildEpcInfo gives 0 words for a null or empty epc; a Throwable sets 255, and the
            // result is logged either way.
            EpcInfo epcInfo = buildEpcInfo(epc);

            String payload = PacketBuilder.packParts(new String[]{
                    toHex2Len(epcInfo.wordCount),
                    epc,
                    toHex2Len(lockType),
                    toHex2Len(operTarget),
                    accessPassword
            });

            iRet = setCMDArgForIntResult(CommandProt.LOCK_TAG, payload);
        } catch (Throwable th) {
            th.printStackTrace();
            iRet = 255;
        }

        log("lockTag:" + iRet);
        return iRet;
    }

    // ---------- killTag ----------
    public int killTag(String epc, String killPwd) {
        // Only the kill password is checked; an empty epc is still sent, with a word count of 0.
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(killPwd)) {
            log("killTag: " + 255 + " isEmpty");
            return 255;
        }

        int iRet = 255;
        try {
            EpcInfo epcInfo = buildEpcInfo(epc);

            String payload = PacketBuilder.packParts(new String[]{
                    toHex2Len(epcInfo.wordCount),
                    epc,
                    killPwd
            });

            iRet = setCMDArgForIntResult(CommandProt.KILL_TAG, payload);
            log("killTag:" + iRet);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return iRet;
    }

    // ---------- killTagByTid3 ----------
    public int killTagByTid3(String tid, String killPwd) {
        // The TID is checked as in lockTagByTid; killPwd is sent without any check.
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(tid)) {
            log("killTagByTid: " + 255 + " isEmpty");
            return 255;
        } else if (!isWordAligned(tid)) {
            log("killTagByTid: " + 255 + " lenData=" + tid.length());
            return 255;
        }

        int iRet = 255;
        try {
            int wordCount = tid.length() / 4;

            String payload = PacketBuilder.packParts(new String[]{
                    toHex2Len(wordCount),
                    tid,
                    killPwd
            });

            iRet = setCMDArgForIntResult(CommandProt.KILL_TAG_BY_TID, payload);
            log("killTagByTid():" + iRet);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return iRet;
    }

    // ---------- eraseTag ----------
    public int eraseTag(String epc, String accessPassword, int operTarget, int wordAddr, int wordCount) {
        // There are no input checks and no try/catch, so exceptions from packing or sending reach
        // the caller.
        if (!isReaderInit()) {
            return -1;
        }

        EpcInfo epcInfo = buildEpcInfo(epc);

        String payload = PacketBuilder.packParts(new String[]{
                toHex2Len(epcInfo.wordCount),
                epc,
                toHex2Len(operTarget),
                toHex2Len(wordAddr),
                toHex2Len(wordCount),
                accessPassword
        });

        int iRet = setCMDArgForIntResult(CommandProt.ERASE_TAG, payload);
        log("eraseTag: iRet:" + iRet);
        return iRet;
    }

    // ---------- lightUpLedTag ----------
    public int lightUpLedTag(String epc, String accessPassword, int area) {
        // epc, password and area are sent as given; only the init check runs first.
        if (!isReaderInit()) {
            return -1;
        }

        String payload = PacketBuilder.packParts(new String[]{
                epc,
                accessPassword,
                toHex2Len(area)
        });

        int iRet = setCMDArgForIntResult(CommandProt.LIGHT_UP_LED_TAG, payload);
        log("lightUpLedTag: iRet:" + iRet);
        return iRet;
    }

    // ---------- writeTagEpc ----------
    public int writeTagEpc(String selectEpc, String accessPassword, String writeDataAct) {
        if (!isReaderInit()) {
            return -1;
        } else if (TextUtils.isEmpty(selectEpc) || TextUtils.isEmpty(accessPassword) || TextUtils.isEmpty(writeDataAct)) {
            log("writeTagEpc: " + 255 + " isEmpty");
            return 255;
        } else if (!isWordAligned(writeDataAct)) {
            log("writeTagEpc: " + 255 + " lenWrite=" + writeDataAct.length());
            return 255;
        }

        // Works like writeTagEpcByTid, but the tag is chosen by selectEpc and the WRITE command is
        // used; the prefixed data again goes to bank 1, word 1, e.g. a 24-character EPC is sent as
        // the prefix followed by those 24 characters.
        String tagLength = ConvertUtils.getPC(writeDataAct);
        String writeData = tagLength + writeDataAct;
        log("writeTagEpc: writeDataAct:" + writeData + " selectEpc=" + selectEpc);

        String payload = PacketBuilder.packParts(new String[]{
                writeData,
                selectEpc,
                toHex2Len(1),
                toHex2Len(1),
                accessPassword
        });

        int iRet = setCMDArgForIntResult(CommandProt.WRITE, payload);
        log("writeTagEpc:" + iRet);

        return iRet;
    }
}
