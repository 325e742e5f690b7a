/*
 * Static helpers that build outgoing frames and take incoming ones apart, using the header, CRC,
 * length and data offsets from RfidProtocolConstants. The builders wrap a data section in the
 * fixed header and a ByteUtils.crc16 value, so a frame they produce passes verifyCRC when its
 * length-field bytes and following data are passed back in. The parsing helpers work in steps on a
 * received frame. validateMessageHeader and getDataLength read the frame head, extractResponseData
 * cuts out the data section, and parseResponseFrame splits that section into module, function,
 * status and payload. No state is kept; each method works only on its arguments.
 */
package com.obrovik.handle.protocol;

import com.velraria.utils.ByteUtils;

/**
 * RFID 协议解析器
 *
 * <p>负责协议帧的构建、解析和验证
 */
public final class RfidProtocolParser {

    private static final String TAG = "RfidProtocolParser";

    private RfidProtocolParser() {
        // 工具类，防止实例化
    }

    /**
     * 构建 PSAM APDU 透传指令
     *
     * @param channel PSAM 通道号
     * @param command APDU 命令数据
     * @return 完整的帧数据
     */
    public static byte[] buildApduCommand(byte channel, byte[] command) {
        byte[] intermediate = ByteUtils.hexToBytes(RfidProtocolConstants.MSG_HEADER_HEX);
        // The channel is sent as a TLV entry: tag D0, two-byte length 1, one value byte.
        byte[] info = new byte[]{(byte) 0xD0, 0x00, 0x01, channel};

        // The APDU length for the D1 entry is padded to four hex characters so hexToBytes yields
        // exactly two bytes, e.g. 00 05 for a 5-byte APDU.
        byte[] dtoBottom = ByteUtils.hexToBytes(
                ByteUtils.padLeft(Integer.toHexString(command.length), 4)
        );
        byte[] dto = new byte[3 + command.length];
        dto[0] = (byte) 0xD1;
        System.arraycopy(dtoBottom, 0, dto, 1, 2);
        System.arraycopy(command, 0, dto, 3, command.length);

        // Module and function code of the data section: the PSAM module and its transfer function,
        // written as literals.
        byte[] commandInfo = new byte[]{0x13, 0x05};
        // Data section = 2 code bytes + 4-byte channel entry + 3-byte D1 head + APDU; a 5-byte
        // APDU gives 14 bytes.
        byte[] tid = new byte[2 + info.length + dto.length];
        System.arraycopy(commandInfo, 0, tid, 0, 2);
        System.arraycopy(info, 0, tid, 2, info.length);
        System.arraycopy(dto, 0, tid, 2 + info.length, dto.length);

        // The length field counts only the data section, e.g. 14.
        byte[] length = ByteUtils.intToBytes(tid.length, RfidProtocolConstants.DATA_LEN_SIZE);
        byte[] intermediate2 = new byte[tid.length + length.length];
        System.arraycopy(length, 0, intermediate2, 0, length.length);
        System.arraycopy(tid, 0, intermediate2, length.length, tid.length);

        // The CRC covers the length bytes plus the data section, the same input verifyCRC and
        // ResponseDataHandler check on replies.
        byte[] crc = ByteUtils.hexToBytes(ByteUtils.crc16(intermediate2));
        // Header, CRC and length add eight bytes ahead of the data section, so a 5-byte APDU
        // yields a 22-byte frame.
        byte[] data = new byte[tid.length + 8];
        System.arraycopy(intermediate, 0, data, 0, RfidProtocolConstants.MSG_HEADER_SIZE);
        System.arraycopy(crc, 0, data, RfidProtocolConstants.CRC_OFFSET, RfidProtocolConstants.CRC_SIZE);
        System.arraycopy(length, 0, data, RfidProtocolConstants.DATA_LEN_OFFSET, RfidProtocolConstants.DATA_LEN_SIZE);
        System.arraycopy(tid, 0, data, RfidProtocolConstants.DATA_OFFSET, tid.length);

        return data;
    }

