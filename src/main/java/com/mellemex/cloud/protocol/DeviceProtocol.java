/*
 * Parses device frames made of a 6-byte header, a data area and a 1-byte tail, where header bytes
 * 2 to 5 hold the whole frame length as a big-endian int. The byte-array and ByteBuffer overloads
 * derive the same lengths; the buffer versions use absolute get, so the buffer position is left
 * unchanged. isValidDataFrame accepts an array only when its size equals the declared length, the
 * two type checks look only at the first two bytes, and getDataArea copies the bytes between
 * header and tail.
 */
package com.mellemex.cloud.protocol;

import java.nio.ByteBuffer;

public class DeviceProtocol {
	public static final int HEADER_LENGTH = 6; // 协议头6字节长度
	public static final int TAIL_LENGTH = 1; // 协议尾1字节
	public static final int COMM_TIMEOUT_MS = 500; // 通讯超时时间500ms
	public static final int COMM_RETRY_TIME = 4; // 重发次数4次

	/**
	 * 计算协议数据区长度
	 *
	 * @param receivedDataFrame
	 *            接收到的数据帧
	 * @return 数据区长度
	 */
	public static int calculateDataAreaLength(byte[] receivedDataFrame) {
		// Declared total minus header and tail: a declared total of 10 gives 10 - 6 - 1 = 3, and a
		// declared total below 7 gives a negative result.
		int totalLen = calculateTotalLength(receivedDataFrame);
		return totalLen - HEADER_LENGTH - TAIL_LENGTH;
	}

	/**
	 * 计算协议数据帧总长度
	 *
	 * @param receivedDataFrame
	 *            接收到的数据帧
	 * @return 数据帧总长度
	 */
	public static int calculateTotalLength(byte[] receivedDataFrame) {
		int totalLen = 0x00000000;
		// Masking with 0xff stops a signed byte from sign-extending into the upper bits; bytes 00
		// 00 00 0A assemble to 10, and an array shorter than 6 bytes throws
		// ArrayIndexOutOfBoundsException.
		totalLen = totalLen | ((receivedDataFrame[2] & 0xff) << 24);
		totalLen = totalLen | ((receivedDataFrame[3] & 0xff) << 16);
		totalLen = totalLen | ((receivedDataFrame[4] & 0xff) << 8);
		totalLen = totalLen | (receivedDataFrame[5] & 0xff);
		return totalLen;
	}

	/**
	 * 计算协议数据区长度
	 *
	 * @param receivedDataFrame
	 *            接收到的数据帧
	 * @return 数据区长度
	 */
	public static int calculateDataAreaLength(ByteBuffer receivedDataFrame) {
		int totalLen = calculateTotalLength(receivedDataFrame);
		return totalLen - HEADER_LENGTH - TAIL_LENGTH;
	}

	/**
	 * 计算协议数据帧总长度
	 *
	 * @param receivedDataFrame
	 *            接收到的数据帧
	 * @return 数据帧总长度
	 */
	public static int calculateTotalLength(ByteBuffer receivedDataFrame) {
		int totalLen = 0x00000000;
		totalLen = totalLen | ((receivedDataFrame.get(2) & 0xff) << 24);
		totalLen = totalLen | ((receivedDataFrame.get(3) & 0xff) << 16);
		totalLen = totalLen | ((receivedDataFrame.get(4) & 0xff) << 8);
		totalLen = totalLen | (receivedDataFrame.get(5) & 0xff);
		return totalLen;
	}

	/**
	 * 判断收到的数据帧是否设备发回的应答帧
	 *
	 * @param message
	 *            收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isDeivceAckDataFrame(byte[] message) {
		if (message.length < 2) {
			return false;
		}
		// The casts turn the int literals into signed bytes; without them a literal above 0x7f
		// could never equal a byte.
		return (message[0] == (byte) 0x0a) && (message[1] == (byte) 0xc1);
	}

	/**
	 * 判断收到的数据帧是否设备信息数据帧
	 *
	 * @param message
	 *            收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isDeivceInfoDataFrame(byte[] message) {
		if (message.length < 2) {
			return false;
		}
		return (message[0] == (byte) 0x0a) && (message[1] == (byte) 0xc3);
	}

	/**
	 * 判断收到的数据帧是否有效协议数据包
	 *
	 * @param message
	 *            收到的数据帧
	 * @return Ture:是 False:否
	 */
	public static boolean isValidDataFrame(byte[] message) {
		if (message.length < HEADER_LENGTH) {
			return false;
		}
		return (message.length == calculateTotalLength(message));
	}

	/**
	 * 提取数据帧的数据区
	 *
	 * @param receivedDataFrame
	 *            接收到的数据帧
	 * @return 数据帧的数据区
	 */
	public static byte[] getDataArea(byte[] receivedDataFrame) {
		int dataLen = calculateDataAreaLength(receivedDataFrame);
		byte[] dataArea = new byte[dataLen];
		System.arraycopy(receivedDataFrame, 6, dataArea, 0, dataLen);
		return dataArea;
	}

}
