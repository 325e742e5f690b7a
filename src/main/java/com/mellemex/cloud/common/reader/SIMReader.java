/*
 * Sends framed commands to a SIM over a Link and reads back one framed response at a time. write
 * wraps the given bytes with SIMProtocol and sends them. read gathers link bytes in a buffer until
 * a full frame is present and returns its payload. setLink must succeed before read or write, and
 * after destory every read returns null.
 */
package com.mellemex.cloud.common.reader;

import android.util.Log;

import com.mellemex.cloud.common.link.Link;
import com.mellemex.cloud.common.util.BufferUtil;
import com.mellemex.cloud.protocol.SIMProtocol;

import java.nio.ByteBuffer;

public class SIMReader {
	
	public static final String tag = SIMReader.class.getSimpleName();
	
	Link link = null;
	
	private volatile boolean destroyed = false;
	
	byte[] readBuffer = new byte[2048];
	
	ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
	
	public void destory() {
		destroyed = true;
	}
	
	/**
	 * Returns null on interrupt, timeout, link error or after destory; any bytes past the returned
	 * frame stay buffered for the next call.
	 */
	public byte[] read() {
		byte[] result = null;
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			return result;
		}
		int dataframeLength = -1;
		long timestamp = System.currentTimeMillis();
		while (!destroyed) {
			// 1.读数据帧长度
			if (System.currentTimeMillis() - timestamp > 3000) {
				buffer.clear();
				break;
			}
			int count = 0;
			try {
				count = link.read(readBuffer);
			} catch (Exception e) {
				Log.e(tag, Log.getStackTraceString(e));
				buffer.clear();
				break;
			}
			// A failed put is only logged, and the loop keeps polling.
			try {
				buffer.put(readBuffer, 0, count);				
			} catch (Exception e) {
				Log.e(tag, Log.getStackTraceString(e));
			}
			// The frame length is parsed once four header bytes are buffered, and only while no
			// length is pending.
			if (dataframeLength < 0 && buffer.position() >= 4) {
				dataframeLength = SIMProtocol.getReceiveDataFrameLength(buffer);
			}
			// 2.集齐一整个数据帧的字节
			if (dataframeLength <= 0 || buffer.position() < dataframeLength) {
				continue;
			}
			buffer.flip();
			byte[] simResponseData = new byte[dataframeLength];
			buffer.get(simResponseData, 0, dataframeLength);
			Log.e(tag, "[ UP ]" + BufferUtil.dump(simResponseData, " "));
			// 3.将数据帧中的数据区域返回出去
			result = SIMProtocol.getReceiveDataFramePayload(simResponseData);
			buffer.compact();
			break;
		}
		return result;
	}

	/**
	 * Rejects a link that is not yet connected and keeps the previous link in that case.
	 */
	public void setLink(Link link) throws Exception {
		if (!link.isConnected()) {
			throw new Exception("该Link实例尚未与设备建立连接");
		}
		this.link = link;
	}

	/**
	 * Copies only the requested slice before framing it; send errors are logged, not thrown.
	 */
	public void write(byte[] buffer, int offset, int lenght) {
		byte[] targetBuf = new byte[lenght];
		System.arraycopy(buffer, offset, targetBuf, 0, lenght);
		byte[] sendDataFrame = SIMProtocol.getSendDataFrame(targetBuf);
		Log.e(tag, "[DOWN]" + BufferUtil.dump(sendDataFrame, " "));
		try {
			link.write(sendDataFrame, 0, sendDataFrame.length);
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
	}
	
}
