/*
 * Public-field tag record: antId starts at 1, phase, ProType and FreqKhz at 0, and the strings at
 * null.
 */
package com.obrovik.usdk.bean;

/**
 * 6c标签
 */
public class Tag6C {
    public int antId = 1;
    public String epcId;
    public String memId;
    public int rssi;
    public int phase = 0;
    public int ProType = 0;
    public int FreqKhz = 0;
    public int PC_Word;
}
