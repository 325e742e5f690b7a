/*
 * Carries a single 16-bit RSSI base value. pack writes it into cData, the byte[] constructor reads
 * it back from the start of a frame, and ackUnpack turns a one-byte reply into a return code and
 * text.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgTestSetRssiCalibration extends Message {
    private int rssiBaseValue;


    public MsgTestSetRssiCalibration(){
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0101";
            msgType.msgId = 8;
            // No payload until pack fills cData and sets dataLen from it.
            dataLen = 0;
        }
        catch (Exception e){

        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte,String> rtCodeMap = new Hashtable<Byte,String>()
        {
            {
                put((byte)0x00,"Set success.");
                put((byte)0x01,"Other error.");
            }
        };

        // A reply of any other length leaves the return code and text unset.
        if (cData != null && cData.length == 1){
            setRtCode(cData[0]);

            // A code other than 0x00 or 0x01 sets only the return code.
            if (rtCodeMap.containsKey(cData[0])){
                setRtMsg(rtCodeMap.get(cData[0]));
            }
        }
    }

    public int getRssiBaseValue() {
        return rssiBaseValue;
    }

    @Override
    public void pack() {
        BitBuffer bitBuffer = BitBuffer.allocateDynamic();
        // The value is sent as a 16-bit field, which is the whole payload.
        bitBuffer.putInt(this.rssiBaseValue, 16);

        cData = bitBuffer.asByteArray();
        dataLen = cData.length;
    }

    public void setRssiBaseValue(int rssiBaseValue) {
        this.rssiBaseValue = rssiBaseValue;
    }

    public MsgTestSetRssiCalibration(byte[] frameData){
        this();
        // With a null or empty frame, or a failed read, rssiBaseValue stays 0.
        if (frameData != null && frameData.length > 0){
            try{
                BitBuffer bitBuffer = BitBuffer.wrap(frameData);
                bitBuffer.position(0);

                rssiBaseValue = bitBuffer.getInt(16);
            }catch (Exception e){

            }
        }
    }
}
