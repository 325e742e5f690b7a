/*
 * Holds a start position and a length for a user-data read, and converts them to and from a
 * two-byte form with one byte per field.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class Param6bReadUserdata extends Parameter
{
	private int start;
	private int len;

	public Param6bReadUserdata()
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
		bitBuffer.putLong(start, 8);
		bitBuffer.putLong(len, 8);
		return bitBuffer.asByteArray();
	}
	
	public Param6bReadUserdata(int start,int len){
		this.start = start;
		this.len = len;
	}
	
	public Param6bReadUserdata(byte[] msg){
		// A null or empty array leaves both fields at 0; otherwise the first two bytes are taken
		// as start and then len.
		if (msg == null || msg.length == 0) {
            return;
        }
		start = msg[0];
		len = msg[1];
	}
}
