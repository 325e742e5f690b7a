/*
 * Holds the two values cin and ccn and packs them into a single byte, cin in the first 4 bits and
 * ccn in the next 4. toString shows both.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamGbAntiCollision extends Parameter
{
	int cin;
	int ccn;
	
	public ParamGbAntiCollision()
	{
		
	}
	
	public int getCCN() {
		return ccn;
	}

	public int getCIN() {
		return cin;
	}
	
	public void setCCN(int con) {
		this.ccn = con;
	}

	public void setCIN(int cin) {
		this.cin = cin;
	}
	
	/**
	 * 转换为字节数组
	 */
	@Override
	public byte[] toBytes() {
		BitBuffer bitBuffer = BitBuffer.allocateDynamic();
		// Each field gets only 4 bits, so values 0..15 fit.
		bitBuffer.putLong(cin, 4);
		bitBuffer.putLong(ccn, 4);
		return bitBuffer.asByteArray();
	}
	
	@Override
    public String toString() {
        return "ParamGbAntiCollision{" +
                "CIN=" + cin +
                ", CCN=" + ccn +
                '}';
    }
	
	public ParamGbAntiCollision(int cin,int ccn)
	{
		this.cin = cin;
		this.ccn = ccn;
	}
	
	public ParamGbAntiCollision(byte[] msg)
	{
		if (msg == null) {
            return;
        }
		// Any exception while decoding is swallowed, so fields not yet read stay at 0. Null input
		// returns before any decoding.
		try
		{
			BitBuffer bitBuffer = BitBuffer.wrap(msg);
			bitBuffer.position(0);
			cin = bitBuffer.getIntUnsigned(4);
			ccn = bitBuffer.getIntUnsigned(4);
		}
		catch (Exception e)
		{
			
		}
	}
}
