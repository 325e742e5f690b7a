/*
 * Builds and reads the message with type bits 0001 and id 0x02 that sets the serial baud rate
 * value. pack writes that value as a single byte into cData and sets dataLen from it. The byte[]
 * constructor reads the value back from the first byte. ackUnpack turns a one-byte reply into a
 * return code.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppSetSerialParam extends Message {
	public MsgAppSetSerialParam() {
		try {
			msgType = new MsgType();
			msgType.mt_8_11 = "0001";
			msgType.msgId = 0x02;
			dataLen = 0;
		} catch (Exception ex) {
		}
	}

	private int serialBaudrate;

	@Override
	public void ackUnpack() {
		Hashtable<Byte, String> erros = new Hashtable<Byte, String>() {
			{
				put((byte) 0x00, "Success.");
				put((byte) 0x01, "Failed,This baud rate is not supported .");

			}
		};
		// Replies that are null or not exactly one byte leave the return code and message
		// unchanged.
		if (cData == null || cData.length != 1)
			return;
		setRtCode(cData[0]);
		if (erros.containsKey(cData[0])) {
			setRtMsg(erros.get(cData[0]));
		}
	}

	public int getSerialBaudrate() {
		return serialBaudrate;
	}

	@Override
	public void pack() {			
		BitBuffer bb = BitBuffer.allocateDynamic();	
		bb.putLong(serialBaudrate, 1*8);
		cData = bb.asByteArray();	
		dataLen = cData.length;
	}

	public void setSerialBaudrate(int serialBaudrate) {
		this.serialBaudrate = serialBaudrate;
	}

	public MsgAppSetSerialParam(byte[] data) {
		this();
		if (data == null || data.length <= 0)
			return;
		try {
			BitBuffer bb = BitBuffer.wrap(data);	
			int i = 0;
			bb.position(i);
			// Reads the first byte as unsigned, so the parsed value lies in 0 to 255.
			serialBaudrate =bb.getIntUnsigned(1*8);			
		} catch (Exception ex) {
		}
	}
}
