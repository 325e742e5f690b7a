/*
 * Plain holder of four String fields with getters and setters. Date, time and weekday are kept as
 * ready text, so nothing here parses them or handles time zones, and any of them may be null.
 */
package com.meltenex.basemodule.model;

/**
 * Where, on which date, time and weekday a photo was taken.
 */
public class PictureInfo {

    private String picAddress;
    private String picDate;
    private String picTime;
    private String picWeek;

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getPicDate() {
        return picDate;
    }

    public void setPicDate(String picDate) {
        this.picDate = picDate;
    }

    public String getPicTime() {
        return picTime;
    }

    public void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    public String getPicWeek() {
        return picWeek;
    }

    public void setPicWeek(String picWeek) {
        this.picWeek = picWeek;
    }
}
