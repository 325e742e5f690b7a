/*
 * Splits a hex string made of length-prefixed fields into a list of values. Each field is two hex
 * digits giving a byte count N, then 2*N hex digits of data. The three public parsers walk the
 * string the same way and differ only in how each field's data is returned: as bytes, as an
 * Integer or as the raw hex text. Empty input gives an empty list.
 */
package com.obrovik.usdk.util.conver;

import java.util.ArrayList;
import java.util.List;

public class HexParser {
    /**
     * 将十六进制字符串转换为字节数组
     * @param hex 十六进制字符串
     * @return 对应的字节数组
     */
    private static byte[] hexStringToBytes(String hex) {
        // Callers pass only even-length substrings (2*N digits), so the pairwise loop never reads
        // past the end; "01AB" gives {0x01, 0xAB}.
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first digit of each pair is shifted into the high nibble and the second is added
            // as the low nibble.
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 解析格式化的十六进制字符串为字节数组列表
     * 每个字段前2位为长度（十六进制表示的字节数），后面为对应长度的字节数据（十六进制表示）
     * @param input 十六进制字符串
     * @return 解析后的字节数组列表
     */
    public static List<byte[]> parseHextoByte(String input) {
        List<byte[]> rawList = new ArrayList<>();
        int index = 0;

        // A single trailing character that cannot form a length prefix is ignored and not
        // reported.
        while (index + 2 <= input.length()) {
            String lenHex = input.substring(index, index + 2);
            // A length prefix that is not hex throws NumberFormatException; "00" produces an empty
            // field.
            int lenBytes = Integer.parseInt(lenHex, 16);
            int dataStart = index + 2;
            // Example: "0201AB01FF" reads "02", takes data from 2 to 6 ("01AB"), then reads "01"
            // at 6 and takes 8 to 10 ("FF").
            int dataEnd = dataStart + lenBytes * 2;
            // If a field claims more bytes than remain, the whole parse fails and no partial list
            // is returned.
            if (dataEnd > input.length()) {
                throw new IllegalArgumentException("数据不足，无法解析长度字段：" + lenHex);
            }
            String hexDataStr = input.substring(dataStart, dataEnd);
            rawList.add(hexStringToBytes(hexDataStr));
            index = dataEnd;
        }

        return rawList;
    }

    /**
     * 解析格式化的十六进制字符串为整数列表
     * 每个字段前2位为长度（十六进制表示的字节数），后面为对应长度的字节数据（十六进制表示）
     * 然后将每个字节数据转换为整数
     * @param input 十六进制字符串
     * @return 解析后的整数列表
     */
    public static List<Integer> parseHextoInteger(String input) {
        List<Integer> rawList = new ArrayList<>();
        int index = 0;

        while (index + 2 <= input.length()) {
            String lenHex = input.substring(index, index + 2);
            int lenBytes = Integer.parseInt(lenHex, 16);
            int dataStart = index + 2;
            int dataEnd = dataStart + lenBytes * 2;
            if (dataEnd > input.length()) {
                throw new IllegalArgumentException("数据不足，无法解析长度字段：" + lenHex);
            }
            String hexDataStr = input.substring(dataStart, dataEnd);
            // "0201AB01FF" yields [427, 255]. An empty field, more than four bytes, or a four-byte
            // value above 7FFFFFFF makes Integer.valueOf throw NumberFormatException.
            rawList.add(Integer.valueOf(hexDataStr, 16));
            index = dataEnd;
        }

        return rawList;
    }

    /**
     * 解析格式化的十六进制字符串为数据项列表
     * 每个字段前2位为长度（十六进制表示的字节数），后面为对应长度的字节数据（十六进制表示）
     * @param input 十六进制字符串
     * @return 解析后的十六进制字符串数据项列表
     */
    public static List<String> parseHextoString(String input) {
        List<String> rawList = new ArrayList<>();
        int index = 0;

        while (index + 2 <= input.length()) {
            String lenHex = input.substring(index, index + 2);
            int lenBytes = Integer.parseInt(lenHex, 16);
            int dataStart = index + 2;
            int dataEnd = dataStart + lenBytes * 2;
            if (dataEnd > input.length()) {
                throw new IllegalArgumentException("数据不足，无法解析长度字段：" + lenHex);
            }
            String hexDataStr = input.substring(dataStart, dataEnd);
            rawList.add(hexDataStr);
            index = dataEnd;
        }

        return rawList;
    }

}
