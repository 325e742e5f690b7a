/*
 * Builds and parses a command message with ID 0x14 in type group "0001", whose payload is a single
 * 32-bit confirmation code. pack writes the code into cData and sets dataLen to match. The
 * byte-array constructor does the reverse and recovers the code from the first 32 bits. ackUnpack
 * turns a one-byte reply into a return code and, for known codes, a text message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppRestoreDefault extends Message {
    /**
     * This default is sent unless setConfirmationCode replaces it, and it is kept as a long so the
     * unsigned 32-bit range fits.
     */
    private long confirmationCode = 0x5AA5A55A;// 1520805210

    public MsgAppRestoreDefault() {
        try {
            this.msgType = new com.gg.reader.api.protocol.gx.MsgType();
            this.msgType.mt_8_11 = "0001";
            this.msgType.msgId = 0x14;
            this.dataLen = 0;

        } catch (Exception e) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> errDic = new Hashtable<Byte, String>() {
            {
                put((byte) 0, "Success.");
                put((byte) 1, "Other error.");
            }
        };
        // Replies of any other length leave the code and message unset, and a byte missing from
        // the table sets only the code.
        if (null != this.cData && this.cData.length == 1) {
            this.setRtCode(this.cData[0]);
            if (errDic.containsKey(this.cData[0])) {
                this.setRtMsg(errDic.get(this.cData[0]));
            }
        }
    }

    public long getConfirmationCode() {
        return confirmationCode;
    }

    @Override
    public void pack() {
        BitBuffer bitBuffer=BitBuffer.allocateDynamic();
        // The code is packed as a fixed 32-bit field, the whole payload.
        bitBuffer.put(confirmationCode,32);
        this.cData = bitBuffer.asByteArray();
        this.dataLen = cData.length;
    }

    public void setConfirmationCode(long confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public MsgAppRestoreDefault(byte[] data) {
        this();
        if (null != data) {
            try {
                if (data.length > 0) {
                    BitBuffer buffer=BitBuffer.wrap(data);
                    buffer.position(0);
                    // Reading unsigned mirrors pack, while an empty array or a parse failure keeps
                    // the default code.
                    this.confirmationCode = buffer.getLongUnsigned(32);
                }
            } catch (Exception e) {
            }
        }
    }

}
