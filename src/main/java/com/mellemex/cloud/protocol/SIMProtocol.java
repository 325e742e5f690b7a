/*
 * Wraps outgoing payloads in a 4-byte header and a 1-byte tail and unwraps incoming frames.
 * Sending first inserts a zero byte into the payload, then writes fixed header bytes and a length
 * byte equal to the frame size minus one. Receiving reads that byte plus one as the frame size,
 * strips header and tail, and moves the first two payload bytes to the end.
 */
package com.mellemex.cloud.protocol;

import java.nio.ByteBuffer;

public class SIMProtocol {
	public final static long READ_TIMEOUT = 3000;
	public static final int HEADER_LENGTH = 4;
	public static final int TAIL_LENGTH = 1;

	/**
	 * 修改接收数据内容：前两字节放到后两字节
	 */
	public static byte[] modifyReceivePayload(byte[] rawData) {
		byte[] data = new byte[rawData.length];
		try {
			// 修改接收数据
			System.arraycopy(rawData, 2, data, 0, rawData.length - 2);
			System.arraycopy(rawData, 0, data, rawData.length - 2, 2);
		} catch (Exception e) {
			System.arraycopy(rawData, 0, data, 0, rawData.length);
		}
		return data;
	}

	/**
	 * 在前4或5字节之后插入一个0字节，出错时返回原数据
	 */
	public static byte[] modifySendPayload(byte[] rawData) {
		byte[] data = null;
		try {
			data = new byte[rawData.length + 1];
			int size = 0;

			// Four listed values of the second byte put the zero after byte 4, and any other value
			// puts it after byte 5; a null, empty or too-short payload makes a step throw, and the
			// original array is returned.
			if (rawData[1] == -78) {
				size = 4; // 默认长度
			} else if (rawData[1] == -80) {
				size = 4; // 默认长度
			} else if (rawData[1] == -64) {
				size = 4; // 默认长度
			} else if (rawData[1] == -14) {
				size = 4; // 默认长度
			} else {
				size = 5; // 特殊名令
			}
			System.arraycopy(rawData, 0, data, 0, size);
			data[size] = 0;
			System.arraycopy(rawData, size, data, size + 1, rawData.length - size);
		} catch (Exception e) {
			data = rawData;
		}
		return data;
	}

	/**
	 * 获取发送数据帧
	 *
	 * @param payload
	 *            发送数据内容
	 */
	public static byte[] getSendDataFrame(byte[] payload) {
		byte[] sendPayload = modifySendPayload(payload);
		byte[] rawData = new byte[getSendDataFrameLength(sendPayload)];
		rawData[0] = 29;
		rawData[1] = 18;
		// Example: a 5-byte payload whose second byte is not listed grows to 6 bytes, the frame is
		// 4 + 6 + 1 = 11 bytes, and this byte holds 10.
		rawData[2] = (byte) (sendPayload.length + 4);
		rawData[3] = 1;
		System.arraycopy(sendPayload, 0, rawData, HEADER_LENGTH, sendPayload.length);
		// 固定位
		rawData[rawData.length - TAIL_LENGTH] = 0;
		return rawData;
	}

	/**
	 * 发送数据帧长度
	 */
	public static int getSendDataFrameLength(byte[] payload) {
		return HEADER_LENGTH + payload.length + TAIL_LENGTH;
	}

	/**
	 * 接收数据帧长度
	 */
	public static int getReceiveDataFrameLength(ByteBuffer rawData) {
		return (rawData.get(2) & 0xff) + 1;
	}

	/**
	 * 数据域长度
	 *
	 * @param receivePayload
	 *            原始一帧
	 */
	public static int getReceiveDataFramePayloadLength(byte[] receivePayload) {
		return receivePayload.length - HEADER_LENGTH - TAIL_LENGTH;
	}

	/**
	 * 数据域
	 *
	 * @param rawData
	 *            原始一帧
	 */
	public static byte[] getReceiveDataFramePayload(byte[] rawData) {
		byte[] data = new byte[getReceiveDataFramePayloadLength(rawData)];
		System.arraycopy(rawData, HEADER_LENGTH, data, 0, data.length);
		return modifyReceivePayload(data);
	}
}
