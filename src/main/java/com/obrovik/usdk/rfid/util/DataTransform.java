/*
 * Converts hex text to byte arrays, two digits per byte with the high nibble first. The two public
 * converters differ in how they handle letter case, odd length, and null or empty input.
 */
package com.obrovik.usdk.rfid.util;

public class DataTransform {
    /**
     * convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // Gives 0 to 15 for an uppercase hex digit and -1 for anything else, so the caller must
        // uppercase first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * hex string to byte array
     *
     * @param inHex hex string
     * @return byte array
     */
    public static byte[] hexStringToBytes(String inHex) {
        inHex = inHex.toLowerCase();
        byte[] result = new byte[inHex.length() >> 1];
        for (int i = 0, j = 0; i < inHex.length(); i++, j += 2) {
            // A trailing odd digit is dropped: "0aF" has length 3, giving a 1-byte array, and at
            // j=2 the check 3 > 2 returns {0x0A}.
            if (j + 1 > inHex.length() - 1) {
                return result;
            }
            result[i] = (byte) ((byte) (Character.digit(inHex.charAt(j), 16) & 0xff) << 4
                    | (byte) (Character.digit(inHex.charAt(j + 1), 16) & 0xff));
        }
        return result;
    }

    public static byte[] hexStringToBytes2(String hexString) {

        try {
            // Null or empty input returns null instead of an empty array; an odd final character
            // is skipped because length is halved downward.
            if (hexString != null && !hexString.equals("")) {
                hexString = hexString.toUpperCase();
                int length = hexString.length() / 2;
                char[] hexChars = hexString.toCharArray();
                byte[] d = new byte[length];
                for (int i = 0; i < length; i++) {
                    int pos = i * 2;
                    d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
                }
                return d;
            } else {
                return null;
            }
        } catch (Exception e) {

        }

        return null;
    }

}
