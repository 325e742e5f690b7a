/*
 * Carries one numbered block of application upgrade data and reads the reply to it. pack turns
 * packetNumber and packetContent into cData. ackUnpack parses a reply in cData back into
 * packetNumber, a return code and a message, so one object serves both directions.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgUpgradeApp extends Message{
    private Long packetNumber;

    private byte[] packetContent;

    public MsgUpgradeApp() {
        try {
            this.msgType = new MsgType();
            // Every instance, including those built from bytes, gets this type code and message id
            // 0. dataLen stays 0 until pack runs.
            this.msgType.mt_8_11 = "0100";
            this.msgType.msgId = 0;
            this.dataLen = 0;
        } catch (Exception e) {
        }
    }

    public MsgUpgradeApp(byte[] msg) {
        this();
        if (msg != null && msg.length > 0) {
            try {
                BitBuffer bb = BitBuffer.wrap(msg);
                bb.position(0);
                // The layout is a 32-bit packet number, a 16-bit content length, then the content.
                // Any read error is swallowed and leaves later fields unset.
                this.packetNumber = bb.getLongUnsigned(32);
                int contentLength = bb.getIntUnsigned(16);
                byte[] tmp = new byte[contentLength];
                if (contentLength > 0) {
                    this.packetContent = bb.get(tmp);
                }
            } catch (Exception e) {
            }
        }
    }

    public byte[] getPacketContent() {
        return packetContent;
    }

    public Long getPacketNumber() {
        return packetNumber;
    }

    @Override
    public void pack() {
        try {
            BitBuffer bb = BitBuffer.allocateDynamic();
            // packetNumber must be set first; if it is null, the exception is swallowed and cData
            // keeps its old value. Example: number 5 with 3 content bytes gives 4 + 2 + 3 = 9
            // bytes.
            bb.put(packetNumber.longValue(), 32);
            if (this.packetContent != null && packetContent.length > 0) {
                bb.putInt(packetContent.length, 16);
                bb.put(packetContent, 8);
            } else {
                bb.putInt(0, 16);
            }
            this.cData = bb.asByteArray();
            this.dataLen = this.cData.length;
        } catch (Exception e) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> rtMsgTable = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Fail.");
            }
        };

        if (this.cData != null && this.cData.length > 0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            this.packetNumber = bb.getLong(32);
            byte rtCode = bb.getByteUnsigned(8);
            this.setRtCode(rtCode);
            // Codes other than 0 and 1 set only the return code and leave the message unchanged.
            if (rtMsgTable.containsKey(rtCode)) {
                this.setRtMsg(rtMsgTable.get(rtCode));
            }
        }
    }

    public void setPacketContent(byte[] packetContent) {
        this.packetContent = packetContent;
    }

    public void setPacketNumber(Long packetNumber) {
        this.packetNumber = packetNumber;
    }

}
