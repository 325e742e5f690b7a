/*
 * Builds outgoing frames as hex text. The public builders pick header values and call
 * buildPayload, which joins an optional fixed 10-byte lead-in, the hex of a text's bytes and raw
 * hex data. FrameBuilder.build then puts a 17-byte header before the payload: prefix, direction,
 * 4-byte address, sequence, command and status bytes, a CRC-32 of the payload and its byte length.
 * ResponseParser reads that header at the same fixed widths. packParts and bytesToHex build
 * length-prefixed hex lists separately.
 */
package app.reader.command;

import android.text.TextUtils;

import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.log.LogUtils;

public class PacketBuilder {
    public static final String TAG = "Ttp86_";

    /**
     * argHex goes into the payload unchanged, with no text and no lead-in; header sequence and
     * status are 00.
     */
    public static String buildFrame(String cmd, String argHex) {
        return buildResponse(cmd, "", argHex);
    }

    /**
     * status_txt is sent as text, and status becomes the header status byte.
     */
    public static String buildRequestFrame(String status_txt, String status) {
        return buildPacket2("03", status_txt, "", status);
    }

    public static String buildDefaultFrame(String argStr) {
        return buildPacket2("03", argStr, "", "00");
    }

    /**
     * status is sent as text, followed by data as raw hex.
     */
    public static String buildFrameWithData(String status, String data) {
        return buildPacket2("03", status, data, "00");
    }

    /**
     * The status argument is payload text; the header status byte stays 00. A null cmd becomes 00.
     */
    public static String buildResponse(String cmd, String status, String data) {
        String cmdType = cmd == null ? "00" : cmd;
        String payload = buildPayload(status, data, false);
        return new FrameBuilder()
                .setPrefix("11")
                .setDirection("01")
                .setAddress("00000000")
                .setSequence("00")
                .setCommand(cmdType)
                .setStatus("00")
                .setPayload(payload)
                .build();
    }

    /**
     * type adds the fixed lead-in first. Text becomes the hex of its getBytes() bytes in the
     * platform default charset, while data must already be hex: buildPayload("A", "FF", false)
     * gives "41FF".
     */
    public static String buildPayload(String status_txt, String data, boolean type) {
        StringBuilder sb = new StringBuilder();
        if (type) {
            sb.append("000000000000000001");
            sb.append("01");
        }
        if (!TextUtils.isEmpty(status_txt)){
            sb.append(ByteUtil.bytes2HexStr(status_txt.getBytes()));
        }
        if (!TextUtils.isEmpty(data)){
            sb.append(data);
        }
        return sb.toString();
    }

    /**
     * A null cmdType becomes 03 and a null status 00; sequence is 01, where buildResponse uses 00.
     */
    public static String buildPacket2(String cmdType, String status_txt, String data, String status) {
        String cmd = cmdType == null ? "03" : cmdType;
        String packetStatus = status == null ? "00" : status;
        String payload = buildPayload(status_txt, data, true);

        String packet = new FrameBuilder()
                .setPrefix("11")
                .setDirection("01")
                .setAddress("00000000")
                .setSequence("01")
                .setCommand(cmd)
                .setStatus(packetStatus)
                .setPayload(payload)
                .build();
        LogUtils.v(TAG, String.format("buildPacket() cmd: %s, arg: %s, packet: %s", status_txt, data, packet));
        return packet;
    }

    /**
     * Inverse of ResponseParser.splitLengthPrefixed: each part becomes a one-byte length and its
     * bytes, and an empty or null part becomes just 00. ["ABCD", "", "01"] gives "02ABCD000101".
     */
    public static String packParts(String[] parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];

            try {
                if (TextUtils.isEmpty(part)) {
                    result.append("00");
                    continue;
                }

                // 1. 将十六进制字符串转换为字节数组
                byte[] bytes = ByteUtil.hexStr2Bytes(part);

                // 2. 检查长度是否合法 (0-255)
                if (bytes.length > 0xFF) {
                    // This is caught by the handler below and rethrown wrapped, so callers get
                    // "Invalid hex string" with this as the cause.
                    throw new IllegalArgumentException(
                            String.format("Part[%d] exceeds maximum length of %d bytes: %s",
                                    i, 0xFF, part));
                }

                // 3. 添加长度前缀（1字节）

                result.append(String.format("%02X", bytes.length));

                // 4. 添加十六进制数据
                result.append(bytesToHex(bytes));

            } catch (Exception e) {
                LogUtils.e(TAG, "Error packing part[" + i + "]: " + e.getMessage());
                throw new IllegalArgumentException(
                        "Invalid hex string at part[" + i + "]: " + part, e);
            }
        }
        return result.toString();
    }

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02X formats a byte as unsigned, so -1 becomes FF.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Setters store values unchecked and build concatenates them, so each header value must be
     * exactly 2 hex chars (8 for address), or the parser's fixed offsets shift.
     */
    public static class FrameBuilder {
        public String prefix = "11";
        public String direction = "01";
        public String address = "00000000";
        public String sequence = "01";
        public String command = "03";
        public String status = "00";
        public String payload = "";

        public FrameBuilder() {
        }

        public FrameBuilder setDirection(String direction) {
            this.direction = direction;
            return this;
        }

        public FrameBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        public FrameBuilder setSequence(String sequence) {
            this.sequence = sequence;
            return this;
        }

        public FrameBuilder setCommand(String command) {
            this.command = command;
            return this;
        }

        public FrameBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public FrameBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public FrameBuilder setPayload(String payload) {
            this.payload = (payload == null) ? "" : payload;
            return this;
        }

        /**
         * Length and CRC are both computed over the payload and passed through
         * ByteUtil.littleEnd4, with the CRC placed first. Payload "ABCD" gives a length of
         * "00000002" before that step.
         */
        public String build() {
            String headerLength = ByteUtil.littleEnd4(LengthFormatter.byteLengthHex(payload));
            String crcChecksum = Crc32Checksum.crc32Hex(payload);
            String crc = ByteUtil.littleEnd4(crcChecksum);

            return this.prefix +
                    this.direction +
                    this.address +
                    this.sequence +
                    this.command +
                    this.status +
                    crc +
                    headerLength +
                    this.payload;
        }
    }
}
