/*
 * Converts between byte arrays and uppercase hex text, two characters per byte; hexStringToBytes
 * turns each character into a nibble with charToByte. Bad arguments and failures are logged and
 * give null instead of an exception.
 */
package app.reader;

import android.util.Log;

public class HexCodec {

    /**
     * A null or empty array gives null, while len 0 on a non-empty array gives an empty string.
     * For example, {0x0A, 0xFF} with offset 0 and len 2 gives "0AFF".
     */
    public static String bytesToHexString(byte[] src, int offset, int len) {
        if (src == null || src.length == 0) {
            Log.w("HexUtils", "bytesToHexString: source array is null or empty");
            return null;
        }

        // 参数验证
        if (offset < 0 || len < 0 || offset + len > src.length) {
            Log.e("HexUtils", "bytesToHexString: invalid offset or length");
            return null;
        }

        try {
            StringBuilder result = new StringBuilder(len * 2);

            int endIndex = offset + len;
            for (int i = offset; i < endIndex; i++) {
                String hex = Integer.toHexString(src[i] & 0xFF);
                // toHexString drops leading zeros, so values below 0x10 need the '0' pad.
                if (hex.length() == 1) {
                    result.append('0');
                }
                result.append(hex);
            }

            return result.toString().toUpperCase();

        } catch (Exception e) {
            Log.e("HexUtils", "bytesToHexString: conversion failed", e);
            return null;
        }
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) {
            Log.w("HexUtils", "hexStringToBytes: input string is null or empty");
            return null;
        }

        try {
            String upperHexString = hexString.toUpperCase();

            int charCount = upperHexString.length();
            // A trailing odd character is dropped, so "ABC" gives the single byte 0xAB.
            int byteCount = charCount / 2;

            char[] hexChars = upperHexString.toCharArray();
            byte[] result = new byte[byteCount];

            for (int i = 0; i < byteCount; i++) {
                // For example, "1f" becomes "1F": 0x1 << 4 = 0x10, and OR with 0xF gives 0x1F.
                int highNibble = charToByte(hexChars[i * 2]) << 4;

                int lowNibble = charToByte(hexChars[i * 2 + 1]);

                result[i] = (byte) (highNibble | lowNibble);
            }

            return result;

        } catch (Exception e) {
            Log.e("HexUtils", "hexStringToBytes: conversion failed", e);
            return null;
        }
    }

    /**
     * Any character outside 0-9 and A-F logs a warning and counts as 0, so a bad digit never
     * aborts a conversion.
     */
    public static byte charToByte(char c) {
        String hexChars = "0123456789ABCDEF";
        int index = hexChars.indexOf(c);

        if (index == -1) {
            Log.w("HexUtils", "charToByte: invalid hex character: " + c);
            return 0;
        }

        return (byte) index;
    }
}
