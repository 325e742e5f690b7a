/*
 * Holds a mode and a length for reading the TID area. toBytes writes them as one byte each, mode
 * first.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamEpcReadTid extends Parameter
{
	private int mode;
	private int len;
	
	public ParamEpcReadTid()
	{
		
	}

	public int getLen() {
		return len;
	}

	public int getMode() {
		return mode;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 转换为字节数组
	 */
	@Override
	public byte[] toBytes() {
		BitBuffer bitBuffer = BitBuffer.allocateDynamic();
		bitBuffer.putLong(mode, 8);
		bitBuffer.putLong(len, 8);
		return bitBuffer.asByteArray();
	}
	
	public ParamEpcReadTid(int mode,int len){
		this.mode = mode;
		this.len = len;
	}
	
	public ParamEpcReadTid(byte[] msg){
		// A null or empty array leaves both fields at 0; otherwise mode and len come straight from
		// the first two bytes.
		if (msg == null || msg.length == 0) {
            return;
        }
		mode = msg[0];
		len = msg[1];
	}
	
}
