/*
 * Wraps the reader library's tag operations (read, write, lock, kill, erase, EPC rewrite and ISO
 * 18000-6B block access) behind one process-wide singleton that returns integer codes or TagResult
 * objects. Each public operation first checks RfidConnectionManager for a ready reader and returns
 * -1 if it is not ready. It then validates its hex-string arguments, usually returning 255 when
 * they fail. Next it converts the hex to byte arrays through the small builder classes and calls
 * Reader.RRlib. A tag is addressed by its full EPC, or by a bit mask over its first 60 EPC hex
 * characters when the EPC is longer than 60 characters. Writes longer than 32 words and reads
 * longer than 32 words are split into 32-word pieces with retries.
 */
package app.rfid2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.region.ErrorCodeMapper;

import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.StringTool;
import com.obrovik.usdk.util.log.LogUtils;

public class RfidReadWriteManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile RfidReadWriteManager instance;

    /**
     * Lazily creates the singleton; the second null check inside the class lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static RfidReadWriteManager getInstance() {
        if (instance == null) {
            synchronized (RfidReadWriteManager.class) {
                if (instance == null) instance = new RfidReadWriteManager();
            }
        }
        return instance;
    }

    public void initContext(Context context) {
        if (context == null) return;
        context.getApplicationContext();
    }

    public final boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public final boolean isInitialized() {
        // Every public operation below gates on this, so any state kept by RfidConnectionManager
        // decides whether a call reaches the reader at all.
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    /**
     * Hex masks must hold whole bytes before decoding, so an odd-length string gets a trailing
     * zero nibble; for example "ABC" becomes "ABC0" and decodes to two bytes.
     */
    public final String padToEven(String in) {
        return (in.length() % 2 != 0) ? in + "0" : in;
    }

    /**
     * Select-mask arguments in the byte form the library calls take: bank, a 2-byte big-endian bit
     * pointer, a one-byte bit length and the mask bytes.
     */
    public static class MaskParams {
        public byte memBank;
        public byte[] pointer;
        public byte length;
        public byte[] mask;
    }

    /**
     * Splits ptrBits into high and low bytes; for example ptrBits 8 gives pointer {0x00, 0x08} and
     * maskLen 60 gives length 0x3C. Values above 0xFFFF or 0xFF lose their upper bits in the
     * casts.
     */
    public final MaskParams buildMaskParams(int memBank, int ptrBits, int maskLen, String hexMask) {
        MaskParams mp = new MaskParams();
        mp.pointer = new byte[2];
        mp.pointer[0] = (byte) (ptrBits >> 8);
        mp.pointer[1] = (byte) ptrBits;
        mp.memBank = (byte) memBank;
        mp.length = (byte) maskLen;
        mp.mask = DataTransform.hexStringToBytes2(hexMask);
        return mp;
    }

    /**
     * Fixed mask for long EPCs: bank 1, bit pointer 0x0020 (32 bits, that is word 2, where the EPC
     * starts after the CRC and PC words in the Gen2 EPC bank), and length 0xF0 = 240 bits, which
     * matches 60 hex characters × 4 bits.
     */
    public final MaskParams buildDefaultMask(String last60HexEpc) {
        MaskParams mp = new MaskParams();
        mp.pointer = new byte[]{0, 0x20};
        mp.memBank = 1;
        mp.length = (byte) 0xF0;
        mp.mask = DataTransform.hexStringToBytes(last60HexEpc);
        return mp;
    }

    /**
     * Holds the byte arrays for one extended read; readBuffer and status are passed to the library
     * call, and fillReadResult reads them back afterwards.
     */
    public static class ReadParams {
        public byte[] startAddr;
        public byte wordCount;
        public byte[] password;
        public byte[] readBuffer;
        public byte[] status;
    }

    public static class WriteParams {
        public byte wordCount;
        public byte[] startAddr;
        public byte[] data;
        public byte[] password;
        public byte[] status;
    }

    /**
     * Encodes the word address big-endian in two bytes; for example 0x0102 gives {0x01, 0x02}, and
     * btWordCnt 4 gives an 8-byte buffer. cnt is a signed byte, so the buffer size is a true cnt*2
     * only while btWordCnt & 0xFF is at most 127.
     */
    public final ReadParams buildReadParams(int btWordAdd, int btWordCnt, String accessPwd) {
        ReadParams p = new ReadParams();
        byte[] pwdBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
        byte cnt = (byte) (btWordCnt & 0xFF);
        p.startAddr = new byte[2];
        p.startAddr[0] = (byte) ((btWordAdd) >> 8);
        p.startAddr[1] = (byte) btWordAdd;
        p.wordCount = cnt;
        p.password = pwdBytes;
        p.readBuffer = new byte[cnt * 2];
        p.status = new byte[1];
        return p;
    }

    /**
     * Each 16-bit word is four hex characters, so "0011223344556677" (16 characters) gives
     * wordCount 4. Callers check beforehand that the length is a multiple of 4.
     */
    public final WriteParams buildWriteParams(int btWordAdd, String accessPwd, String writeDataHex) {
        WriteParams p = new WriteParams();
        p.wordCount = (byte) (writeDataHex.length() / 4 & 0xFF);
        p.startAddr = new byte[2];
        p.startAddr[0] = (byte) ((btWordAdd) >> 8);
        p.startAddr[1] = (byte) btWordAdd;
        p.data = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(writeDataHex);
        p.password = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
        p.status = new byte[1];
        return p;
    }

    public static class EpcData {
        public byte[] epc;
        public int wordCount;
    }

    /**
     * Converts a hex EPC into bytes and a word count; 24 hex characters give 12 bytes and 6 words.
     * An empty or null id yields an empty array with count 0, and a failed decode leaves epc null
     * and the count 0.
     */
    public final EpcData parseTagId(String tagid) {
        EpcData d = new EpcData();
        if (!isEmpty(tagid)) {
            d.epc = ConvertUtils.hexStringToBytes(tagid);
            if (d.epc != null) d.wordCount = d.epc.length / 2;
        } else {
            d.epc = new byte[0];
            d.wordCount = 0;
        }
        return d;
    }

    /**
     * A word is four hex characters, so only lengths divisible by 4 map to whole words; null is
     * rejected, and an empty string passes this check.
     */
    public final boolean isValidDataLength(String s) {
        if (s == null) return false;
        return (s.length() % 4 == 0);
    }

    /**
     * EPCs over 60 hex characters are not sent whole; the read and write paths select such tags
     * with a mask built from the first 60 characters instead.
     */
    public final boolean isLongEpc(String tagid) {
        return !TextUtils.isEmpty(tagid) && tagid.length() > 60;
    }


    /**
     * Prepends the PC word computed by ConvertUtils.getPC to the EPC hex and writes both into bank
     * 1 starting at word 1, so the PC and EPC change together.
     */
    public int writeTagEpc(String tagId, String accessPwd, String epcHex) {
        if (!isInitialized()) return -1;
        if (isEmpty(tagId) || isEmpty(accessPwd) || isEmpty(epcHex)) {
            ErrorCodeMapper.logDebug("writeTagEpc: isEmpty");
            return 255;
        }
        if (!isValidDataLength(epcHex)) {
            ErrorCodeMapper.logDebug("writeTagEpc: 255 lenWrite=" + epcHex.length());
            return 255;
        }
        String finalWrite = com.obrovik.usdk.util.ConvertUtils.getPC(epcHex) + epcHex;
        int ret = com.obrovik.usdk.constant.Reader.RRlib.writeTagText(finalWrite, tagId, (byte) 1, 1, accessPwd);
        if (ret != 0) ErrorCodeMapper.logDebug("writeTagEpc:" + ret);
        return ret;
    }

    /**
     * Returns -1 when the reader is not ready or an exception is thrown, and 255 for empty data, a
     * length not divisible by 4, or a start address that does not fit the one-byte address the
     * library takes. Otherwise it returns the library code from the single or chunked path.
     */
    public int writeTag(String tagId, String accessPwd, int memBank, int startAdd, String writeData) {
        if (!isInitialized()) {
            LogUtils.e("RFIDReadWriteManager", "Reader not initialized");
            return -1;
        }
        if (isEmpty(writeData)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid parameters");
            return 255;
        }
        if (!isValidDataLength(writeData)) {
            ErrorCodeMapper.logDebug("Write data length must be multiple of 4");
            return 255;
        }
        if (startAdd > 0xFF) {
            ErrorCodeMapper.logDebug("writeTag startAdd: " + startAdd);
            return 255;
        }
        byte btAdd = (byte) (startAdd & 0xFF);
        try {
            int lenWrite = writeData.length();
            // 128 hex characters equal 32 words; data up to that size goes out in one call, and
            // longer data is split by writeTagChunked.
            int chunk32Words = 128;
            if (lenWrite <= chunk32Words) {
                return writeTagSingle(tagId, memBank, btAdd, accessPwd, writeData);
            } else {
                return writeTagChunked(tagId, memBank, btAdd, accessPwd, writeData, lenWrite);
            }
        } catch (Throwable e) {
            LogUtils.e("RFIDReadWriteManager", "writeTag exception", e);
            return -1;
        }
    }

    /**
     * Long EPCs are written through writeTagWithMask, with a bank-1 mask at bit offset 8, length
     * 60 and the first 60 EPC characters. Shorter ones are addressed directly by the full tag id
     * through writeTagText.
     */
    public final int writeTagSingle(String tagId, int memBank, byte btAdd, String accessPwd, String writeData) {
        int wordCount = writeData.length() / 4;
        int ret;
        if (isLongEpc(tagId)) {
            ret = writeTagWithMask(wordCount, writeData, memBank, btAdd, accessPwd, 1, 8, 60, tagId.substring(0, 60));
        } else {
            ret = Reader.RRlib.writeTagText(writeData, tagId, (byte) memBank, btAdd, accessPwd);
        }
        if (ret != 0) {
            ErrorCodeMapper.logDebug("writeTag:" + ret + " lenWrite=" + writeData.length() + "," + tagId + "," + writeData + "," + memBank + ","
                    + (int) btAdd + "," + writeData.length());
        }
        return ret;
    }

    // Writes in segments of 128 hex characters (32 words), each segment tried twice.
    public final int writeTagChunked(String tagId, int memBank, byte btAdd, String accessPwd, String writeData, int lenWrite) {
        int quotient = lenWrite / 128;
        int remainder = lenWrite % 128;
        int ret = 0;
        // Stops at the first chunk that still fails after its retries; that code is returned and
        // the remainder is skipped.
        for (int i = 0; i < quotient; i++) {
            ret = retryWrite(writeData.substring(i * 128, (i + 1) * 128), tagId, memBank, btAdd + i * 32, accessPwd, 2);
            if (ret != 0) {
                break;
            }
        }
        if (ret == 0 && remainder > 0) {
            ret = retryWrite(writeData.substring(quotient * 128), tagId, memBank, btAdd + quotient * 32, accessPwd, 2);
            if (ret != 0) {
                ErrorCodeMapper.logVerbose("writeTag: WriteData_G2 " + ret + " quotient=" + quotient);
            }
        }
        if (ret != 0) {
            ErrorCodeMapper.logDebug("writeTag:" + ret + " lenWrite=" + lenWrite);
        }
        return ret;
    }

    /**
     * Makes up to retry attempts and returns the first 0 or the last failing code; with retry 0 no
     * call is made and -1 is returned.
     */
    public final int retryWrite(String segment, String tagId, int memBank, int startAdd, String accessPwd, int retry) {
        int ret = -1;
        for (int r = 0; r < retry; r++) {
            ret = Reader.RRlib.writeTagText(segment, tagId, (byte) memBank, startAdd, accessPwd);
            if (ret == 0) {
                break;
            }
            ErrorCodeMapper.logVerbose("retryWrite: " + ret + " startAdd=" + startAdd + " data:" + segment);
        }
        return ret;
    }

    /**
     * The access password must be exactly 8 hex characters (4 bytes). Any exception during
     * conversion or the library call becomes 255 in the inner catch, so the outer catch only
     * covers code outside it.
     */
    public int lockTag(String tagId, String accessPwd, int area, int byteCount) {
        if (!isInitialized()) return -1;
        if (isEmpty(accessPwd) || accessPwd.length() != 8) {
            LogUtils.e("RFIDReadWriteManager", "Invalid PassWord");
            return 255;
        }
        ErrorCodeMapper.logDebug("lockTag:" + tagId + ",****," + area + "," + byteCount);
        try {
            int ret;
            try {
                EpcData epc = parseTagId(tagId);
                byte[] pwdBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
                // lockTag takes a 2-byte status buffer, unlike the 1-byte buffers used by the
                // other calls, and ErrorCodeMapper.mapErrorCode reads it together with the raw
                // return code.
                byte[] status = new byte[2];
                ret = ErrorCodeMapper.mapErrorCode(com.obrovik.usdk.constant.Reader.RRlib.lockTag((byte) epc.wordCount, epc.epc, (byte) area, (byte) byteCount, pwdBytes, status), status);
            } catch (Throwable e) {
                LogUtils.e("RFIDReadWriteManager", "lockTag inner exception", e);
                ret = 255;
            }
            if (ret != 0) ErrorCodeMapper.logDebug("lockTag:" + ret);
            return ret;
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "Lock tag exception: " + e.getMessage());
            return 255;
        }
    }

    /**
     * Uses the block-write call with precomputed WriteParams. Long EPCs go to the mask variant and
     * others to the EPC variant; an exception, or a failed readiness check, returns -1.
     */
    public int writeTagExt(String tagId, String accessPwd, int btMemBank, int startAdd, String writeData) {
        if (!isInitialized()) {
            LogUtils.e("RFIDReadWriteManager", "Reader not initialized");
            return -1;
        }
        if (TextUtils.isEmpty(accessPwd)) {
            ErrorCodeMapper.logDebug("writeTagExt: isEmpty");
            return 255;
        }
        if (isEmpty(writeData)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid parameters");
            return 255;
        }
        if (!isValidDataLength(writeData)) {
            LogUtils.e("RFIDReadWriteManager", "Write data length must be multiple of 4");
            return 255;
        }
        try {
            WriteParams p = buildWriteParams(startAdd, accessPwd, writeData);
            if (isLongEpc(tagId)) {
                return writeTagExtByMask(tagId, btMemBank, startAdd, p);
            } else {
                return writeTagExtByEpc(tagId, btMemBank, p);
            }
        } catch (Throwable e) {
            LogUtils.e("RFIDReadWriteManager", "writeTagExt exception", e);
        }
        return -1;
    }

    /**
     * An EPC length of -1 with a null EPC, together with filled-in mask fields, makes this call
     * select the tag by the default 60-character mask only. The result is logged whether or not it
     * succeeded.
     */
    public final int writeTagExtByMask(String tagId, int btMemBank, int startAdd, WriteParams p) {
        MaskParams mp = buildDefaultMask(tagId.substring(0, 60));
        int ret = com.obrovik.usdk.constant.Reader.RRlib.writeBlockWords(
                p.wordCount, (byte) -1, null, (byte) btMemBank,
                p.startAddr, p.data, p.password,
                mp.memBank, mp.pointer, mp.length, mp.mask,
                p.status);
        ErrorCodeMapper.logDebug("writeTagExt() btWordAdd: " + startAdd + " ret: " + ret + " " + p.status[0]);
        return ret;
    }

    /**
     * The reverse of the mask variant: the full EPC bytes and their word count identify the tag,
     * and the mask bank, pointer, length and value are zero or null.
     */
    public final int writeTagExtByEpc(String tagId, int btMemBank, WriteParams p) {
        EpcData epc = parseTagId(tagId);
        int ret = com.obrovik.usdk.constant.Reader.RRlib.writeBlockWords(
                p.wordCount, (byte) epc.wordCount, epc.epc, (byte) btMemBank,
                p.startAddr, p.data, p.password,
                (byte) 0, null,
                (byte) 0, null,
                p.status);
        if (ret != 0) ErrorCodeMapper.logDebug("writeTagExt() ret: " + ret + " " + p.status[0]);
        return ret;
    }

    /**
     * The word count comes from the hex length (e.g. 24 characters → 6 words). accessPwd is not
     * checked for emptiness here, and a conversion or library exception leaves result at 255.
     */
    public int writeEpc(String tidOrEpc, String accessPwd) {
        if (!isInitialized()) return -1;
        if (isEmpty(tidOrEpc)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid EPC");
            return 255;
        }
        int lenData = tidOrEpc.length();
        try {
            if (!isValidDataLength(tidOrEpc)) {
                ErrorCodeMapper.logDebug("writeEpc: 255 lenData=" + lenData);
                return 255;
            }
            byte[] status = new byte[1];
            int result = 255;
            try {
                int wordCount = lenData / 4;
                byte[] tidArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(tidOrEpc);
                byte[] pwdArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
                int ret = Reader.RRlib.writeEpcData((byte) wordCount, tidArray, pwdArray, status);
                if (ret != 0) {
                    ErrorCodeMapper.logDebug("writeEpc: " + ret + " " + status[0]);
                }
                result = ErrorCodeMapper.mapErrorCode(ret, status);
            } catch (Throwable e) {
                LogUtils.e("RFIDReadWriteManager", "writeEpc inner exception", e);
            }
            return result;
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "WriteEPC exception: " + e.getMessage());
        }
        return 255;
    }

    /**
     * Passes both strings straight to the library with no emptiness or length checks; only the
     * readiness gate applies.
     */
    public int writeEpcString(String epcHex, String accessPwd) {
        if (!isInitialized()) return -1;
        int ret = Reader.RRlib.writeEpc(epcHex, accessPwd);
        if (ret != 0) {
            ErrorCodeMapper.logDebug("writeEpcString:" + ret);
        }
        return ret;
    }

    /**
     * The EPC and the password must both be non-empty. Library failures are translated by
     * mapErrorCode using the status byte, and any exception falls through to 255.
     */
    public int killTag(String tidOrEpc, String accessPwd) {
        byte[] status = new byte[1];
        if (!isInitialized()) return -1;
        int result;
        if (isEmpty(tidOrEpc)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid EPC");
            result = 255;
            return result;
        } else if (isEmpty(accessPwd)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid password");
            result = 255;
            return result;
        } else {
            try {
                EpcData epc = parseTagId(tidOrEpc);

                byte[] pwdBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
                int ret = Reader.RRlib.killTag((byte) epc.wordCount, epc.epc, pwdBytes, status);

                if (ret != 0) {
                    ErrorCodeMapper.logDebug("killTag:" + ret + " " + status[0]);
                }
                return ErrorCodeMapper.mapErrorCode(ret, status);

            } catch (Exception e) {
                LogUtils.e("RFIDReadWriteManager", "Kill tag exception: " + e);
            }

            return 255;

        }
    }


    /**
     * Identifies the tag by TID rather than EPC; the TID hex must be a whole number of words, and
     * its length divided by 4 is sent as the word count.
     */
    public int killTagByTid2(String tidHex, String pwdHex) {
        if (!isInitialized()) return -1;

        if (isEmpty(tidHex)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid TID");
            return 255;
        }
        try {

            if (!isValidDataLength(tidHex)) {
                ErrorCodeMapper.logDebug("killTagByTid: 255 lenData=" + tidHex.length());
                return 255;
            }
            int wordCount = tidHex.length() / 4;
            byte[] tidBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(tidHex);
            byte[] pwdBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(pwdHex);
            byte[] result = new byte[1];
            int ret = Reader.RRlib.killTagSelected((byte) wordCount, tidBytes, pwdBytes, result);
            if (ret != 0) ErrorCodeMapper.logDebug("killTagByTid():" + ret + " " + result[0]);
            return ErrorCodeMapper.mapErrorCode(ret, result);
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "Kill tag by TID exception: " + e);
        }
        return 255;
    }

    /**
     * When the reader is not ready, the returned TagResult is new and its code is not set here.
     * Counts up to 32 words are read in one call; larger counts are read in 32-word chunks by
     * readTagWords.
     */
    public TagResult readTag(String tagId, int btMemBank, int startAdd, int btWordCnt, String accessPwd) {
        TagResult tagResult = new TagResult();

        ErrorCodeMapper.logVerbose("readTag：" + "btMemBank:" + btMemBank + ", btWordAdd:" + startAdd + ", epc:" + tagId + ", btWordCnt:" + btWordCnt);

        if (!isInitialized()) return tagResult;

        // The start address is sent as a single byte, so addresses above 0xFF are refused with
        // code 255 instead of being truncated.
        if (startAdd > 0xFF) {
            ErrorCodeMapper.logDebug("readTag startAdd : " + startAdd);
            tagResult.code = 255;
            return tagResult;
        }

        byte btAdd = (byte) (startAdd & 0xFF);
        byte btWdCnt = (byte) (btWordCnt & 0xFF);
        try {
            EpcData epc = parseTagId(tagId);
            byte[] pwdBytes = ConvertUtils.hexStringToBytes(accessPwd);
            int chunk32Words = 32;
            if (btWordCnt <= chunk32Words) {
                return readTagShort(tagId, btMemBank, btAdd, btWdCnt, accessPwd, epc, pwdBytes);
            } else {
                return readTagWords(btMemBank, btAdd, btWordCnt, btWdCnt, epc, pwdBytes);
            }
        } catch (Throwable e) {
            LogUtils.e("RFIDReadWriteManager", "readTag exception", e);
        }
        return tagResult;
    }


    /**
     * Long EPCs are read through readTagWithFilter with the same bank-1, bit-8, 60-length mask
     * that writeTagSingle uses. Otherwise the full EPC selects the tag and the mask arguments are
     * zero or null.
     */
    public final TagResult readTagShort(String tagId, int btMemBank, byte btAdd, byte btWdCnt, String accessPwd, EpcData epc, byte[] pwdBytes) {
        TagResult tagResult = new TagResult();


        if (isLongEpc(tagId)) {
            TagResult r = readTagWithFilter(btMemBank, btAdd, btWdCnt, accessPwd, 1, 8, 60, tagId.substring(0, 60));
            if (r.code != 0) ErrorCodeMapper.logDebug("readTag: " + r.code);
            return r;
        } else {
            byte[] status = new byte[1];
            byte[] readBuffer = new byte[btWdCnt * 2];
            int ret = Reader.RRlib.readTagMemory((byte) epc.wordCount, epc.epc, (byte) btMemBank, btAdd, btWdCnt, pwdBytes, (byte) 0, null, (byte) 0, null, readBuffer, status);
            return processReadResult(ret, readBuffer, status, tagResult);
        }
    }

    /**
     * On failure only the mapped code is set and data is left untouched; on success the whole
     * buffer becomes the hex data with code 0.
     */
    public final TagResult processReadResult(int ret, byte[] readBuffer, byte[] status, TagResult tagResult) {
        String hextagData;
        if (ret != 0) {
            ErrorCodeMapper.logDebug("processReadResult: " + ret);
            tagResult.setCode(ErrorCodeMapper.mapErrorCode(ret, status));
        } else {
            hextagData = ConvertUtils.bytesToHexString(readBuffer, 0, readBuffer.length);
            tagResult.setCode(0);
            tagResult.data = hextagData;
        }
        return tagResult;
    }

    /**
     * Example with 70 words: two 32-word reads at btAdd and btAdd + 32, then 6 words at btAdd +
     * 64, joined into 280 hex characters. If any chunk still fails after two attempts, code -1 is
     * returned and the partial data is discarded.
     */
    public final TagResult readTagWords(int btMemBank, byte btAdd, int btWordCnt, byte btWdCnt, EpcData epc, byte[] pwdBytes) {
        TagResult tagResult = new TagResult();
        int chunk32Words = 32;
        int quotient = btWordCnt / chunk32Words;
        int remainder = btWordCnt % chunk32Words;
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < quotient; i++) {
            String part = readWordsChunk(epc, btMemBank, btAdd + i * chunk32Words, chunk32Words, pwdBytes, btWdCnt, 2);
            if (part == null) {
                tagResult.setCode(-1);
                return tagResult;
            }
            stringBuffer.append(part);
        }
        if (remainder > 0) {
            String part = readWordsChunk(epc, btMemBank, btAdd + quotient * chunk32Words, remainder, pwdBytes, btWdCnt, 2);
            if (part == null) {
                tagResult.setCode(-1);
                return tagResult;
            }
            stringBuffer.append(part);
        }
        tagResult.setCode(0);
        tagResult.data = stringBuffer.toString();
        return tagResult;
    }

    /**
     * One buffer sized from words is reused for every attempt, and only the first words * 2
     * bytes are turned into hex. Returns null once all retries have failed.
     */
    public final String readWordsChunk(EpcData epc, int btMemBank, int startAdd, int words, byte[] pwdBytes, byte btWdCnt, int retry) {
        byte[] status = new byte[1];
        byte[] readBuffer = new byte[words * 2];
        for (int r = 0; r < retry; r++) {
            int ret = Reader.RRlib.readTagMemory((byte) epc.wordCount, epc.epc, (byte) btMemBank, (byte) startAdd, (byte) words, pwdBytes, (byte) 0, null, (byte) 0, null, readBuffer, status);
            if (ret == 0) {
                // Only the words requested for this chunk are returned.
                String hex = ConvertUtils.bytesToHexString(readBuffer, 0, words * 2);
                return hex;
            }
            ErrorCodeMapper.logDebug("retryReadData: startAdd=" + startAdd + ", ret=" + ret);
        }
        return null;
    }

    /**
     * Unlike readTag, this path does not check the start address range. The two-byte address from
     * buildReadParams is passed on as is, and any exception returns the unset TagResult.
     */
    public TagResult readTagExt(String tagId, int btMemBank, int startAdd, int btWordCnt, String accessPwd) {
        TagResult tagResult = new TagResult();


        ErrorCodeMapper.logVerbose("readTagExt：" + "btMemBank:" + btMemBank + ", btWordAdd:" + startAdd + ", epc:" + tagId + ", btWordCnt:" + btWordCnt);

        if (!isInitialized()) return tagResult;


        try {
            ReadParams p = buildReadParams(startAdd, btWordCnt, accessPwd);

            if (isLongEpc(tagId)) {
                return readTagExtByMask(tagId, btMemBank, p);
            } else {
                return readTagExtByEpc(tagId, btMemBank, p);
            }
        } catch (Throwable e) {
            LogUtils.e("RFIDReadWriteManager", "readTagExt exception", e);
        }
        return tagResult;
    }

    /**
     * Selects the tag with the default 60-character mask, with EPC length -1 and a null EPC. The
     * ReadParams buffers are handed to the library, and fillReadResult interprets them.
     */
    public final TagResult readTagExtByMask(String tagId, int btMemBank, ReadParams p) {
        TagResult tagResult = new TagResult();
        MaskParams mp = buildDefaultMask(tagId.substring(0, 60));
        int ret = Reader.RRlib.writeTagMemory(
                (byte) -1, null,
                (byte) btMemBank, p.startAddr, p.wordCount, p.password, mp.memBank, mp.pointer, mp.length, mp.mask, p.readBuffer, p.status);
        return fillReadResult(ret, p, tagResult);
    }

    /**
     * Selects by full EPC with empty mask arguments, and otherwise uses the same buffers and
     * result handling as the mask variant.
     */
    public final TagResult readTagExtByEpc(String tagId, int btMemBank, ReadParams p) {
        TagResult tagResult = new TagResult();
        EpcData epc = parseTagId(tagId);
        int ret = Reader.RRlib.writeTagMemory(
                (byte) epc.wordCount, epc.epc,
                (byte) btMemBank, p.startAddr, p.wordCount, p.password,
                (byte) 0, null,
                (byte) 0, null,
                p.readBuffer, p.status);
        return fillReadResult(ret, p, tagResult);
    }


    /**
     * Rejects a non-positive mask length, an empty mask or password, or a password that does not
     * decode, with code 255 before any reader call. The mask is padded to whole bytes and then
     * sent with EPC length -1, so only the mask selects the tag.
     */
    public TagResult readTagWithFilter(int btMemBank, int startAdd, int len, String accessPwd, int btMaskMem, int maskAdd, int maskLen, String maskValueArray) {
        TagResult tagResult = new TagResult();


        if (!isInitialized()) return tagResult;

        if (maskLen <= 0 || isEmpty(maskValueArray) || isEmpty(accessPwd)) {
            tagResult.setCode(255);
            return tagResult;
        }

        byte[] accessPwdArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
        if (accessPwdArray == null) {
            tagResult.setCode(255);
            return tagResult;
        }
        String maskHex = padToEven(maskValueArray);
        MaskParams mp = buildMaskParams(btMaskMem, maskAdd, maskLen, maskHex);
        // The buffer holds two bytes per requested word, so len is in words; len 8 gives 16 bytes.
        byte[] readBuffer = new byte[len * 2];
        byte[] status = new byte[1];
        int ret = Reader.RRlib.readTagMemory((byte) -1, null, (byte) btMemBank, (byte) startAdd, (byte) len, accessPwdArray, mp.memBank, mp.pointer, mp.length, mp.mask, readBuffer, status);
        return processReadResult(ret, readBuffer, status, tagResult);
    }

    /**
     * On failure the raw code is first mapped through the status byte, and the mapped value is
     * both stored and logged. On success the whole readBuffer is hex-encoded with ByteUtil.
     */
    public final TagResult fillReadResult(int ret, ReadParams p, TagResult tagResult) {
        String hextagData = "";
        if (ret != 0) {
            ret = ErrorCodeMapper.mapErrorCode(ret, p.status);
            tagResult.setCode(ret);
            ErrorCodeMapper.logDebug("readTagExt ret: " + ret + " " + p.status[0]);
        } else {
            hextagData = ByteUtil.bytes2HexString(p.readBuffer);
            tagResult.setCode(0);
            tagResult.data = hextagData;
        }
        return tagResult;
    }


    /**
     * Returns null for every failure: reader not ready, an empty TID, a non-positive length, a
     * password that is not 8 characters, or an exception. On success it returns the string that
     * readTagDataByTid produces.
     */
    public String readDataByTid(String tidIdentifier, int memBank, int startAddress, int wordLength, String accessPwd) {
        if (!isInitialized()) {
            Log.e("RFIDReadWriteManager", "Reader not initialized");
            return null;
        }

        if (isEmpty(tidIdentifier) || wordLength <= 0) {
            Log.e("RFIDReadWriteManager", "Invalid parameters");
            return null;
        }
        if (isEmpty(accessPwd) || accessPwd.length() != 8) {
            Log.e("RFIDReadWriteManager", "Invalid password");
            return null;
        }

        try {
            byte[] pwdBytes = ConvertUtils.hexStringToBytes(accessPwd);

            return com.obrovik.usdk.constant.Reader.RRlib.readTagDataByTid(
                    tidIdentifier,
                    (byte) memBank,
                    (byte) startAddress,
                    (byte) wordLength,
                    pwdBytes
            );
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "Read data by TID exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Writes to a tag chosen only by the mask (EPC length -1 and a null EPC). It returns 255 if
     * any required input is empty or the password or data fails to decode. newEpcWordCnt is sent
     * as the word count and is not recomputed from writeDataHex.
     */
    public int writeTagWithMask(int newEpcWordCnt, String writeDataHex, int memBank, int startWordAddr, String accessPwd, int maskMemBank, int maskStartBits, int maskLengthBits, String maskValueHex) {
        if (!isInitialized()) return -1;
        if (maskLengthBits <= 0 || isEmpty(writeDataHex) || isEmpty(maskValueHex) || isEmpty(accessPwd))
            return 255;
        byte[] accessPwdArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
        byte[] newEpcArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(writeDataHex);
        if (accessPwdArray == null || newEpcArray == null) return 255;
        MaskParams mp = buildMaskParams(maskMemBank, maskStartBits, maskLengthBits, padToEven(maskValueHex));
        byte[] status = new byte[1];
        int ret = Reader.RRlib.writeTagData((byte) newEpcWordCnt, (byte) -1, null, (byte) memBank, (byte) startWordAddr, newEpcArray, accessPwdArray, mp.memBank, mp.pointer, mp.length, mp.mask, status);
        if (ret != 0) ErrorCodeMapper.logDebug("maskWriteTag():" + ret + " " + status[0]);
        return ret;
    }

    /**
     * Same size split as writeTag: data up to 128 hex characters (32 words) goes out in one
     * writeTagWithMask call keyed by the TID, and longer data is chunked. Exceptions return 255
     * rather than -1.
     */
    public int writeTagByTid(String tidIdentifier, int memBank, int startAddress, String accessPwd, String dataToWrite) {
        if (!isInitialized()) {
            return -1;
        }

        // === validation ===
        if (TextUtils.isEmpty(tidIdentifier) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(dataToWrite)) {
            return 255;
        }

        try {

            if (!isValidDataLength(dataToWrite)) {
                ErrorCodeMapper.logDebug("writeTagByTid: 255 lenData=" + dataToWrite.length());
                return 255;
            }

            byte[] passwordBytes = ConvertUtils.hexStringToBytes(accessPwd);

            int lenData = dataToWrite.length();
            final int CHUNK_WORDS = 128;
            int ret = 0;
            if (lenData <= CHUNK_WORDS) {
                // write in single block
                ret = Reader.RRlib.writeTagWithMask(tidIdentifier, (byte) memBank, (byte) startAddress, passwordBytes, dataToWrite);
            } else {
                ret = writeTagByTidChunked(tidIdentifier, memBank, startAddress, passwordBytes, dataToWrite, lenData);
            }

            if (ret != 0) {
                ErrorCodeMapper.logDebug("writeTagByTid:" + ret + " TIDStr=" + tidIdentifier + " Mem=" + memBank + " WordPtr=" + startAddress + " writeData=" + dataToWrite);
            }

            return ret;
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "writeTagByTid exception", e);
            return 255;
        }
    }

    // Writes in segments of 128 hex characters (32 words), each segment tried twice.
    public final int writeTagByTidChunked(String tidIdentifier, int memBank, int startAddress, byte[] passwordBytes, String dataToWrite, int lenData) {
        int quotient = lenData / 128;
        int remainder = lenData % 128;
        int ret = 0;
        for (int i = 0; i < quotient; i++) {
            String segment = dataToWrite.substring(i * 128, (i + 1) * 128);
            int startAdd = startAddress + i * 32;
            for (int r = 0; r < 2; r++) {
                ret = Reader.RRlib.writeTagWithMask(tidIdentifier, (byte) memBank, (byte) startAdd, passwordBytes, segment);
                if (ret == 0) {
                    break;
                }
                ErrorCodeMapper.logDebug("writeTagByTid: " + ret + " i=" + i + " startAdd=" + startAdd + " segment:" + segment);
            }
            if (ret != 0) {
                break;
            }
        }
        if (ret == 0 && remainder > 0) {
            String segment = dataToWrite.substring(quotient * 128);
            for (int r = 0; r < 2; r++) {
                ret = Reader.RRlib.writeTagWithMask(tidIdentifier, (byte) memBank, (byte) (startAddress + quotient * 32), passwordBytes, segment);
                if (ret == 0) {
                    return ret;
                }
                ErrorCodeMapper.logDebug("writeTagByTid: " + ret + " quotient=" + quotient);
            }
            return ret;
        }
        return ret;
    }


    /**
     * Calls accessTagByEpc with the EPC, bank, start word and word count, and maps the result
     * through the status byte. Any exception is logged and yields 255.
     */
    public int eraseTag(String epcIdentifier, String accessPwd, int memBank, int startWord, int wordCount) {
        if (!isInitialized()) return -1;
        if (isEmpty(epcIdentifier)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid EPC");
            return 255;
        }
        try {
            EpcData epc = parseTagId(epcIdentifier);
            byte[] accessPwdArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
            byte[] statusArray = new byte[1];
            int ret = com.obrovik.usdk.constant.Reader.RRlib.accessTagByEpc((byte) epc.wordCount, epc.epc, (byte) memBank, (byte) startWord, (byte) wordCount, accessPwdArray, statusArray);
            if (ret != 0) ErrorCodeMapper.logDebug("eraseTag " + ret);
            return ErrorCodeMapper.mapErrorCode(ret, statusArray);
        } catch (Exception e) {
            try {
                LogUtils.e("RFIDReadWriteManager", "eraseTag inner exception", e);
                return 255;
            } catch (Exception e1) {
                LogUtils.e("RFIDReadWriteManager", "Erase tag exception: " + e1);
                return 255;
            }
        }
    }


    /**
     * Only emptiness is checked here; the EPC string, the password and the lockBits truncated to
     * one byte go directly to lockTagMasked, whose code is returned.
     */
    public int setAccessPassword(String epcIdentifier, String accessPwd, int lockBits) {
        if (!isInitialized()) return -1;
        if (isEmpty(epcIdentifier) || isEmpty(accessPwd)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid EPC or Password");
            return 255;
        }
        return com.obrovik.usdk.constant.Reader.RRlib.lockTagMasked(epcIdentifier, accessPwd, (byte) lockBits);
    }

    /**
     * Returns "" when the reader is not ready, after five failed attempts, or on an exception. On
     * the first success, the first len bytes of the block are returned as hex.
     */
    public String iso180006BReadTag(String uid, int startAddr, int len) {
        if (!isInitialized()) return "";
        String tagData = "";
        byte[] dataArray = new byte[len & 0xFF];
        try {
            byte[] uidArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(uid);
            int ret;
            for (int i = 0; i < 5; i++) {
                ret = Reader.RRlib.readTagBlock((byte) startAddr, uidArray, (byte) len, dataArray);
                if (ret == 0) {
                    byte[] tempData = new byte[len];
                    System.arraycopy(dataArray, 0, tempData, 0, len);
                    tagData = StringTool.bytes2HexString(tempData);
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtils.e("RFIDReadWriteManager", "iso180006BReadTag exception", e);
        }
        return tagData;
    }

    /**
     * Calls writeTagBlock five times in a row, logging each result, and returns the code from the
     * fifth call. 255 is returned for empty input or an exception.
     */
    public int iso180006BWriteTag(String uid, int startAddr, int len, String writeData) {
        if (!isInitialized()) return -1;
        if (isEmpty(uid) || isEmpty(writeData)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid parameters");
            return 255;
        }
        try {
            byte[] uidArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(uid);
            byte[] writeDataArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(writeData);
            int ret = -1;
            for (int i = 0; i < 5; i++) {
                ret = Reader.RRlib.writeTagBlock((byte) startAddr, uidArray, (byte) len, writeDataArray);
                ErrorCodeMapper.logVerbose("WriteData_6B:" + ret);
            }
            return ret;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 255;
    }

    /**
     * Calls Reader.RRlib.readTagId with lockArg and the UID, up to five times. It stops at the
     * first 0, otherwise returns the last code, and returns 255 on an exception.
     */
    public int iso180006BLockTag(String uid, int lockArg) {
        if (!isInitialized()) return -1;
        if (isEmpty(uid)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid UID");
            return 255;
        }

        byte[] uidArray;
        int result = -1;
        try {
            uidArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(uid);

            for (int i = 0; i < 5; i++) {
                result = Reader.RRlib.readTagId((byte) lockArg, uidArray);
                if (result == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "ISO18000-6B lock tag exception: " + e);
            return 255;
        }
        return result;
    }


    /**
     * Selects the tag by its TID (whole words only) and applies the area and action through
     * lockTagSelected. A failure inside the inner try leaves mapped at 255.
     */
    public int lockByTid(String tidHex, int area, int action, String accessPwd) {
        if (!isInitialized()) return -1;
        if (isEmpty(tidHex)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid TID");
            return 255;
        }
        try {
            if (!isValidDataLength(tidHex)) {
                ErrorCodeMapper.logDebug("lockbyTID: 255 lenData=" + tidHex.length());
                return 255;
            }
            int wordCount = tidHex.length() / 4;
            int mapped = 255;
            try {
                byte[] tidBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(tidHex);
                byte[] pwdBytes = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(accessPwd);
                byte[] result = new byte[1];
                int ret = Reader.RRlib.lockTagSelected((byte) wordCount, tidBytes, (byte) area, (byte) action, pwdBytes, result);
                if (ret != 0) ErrorCodeMapper.logDebug("lockbyTID():" + ret + " " + result[0]);
                mapped = ErrorCodeMapper.mapErrorCode(ret, result);
            } catch (Throwable e) {
                LogUtils.e("RFIDReadWriteManager", "lockbyTID inner exception", e);
            }
            return mapped;
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "Lock by TID exception:" + e.getMessage());
        }
        return 255;
    }

    /**
     * Up to five attempts of readAntennaInfo. On success the returned value is status[0], a signed
     * byte, so values from 0x80 upward come back negative; otherwise the last library code is
     * returned, or 255 on an exception.
     */
    public int queryLock6B(String uid, int action6B) {
        if (!isInitialized()) return -1;
        if (isEmpty(uid)) {
            LogUtils.e("RFIDReadWriteManager", "Invalid UID");
            return 255;
        }
        byte[] uidArray;
        byte[] status = new byte[1];
        int lockStatus = -1;

        try {
            uidArray = com.obrovik.usdk.util.ConvertUtils.hexStringToBytes(uid);

            for (int i = 0; i < 5; i++) {
                lockStatus = Reader.RRlib.readAntennaInfo((byte) action6B, uidArray, status);
                if (lockStatus == 0) {
                    lockStatus = status[0];
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("RFIDReadWriteManager", "ISO18000-6B query lock tag exception: " + e);
            lockStatus = 255;
        }
        return lockStatus;
    }

    /**
     * Builds the same PC+EPC payload as writeTagEpc but selects the tag by TID, writing into bank
     * 1 from word 1. Nothing here catches exceptions.
     */
    public int writeTagEpcByTid(String tidIdentifier, String accessPwd, String epcHex) {
        if (!isInitialized()) {
            return -1;
        }

        if (isEmpty(tidIdentifier) || isEmpty(accessPwd) || isEmpty(epcHex)) {
            ErrorCodeMapper.logDebug("writeTagEpcByTid: isEmpty");
            return 255;
        }

        if (!isValidDataLength(epcHex)) {
            ErrorCodeMapper.logDebug("writeTagEpcByTid: 255 lenData=" + epcHex.length());
            return 255;
        }

        // Build PC + EPC
        String pc = ConvertUtils.getPC(epcHex);
        String epcPayload = pc + epcHex;
        byte[] pwdBytes = ConvertUtils.hexStringToBytes(accessPwd);

        int ret = Reader.RRlib.writeTagWithMask(
                tidIdentifier,
                (byte) 1, (byte) 1,
                pwdBytes,
                epcPayload
        );

        if (ret != 0) {
            ErrorCodeMapper.logDebug("writeTagEpcByTid:" + ret);
        }

        return ret;
    }

}
