/*
 * Models a reader log message reporting a GPI start, with the port, its level, a timestamp and a
 * reader serial number. The constructor sets the message type and id with an empty body. ackPack
 * writes the port, the level and the time into cData. ackUnpack reads the same layout back into
 * the fields.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.DateTimeUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogAppGpiStart extends Message {
    private int gpiPort;
    private int gpiPortLevel;
    private Date systemTime;
    private String readerSerialNumber;

    public LogAppGpiStart(){
        // Defaults the timestamp to the moment of construction, so packing without setSystemTime
        // sends the current time.
        systemTime = new Date();
        try {
            msgType= new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = 0x00;
            dataLen = 0;
        }catch (Exception ex)
        {}
    }

    public int getGpiPort() {
        return gpiPort;
    }

    public int getGpiPortLevel() {
        return gpiPortLevel;
    }

    public String getReaderSerialNumber() {
        return readerSerialNumber;
    }

    public Date getSystemTime() {
        return systemTime;
    }

    @Override
    public void pack() {
        super.pack();
    }

    public void setGpiPort(int gpiPort) {
        this.gpiPort = gpiPort;
    }

    public void setGpiPortLevel(int gpiPortLevel) {
        this.gpiPortLevel = gpiPortLevel;
    }

    public void setReaderSerialNumber(String readerSerialNumber) {
        this.readerSerialNumber = readerSerialNumber;
    }


    public void setSystemTime(Date systemTime) {
        this.systemTime = systemTime;
    }

    @Override
    public String toString() {
        return "LogAppGpiStart{" +
                "gpiPort=" + gpiPort +
                ", gpiPortLevel=" + gpiPortLevel +
                ", systemTime=" + systemTime +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }

    @Override
    public void ackPack() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // Port and level take one byte each, so only their low 8 bits are sent.
        bb.putLong((long) gpiPort, 8);
        bb.putLong((long) gpiPortLevel, 8);
        // time is sent as whole seconds followed by the fraction in microseconds
        String[] ts;
        // Locale.ROOT guarantees a '.' separator for the split; for example, 1700000000123 ms
        // becomes "1700000000.123", giving 1700000000 seconds and 123000 microseconds.
        ts = String.format(Locale.ROOT, "%.3f",(double)(DateTimeUtils.UtcFromTimeZone(systemTime, TimeZone.getDefault()) /1000.0)).split("\\.");
        bb.putLong(Integer.parseInt(ts[0]),32);
        bb.putLong(Integer.parseInt(ts[1]) * 1000,32);
        byte[] pBuff = bb.asByteArray();
        this.cData = pBuff;
        this.dataLen = pBuff.length;
    }

    @Override
    public void ackUnpack() {
        // An absent or empty body leaves every field at its current value.
        if (this.cData == null) {
            return;
        }
        if (this.cData.length <= 0) {
            return;
        }
        BitBuffer bb = BitBuffer.wrap(this.cData);

        bb.position(0);
        this.gpiPort = bb.getIntUnsigned(8);
        this.gpiPortLevel = bb.getIntUnsigned(8);
        // Java evaluates operands left to right, so the seconds word is read before the
        // microseconds word; seconds*1000 plus micros/1000 rebuilds milliseconds.
        this.systemTime = DateTimeUtils.fromUtcToTimeZone(bb.getLong(32)* 1000+bb.getLong(32)/1000, TimeZone.getDefault());
    }
}
