/*
 * Decodes received hex frames that carry the 17-byte header PacketBuilder writes, buffering
 * partial input per thread. processSegment appends a segment to the thread's ReceiveBuffer,
 * normalizeBuffer trims bytes before the first 11 byte, and parseProtocolData cuts out one frame.
 * toResultBean then dispatches on the opcode to tag, barcode, text or log handling, and
 * storeRemainder hands a following frame back through remainingContent. Tag records in 02 frames
 * are length-prefixed; a tag split over two records is joined through the thread's
 * TagAssemblyState. Because both holders are ThreadLocal, one stream must be fed from one thread.
 */
package app.reader.command;

import android.text.TextUtils;
import android.util.Log;

import app.reader.ReadTag2;

import com.obrovik.usdk.io.bean.ProtocolData;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.packet.PacketParser;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.log.LoggerWriter;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser {
    public static final String tag = "Yyp82_";

    public static boolean verbose = false;

    public static final PacketParser frameSplitter = new PacketParser();

    /**
     * Splits hex whose entries each start with a one-byte length: "02ABCD0001EF" gives ["ABCD",
     * "", "EF"]. A length of 00 yields an empty entry. Parsing stops at the first truncated entry
     * or non-hex length and returns the entries read so far.
     */
    public static List<String> splitLengthPrefixed(String payloadHex) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(payloadHex)) return result;

        int idx = 0;
        final int totalLen = payloadHex.length();

        while (idx < totalLen) {
            try {
                // 检查是否有足够的空间读取长度字段
                if (idx + 2 > totalLen) {
                    logWarning("Incomplete length field at index " + idx);
                    break;
                }

                // 读取长度字段
                String lenHex = payloadHex.substring(idx, idx + 2);
                int dataLen = Integer.parseInt(lenHex, 16);
                idx += 2;

                // 检查是否有足够的数据
                int endIndex = idx + dataLen * 2;
                // A length running past the end drops that entry; "05AB" needs 10 data chars but
                // has 2.
                if (endIndex > totalLen) {
                    logWarning("Incomplete data for length " + dataLen + " at index " + idx);
                    break;
                }

                // 提取数据字段
                result.add(payloadHex.substring(idx, endIndex));
                idx = endIndex;

            } catch (NumberFormatException e) {
                logError("Invalid hex number at index " + idx);
                break;

            }

        }
        return result;
    }

    /**
     * Scans two chars at a time for an 11 byte with at least 34 chars (the header) from it, reads
     * the header at fixed widths and returns the frame if its payload is complete, or null.
     */
    public static ProtocolData parseProtocolData(String hexRaw) {
        int idx = 0;
        final int minLen = 17 * 2;

        while (idx + minLen <= hexRaw.length()) {
            // The second argument is evaluated after the first, so each substring reads one field
            // and moves idx past it; a non-11 byte is skipped the same way.
            String prefix = hexRaw.substring(idx, idx += 2);

            if (!"11".equals(prefix)) {
                continue;
            }
            // 解析协议头各字段
            String direction       = hexRaw.substring(idx, idx += 2);
            String address         = hexRaw.substring(idx, idx += 8);
            // The byte FrameBuilder writes as sequence lands in status, its command in
            // operationCode and its status in type; toResultBean switches on operationCode.
            String status          = hexRaw.substring(idx, idx += 2);
            String operationCode   = hexRaw.substring(idx, idx += 2);
            String type            = hexRaw.substring(idx, idx += 2);
            String crcPayload      = hexRaw.substring(idx, idx += 8);
            // The same ByteUtil.littleEnd4 step that build applies to the length is applied here
            // before reading a byte count; values above 7FFFFFFF do not fit an int and throw
            // NumberFormatException.
            String lengthStr       = ByteUtil.littleEnd4(hexRaw.substring(idx, idx += 8));
            int dataLength         = Integer.parseInt(lengthStr, 16);

            logTrace(String.format("Parsed header - dataLength: %d, index: %d", dataLength, idx));

            // 检查是否有足够的数据
            if (idx + dataLength * 2 <= hexRaw.length()) {
                String data = hexRaw.substring(idx, idx + dataLength * 2);
                return new ProtocolData(
                        prefix, direction, address, status, operationCode,
                        type, crcPayload, dataLength, data
                );
            }
            // Stops at the first header whose payload is incomplete, even if a complete frame
            // follows, so processSegment keeps the whole buffer for the next segment.
            break;
        }
        return null;
    }

    /**
     * data is the text parsed during one processSegment call, and leftover carries unparsed hex to
     * the next call. Every path in processSegment past parsing empties data.
     */
    public static class ReceiveBuffer {
        public final StringBuilder data = new StringBuilder();
        public String leftover = "";

        public void clear() {
            data.setLength(0);
            leftover = "";
        }

        /**
         * processSegment calls this before appending the new segment, so older bytes stay in
         * front.
         */
        public void appendLeftover() {
            if (!TextUtils.isEmpty(leftover)) {
                data.append(leftover);
                leftover = "";
            }
        }
    }

    /**
     * Each thread gets its own buffer on first get, so segments are joined only when they arrive
     * on the same thread.
     */
    public static final ThreadLocal<ReceiveBuffer> receiveBufferHolder = new ThreadLocal<ReceiveBuffer>() {
        @Override
        public ReceiveBuffer initialValue() {
            return new ReceiveBuffer();
        }
    };

    /**
     * Holds the first part of a split tag; pendingTag waits for a record whose phase is
     * expectedPhase + 1, possibly in a later frame on the same thread.
     */
    public static class TagAssemblyState {
        public int expectedPhase = 0;
        public ReadTag2 pendingTag;
    }

    public static final ThreadLocal<TagAssemblyState> tagStateHolder = new ThreadLocal<TagAssemblyState>() {
        @Override
        public TagAssemblyState initialValue() {
            return new TagAssemblyState();
        }
    };

    /**
     * Joins incoming hex with anything held back from earlier calls on this thread and returns at
     * most one frame per call. Data after a returned frame goes to remainingContent; after a frame
     * that gives no result it is held back for the next call.
     */
    public static ResultBean processSegment(boolean shouldParse, String inputData) {
        // 1. 输入验证
        if (TextUtils.isEmpty(inputData)) {
            // An empty segment returns null without touching the buffer, even if leftover holds a
            // complete frame.
            return null;
        }

        ReceiveBuffer buffer = receiveBufferHolder.get();
        if (buffer == null) {
            return null;
        }

        logTrace("Received segment: " + inputData);

        // 3. 合并新数据到缓冲区
        buffer.appendLeftover();
        buffer.data.append(inputData);
        // Trimming puts a frame at offset 0, which the rest offset below and storeRemainder assume
        // when they count 34 header chars plus the payload from the buffer start.
        normalizeBuffer(buffer);

        logTrace("Buffer after normalization: " + buffer.data.toString());

        // 5. 解析协议数据
        ProtocolData protocolData = null;
        try {
            protocolData = parseProtocolData(buffer.data.toString());
        } catch (NumberFormatException e) {
            logError("Number format exception during parsing");
            // Malformed numbers clear the buffer, as do other exceptions such as a length too
            // large to index.
            buffer.clear();
            return null;
        } catch (Exception e) {
            logError("Exception during parsing: " + e.getMessage());
            buffer.clear();
            return null;
        }

        // 6. 检查解析结果
        if (protocolData == null) {
            // No complete frame yet: everything, including a partial frame, waits in leftover for
            // the next segment.
            buffer.leftover = buffer.data.toString();
            buffer.data.setLength(0);
            return null;
        }

        // 7. 转换为结果对象
        String rest = buffer.data.substring(
                Math.min(buffer.data.length(), 17 * 2 + protocolData.dataLength * 2));
        ResultBean resultBean = toResultBean(protocolData, shouldParse);
        if (resultBean == null) {
            // The frame is consumed; bytes after it are joined with the next segment.
            buffer.data.setLength(0);
            buffer.leftover = rest;
            return null;
        }

        // 8. 保存剩余数据
        storeRemainder(buffer, protocolData, resultBean);
        return resultBean;
    }

    /**
     * Resets only the calling thread's buffer; tag assembly state is kept.
     */
    public static void clearBuffer(){
        ReceiveBuffer buffer = receiveBufferHolder.get();
        if (buffer != null) {
            buffer.clear();
        }
    }


    /**
     * Dispatches on the opcode. Empty 02 or 03 payloads and every 0D log frame return null, so
     * processSegment holds the data after them back for the next call.
     */
    public static ResultBean toResultBean(ProtocolData protocolData, boolean shouldParse) {
        if (protocolData == null) return null;

        ResultBean resultBean = new ResultBean();
        resultBean.type = protocolData.operationCode;
        // The opcode is matched as text, so a lowercase 0d goes to default.
        switch (resultBean.type) {
            case "00":
                resultBean.askNone = protocolData.data;
                break;
            case "01":
                // 01 payloads are split by the shared PacketParser into byte arrays.
                resultBean.barcodeBytes = toBarcodeBytes(protocolData.data);
                break;
            case "03": {
                if (!TextUtils.isEmpty(protocolData.data)) {
                    // The text is decoded with the platform default charset, and the hex is kept
                    // alongside.
                    resultBean.res03 = new String(ByteUtil.hexStr2Bytes(protocolData.data));
                    resultBean.res03Hex = protocolData.data;
                } else {
                    return null;
                }
            } break;
            case "02": { // receive Tag data
                if (!TextUtils.isEmpty(protocolData.data)) {
                    // The list can be empty when each record is a first part of a split tag, and a
                    // result is still returned.
                    List<ReadTag2> tags = parseTags(shouldParse, protocolData.data);
                    resultBean.tagList = tags;
                } else {
                    return null;
                }
            } break;
            case "0D": {
                if (!TextUtils.isEmpty(protocolData.data)) {
                    String logString = new String(ByteUtil.hexStr2Bytes(protocolData.data));
                    LoggerWriter.write(logString);

                    // A log frame clears this thread's buffer; processSegment then keeps the
                    // bytes after the frame.
                    ReceiveBuffer buffer = receiveBufferHolder.get();
                    if (buffer != null) {
                        buffer.clear();
                    }
                }
            } return null;
            default:
                // An unknown opcode still returns a result carrying only type, and storeRemainder
                // runs for it.
                logWarning("Unknown operation code: " + protocolData.operationCode);
                break;
        }
        return resultBean;
    }

    /**
     * Drops bytes before the first 11 byte. findHeaderOffset counts whole bytes, so only even char
     * positions match: in "AB11CD" the offset is 1 and "AB" is deleted. With no 11 byte the offset
     * is 0 and nothing is dropped.
     */
    public static void normalizeBuffer(ReceiveBuffer buffer) {
        if (buffer.data.length() == 0) return;

        if (!buffer.data.toString().startsWith("11")) {
            int headerPos = findHeaderOffset(buffer.data.toString());
            if (headerPos > 0) {
                StringBuilder s = buffer.data;
                logTrace("Discarded invalid data: " + s.substring(0, headerPos * 2));
                buffer.data.delete(0, headerPos * 2);
            }
        }
    }

    /**
     * Returns 0 both when the data starts with 11 and when no 11 byte exists; normalizeBuffer
     * trims only for a positive result.
     */
    public static int findHeaderOffset(String hexValue) {
        // 初始化查找标记
        byte searchHeader = 0x11;

        // 转换16进制字符串为字节数组
        byte[] byteArray = ByteUtil.hexStr2Bytes(hexValue);

        // 从头开始遍历字节数组，寻找匹配位置
        for (int i = 0; i < byteArray.length; i++) {
            if (byteArray[i] == searchHeader) {
                return i;
            }
        }

        // 未找到匹配标记，返回默认偏移量
        return 0;
    }

    public static void storeRemainder(ReceiveBuffer buffer, ProtocolData protocolData, ResultBean resultBean) {
        int currentLength = buffer.data.length();
        int processedLength = 17 * 2 + protocolData.dataLength * 2;
        int remainingLength = currentLength - processedLength;

        if (remainingLength > 0) {
            String potentialRemainder = buffer.data.substring(processedLength);
            // Trailing bytes are kept only if they start with 11; others are dropped. A 42-char
            // frame in a 50-char buffer whose last 8 chars start with 11 yields those 8 chars.
            if (potentialRemainder.startsWith("11")) {
                resultBean.remainingContent = potentialRemainder;
            } else {
                resultBean.remainingContent = "";
            }
        } else {
            resultBean.remainingContent = "";
        }

        // leftover was emptied when the call began, so the buffer holds nothing afterwards.
        buffer.data.setLength(0);
    }

    /**
     * Each record is a one-byte length and then content; records under 4 bytes are skipped, but
     * the index still moves past them. "0500000000AB" is one 5-byte record with an all-00 header,
     * giving epcId "AB" in either mode.
     */
    public static List<ReadTag2> parseTags(boolean shouldParse, String dataHex) {
        if (TextUtils.isEmpty(dataHex)) {
            return new ArrayList<>();
        }

        List<ReadTag2> tags = new ArrayList<>();
        TagAssemblyState state = tagStateHolder.get();
        if (state == null) {
            state = new TagAssemblyState();
        }

        int index = 0;
        try {
            while (index < dataHex.length()) {
                // 读取长度
                if (index + 2 > dataHex.length()) {
                    break;
                }

                int length = Integer.parseInt(dataHex.substring(index, index + 2), 16);
                index += 2;

                // 检查数据长度
                if (index + length * 2 > dataHex.length()) {
                    // A record running past the end stops parsing, and the tags already read are
                    // returned; a later exception does the same.
                    logError("Data length mismatch at index " + index);
                    break;
                }

                // 提取标签内容
                String tagContent = dataHex.substring(index, index + length * 2);

                // 验证标签长度
                if (!TextUtils.isEmpty(tagContent) && tagContent.length() >= 8) {
                    ReadTag2 tag = parseTagEntry(tagContent, shouldParse, state);
                    if (tag != null) {
                        tags.add(tag);
                    }
                }

                index += length * 2;
            }
        } catch (Exception e) {
            logError("Exception parsing tag data: " + e.getMessage());
        }

        return tags;
    }

    /**
     * Reads a 4-byte header: device id, tag type, content type and phase. In rawMode (the caller's
     * shouldParse) everything after it becomes epcId. Otherwise type 00 gives a whole tag (content
     * 00 plain, 10 with PC, id and flags), 01 goes through split-tag assembly and 02 to
     * parseExtendedTag; other combinations and exceptions give null.
     */
    public static ReadTag2 parseTagEntry(String tagData, boolean rawMode, TagAssemblyState state) {
        try {
            int deviceId = Integer.parseInt(tagData.substring(0, 2), 16);
            String tagType = tagData.substring(2, 4);
            String tagContentType = tagData.substring(4, 6);
            String tagPhase = tagData.substring(6, 8);

            // 根据模式处理
            if (rawMode) {
                ReadTag2 tag = new ReadTag2();
                tag.header = deviceId;
                tag.epcId = tagData.substring(8);
                return tag;
            }
            if (tagType.equals("00")) {
                if ("00".equals(tagContentType)) {
                    ReadTag2 tag = new ReadTag2();
                    tag.header = deviceId;
                    tag.epcId = tagData.substring(8);
                    return tag;
                }
                if ("10".equals(tagContentType)) {
                    return parsePhaseEpcTag(tagData, deviceId, -1, state);
                }
            } else {
                if (tagType.equals("01")) {
                    return processPhaseTag(tagData, deviceId, tagContentType, tagPhase, state);
                }
                if (tagType.equals("02")) {
                    return parseExtendedTag(tagData, deviceId, tagContentType, tagPhase);
                }
            }

        } catch (Exception e) {
            logError("Error parsing tag content: " + e.getMessage());
        }
        return null;
    }

    /**
     * A 00 or 10 record stores a pending tag and returns null; a following 01 or 11 record
     * completes it if its phase is exactly one higher. Phase 03 then 04 returns the tag with memId
     * set; 03 then 05 discards it.
     */
    public static ReadTag2 processPhaseTag(String rawTagData, int deviceId, String contentType, String phaseHex, TagAssemblyState state) {
        // A non-hex phase throws here, and parseTagEntry returns null.
        int dataPhase = Integer.parseInt(phaseHex, 16);
        switch (contentType) {
            case "00": {
                // 分段标签的第一段，等待下一相位补全
                ReadTag2 tag = new ReadTag2();
                // A new first part replaces any pending one that was never completed.
                state.pendingTag = tag;
                tag.header = deviceId;
                tag.epcId = rawTagData.substring(8);
                state.expectedPhase = dataPhase;
                return null;
            }
            case "01": {
                ReadTag2 tag = state.pendingTag;
                if (tag != null && dataPhase - state.expectedPhase == 1) {
                    tag.memId = rawTagData.substring(8);
                    tag = state.pendingTag;
                    state.pendingTag = null;
                    return tag;
                }
                state.pendingTag = null;
                return null;
            }
            case "10":
                return parsePhaseEpcTag(rawTagData, deviceId, dataPhase, state);
            case "11": {
                ReadTag2 tag = state.pendingTag;
                if (tag != null && dataPhase - state.expectedPhase == 1) {
                    // Content 11 takes memId from char 24, past the header and 8 more bytes;
                    // content 01 takes it from char 8.
                    tag.memId = rawTagData.substring(24);
                    tag = state.pendingTag;
                    state.pendingTag = null;
                    return tag;
                }
                state.pendingTag = null;
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Builds the tag at once, with no assembly; only content 30 is split into fields.
     */
    public static ReadTag2 parseExtendedTag(String tagData, int deviceId, String contentType, String phaseHex) {
        // 校验相位字段格式
        Integer.parseInt(phaseHex, 16);
        ReadTag2 tag = new ReadTag2();
        tag.header = deviceId;
        if (!contentType.equals("30")) {
            tag.epcId = tagData.substring(8);
            return tag;
        }
        // After the header come a 2-byte PC word, a 4-byte id, 2-byte flags and then data; a
        // record under 12 bytes throws here and gives null upstream.
        String pcHex = tagData.substring(8, 12);
        String epcIdHex = tagData.substring(12, 20);
        String epcFlagHex = tagData.substring(20, 24);
        String epcData = tagData.substring(24);
        int epcLength = epcData.length();
        tag.pcWord = Integer.parseInt(pcHex, 16);
        tag.id = Integer.parseInt(epcIdHex, 16);
        tag.flags = Integer.parseInt(epcFlagHex, 16);
        // Data longer than 24 hex chars splits, with the last 24 going to memId: 40 chars give a
        // 16-char epcId and a 24-char memId.
        if (epcLength > 24) {
            int epcLen = epcLength - 24;
            String epc = epcData.substring(0, epcLen);
            String tid = epcData.substring(epcLen);
            tag.epcId = epc;
            tag.memId = tid;
        } else {
            tag.epcId = epcData;
        }
        return tag;
    }

    /**
     * Reads PC word, id and flags as parseExtendedTag does. Phase -1 marks a whole type 00 record,
     * returned at once; any other phase stores the tag as the pending first part and returns null.
     */
    public static ReadTag2 parsePhaseEpcTag(String tagData, int deviceId, int phase, TagAssemblyState state) {
        if (tagData.length() < 24) {
            return null;
        }
        try {
            ReadTag2 tag = new ReadTag2();
            tag.header = deviceId;

            // 解析EPC头部信息
            String pcHex = tagData.substring(8, 12);
            String epcIdHex = tagData.substring(12, 20);
            String epcFlagHex = tagData.substring(20, 24);
            String epcData = tagData.substring(24);

            // 设置tag属性
            tag.pcWord = Integer.parseInt(pcHex, 16);
            tag.id = Integer.parseInt(epcIdHex, 16);
            tag.flags = Integer.parseInt(epcFlagHex, 16);
            tag.epcId = epcData;

            if (phase == -1) {
                return tag;
            }

            state.pendingTag = tag;
            state.expectedPhase = phase;
            return null;

        } catch (Exception e) {
            logError("Error parsing phase EPC tag: " + e.getMessage());
            return null;
        }
    }

    public static List<byte[]> toBarcodeBytes(String dataHex) {
        // An empty payload gives an empty list without calling the parser.
        return TextUtils.isEmpty(dataHex) ? new ArrayList<>() : frameSplitter.parse(dataHex);
    }

    // Log methods
    public static void logError(String message) {
        Log.e(tag, message);
    }

    public static void logWarning(String message) {
    }

    public static void logTrace(String message) {
    }
}