    /**
     * 构建 LED 控制指令
     *
     * @param ledId  LED ID
     * @param status LED 状态
     * @return 完整的帧数据
     */
    public static byte[] buildLedCommand(byte ledId, byte status) {
        byte[] intermediate = ByteUtils.hexToBytes(RfidProtocolConstants.MSG_HEADER_HEX);
        byte[] prefix = ByteUtils.hexToBytes(RfidProtocolConstants.CMD_LED_PREFIX);
        byte[] idPart = new byte[]{(byte) 0xD0, 0x00, 0x01, ledId};
        byte[] statusPart = new byte[]{(byte) 0xD0, 0x00, 0x01, status};

        // ledData is the 4-byte prefix plus the ID and status entries, 12 bytes; both entries use
        // tag D0 with a one-byte value.
        byte[] ledData = new byte[prefix.length + idPart.length + statusPart.length];
        System.arraycopy(prefix, 0, ledData, 0, prefix.length);
        System.arraycopy(idPart, 0, ledData, prefix.length, idPart.length);
        System.arraycopy(statusPart, 0, ledData, prefix.length + idPart.length, statusPart.length);

        // The CRC covers all of ledData, including the prefix bytes that land in the length-field
        // position.
        byte[] crc = ByteUtils.hexToBytes(ByteUtils.crc16(ledData));
        // No separate length is computed: 12 data bytes plus 4 header and 2 CRC bytes give an
        // 18-byte frame, with ledData starting at offset 6.
        byte[] data = new byte[ledData.length + RfidProtocolConstants.MSG_HEADER_SIZE
                + RfidProtocolConstants.CRC_SIZE];
        System.arraycopy(intermediate, 0, data, 0, RfidProtocolConstants.MSG_HEADER_SIZE);
        System.arraycopy(crc, 0, data, RfidProtocolConstants.CRC_OFFSET, RfidProtocolConstants.CRC_SIZE);
        System.arraycopy(ledData, 0, data, RfidProtocolConstants.CRC_OFFSET + RfidProtocolConstants.CRC_SIZE,
                ledData.length);

        return data;
    }

    /**
     * 提取响应数据载荷
     */
    public static byte[] extractResponseData(byte[] rawData, int dataLength) {
        // rawData must hold header, CRC, length and the whole data section; e.g. dataLength 6
        // needs at least 14 bytes, otherwise an empty array is returned.
        if (rawData == null || rawData.length < RfidProtocolConstants.MIN_RESPONSE_SIZE + dataLength) {
            return new byte[0];
        }

        byte[] payload = new byte[dataLength];
        System.arraycopy(rawData, RfidProtocolConstants.DATA_OFFSET, payload, 0, dataLength);
        return payload;
    }

    /**
     * 获取数据长度
     */
    public static int getDataLength(byte[] rawData) {
        // Frames shorter than eight bytes report length 0, which a caller cannot tell apart from a
        // real zero length.
        if (rawData == null || rawData.length < RfidProtocolConstants.MIN_RESPONSE_SIZE) {
            return 0;
        }

        byte[] lenBytes = new byte[RfidProtocolConstants.DATA_LEN_SIZE];
        System.arraycopy(rawData, RfidProtocolConstants.DATA_LEN_OFFSET, lenBytes, 0,
                RfidProtocolConstants.DATA_LEN_SIZE);
        return ByteUtils.bytesToInt(lenBytes, RfidProtocolConstants.DATA_LEN_SIZE);
    }

    /** 检查状态码是否为成功 */
    public static boolean isStatusSuccess(byte[] statusCode) {
        return statusCode != null && statusCode.length >= 2
                && statusCode[0] == 0x00 && statusCode[1] == 0x00;
    }

    /**
     * 解析 PSAM 响应数据
     */
    public static String parsePsamResponse(byte[] apduData, boolean isPsamProject) {
        // Expects one TLV entry made of a tag byte, a two-byte length and the value; fewer than
        // three bytes yields an empty string.
        if (apduData == null || apduData.length < 3) {
            return "";
        }

        // PSAM 数据格式: data[0]=iccData标识, data[1-2]=长度, data[3...]=数据
        byte[] lengthBytes = new byte[2];
        System.arraycopy(apduData, 1, lengthBytes, 0, 2);

        // 长度字段有两种解析方式: 直接转换为整数, 或按十六进制字符串解析
        int dataLength;
        // The false branch reads the two bytes as a big-endian hex number, e.g. 00 02 becomes 2;
        // the true branch leaves byte order to ByteUtils.bytesToInt.
        if (isPsamProject) {
            dataLength = ByteUtils.bytesToInt(lengthBytes, 2);
        } else {
            dataLength = Integer.parseInt(ByteUtils.bytesToHex(lengthBytes), 16);
        }

        // A declared length beyond the bytes present returns an empty string, not a partial value;
        // e.g. D1 00 02 AB CD returns the hex of AB CD.
        if (apduData.length < 3 + dataLength) {
            return "";
        }

        byte[] payload = new byte[dataLength];
        System.arraycopy(apduData, 3, payload, 0, dataLength);
        return ByteUtils.bytesToHex(payload);
    }

