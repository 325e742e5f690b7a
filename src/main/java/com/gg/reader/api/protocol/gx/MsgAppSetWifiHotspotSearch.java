/*
 * Sends the message with type bits 0001 and id 0x31 that asks for a Wi-Fi hotspot search, with
 * dataLen set to 0 and packing left to Message. The byte[] constructor wraps the data but reads no
 * fields.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppSetWifiHotspotSearch extends Message {

	public MsgAppSetWifiHotspotSearch() {
		try {
			msgType = new MsgType();
			msgType.mt_8_11 = "0001";
			msgType.msgId = 0x31;
			dataLen = 0;
		} catch (Exception ex) {
		}
	}

	@Override
	public void ackUnpack() {
		Hashtable<Byte, String> erros = new Hashtable<Byte, String>() {
			{
				put((byte) 0x00, "Success.");				
				put((byte) 0x01, "Reader is not supported.");
			}
		};
		if (cData == null || cData.length != 1)
			return;
		setRtCode(cData[0]);
		// Only codes 0x00 and 0x01 get a text message; other one-byte codes set the return code
		// alone.
		if (erros.containsKey(cData[0])) {
			setRtMsg(erros.get(cData[0]));
		}
	}
	
	@Override
	public void pack() {
		super.pack();
	}

	public MsgAppSetWifiHotspotSearch(byte[] data) {
		this();
		if (data == null || data.length <= 0)
			return;
		try {
			BitBuffer bb = BitBuffer.wrap(data);
			bb.position(0);		
		}  catch (Exception ex) {
		}
	}

}
