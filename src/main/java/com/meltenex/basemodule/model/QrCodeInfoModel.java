/*
 * Carries a scanned QR code string, a location text and a timestamp, all as Strings, and can be
 * passed between Android components as a Parcelable.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QrCodeInfoModel implements Parcelable {

    /**
     * QRCode : 10000000789602014065270202
     * location : 三水箱深球
     * timestamp : 1640058628145
     */

    private String qrCode;
    private String location;
    /**
     * Kept as a String, so the class never parses or checks the timestamp value.
     */
    private String timestamp;

    public String getLocation() {
        return location;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is qrCode, location, timestamp; the Parcel constructor must read in the same
     * order, or the fields swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qrCode);
        dest.writeString(this.location);
        dest.writeString(this.timestamp);
    }

    public QrCodeInfoModel() {
    }

    protected QrCodeInfoModel(Parcel in) {
        this.qrCode = in.readString();
        this.location = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Used by Android to rebuild instances and typed arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<QrCodeInfoModel> CREATOR = new Creator<QrCodeInfoModel>() {
        @Override
        public QrCodeInfoModel createFromParcel(Parcel source) {
            return new QrCodeInfoModel(source);
        }

        @Override
        public QrCodeInfoModel[] newArray(int size) {
            return new QrCodeInfoModel[size];
        }
    };
}
