/*
 * Builds and parses a command message with ID 0x17 in type group "0001", whose payload is a single
 * 8-bit onOrOff flag. pack serializes the flag into cData and updates dataLen. The byte-array
 * constructor reads the flag back from the first byte. ackUnpack maps a one-byte reply of 0 or 1
 * to a return code and text.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppSetBreakpointResume extends Message {
    /**
     * The flag stays 0 until it is set or parsed from data.
     */
    private int onOrOff;

    public MsgAppSetBreakpointResume() {
        try {
            this.msgType = new com.gg.reader.api.protocol.gx.MsgType();
            this.msgType.mt_8_11 = "0001";
            this.msgType.msgId = 0x17;
            this.dataLen = 0;

        } catch (Exception e) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> errDic = new Hashtable<Byte, String>() {
            {
                put((byte) 0, "Success.");
                put((byte) 1, "Set Fail.");
            }
        };
        // A reply of any length other than one byte is ignored, and an unknown byte sets the code
        // without a message.
        if (null != this.cData && this.cData.length == 1) {
            this.setRtCode(this.cData[0]);
            if (errDic.containsKey(this.cData[0])) {
                this.setRtMsg(errDic.get(this.cData[0]));
            }
        }
    }

    /**
     * @return the onOrOff
     */
    public int getOnOrOff() {
        return onOrOff;
    }

    /**
     * @param onOrOff 0：关闭断点续读
     *                1：开启断点续读
     */
    public void setOnOrOff(int onOrOff) {
        this.onOrOff = onOrOff;
    }

    @Override
    public void pack() {
        BitBuffer buffer=BitBuffer.allocateDynamic();
        // The flag is written as one 8-bit field, which is the entire payload.
        buffer.putInt(onOrOff,8);
        this.cData  = buffer.asByteArray();
        this.dataLen = cData.length;
    }

    public MsgAppSetBreakpointResume(byte[] data) {
        this();
        if (null != data) {
            try {
                if (data.length > 0) {
                    BitBuffer buffer=BitBuffer.wrap(data);
                    buffer.position(0);
                   // The first byte is read unsigned, so the result falls in 0 to 255, and an
                   // empty array leaves the flag at 0.
                   this.onOrOff= buffer.getIntUnsigned(8);
                }
            } catch (Exception e) {
            }
        }
    }

}
