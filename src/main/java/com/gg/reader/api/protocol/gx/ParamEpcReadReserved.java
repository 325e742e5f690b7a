/*
 * Holds a start position and a length for reading the reserved area. toBytes encodes them as a
 * 16-bit start followed by an 8-bit length, three bytes in all.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamEpcReadReserved extends Parameter
{
	private int start;
	private int len;

	public ParamEpcReadReserved()
	{
		
	}
	
	public int getLen() {
		return len;
	}

	public int getStart() {
		return start;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 转换为字节数组
	 */
	@Override
	public byte[] toBytes() {
		BitBuffer bitBuffer = BitBuffer.allocateDynamic();
		bitBuffer.putLong(start, 16);
		bitBuffer.putLong(len, 8);
		return bitBuffer.asByteArray();
	}
	
	public ParamEpcReadReserved(int start,int len){
		this.start = start;
		this.len = len;
	}
	
	public ParamEpcReadReserved(byte[] msg){
		if (msg == null || msg.length == 0) {
            return;
        }
		// Decodes that same layout as unsigned values, so start ranges over 0..65535 and len over
		// 0..255. A null or empty array leaves both at 0.
		BitBuffer bitbuffer = BitBuffer.wrap(msg);
		bitbuffer.position(0);
		start = bitbuffer.getIntUnsigned(16);
		len = bitbuffer.getIntUnsigned(8);
	}
}
