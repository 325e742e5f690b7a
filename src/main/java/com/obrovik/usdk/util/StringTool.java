package com.obrovik.usdk.util;

/**
 * Conversions between bytes, hex text and numbers used by the reader managers.
 */
public class StringTool {
    public static String bytes2HexString(byte[] bytes) {
        return ByteUtil.bytes2HexString(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtil.hexStringToBytes(hex);
    }

    /** "1A" gives 26; text that is no hex number gives 0. */
    public static int hexStringToAlgorism(String hex) {
        try {
            return Integer.parseInt(hex.trim(), 16);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String byteArrayToString(byte[] bytes, int offset, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = offset; i < offset + length && i < bytes.length; i++) {
            text.append(String.format("%02X ", bytes[i] & 0xFF));
        }
        return text.toString().trim();
    }

    /** "3.7" gives 3.7; text that is no number gives 0. */
    public static double stringToDouble2(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
