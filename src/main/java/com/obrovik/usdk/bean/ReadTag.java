/*
 * Public-field record for one read result. Its string fields start null, rssi and PC_Word start at
 * 0 implicitly, and phase, ProType and FreqKhz start at 0 explicitly.
 */
package com.obrovik.usdk.bean;

public class ReadTag {
    public String epcId;
    public String memId;
    public String user;
    public int rssi;
    public int phase = 0;
    public int ProType = 0;
    public int FreqKhz = 0;
    public int PC_Word;
    public String BID;

    /**
     * Wraps string fields in single quotes, so a null epcId prints as 'null' and looks the same as
     * the literal text null.
     */
    @Override
    public String toString() {
        return "ReadTag{" +
                "epcId='" + epcId + '\'' +
                ", memId='" + memId + '\'' +
                ", user='" + user + '\'' +
                ", rssi=" + rssi +
                ", phase=" + phase +
                ", ProType=" + ProType +
                ", FreqKhz=" + FreqKhz +
                ", PC_Word=" + PC_Word +
                ", BID='" + BID + '\'' +
                '}';
    }
}
