/*
 * Serializable holder for reader settings: power, frequency start and end, antenna, region and
 * version string. It has plain getters and setters that store values unchanged.
 */
package com.obrovik.usdk.rfid.aidl;

import java.io.Serializable;

public class RfidDate implements Serializable {
    /**
     * The 20-30 range is not enforced; setPower accepts any int.
     */
    private int power;//功率20-30
    /**
     * Start and end are kept as raw bytes, with no check that start lies before end.
     */
    private byte btFrequencyStart;//频率开始
    private byte btFrequencyEnd;//频率结束
    private byte btWorkAntenna;//天线
    private byte btRegion;//区域
    private String Version;//版本


    public int getPower() {
        return power;
    }

    public byte getbtFrequencyStart() {
        return btFrequencyStart;
    }

    public byte getbtFrequencyEnd() {
        return btFrequencyEnd;
    }

    public byte getbtWorkAntenna() {
        return btWorkAntenna;
    }

    public String getVersion() {
        return Version;
    }

    public byte getbtRegion() {
        return btRegion;
    }


    public void setPower(int power) {
        this.power = power;
    }

    public void setbtFrequencyStart(byte btFrequencyStart) {
        this.btFrequencyStart = btFrequencyStart;
    }

    public void setbtFrequencyEnd(byte btFrequencyEnd) {
        this.btFrequencyEnd = btFrequencyEnd;
    }

    public void setbtWorkAntenna(byte btWorkAntenna) {
        this.btWorkAntenna = btWorkAntenna;
    }

    public void setbtRegion(byte btRegion) {
        this.btRegion = btRegion;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
