/*
 * Serializable region settings with a getter and setter for every field. band, maxfre, minfre and
 * maxPower default to -1, maxFreq and minFreq to 0.0, and region to an empty string. countryCode,
 * maxFreq and minFreq are also public, so they can be changed directly without their setters.
 */
package com.obrovik.usdk.bean;

import com.obrovik.usdk.bean.enums.CountryCode;

import java.io.Serializable;

public class WorkRegion implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored forms readable while fields stay compatible. A
     * non-null countryCode must itself be serializable, or writing the object throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = -4391605104268843248L;
    public CountryCode countryCode;
    /**
     * Starts as an empty string rather than null, so getRegion() returns "" on a fresh instance.
     */
    private String region = "";
    private int band = -1;
    private int maxfre = -1;
    private int minfre = -1;
    private int maxPower = -1;
    public  double maxFreq = 0.0;
    public  double minFreq = 0.0;


    public int getBand() {
        return band;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public double getMaxFreq() {
        return maxFreq;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public int getMaxfre() {
        return maxfre;
    }

    public double getMinFreq() {
        return minFreq;
    }

    public int getMinfre() {
        return minfre;
    }

    public String getRegion() {
        return region;
    }

    /**
     * The parameter is named frequency, but the value is stored in band and returned by getBand().
     */
    public void setBand(int frequency) {
        this.band = frequency;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public void setMaxFreq(double maxFreq) {
        this.maxFreq = maxFreq;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    public void setMaxfre(int maxfre) {
        this.maxfre = maxfre;
    }

    public void setMinFreq(double minFreq) {
        this.minFreq = minFreq;
    }

    public void setMinfre(int minfre) {
        this.minfre = minfre;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
