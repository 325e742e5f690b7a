/*
 * Converts between hex text, byte arrays and character strings, and derives a four-digit hex word
 * from the length of a hex tag string. The instance methods build on each other: asciiToHex turns
 * each character into a byte and hands the bytes to bytes2HexString, and hexToASCII decodes digit
 * pairs through charToInt. Several conversions catch their own exceptions and return an empty
 * string, null or a partly filled array rather than throwing.
 */
package com.obrovik.usdk.util;

import android.util.Log;

public class ConvertUtils {

    private static final String TAG = "ConvertUtils";

    /**
     * Returns the value 0 to 15 of a hex digit in either case, trying upper case first, or -1 for
     * any other character.
     */
    private int charToInt(char input) {
        String digital = "0123456789ABCDEF";
        int index = digital.indexOf(String.valueOf(input));
        if (index < 0) {
            String digital2 = "0123456789abcdef";
            index = digital2.indexOf(String.valueOf(input));
        }
        return index;
    }

    /**
     * 字符转字节
     *
     * @param chr 字符
     * @return 字节
     */
    private static byte charToByte(char chr) {
        return (byte) "0123456789ABCDEF".indexOf(chr);
    }

    /**
     * Divides the hex string length by 4 (integer division) and shifts the result left 11 bits. A
     * 24-digit tag gives 6 << 11 = 0x3000, returned as "3000", and a 4-digit tag gives 0x800,
     * padded to "0800". Only three-digit results are padded, so a string shorter than 4 digits
     * gives "0".
     */
    public static String getPC(String rfid) {
        String strInt = Integer.toHexString((rfid.length() / 4) << 11);

        if (strInt.length() == 3) {
            strInt = "0" + strInt;
        }
        return strInt;
    }

    /**
     * Casts each char to a byte, keeping its low 8 bits, then hex-encodes the bytes; "AB" becomes
     * "4142".
     */
    public String asciiToHex(String input) {
        String strNew = "";
        try {
            byte[] bs = new byte[input.length()];
            for (int x = 0; x < input.length(); x++) {
                bs[x] = (byte) input.charAt(x);
            }
            strNew = bytes2HexString(bs);
        } catch (Exception e) {
            Log.e(TAG, "asciiToHex error", e);
        }
        return strNew;
    }

    public String bytes2HexString(byte[] b) {
        StringBuilder ret = new StringBuilder();
        for (byte value : b) {
            // Masking with 0xFF stops sign extension: byte -1 would otherwise print as ffffffff
            // instead of ff.
            String hex = Integer.toHexString(value & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret.append(hex);
        }
        return ret.toString().toUpperCase();
    }

    public String hexToASCII(String strInput) {
        String strReturn = "";
        try {
            StringBuilder lsResult = new StringBuilder();
            if (strInput == null || strInput.equals("")) {
                return "";
            }
            int liLength = strInput.length();
            // Steps two digits at a time, so "4142" gives 0x41 and 0x42, that is "AB". With an odd
            // length, charAt(i + 1) throws on the last pair, and the catch turns that into an
            // empty result.
            for (int i = 0; i < liLength; i = i + 2) {
                char lc = strInput.charAt(i);
                char lc1 = strInput.charAt(i + 1);
                int i1 = charToInt(lc);
                int i0 = charToInt(lc1);
                int li = (i1 * 16) + i0;
                lsResult.append((char) li);
            }
            strReturn = lsResult.toString();
        } catch (Exception e) {
            Log.e(TAG, "hexToASCII error", e);
        }
        return strReturn;
    }

    /**
     * 将十六进制字符串转换为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }

        byte[] d = null;
        try {
            hexString = hexString.toLowerCase();
            final int len = hexString.length();
            // The array holds len / 2 bytes. Because i counts bytes but is compared with len,
            // even-length input ends through the j check once all digits are used. For example,
            // "0aff" fills two bytes and returns when j reaches 4.
            d = new byte[len >> 1];
            int i = 0;
            int j = 0;
            while (i < len) {
                if (j > len - 1) {
                    return d;
                }
                int f = (Character.digit(hexString.charAt(j++), 16) & 0xff) << 4;
                f |= Character.digit(hexString.charAt(j++), 16) & 0xff;
                d[i] = (byte) (f & 0xff);
                i++;
            }
        } catch (Exception e) {
            Log.e(TAG, "hexStringToBytes error", e);
        }
        return d;
    }

    /**
     * Parses space-separated hex tokens, so "0A 1F" gives {0x0A, 0x1F}. Parsing stops at the first
     * bad token, and its slot and all later ones stay zero. Values above FF keep only their low
     * byte through the cast.
     */
    public byte[] stringToByteArray(String str) {
        String[] strArray = str.split(" ");
        byte[] byteArray = new byte[strArray.length];
        try {
            int i = 0;
            for (String s : strArray) {
                byteArray[i++] = (byte) Integer.parseInt(s, 16);
            }
        } catch (NumberFormatException e) {
        }
        return byteArray;
    }

    /**
     * Convert bytes to a hex string.
     *
     * @param bArray bytes array
     * @return string
     */
    public static String bytesToHexString(byte[] bArray, int start, int end) {
        StringBuilder sb = new StringBuilder("");
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        try {
            for (int i = start; i < end; i++) {
                String sTemp = Integer.toHexString(0xFF & bArray[i]);
                if (sTemp.length() == 1) {
                    sb.append(0);
                }
                sb.append(sTemp);
            }
        } catch (Exception e) {
            sb = null;
        }
        return sb != null ? sb.toString().toUpperCase() : null;
    }

    /**
     * Convert bytes to a hex string.
     *
     * @param bArray bytes array
     * @return upper-case hex string
     */
    public static String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer();
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

}
