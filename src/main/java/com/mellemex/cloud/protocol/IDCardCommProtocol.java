/*
 * Frames ID-card reader replies as a 6-byte header whose bytes 4 and 5 give the data-area length
 * as a big-endian 16-bit value, then the data area, then a 2-byte tail. The total length is always
 * rebuilt from that data length, so isValidDataFrame accepts an array only when its size matches.
 * The success, fingerprint and failure checks test the same bytes 1 and 2 and tell replies apart
 * only by array length: 19 to 999 is a failure, 1000 or more a success, and 2000 or more also
 * carries fingerprint data.
 */
package com.mellemex.cloud.protocol;

import java.nio.ByteBuffer;

public class IDCardCommProtocol {
	// IDConstant
	public static final int HEADER_LENGTH = 6; // 固定协议头6字节长度
	public static final int TAIL_LENGTH = 2; // 固定CRC校验码2字节
	public static final int SUCCESS_PACKAGE_LENGTH_THRESHOLD = 1000; // 成功时大于1000字节
	public static final int FAIL_PACKAGE_LENGTH_THRESHOLD = 19; // 失败时长度为19字节
	public static final int SUCCESS_PACKAGE_WITH_FP_LENGTH_THRESHOLD = 2000; // 成功时并携带指纹大于2000字节
	/**
	 * Full byte pattern of a failure reply, 19 bytes long to match FAIL_PACKAGE_LENGTH_THRESHOLD;
	 * the & 0xFF masks leave the values as they are and the casts narrow them to signed bytes.
	 */
	public static final byte[] FAIL_PACKAGE = { (byte) 0xFF, 0x09, 0x02, 0x0D, 0x00, 0x0B, (byte) (0xC8 & 0xFF),
			(byte) (0x52 & 0xFF), (byte) (0x75 & 0xFF), (byte) (0x5D & 0xFF), 0x0B, (byte) (0xF8 & 0xFF),
			(byte) (0xDB & 0xFF), (byte) (0xCB & 0xFF), (byte) (0x62 & 0xFF), (byte) (0xB9 & 0xFF),
			(byte) (0x9A & 0xFF), (byte) (0x62 & 0xFF), (byte) (0xAA & 0xFF) };

	/**
	 * 判断收到的数据帧是否有效协议数据包
	 *
	 * @param rawData
	 *            收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isValidDataFrame(byte[] rawData) {
		if (rawData.length < HEADER_LENGTH) {
			return false;
		}
		return (rawData.length == calculateTotalLength(rawData));
	}

	/**
	 * 计算协议数据帧总长度
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return 数据帧总长度
	 */
	public static int calculateTotalLength(byte[] rawData) {
		// Example: bytes 4 and 5 of 0x01 0x02 give 258 data bytes, so the frame totals 6 + 2 + 258
		// = 266.
		return HEADER_LENGTH + TAIL_LENGTH + calculateDataAreaLength(rawData);
	}

	/**
	 * 计算协议数据区长度
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return 数据帧数据区长度
	 */
	public static int calculateDataAreaLength(byte[] rawData) {
		int len = 0;
		len = len + ((rawData[4] & 0xFF) * 256);
		len = len + (rawData[5] & 0xFF);

		return len;
	}

	/**
	 * 计算协议数据区长度
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return 数据帧数据区长度
	 */
	public static int calculateDataAreaLength(ByteBuffer rawData) {
		int len = 0;
		len = len + ((rawData.get(4) & 0xFF) * 256);
		len = len + (rawData.get(5) & 0xFF);

		return len;
	}

	/**
	 * 计算协议数据帧总长度
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return 数据帧总长度
	 */
	public static int calculateTotalLength(ByteBuffer rawData) {
		return HEADER_LENGTH + TAIL_LENGTH + calculateDataAreaLength(rawData);
	}

	/**
	 * 判断是否是第一帧
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isFirstPackage(byte[] rawData) {
		if (rawData.length < HEADER_LENGTH) {
			return false;
		}
		return (rawData[2] == 0x07);
	}

	/**
	 * 判断是否是成功包
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isSuccessPackage(byte[] rawData) {
		if (rawData.length < HEADER_LENGTH) {
			return false;
		}
		return (rawData.length >= SUCCESS_PACKAGE_LENGTH_THRESHOLD) && (rawData[1] == 0x09) && (rawData[2] == 0x02);
	}

	/**
	 * 判断返回包中是否携带有指纹信息
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean withFingerPrint(byte[] rawData) {
		if (rawData.length < HEADER_LENGTH) {
			return false;
		}
		// Any frame passing this check also passes isSuccessPackage, since 2000 is above 1000.
		return (rawData.length >= SUCCESS_PACKAGE_WITH_FP_LENGTH_THRESHOLD) && (rawData[1] == 0x09)
				&& (rawData[2] == 0x02);
	}

	/**
	 * 判断是否是失败包
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isFailPackage(byte[] rawData) {
		if (rawData.length < HEADER_LENGTH) {
			return false;
		}
		return (rawData.length >= FAIL_PACKAGE_LENGTH_THRESHOLD)
				&& (rawData.length < SUCCESS_PACKAGE_LENGTH_THRESHOLD) && (rawData[1] == 0x09) && (rawData[2] == 0x02);
	}

	/**
	 * 提取数据帧数据区
	 *
	 * @param rawData
	 *            接收到的数据帧
	 * @return 数据帧数据区
	 */
	public static byte[] getDataArea(byte[] rawData) {
		int dataLen = calculateDataAreaLength(rawData);
		byte[] data = new byte[dataLen];
		// Data starts right after the 6-byte header, and only dataLen bytes are copied, so the
		// 2-byte tail is left out; an array shorter than 6 + dataLen throws.
		System.arraycopy(rawData, 6, data, 0, dataLen);
		return data;
	}

}
