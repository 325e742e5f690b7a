/*
 * Reassembles response frames that arrive in chunks, validates them, and turns each complete frame
 * into ParseCallback calls. handleReceivedData appends every chunk to a fixed 1024-byte buffer. It
 * then checks the header, the declared length and the CRC at the offsets in RfidProtocolConstants,
 * and parseFrame splits the data section into module code, function code, status and payload.
 * Between calls the partial frame lives in the instance's buffer fields, and no method is
 * synchronized, so one handler should be fed one stream's chunks in arrival order from a single
 * thread. A false return means more bytes are needed; true means the frame was consumed or
 * rejected and the buffer cleared.
 */
package com.obrovik.handle;

import app.tlv.TlvCodec;
import app.tlv.TlvRecord;

import android.text.TextUtils;

import com.obrovik.handle.protocol.RfidProtocolConstants;
import com.velraria.utils.Logger2;
import com.velraria.utils.ByteUtils;

import java.util.Arrays;
import java.util.List;

public class ResponseDataHandler {

    private static final String TAG = ResponseDataHandler.class.getSimpleName();

    /**
     * Raw bytes of the frame being assembled; each chunk is appended at currentResponseLen, and a
     * total past 1024 bytes makes the copy throw, which the catch block reports as error 11.
     */
    private  final byte totalResponseDataBuff[] = new byte[1024];

    /**
     * Copy of the current frame's data section, responseDataLen bytes taken from offset 8;
     * verifyCRC and parseFrame both read it.
     */
    private byte[] responseDataBuff = new byte[0];

    private int responseDataLen = 0; // 当前包数据长度

    private int currentResponseLen = 0; // 当前包接收到的字节总数
    // ==================== TLV 工具 ====================
    private final TlvCodec tlvTools = new TlvCodec();

    // ==================== 回调接口 ====================

    /**
     * 解析回调接口
     */
    public interface ParseCallback {
        void onVersionInfo(String version);
        /**
         * response is the whole payload as hex text, passed alongside the decoded level and
         * charging flag.
         */
        void onBatteryInfo(int batteryLevel, boolean isCharging, String response);
        /**
         * result is null unless functionCode is activate or transfer and the payload hex is longer
         * than six characters.
         */
        void onPsamResult(int functionCode, String result);
        void onPsamError(int functionCode);
        /**
         * errorCode is 11 for a bad header or any exception, 12 for a CRC mismatch, 13 for a
         * non-PSAM error status and 14 for a battery payload with no TLV records.
         */
        void onError(int errorCode, String message);
    }

    /**
     * 处理接收到的数据
     *
     * @param data 原始数据
     * @param callback 解析结果回调
     * @return true: 应该重置数据, false: 未接收完所有数据
     */
    public boolean handleReceivedData(byte[] data, ParseCallback callback) {
        // Any exception lands in the catch below; this includes buffer overflow and a data section
        // shorter than four bytes, since parseFrame indexes bytes 0 to 3.
        try {
            // 拷贝到缓冲区
            System.arraycopy(data, 0, totalResponseDataBuff, currentResponseLen, data.length);
            currentResponseLen += data.length;

            // 检查是否接收到最小长度
            if (currentResponseLen < RfidProtocolConstants.MIN_RESPONSE_SIZE) {
                return false;
            }

            // 验证消息头
            byte[] msgHeader = new byte[RfidProtocolConstants.MSG_HEADER_SIZE];
            System.arraycopy(totalResponseDataBuff, 0,
                    msgHeader, 0, RfidProtocolConstants.MSG_HEADER_SIZE);
            // A bad header discards everything buffered, so reception can only resynchronize on a
            // chunk that begins a new frame.
            if (ByteUtils.compareBytes(RfidProtocolConstants.MSG_HEADER,
                    msgHeader, RfidProtocolConstants.MSG_HEADER_SIZE) != 0) {
                resetData();
                callback.onError(11, "消息头验证失败");
                return true;
            }

            // 解析数据长度
            byte[] lenBytes = new byte[RfidProtocolConstants.DATA_LEN_SIZE];
            System.arraycopy(totalResponseDataBuff, RfidProtocolConstants.DATA_LEN_OFFSET,
                    lenBytes, 0, RfidProtocolConstants.DATA_LEN_SIZE);
            // Counts only the data section; the header, CRC and length fields add eight more
            // bytes.
            responseDataLen = ByteUtils.bytesToInt(lenBytes, RfidProtocolConstants.DATA_LEN_SIZE);

            // 检查是否接收完整
            if (currentResponseLen < RfidProtocolConstants.DATA_OFFSET + responseDataLen) {
                return false;
            }

            // 提取有效数据
            responseDataBuff = new byte[responseDataLen];
            System.arraycopy(totalResponseDataBuff, RfidProtocolConstants.DATA_OFFSET,
                    responseDataBuff, 0, responseDataLen);

            // 验证CRC
            if (!verifyCRC(lenBytes)) {
                resetData();
                callback.onError(12, "CRC校验失败");
                return true;
            }

            // 解析响应
            ParsedFrame frame = parseFrame();
            // The frame owns its own arrays, so the buffer is cleared before any callback runs;
            // bytes past the frame end that arrived in the same chunk are cleared as well.
            resetData();

            // 检查响应状态
            if (!frame.isSuccess()) {
                // A status other than 00 00 is routed by module code instead of being dispatched.
                handleErrorResponse(frame, callback);
                return true;
            }

            // 根据模块和功能码分发响应
            dispatchResponse(frame, callback);
            return true;

        } catch (Exception e) {
            Logger2.error(TAG, "handleReceivedData error: " + e.toString());
            resetData();
            // getMessage() can be null for some exceptions, so the text sent with code 11 may be
            // null.
            callback.onError(11, e.getMessage());
            return true;
        }
    }

