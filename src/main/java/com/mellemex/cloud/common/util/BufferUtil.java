/*
 * Formats bytes as uppercase hex, two characters per byte, joined by a delimiter. dump writes the
 * high nibble first, while reverseByteDump swaps the two nibbles of each byte; the offset variants
 * clamp the end to the array length and return "null" for a null array.
 */
package com.mellemex.cloud.common.util;

import java.util.ArrayList;

/**
 * Byte和Buffer的工具方法
 *
 */
public class BufferUtil {
	public static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 *  以delimeter分隔，打印字节数组
	 * @param list 字节值列表
	 * @param delimeter 分隔符
	 * @return 字符串
	 */
	public static String dump(ArrayList<Integer> list, String delimeter) {
		StringBuilder sb=new StringBuilder();
		for(int v:list) {
			// Each value must be 0 to 255 to index HEX_CHARS; for 0x5C the characters 5 and C are
			// appended.
			sb.append(HEX_CHARS[v >> 4]);
			sb.append(HEX_CHARS[v & 0xF]);
			sb.append(delimeter);
		}
		// Strips the delimiter appended after the last value; with an empty delimiter nothing is
		// removed.
		sb.delete(sb.length()-delimeter.length(), sb.length());
		return sb.toString();
	}
	
	public static String reverseByteDump(byte[] byteBuffer, String delimeter) {
		StringBuilder sb = new StringBuilder();
		
		for (byte b : byteBuffer) {
			// Low nibble first, so 0x3A becomes "A3". The & 0xFF before the shift keeps a negative
			// byte such as 0xF0 from sign-extending into a negative index.
			sb.append(HEX_CHARS[b & 0x0F]);
			sb.append(HEX_CHARS[(b & 0xFF)>> 4]);
			sb.append(delimeter);
		}
		
		sb.delete(sb.length() - delimeter.length(), sb.length());
		return sb.toString();
	}
	
	public static String dump(byte[] byteBuffer, String delimeter) {
		StringBuilder sb = new StringBuilder();
		
		for (byte b : byteBuffer) {
			// High nibble first, so 0x3A becomes "3A".
			sb.append(HEX_CHARS[(b & 0xFF) >> 4]);
			sb.append(HEX_CHARS[b & 0x0F]);
			sb.append(delimeter);
		}
		
		sb.delete(sb.length() - delimeter.length(), sb.length());
		return sb.toString();
	}
	
	public static String reverseByteDump(final byte[] byteBuffer, final int offset, int len, final String delimeter) {
		if (null == byteBuffer) {
			return "null";
		}
		
		StringBuilder sb = new StringBuilder();
		// limit is clamped so a len reaching past the end stops at the last byte; for example
		// offset 2 and len 10 on a 5-byte array read indexes 2 to 4.
		int limit = offset + len;
		if (limit > byteBuffer.length) {
			limit = byteBuffer.length;
		}
		
		for (int i = offset; i < limit; i++) {
			sb.append(HEX_CHARS[byteBuffer[i] & 0x0F]);
			sb.append(HEX_CHARS[(byteBuffer[i] & 0xFF) >> 4]);
			sb.append(delimeter);
		}
		
		sb.delete(sb.length() - delimeter.length(), sb.length());
		return sb.toString();
	}
	
	public static String dump(final byte[] byteBuffer, final int offset, int len, final String delimeter) {
		if (null == byteBuffer) {
			return "null";
		}
		
		StringBuilder sb = new StringBuilder();
		int limit = offset + len;
		if (limit > byteBuffer.length) {
			limit = byteBuffer.length;
		}
		
		for (int i = offset; i < limit; i++) {
			sb.append(HEX_CHARS[(byteBuffer[i] & 0xFF) >> 4]);
			sb.append(HEX_CHARS[byteBuffer[i] & 0x0F]);
			sb.append(delimeter);
		}
		
		sb.delete(sb.length() - delimeter.length(), sb.length());
		return sb.toString();
	}
}
