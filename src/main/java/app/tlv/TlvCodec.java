/*
 * Parses BER-style TLV data given as a hex string. decode turns the whole string into TlvRecord
 * objects, and findValue walks the same structure to return the value of the first record with a
 * given tag. Both convert the input with hexToBytes and read tag and length bytes the same way,
 * and each rejects a length larger than the bytes left. Tags and values come back as upper-case
 * hex.
 */
package app.tlv;

import java.util.ArrayList;
import java.util.List;

public class TlvCodec {
    public static char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * decode clears this list and returns it, so a later decode call empties the list that an
     * earlier call returned.
     */
    public List<TlvRecord> records = new ArrayList<TlvRecord>();

    public List<TlvRecord> decode(String bytes) {
        records.clear();
        int index = 0;
        byte[] dataByte = hexToBytes(bytes.toUpperCase());
        String formatData = bytes.toUpperCase();
        int len = 0;
        while (index < dataByte.length) {
            TlvRecord rec = new TlvRecord();
            //tag
            int tagLen = 1;
            // When the low five bits of the first byte are all set, the tag goes on while each
            // following byte has its top bit set. With 9F 02, the tag is 9F02 and tagLen is 2.
            if ((dataByte[index] & 0x1F) == 0x1F) {
                index++;
                tagLen = 1;
                while (true) {
                    tagLen++;
                    if ((dataByte[index++] & 0x80) == 0) {
                        break;
                    }
                }
            } else {
                index++;
            }
            // Once index points past the tag, the tag's hex text is the tagLen * 2 characters
            // ending at index * 2 in the upper-cased input.
            int temp = index * 2;
            String tag = formatData.substring(
                    temp - (tagLen * 2), temp);
            rec.setTag(tag);
            // length
            if ((dataByte[index] & 0x80) != 0) {
                int lenInner = dataByte[index++] & 0x7f;
                len = 0;
                for (int i = 0; i < lenInner; i++) {
                    len <<= 8;
                    len += dataByte[index++] & 0xFF;
                }

            } else {
                len = dataByte[index++] & 0xFF;
            }
            // Rejects a length that runs past the data. A long-form length with four or more bytes
            // can shift into a negative int, which this check also catches.
            if (len < 0 || len > dataByte.length - index) {
                throw new IllegalArgumentException("TLV length " + len + " exceeds remaining data for tag " + tag);
            }
            rec.setLength(len);
            // value
            byte[] value = new byte[len];
            System.arraycopy(dataByte, index, value, 0, len);
            rec.setValue(this.bytesToHex(value));
            index += len;
            records.add(rec);
        }
        return records;
    }
    /**
     * 在TLV中获取目标TAG对应的值
     */
    public String findValue(String destTag, String bytes) {
        // Compares upper-case tag text, so destTag must be upper case to match. Returns the first
        // match, or an empty string if none is found, and throws on a bad length met before the
        // match. It does not touch records.
        int index = 0;
        byte[] dataByte = hexToBytes(bytes.toUpperCase());
        String formatData = bytes.toUpperCase();
        int len = 0;
        while (index < dataByte.length) {
            //tag
            int tagLen = 1;
            if ((dataByte[index] & 0x1F) == 0x1F) {
                index++;
                tagLen = 1;
                while (true) {
                    tagLen++;
                    if ((dataByte[index++] & 0x80) == 0) {
                        break;
                    }
                }
            } else {
                index++;
            }
            int start = index * 2;
            String tag = formatData.substring(
                    start - (tagLen * 2), start);
            // length
            if ((dataByte[index] & 0x80) != 0) {
                int lenInner = dataByte[index++] & 0x7f;
                len = 0;
                for (int i = 0; i < lenInner; i++) {
                    len <<= 8;
                    len += dataByte[index++] & 0xFF;
                }

            } else {
                len = dataByte[index++] & 0xFF;
            }
            if (len < 0 || len > dataByte.length - index) {
                throw new IllegalArgumentException("TLV length " + len + " exceeds remaining data for tag " + tag);
            }
            if (destTag.equals(tag)) {
                // value
                byte[] value = new byte[len];
                System.arraycopy(dataByte, index, value, 0, len);
                return this.bytesToHex(value);
            }
            index += len;
        }
        return "";
    }

    /**
     * Returns null for null or empty input. An odd trailing digit is dropped, since the array
     * holds length / 2 bytes.
     */
    public byte[] hexToBytes(String groupValue) {
        if (groupValue == null || "".equals(groupValue)) {
            return null;
        }
        byte[] resultByte = new byte[groupValue.length() / 2];
        char[] temp = groupValue.toCharArray();

        for (int i = 0; i < resultByte.length; i++) {
            int pos = i * 2;
            resultByte[i] = (byte) (hexCharToNibble(temp[pos]) << 4 | hexCharToNibble(temp[pos + 1]));
        }

        return resultByte;
    }

    /**
     * Recognises only upper-case hex digits; any other character gives -1, which callers avoid by
     * upper-casing first.
     */
    public static byte hexCharToNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Masks each nibble so negative bytes map correctly: the byte 0xAB gives "AB". An empty array
     * gives an empty string.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder buf = new StringBuilder();
        for (byte a : b) {
            buf.append(hexDigits[(a >> 4) & 0x0F]);
            buf.append(hexDigits[a & 0x0F]);
        }
        return buf.toString();
    }
}