    /**
     * 重置数据缓冲区
     */
    public void resetData() {
        // Runs after every finished or failed frame; because it is public, a caller can also use
        // it to drop a partial frame.
        Arrays.fill(totalResponseDataBuff, (byte) 0);
        currentResponseLen = 0;
        responseDataBuff = new byte[0];
        responseDataLen = 0;
    }

    /**
     * 验证CRC
     */
    private boolean verifyCRC(byte[] lenBytes) {
        // 提取CRC
        byte[] crcBytes = new byte[RfidProtocolConstants.CRC_SIZE];
        // The stored CRC sits at bytes 4-5; ByteUtils.crc16 returns hex text, which is turned back
        // into bytes before the two-byte compare.
        System.arraycopy(totalResponseDataBuff, RfidProtocolConstants.CRC_OFFSET,
                crcBytes, 0, RfidProtocolConstants.CRC_SIZE);

        // 构建CRC验证数据: 长度字节 + 数据部分
        byte[] crcData = new byte[lenBytes.length + responseDataBuff.length];
        System.arraycopy(lenBytes, 0, crcData, 0, lenBytes.length);
        System.arraycopy(responseDataBuff, 0, crcData, lenBytes.length, responseDataBuff.length);

        // 计算CRC
        String hexCrc = ByteUtils.crc16(crcData);
        return ByteUtils.compareBytes(crcBytes,
                ByteUtils.hexToBytes(hexCrc),
                RfidProtocolConstants.CRC_SIZE) == 0;
    }

    /**
     * 解析帧结构
     */
    private ParsedFrame parseFrame() {
        ParsedFrame frame = new ParsedFrame();
        // Data section layout: byte 0 module, byte 1 function, bytes 2-3 status, then the TLV
        // payload; e.g. a 10-byte section yields a 6-byte payload.
        frame.moduleCode = responseDataBuff[0];
        frame.functionCode = responseDataBuff[1];
        frame.statusCode = new byte[2];
        System.arraycopy(responseDataBuff, 2, frame.statusCode, 0, 2);
        frame.payload = new byte[responseDataLen - 4];
        // A section of exactly four bytes gives an empty payload and skips the copy.
        if (frame.payload.length > 0) {
            System.arraycopy(responseDataBuff, 4, frame.payload, 0, frame.payload.length);
        }
        return frame;
    }

    /**
     * 分发响应到对应的处理器
     */
    private void dispatchResponse(ParsedFrame frame, ParseCallback callback) {
        // The payload is passed on as hex text because TlvCodec decodes and searches hex strings.
        String payloadHex = ByteUtils.bytesToHex(frame.payload);

        // 检查是否为电池信息响应
        if (frame.moduleCode == RfidProtocolConstants.MODULE_CODE_BATTERY
                && frame.functionCode == RfidProtocolConstants.FUNC_CODE_QUERY) {
            handleBatteryResponse(payloadHex, callback);
            return;
        }

        // 检查是否为版本信息响应
        if (frame.moduleCode == RfidProtocolConstants.MODULE_CODE_VERSION
                && frame.functionCode == RfidProtocolConstants.FUNC_CODE_QUERY) {
            handleVersionResponse(payloadHex, callback);
            return;
        }

        // 检查是否为PSAM响应
        if (frame.moduleCode == RfidProtocolConstants.MODULE_CODE_PSAM) {
            // PSAM replies are forwarded whatever their function code.
            handlePsamResponse(frame.functionCode, payloadHex, callback);
        }
    }

