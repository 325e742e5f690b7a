/*
 * Encodes and decodes a lock request with message id 0x62. The fixed part is a 32-bit antenna
 * mask, an 8-bit area and an 8-bit lock parameter. After it come optional tagged fields: an EPC
 * filter (tag 1), a 4-byte access password (tag 2) and a safety certification flag (tag 3). The
 * byte-array constructor reads this layout back, pack writes it into cData, and ackUnpack turns
 * the first reply byte into a return code and message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

import java.util.Hashtable;

public class MsgBaseLockGJb extends Message {

    private Long antennaEnable;
    private int area;
    private int lockParam;
    private String hexPassword;

    /**
     * Integer.MAX_VALUE means the flag is unset, and pack leaves out tag 3 while it holds that
     * value.
     */
    private int safeCertificationFlag = Integer.MAX_VALUE;
    private ParamEpcFilter filter;

    public MsgBaseLockGJb(byte[] value)
    {
        // Runs first so the message type and id are set even when value is null or empty.
        this();
        if(value != null && value.length > 0)
        {
            try {

                BitBuffer bf = BitBuffer.wrap(value);
                bf.position(0);
                antennaEnable = bf.getLongUnsigned(32);//AntennaEnable:天线掩码域,每个bit位代表一个天线端口有效位
                area = bf.getIntUnsigned(8);//Area:读取存储区
                lockParam = bf.getIntUnsigned(8);//LockParam:锁类型
                // Each pass reads one tag byte and then its field, until the byte position reaches
                // the end of value. A tag other than 1, 2 or 3 uses up only its own byte.
                // Truncated input throws into the empty catch and keeps the fields read so far.
                while ((bf.position()/8) < value.length)
                {
                    switch (bf.getByte())
                    {
                        case 3:
                        {
                            safeCertificationFlag = bf.getIntUnsigned(8);
                            break;
                        }
                        case 1:
                        {
                            //EPC匹配参数
                            int len = bf.getIntUnsigned(16);
                            // The filter length is a 16-bit unsigned byte count, and a length of
                            // zero leaves filter null.
                            byte[] temp = new byte[len];
                            if(len >0)
                            {
                                bf.get(temp);
                                filter = new ParamEpcFilter(temp);
                            }
                            break;
                        }
                        case 2:
                        {
                            //访问密码
                            byte[] temp = new byte[4];
                            // The password has no length prefix and is always exactly 4 bytes,
                            // kept as a hex string.
                            bf.get(temp);
                            hexPassword = HexUtils.bytes2HexString(temp);

                            break;
                        }
                    }
                }
            }catch (Exception e)    {}
        }
    }

    public MsgBaseLockGJb()
    {
        try
        {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = 0x62;
            dataLen = 0;
        }catch (Exception e){

        }
    }




    public Long getAntennaEnable() {
        return antennaEnable;
    }

    public int getArea() {
        return area;
    }

    public int getLockParam() {
        return lockParam;
    }

    public String getHexPassword() {
        return hexPassword;
    }

    public void setHexPassword(String hexPassword) {
        this.hexPassword = hexPassword;
    }

    public void setAntennaEnable(Long antennaEnable) {
        this.antennaEnable = antennaEnable;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setLockParam(int lockParam) {
        this.lockParam = lockParam;
    }

    public ParamEpcFilter getFilter() {
        return filter;
    }

    public void setFilter(ParamEpcFilter filter) {
        this.filter = filter;
    }

    @Override
    public void pack() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // antennaEnable is a Long, so it must be set before pack runs.
        bb.putLong(antennaEnable,32);//AntennaEnable:天线掩码域,每个bit位代表一个天线端口有效位
        bb.putLong(area,8);//Area:读取存储区
        bb.putLong(lockParam,8);//LockParam:锁类型
        //EPC匹配参数，可选
        if(filter != null)
        {
            // Tag 1, then a 16-bit length, then the filter bytes, the same layout that case 1 of
            // the constructor reads.
            bb.putInt(1,8);
            byte[] temp = filter.toBytes();
            bb.putInt(temp.length,16);
            bb.put(temp);
        }
        //访问密码
        if(!StringUtils.isNullOfEmpty(hexPassword))
        {
            // No length prefix is written, so the hex string must encode 4 bytes for the
            // constructor to read it back.
            bb.putInt(2,8);
            bb.put(HexUtils.hexString2Bytes(hexPassword));
        }
        //安全认证标识
        if(Integer.MAX_VALUE != safeCertificationFlag)
        {
            // Tag 3 followed by one flag byte.
            bb.put(3,8);
            bb.put(safeCertificationFlag,8);
        }
        cData = bb.asByteArray();
        // With no optional fields, cData is 4+1+1 = 6 bytes, so dataLen is 6.
        dataLen = cData.length;
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> hashtable = new Hashtable<Byte, String>() {{
            put((byte)0x00, "Success.");
            put((byte)0x01, "Antenna port parameter error.");
            put((byte)0x02, "Filter parameter error.");
            put((byte)0x03, "Lock parameter error.");
            put((byte)0x04, "CRC check error.");
            put((byte)0x05, "Underpower error.");
            put((byte)0x06, "Data area overflow.");
            put((byte)0x07, "Data area is locked.");
            put((byte)0x08, "Access password error.");
            put((byte)0x09, "Permission denied.");
            put((byte)0x0A, "Identify failure.");
            put((byte)0x0B, "Other error.");
            put((byte)0x0C, "Label is missing.");
            put((byte)0x0D, "Send command error.");
        }};
        if(cData != null && cData.length > 0) {
            // The first reply byte is the return code. A code outside 0x00–0x0D sets rtCode but
            // leaves rtMsg unchanged, and null or empty cData sets neither.
            setRtCode(cData[0]);
            if(hashtable.containsKey(cData[0]))
                setRtMsg(hashtable.get(cData[0]));
        }
    }
}
