/*
 * Carries one numbered chunk of e-book data as a protocol message with type bits 0010 and id 0xA2.
 * The byte-array constructor decodes a 32-bit packet number, a 16-bit length and that many content
 * bytes. pack writes the same layout into cData and sets dataLen. ackUnpack reads the reply as a
 * 32-bit packet number followed by a one-byte return code.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 电子图书对应的BaseMsgTransfer消息
 */
public class MsgBaseEBookTransfer extends Message {
    private Long packetNumber; // 数据包号
    private byte[] packetContent; // 数据包包体

    /**
     * 构造函数
     */
    public MsgBaseEBookTransfer() {
        try {
            super.msgType = new MsgType();
            super.msgType.mt_8_11 = "0010";
            super.msgType.msgId = (byte) 0xA2;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    public MsgBaseEBookTransfer(byte[] msg) {
        this();
        if (msg != null) {
            // Decoding errors are swallowed, so a truncated array leaves the later fields unset.
            try {
                if (msg.length > 0) {
                    BitBuffer bbf = BitBuffer.wrap(msg);
                    bbf.position(0);
                    packetNumber = bbf.getLongUnsigned(32);
                    int len = bbf.getIntUnsigned(16);
                    byte[] contents = new byte[len];
                    // A zero length leaves packetContent null.
                    if (len > 0) {
                        packetContent = bbf.get(contents);
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void pack() {
        BitBuffer bbf = BitBuffer.allocateDynamic();
        bbf.put(packetNumber, 32);
        // Null and empty content both encode as length 0. For example, packet 5 with 3 content
        // bytes packs to 4+2+3 = 9 bytes, so dataLen becomes 9.
        if (packetContent != null && packetContent.length > 0) {
            bbf.putInt(packetContent.length, 16);
            bbf.put(packetContent, 8);
        } else {
            bbf.putInt(0, 16);
        }
        this.cData = bbf.asByteArray();
        dataLen = cData.length;
    }

    public byte[] getPacketContent() {
        return packetContent;
    }

    public Long getPacketNumber() {
        return packetNumber;
    }

    public void setPacketContent(byte[] packetContent) {
        this.packetContent = packetContent;
    }

    public void setPacketNumber(Long packetNumber) {
        this.packetNumber = packetNumber;
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> statusType = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Fail.");
            }
        };
        if (cData != null && cData.length > 0) {
            BitBuffer bbf = BitBuffer.wrap(cData);
            bbf.position(0);
            packetNumber = bbf.getLong(32);
            byte rt = bbf.getByteUnsigned(8);
            setRtCode(rt);
            // Codes other than 0x00 and 0x01 still set rtCode but leave the message text
            // unchanged.
            if (statusType.containsKey(rt)) {
                setRtMsg(statusType.get(rt));
            }
        }
    }
}
