/*
 * Holds a start position and a length for reading the user-data area. toBytes writes a 16-bit
 * start and an 8-bit length, and the byte-array constructor reads them back in that order.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamEpcReadUserdata extends Parameter
{
	private int start;
	private int len;

	public ParamEpcReadUserdata()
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
	
	public ParamEpcReadUserdata(int start,int len){
		this.start = start;
		this.len = len;
	}
	
	public ParamEpcReadUserdata(byte[] msg){
		if (msg == null || msg.length == 0) {
            return;
        }
		// Values are read unsigned, so start covers 0..65535 and len covers 0..255. Null or empty
		// input leaves both fields at 0.
		BitBuffer bitbuffer = BitBuffer.wrap(msg);
		bitbuffer.position(0);
		start = bitbuffer.getIntUnsigned(16);
		len = bitbuffer.getIntUnsigned(8);
	}
}
