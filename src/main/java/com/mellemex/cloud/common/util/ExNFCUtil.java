/*
 * Builds scrambled byte frames and reverses the scrambling. wrapperData lays out a header, the
 * payload length, the payload, an additive checksum and a trailer. It then XORs the payload and
 * checksum with a repeating four-byte key, which frameDecode undoes.
 */
package com.mellemex.cloud.common.util;

public class ExNFCUtil {

	/**
	 * Emits the low byte first, as two lowercase hex digits per byte: 0x1234 yields "34" then
	 * "12", so "3412".
	 */
	public static String decToHex(int value)
	{
	        String s;
	        for (s = ""; value != 0; value >>= 8) 
	        {
	            String s1 = Integer.toString(value & 0xff, 16);
	            if ((1 & s1.length()) == 1)
	                s1 = (new StringBuilder("0")).append(s1).toString();
	            s = (new StringBuilder(s)).append(s1).toString();
	        }
	        return s;
       }
    /**
     * XOR with key[i % 4] is its own inverse, so this undoes frameEncode; key needs at least four
     * bytes.
     */
    public static void frameDecode(byte src[], byte dec[], byte key[])
    {
        for (int i = 0; i < src.length; i++)
        {
            dec[i] = (byte)(src[i] ^ key[i % 4]);
        }
    
    }
    
    
    private static void frameEncode(byte src[], byte enc[], byte key[])
    {
        for (int i = 0; i < src.length; i++)
        {
            enc[i] = (byte)(src[i] ^ key[i % 4]);
        }
    }
	public static byte getCRC(byte b[])
	{
		byte byte0 = 0;
		// Starts after the first three bytes and stops before the last two slots, which
		// wrapperData reserves for checksum and trailer; the sum wraps at a byte.
		for(int i = 3; i < b.length - 2; i++)
            byte0 = (byte)(byte0 + b[i]);

		return byte0;
	}
	public static byte[] hexStringToBytes(String s)
	{
		byte abyte0[] = new byte[s.length() / 2];
		for(int i = 0; i < abyte0.length; i++)
        {
			String s1 = (new StringBuilder("0x")).append(s.substring(2 * i, 2 * i + 2)).toString();
            abyte0[i] = Long.decode(s1).byteValue();
        }

		return abyte0;
	}

	public static int wrapperData(byte sendData[], byte data[], int fromAddress, int funcByte, byte key[]) 
	{
		int length = 8 + data.length;
		byte buffsend[] = new byte[length];
		buffsend[0] = -1;
		buffsend[1] = hexStringToBytes(decToHex(funcByte))[0];
		buffsend[2] = 8;
		buffsend[3] = hexStringToBytes(decToHex(fromAddress))[0];
		// Because decToHex is low-byte first, a length of 300 (0x12C) gives {0x2C, 0x01}, which is
		// stored big-endian as buffsend[4]=0x01, buffsend[5]=0x2C.
		byte blen[] = hexStringToBytes(decToHex(data.length));
		if(null == blen)
			return 0;
		if(2 == blen.length)
			buffsend[4] = blen[1];
		else
			buffsend[4] = 0;
		buffsend[5] = blen[0];
		for(int k = 0; k < data.length; k++)
			buffsend[6 + k] = data[k];

		buffsend[6 + data.length] = getCRC(buffsend);
		buffsend[6 + data.length + 1] = -86;
		// k is data.length + 1, so only the payload and checksum are scrambled; the header and the
		// 0xAA trailer stay plain, and the checksum was summed before scrambling.
		int k = buffsend.length - 6 - 1;
		byte dataSrc[] = new byte[k];
		byte dataEnc[] = new byte[k];
		for(int i1 = 0; i1 < dataSrc.length; i1++)
			dataSrc[i1] = buffsend[6 + i1];

		frameEncode(dataSrc, dataEnc, key);
		for(int j1 = 0; j1 < dataEnc.length; j1++)
			buffsend[6 + j1] = dataEnc[j1];

		for(int k1 = 0; k1 < sendData.length; k1++)
			sendData[k1] = 0;

		for(int l1 = 0; l1 < length; l1++)
			sendData[l1] = buffsend[l1];

		return 8 + data.length;
	}

}