    /**
     * 验证消息头
     */
    public static boolean validateMessageHeader(byte[] rawData) {
        // Returns false for null or for fewer than four bytes.
        if (rawData == null || rawData.length < RfidProtocolConstants.MSG_HEADER_SIZE) {
            return false;
        }

        byte[] msgHeader = new byte[RfidProtocolConstants.MSG_HEADER_SIZE];
        System.arraycopy(rawData, 0, msgHeader, 0,
                RfidProtocolConstants.MSG_HEADER_SIZE);
        return ByteUtils.compareBytes(RfidProtocolConstants.MSG_HEADER, msgHeader,
                RfidProtocolConstants.MSG_HEADER_SIZE) == 0;
    }

    /**
     * 验证 CRC
     */
    public static boolean verifyCRC(byte[] rawData, byte[] lenBytes, byte[] payload) {
        // Only checks that the CRC bytes exist; lenBytes and payload are used as given, so the
        // caller must pass this frame's own length field and data section.
        if (rawData == null || rawData.length < RfidProtocolConstants.CRC_OFFSET + RfidProtocolConstants.CRC_SIZE) {
            return false;
        }

        byte[] crcBytes = new byte[RfidProtocolConstants.CRC_SIZE];
        System.arraycopy(rawData, RfidProtocolConstants.CRC_OFFSET, crcBytes, 0, RfidProtocolConstants.CRC_SIZE);

        byte[] crcData = new byte[lenBytes.length + payload.length];
        System.arraycopy(lenBytes, 0, crcData, 0, lenBytes.length);
        System.arraycopy(payload, 0, crcData, lenBytes.length, payload.length);

        String hexCrc = ByteUtils.crc16(crcData);
        return ByteUtils.compareBytes(crcBytes, ByteUtils.hexToBytes(hexCrc),
                RfidProtocolConstants.CRC_SIZE) == 0;
    }

    /**
     * 判断是否为 PSAM 响应
     */
    public static boolean isPsamResponse(byte moduleCode) {
        return moduleCode == RfidProtocolConstants.MODULE_CODE_PSAM;
    }

    /**
     * 判断是否为版本信息响应
     */
    public static boolean isVersionInfoResponse(byte moduleCode, byte functionCode) {
        // Battery and version checks both include the module code because the two share the query
        // function code; isPsamResponse ignores the function code.
        return moduleCode == RfidProtocolConstants.MODULE_CODE_VERSION
                && functionCode == RfidProtocolConstants.FUNC_CODE_QUERY;
    }

    /**
     * 判断是否为电池信息响应
     */
    public static boolean isBatteryInfoResponse(byte moduleCode, byte functionCode) {
        return moduleCode == RfidProtocolConstants.MODULE_CODE_BATTERY
                && functionCode == RfidProtocolConstants.FUNC_CODE_QUERY;
    }

    /**
     * 帧数据结构
     */
    public static class ResponseFrame {
        /** 模块代码 */
        public byte moduleCode;
        /** 功能代码 */
        public byte functionCode;
        /** 状态码 (2字节) */
        public byte[] statusCode;
        /** TLV 数据载荷 */
        public byte[] payload;

        /**
         * Same rule as ResponseDataHandler.ParsedFrame.isSuccess: both status bytes must be zero.
         */
        public boolean isSuccess() {
            return isStatusSuccess(statusCode);
        }
    }

    /**
     * 解析响应帧结构
     */
    public static ResponseFrame parseResponseFrame(byte[] rawData) {
        // rawData here is the data section, as returned by extractResponseData, not the whole
        // frame; fewer than four bytes returns null.
        if (rawData == null || rawData.length < RfidProtocolConstants.PAYLOAD_OFFSET) {
            return null;
        }

        ResponseFrame frame = new ResponseFrame();
        frame.moduleCode = rawData[0];
        frame.functionCode = rawData[1];
        frame.statusCode = new byte[2];
        System.arraycopy(rawData, 2, frame.statusCode, 0, 2);
        // The payload is everything after the status bytes, sized from the array length rather
        // than a length field; exactly four bytes gives an empty payload.
        frame.payload = new byte[rawData.length - RfidProtocolConstants.PAYLOAD_OFFSET];
        System.arraycopy(rawData, RfidProtocolConstants.PAYLOAD_OFFSET, frame.payload, 0, frame.payload.length);

        return frame;
    }
}
