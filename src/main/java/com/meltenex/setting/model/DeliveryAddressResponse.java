/*
 * Holds one supply address record as seven plain string fields with getters and setters, and lets
 * Android pass it between components inside a Parcel. writeToParcel writes the seven strings in a
 * fixed order, and the protected Parcel constructor reads them back in that same order. CREATOR is
 * the entry point the framework uses to rebuild an instance from a Parcel. Any field may be null,
 * since nothing here checks the values.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供貨地址信息 Response Bean
 */
public class DeliveryAddressResponse implements Parcelable {

    /**
     * Android finds this public static final field by its exact name CREATOR when unparcelling;
     * createFromParcel hands the Parcel to the protected constructor, which reads the fields.
     */
    public static final Creator<DeliveryAddressResponse> CREATOR = new Creator<DeliveryAddressResponse>() {
        @Override
        public DeliveryAddressResponse createFromParcel(Parcel in) {
            return new DeliveryAddressResponse(in);
        }

        @Override
        public DeliveryAddressResponse[] newArray(int size) {
            // The new array has the requested length and every slot is null; the framework fills
            // it afterwards.
            return new DeliveryAddressResponse[size];
        }
    };
    

    /**
     * All seven fields stay null until a setter or the Parcel constructor assigns them.
     */
    private String addressId;
    private String addressName;
    private String areaName;
    private String cityName;
    private String detailAddress;
    private String errorCode;
    private String provinceName;

    public DeliveryAddressResponse() { }

    /**
     * @return addressId 地址id
     */
    public String getAddressId() {
        return addressId;
    }

    /**
     * @return addressName 地址名称
     */
    public String getAddressName() {
        return addressName;
    }

    /**
     * @return areaName 区/县名称
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * @return cityName 市名称
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * @return detailAddress 详细地址
     */
    public String getDetailAddress() {
        return detailAddress;
    }

    /**
     * @return errorCode 错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return provinceName 省份名称
     */
    public String getProvinceName() {
        return provinceName;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @Override
    public String toString() {
        return "DeliveryAddressResponse{" +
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
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, so no special contents need
        // flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly. If a field
        // is added or moved in only one of the two lists, every later string shifts into the wrong
        // field.
        dest.writeString(this.addressId);
        dest.writeString(this.addressName);
        dest.writeString(this.areaName);
        dest.writeString(this.cityName);
        dest.writeString(this.detailAddress);
        dest.writeString(this.errorCode);
        dest.writeString(this.provinceName);
    }

    /**
     * Reads the strings in the same order writeToParcel wrote them; a null written by writeString
     * comes back as null here.
     */
    protected DeliveryAddressResponse(Parcel in) {
        this.addressId = in.readString();
        this.addressName = in.readString();
        this.areaName = in.readString();
        this.cityName = in.readString();
        this.detailAddress = in.readString();
        this.errorCode = in.readString();
        this.provinceName = in.readString();
    }
}
