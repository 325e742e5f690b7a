/*
 * Public-field parameter set in which most numeric fields start at -100. Comparing a field with
 * -100 therefore separates an unassigned value from an explicit zero. Password starts empty,
 * MaskAdr and MaskData start null, MaskLen starts at 0 and readParam starts as an empty list.
 */
package com.obrovik.usdk.bean;

import java.util.ArrayList;
import java.util.List;

public class RfidParameter {
    /**
     * ComAddr and MaskMem are bytes; -100 still fits in the byte range of -128 to 127.
     */
    public byte ComAddr = -100;
    public int IvtType = -100;
    public int Memory = -100;
    public String Password = "";
    public int WordPtr = -100;
    public int Length = -100;
    public int Session = -100;
    public int QValue = -100;
    public int ScanTime = -100;
    public int Antenna = -100;
    // ms
    public int Interval = -100;

    public byte MaskMem = -100;

    /**
     * MaskAdr and MaskData stay null until assigned while MaskLen is 0, so code reading the arrays
     * must check for null first.
     */
    public byte[] MaskAdr = null;

    public byte MaskLen = 0;

    public byte[] MaskData = null;

    /**
     * Each instance gets its own new list, so adding entries to one parameter set does not affect
     * another.
     */
    public List<ReadBlockParam> readParam = new ArrayList<>();
    // dB
    public int Power = -100;
    public int dwellTime = -100;
    public int TxoffTime = -100;
    // 空中接口协议选择  0x00-104 0x01-102
    public int Profile = -100;

    // 目标   0-A 1-B
    public int Target = -100;

    public int Rssi = -100;

    /**
     * The output omits ComAddr, Antenna, TxoffTime, readParam and all mask fields, so log lines
     * built from it never show those values.
     */
    @Override
    public String toString() {
        return "parameter{" +
                "IvtType=" + IvtType +
                ", Memory=" + Memory +
                ", Password='" + Password + '\'' +
                ", WordPtr=" + WordPtr +
                ", Length=" + Length +
                ", Session=" + Session +
                ", QValue=" + QValue +
                ", ScanTime=" + ScanTime +
                ", Interval=" + Interval +
                ", Power=" + Power +
                ", dwellTime=" + dwellTime +
                ", Profile=" + Profile +
                ", Target=" + Target +
                ", Rssi=" + Rssi +
                '}';
    }
}
