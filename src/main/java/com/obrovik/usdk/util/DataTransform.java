/*
 * Builds length-prefixed hex strings from digit strings, and decodes hex strings into bytes by two
 * separate routines. All methods are static and independent. hexStringToBytes2 decodes through the
 * digit table in charToByte and returns null on any failure, while hexStringToBytes uses
 * Character.digit.
 */
package com.obrovik.usdk.util;

import android.util.Log;

/**
 * 数据转换工具类
 * 提供字符串转字节数组、字符串格式化等功能
 */
public class DataTransform {

    private static final String TAG = "DataTransform";

    /**
     * 字符串转换为十六进制格式（带长度前缀）
     * <p>
     * 将输入的数字字符串转换为十六进制格式，并在前面添加长度字节
     * </p>
     *
     * @param input 输入的数字字符串，最大长度不能超过255
     * @return 返回格式为"长度+数据"的十六进制字符串
     * @throws IllegalArgumentException 如果输入不是纯数字或长度超过限制
     */
    public static String convertToHexFormat(String input) {
        // 验证输入是否为纯数字
        if (!input.matches("\\d+")) {
            throw new IllegalArgumentException("输入必须为纯数字字符串");
        }

        // 计算字符串长度并转换为两位十六进制格式
        int length = input.length();
        // The 255 cap keeps the length within the single byte that %02X writes. An empty string
        // never reaches this point, because \d+ needs at least one digit.
        if (length > 255) {
            throw new IllegalArgumentException("输入长度超过255限制");
        }
        String lengthHex = String.format("%02X", length);

        // 将字符串转换为十六进制格式
        StringBuilder hexBuilder = new StringBuilder();
        // Each digit becomes its ASCII code in two hex digits after the length byte, so "123"
        // gives "03" + "313233" = "03313233". Since the regex admits only 0-9, every data byte
        // lies between 30 and 39.
        for (char c : input.toCharArray()) {
            // 将每个字符转换为两位十六进制表示
            hexBuilder.append(String.format("%02X", (int) c));
        }

        // 返回格式为 [长度][数据] 的字符串
        return lengthHex + hexBuilder.toString();
    }

    /**
     * 字符转字节
     *
     * @param chr 字符
     * @return 字节
     */
    private static byte charToByte(char chr) {
        // Works on upper-case digits only, which is why hexStringToBytes2 upper-cases its input
        // first; any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(chr);
    }

    /**
     * 将十六进制字符串转换为字节数组
     * <p>
     * 本方法将包含十六进制数字的字符串转换为字节数组，每两个十六进制字符转换为一个字节，
     * 长度为奇数时忽略最后一个字符
     * </p>
     *
     * @param hexString 输入的十六进制字符串
     * @return 返回转换后的字节数组，如果输入为空或转换失败则返回null
     */
    public static byte[] hexStringToBytes2(String hexString) {
        try {
            // 检查输入字符串是否为空或空字符串
            if (hexString == null || hexString.equals("")) {
                return null;
            }

            // 将字符串转换为大写以确保字符比较的一致性
            hexString = hexString.toUpperCase();
            int length = hexString.length();

            // 将字符串转换为字符数组，便于操作
            char[] hexChars = hexString.toCharArray();

            // 创建与字符串长度一半相同的字节数组
            byte[] result = new byte[length / 2];
            // 遍历字符串，每次处理两个字符
            for (int i = 0; i + 1 < length; i += 2) {
                // 将前两个字符中的第一个字符转换为字节，并左移4位
                byte firstNibble = (byte) (charToByte(hexChars[i]) << 4);
                // 将后一个字符转换为字节，并与前一个字节进行按位或，形成字节数组的一个元素
                byte secondNibble = charToByte(hexChars[i + 1]);
                // Each pair lands at index i / 2. For "1F" the first nibble is 1 << 4 = 0x10 and
                // the second is 0x0F, giving 0x1F. The byte casts keep only the low 8 bits, so a
                // first digit F still yields 0xF0 before the OR.
                result[i / 2] = (byte) (firstNibble | secondNibble);
            }
            return result;
        } catch (Exception e) {
            // 捕获转换过程中可能发生的异常，但不进行任何处理
        }
        return null;
    }

    /**
     * 将十六进制字符串转换为字节数组
     * <p>
     * 本方法假设输入字符串为有效的十六进制表示，
     * 每两个字符代表一个字节，返回对应的字节数组
     * </p>
     *
     * @param s 十六进制字符串
     * @return 转换后的字节数组；转换中途出错时返回已分配的数组，输入为null时返回null
     */
    public static byte[] hexStringToBytes(String s) {
        // 初始化结果变量为null
        byte[] d = null;
        // A null argument fails at toLowerCase inside the try, so d is still null when it is
        // returned.
        try {
            // 将输入字符串转换为小写，以避免大小写问题
            s = s.toLowerCase();

            // 获取字符串的长度
            final int len = s.length();

            // 初始化目标字节数组，其长度为原字符串长度的一半
            d = new byte[len >> 1];

            // 初始化索引变量i和j
            int i = 0;
            int j = 0;
            // 遍历字符串，每两个字符转换为一个字节
            while (i < len) {
                // 检查是否越界
                if (j > len - 1) {
                    // Because i counts bytes but is compared with the character count, this j
                    // check is what ends the loop once all pairs are consumed, for example after
                    // two bytes for "0aff".
                    return d;
                }

                // 将第一个字符转换为数字，并左移4位
                int f = (Character.digit(s.charAt(j++), 16) & 0xff) << 4;
                // 将第二个字符转换为数字，并与之前的结果进行或运算
                f |= Character.digit(s.charAt(j++), 16) & 0xff;
                // 将计算出的字节存入结果数组中
                d[i] = (byte) (f & 0xff);
                // 处理下一个字节
                i++;
            }
        } catch (Exception e) {
            // 记录异常信息，但不会中断方法执行
            Log.e(TAG, "hexStringToBytes error", e);
        }
        return d;
    }
}
