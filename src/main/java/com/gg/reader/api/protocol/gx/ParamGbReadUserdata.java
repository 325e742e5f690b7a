/*
 * Holds a child area, a start position and a length for a user-data read. It converts them to and
 * from four bytes: childArea in 8 bits, start in 16, len in 8.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamGbReadUserdata extends Parameter
{
	private int childArea;
	private int start;
	private int len;
	
	public ParamGbReadUserdata()
	{
		
	}

	public int getChildArea() {
		return childArea;
	}

	public int getLen() {
		return len;
	}

	public int getStart() {
		return start;
	}

	public void setChildArea(int childArea) {
		this.childArea = childArea;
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
		bitBuffer.putInt(childArea, 8);
		bitBuffer.putInt(start, 16);
		bitBuffer.putInt(len, 8);
		return bitBuffer.asByteArray();
	}
	
	public ParamGbReadUserdata(int childArea, int start, int len)
	{
		this.childArea = childArea;
		this.start = start;
		this.len = len;
	}
	
	public ParamGbReadUserdata(byte[] msg)
	{
		if (msg == null || msg.length == 0) {
            return;
        }
		// Decodes in the order toBytes writes, as unsigned values: childArea from the first byte,
		// start from the next two, len from the last. Null or empty input leaves all three fields
		// at 0.
		BitBuffer bitBuffer = BitBuffer.wrap(msg);
		bitBuffer.position(0);
		this.childArea = bitBuffer.getIntUnsigned(8);
		this.start = bitBuffer.getIntUnsigned(16);
		this.len = bitBuffer.getIntUnsigned(8);
	}
	
}
