/*
 * An address record for a delivery target. It is built in one of three ways: field by field
 * through setters, from an RFID warehouse record through warehouseInfo2Model, or back from a
 * Parcel. Its seven String fields are written to and read from a Parcel in one fixed order, so it
 * can travel between Android components. Its address name also serves as the getZh2pinyin value
 * that its WXBean parent requires.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.widget.wxbookview.WXBean;

/**
 * Inherits from WXBean, whose getZh2pinyin is overridden below; only the seven fields declared
 * here go through the Parcel methods.
 */
public class DeliveryAddressResponse extends WXBean implements Parcelable {

    private String addressId;
    private String addressName;
    private String areaName;
    private String cityName;
    private String detailAddress;
    private String errorCode;
    private String provinceName;


    /**
     * Copies the warehouse id and name into addressId and addressName, and copies the four address
     * parts across unchanged. A null warehouseModel throws NullPointerException on the first
     * getter call.
     */
    public static DeliveryAddressResponse warehouseInfo2Model(RFIDWarehouseModel warehouseModel) {
        new DeliveryAddressResponse();
        DeliveryAddressResponse response = new DeliveryAddressResponse();
        response.setAddressId(warehouseModel.getInstallWarehouseId());
        response.setAddressName(warehouseModel.getInstallWarehouseName());
        response.setAreaName(warehouseModel.getAreaName());
        response.setCityName(warehouseModel.getCityName());
        response.setDetailAddress(warehouseModel.getDetailAddress());
        // The error code is fixed to "0" for every converted warehouse rather than taken from the
        // source record.
        response.setErrorCode("0");
        response.setProvinceName(warehouseModel.getProvinceName());
        return response;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getErrorCode() {
        return errorCode;
    }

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

    /**
     * Returns addressName for the WXBean contract, so a response whose name was never set yields
     * null here.
     */
    @Override
    public String getZh2pinyin() {
        return addressName;
    }

    /**
     * Needed alongside the Parcel constructor so that callers and warehouseInfo2Model can create
     * an empty instance and fill it through setters.
     */
    public DeliveryAddressResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, and the Parcel constructor reads them back in that same
     * order. Adding, removing or reordering a field here must be mirrored there, or values shift
     * into the wrong fields.
     */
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

    protected DeliveryAddressResponse(Parcel in) {
        this.addressId = in.readString();
        this.addressName = in.readString();
        this.areaName = in.readString();
        this.cityName = in.readString();
        this.detailAddress = in.readString();
        this.errorCode = in.readString();
        this.provinceName = in.readString();
    }

    public static final Creator<DeliveryAddressResponse> CREATOR = new Creator<DeliveryAddressResponse>() {
        @Override
        public DeliveryAddressResponse createFromParcel(Parcel source) {
            return new DeliveryAddressResponse(source);
        }

        @Override
        public DeliveryAddressResponse[] newArray(int size) {
            return new DeliveryAddressResponse[size];
        }
    };
}