    /**
     * 处理电池信息响应
     */
    private void handleBatteryResponse(String payloadHex, ParseCallback callback) {
        // decode only confirms that the payload yields at least one record; values are then looked
        // up again by tag in the same hex text.
        List<TlvRecord> list = tlvTools.decode(payloadHex);
        if (list == null || list.isEmpty()) {
            callback.onError(14, "电池数据格式错误");
            return;
        }

        String batteryLevelHex = tlvTools.findValue(RfidProtocolConstants.TLV_TAG_BATTERY_LEVEL, payloadHex);
        String chargingStatusHex = tlvTools.findValue(RfidProtocolConstants.TLV_TAG_CHARGING_STATUS, payloadHex);

        // A missing D0 tag reports level 0 and a missing D2 tag reports not charging; charging is
        // set only when the D2 value equals 1, e.g. value 01.
        int batteryLevel = 0;
        if (!TextUtils.isEmpty(batteryLevelHex)) {
            byte[] b = ByteUtils.hexToBytes(batteryLevelHex);
            batteryLevel = ByteUtils.bytesToInt(b, b.length);
        }

        boolean isCharging = false;
        if (!TextUtils.isEmpty(chargingStatusHex)) {
            byte[] s = ByteUtils.hexToBytes(chargingStatusHex);
            isCharging = (ByteUtils.bytesToInt(s, s.length) == 1);
        }

        callback.onBatteryInfo(batteryLevel, isCharging, payloadHex);
    }

    /**
     * 处理版本信息响应
     */
    private void handleVersionResponse(String payloadHex, ParseCallback callback) {
        List<TlvRecord> list = tlvTools.decode(payloadHex);
        // Unlike battery data, an empty or undecodable version payload produces no callback.
        if (list == null || list.isEmpty()) {
            return;
        }

        String versionHex = tlvTools.findValue("D0", payloadHex);
        // Value bytes become text in the platform default charset; a missing D0 tag yields an
        // empty version string.
        String version = TextUtils.isEmpty(versionHex) ? "" : new String(ByteUtils.hexToBytes(versionHex));
        callback.onVersionInfo(version);
    }

    /**
     * 处理PSAM响应
     */
    private void handlePsamResponse(byte functionCode, String payloadHex, ParseCallback callback) {
        String responseData = null;
        // 只有特定功能码才需要解析PSAM响应数据
        if ((functionCode == RfidProtocolConstants.FUNC_CODE_ACTIVATE
                || functionCode == RfidProtocolConstants.FUNC_CODE_TRANSFER)
                && !TextUtils.isEmpty(payloadHex) && payloadHex.length() > 6) {
            responseData = payloadHex.substring(6);
        }
        // Other function codes, and payloads of six hex characters or fewer, report a null result.
        callback.onPsamResult(functionCode, responseData);
    }

    /**
     * 处理错误响应
     */
    private void handleErrorResponse(ParsedFrame frame, ParseCallback callback) {
        if (frame.moduleCode == RfidProtocolConstants.MODULE_CODE_PSAM) {
            // A PSAM failure reports which function failed; the status bytes themselves are not
            // passed on.
            callback.onPsamError(frame.functionCode);
        } else {
            callback.onError(13, "响应错误");
        }
    }

    /**
     * 响应帧数据类
     */
    public static class ParsedFrame {
        public byte moduleCode;      // 模块代码
        public byte functionCode;    // 功能代码
        public byte[] statusCode;    // 状态码(2字节)
        public byte[] payload;       // TLV数据

        /**
         * Private, so instances come only from parseFrame.
         */
        private ParsedFrame() {
        }

        /**
         * 是否为成功响应
         */
        public boolean isSuccess() {
            // Both status bytes must be zero; a null or shorter array counts as failure.
            return statusCode != null && statusCode.length >= 2
                    && statusCode[0] == 0x00 && statusCode[1] == 0x00;
        }
    }
}
