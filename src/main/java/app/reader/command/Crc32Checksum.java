/*
 * Computes the CRC-32 of the bytes a hex string decodes to, as eight zero-padded lowercase hex
 * digits.
 */
package app.reader.command;

import com.obrovik.usdk.util.ByteUtil;

import java.util.zip.CRC32;

public class Crc32Checksum {
    public static String crc32Hex(String hexBuf) {
        CRC32 crc = new CRC32();
        crc.update(ByteUtil.hexStr2Bytes(hexBuf));
        return String.format("%08x", crc.getValue());
    }
}
