/*
 * Parcelable receive-address record with seven string fields that passes addressName to its WXBean
 * base through getZh2pinyin.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.widget.wxbookview.WXBean;

public class ReceiveAddressResponse extends WXBean implements Parcelable {

    private String addressId;
    private String addressName;
    private String areaName;
    private String cityName;
    private String detailAddress;
    private String errorCode;
    private String provinceName;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return "ReceiveAddressResponse{" +
                "addressId='" + addressId + '\'' +
                ", addressName='" + addressName + '\'' +
                ", areaName='" + areaName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", provinceName='" + provinceName + '\'' +
                '}';
    }

    @Override
    public String getZh2pinyin() {
        return addressName;
    }

    /**
     * Empty record whose fields are all null until set.
     */
    public ReceiveAddressResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressId);
        dest.writeString(this.addressName);
        dest.writeString(this.areaName);
        dest.writeString(this.cityName);
        dest.writeString(this.detailAddress);
        dest.writeString(this.errorCode);
        dest.writeString(this.provinceName);
    }

    /**
     * Must read in writeToParcel's order; reordering either side silently swaps values such as
     * cityName and detailAddress.
     */
    protected ReceiveAddressResponse(Parcel in) {
        this.addressId = in.readString();
        this.addressName = in.readString();
        this.areaName = in.readString();
        this.cityName = in.readString();
        this.detailAddress = in.readString();
        this.errorCode = in.readString();
        this.provinceName = in.readString();
    }

    /**
     * Required Parcelable factory that Android uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ReceiveAddressResponse> CREATOR = new Parcelable.Creator<ReceiveAddressResponse>() {
        @Override
        public ReceiveAddressResponse createFromParcel(Parcel source) {
            return new ReceiveAddressResponse(source);
        }

        @Override
        public ReceiveAddressResponse[] newArray(int size) {
            return new ReceiveAddressResponse[size];
        }
    };
}
