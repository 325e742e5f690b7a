/*
 * Holds two settings, fastId and tagFoucs, and converts them to and from two bytes with fastId
 * first. The getters and setters apply no range checks.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamFastId extends Parameter
{
	private int fastId;
	private int tagFoucs;
	
	public ParamFastId()
	{
		
	}

	public int getFastId() {
		return fastId;
	}

	public int getTagFoucs() {
		return tagFoucs;
	}

	public void setFastId(int fastId) {
		this.fastId = fastId;
	}

	public void setTagFoucs(int tagFoucs) {
		this.tagFoucs = tagFoucs;
	}

	/**
	 * 转换为字节数组
	 */
	@Override
	public byte[] toBytes() {
		BitBuffer bitBuffer = BitBuffer.allocateDynamic();
		bitBuffer.putInt(fastId, 8);
		bitBuffer.putInt(tagFoucs, 8);
		return bitBuffer.asByteArray();
	}
	
	public ParamFastId(int fastId,int tagFoucs){
		this.fastId = fastId;
		this.tagFoucs = tagFoucs;
	}
	
	public ParamFastId(byte[] msg){
		if (msg == null || msg.length == 0) {
            return;
        }
		// Null or empty input keeps both fields at 0; otherwise the first two bytes are copied
		// directly.
		fastId = msg[0];
		tagFoucs = msg[1];
	}
}
