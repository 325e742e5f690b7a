/*
 * Holds a start position and a length for reading the EPC area. It converts them to and from three
 * bytes: start in 16 bits, then len in 8 bits.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamEpcReadEpc extends Parameter
{
	private int start;
	private int len;
	
	public ParamEpcReadEpc()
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
	
	public ParamEpcReadEpc(int start,int len){
		this.start = start;
		this.len = len;
	}


	public ParamEpcReadEpc(byte[] msg) {
		if (msg == null || msg.length == 0) {
			return;
		}
		// Reads the same layout that toBytes writes, as unsigned values. A null or empty array
		// leaves both fields at 0.
		BitBuffer bitbuffer = BitBuffer.wrap(msg);
		bitbuffer.position(0);
		start = bitbuffer.getIntUnsigned(16);
		len = bitbuffer.getIntUnsigned(8);
	}
}
