/*
 * Mask description made of a maskData string and three ints: memBank, maskStart and maskLen.
 * Fields can be filled through setters after the no-arg constructor or by the four-argument
 * constructor. Setters store values unchecked, so maskLen and the length of maskData are never
 * compared here.
 */
package com.obrovik.usdk.bean;

public class MatchData {

    /**
     * Starts as an empty string rather than null, so getMaskData() on a fresh instance returns "".
     */
    private String maskData = "";
    private int memBank = 0;
    private int maskStart = 0;
    private int maskLen = 0;

    public MatchData() {
    }

    public String getMaskData() {
        return maskData;
    }

    public int getMaskLen() {
        return maskLen;
    }

    public int getMaskStart() {
        return maskStart;
    }

    public int getMemBank() {
        return memBank;
    }

    public void setMaskData(String maskData) {
        this.maskData = maskData;
    }

    public void setMaskLen(int maskLen) {
        this.maskLen = maskLen;
    }

    public void setMaskStart(int maskStart) {
        this.maskStart = maskStart;
    }

    public void setMemBank(int memBank) {
        this.memBank = memBank;
    }

    /**
     * Arguments are assigned in the order given, and passing null here replaces the empty-string
     * default with null.
     */
    public MatchData(String maskData, int memBank, int maskStart, int maskLen) {
        this.maskData = maskData;
        this.memBank = memBank;
        this.maskStart = maskStart;
        this.maskLen = maskLen;
    }

}
