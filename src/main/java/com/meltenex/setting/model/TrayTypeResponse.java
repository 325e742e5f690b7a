/*
 * Holds one tray type record as five plain string fields with getters and setters: customer stock
 * id, error code, specification, type id and type name. It can be passed between Android
 * components inside a Parcel. writeToParcel and the protected Parcel constructor use the same
 * field order, and CREATOR rebuilds instances through that constructor.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 料盘类型信息 Response Bean
 */
public class TrayTypeResponse implements Parcelable {

    /**
     * The framework looks up this public static final field by the name CREATOR and calls
     * createFromParcel to rebuild the object from the Parcel.
     */
    public static final Creator<TrayTypeResponse> CREATOR = new Creator<TrayTypeResponse>() {
        @Override
        public TrayTypeResponse createFromParcel(Parcel in) {
            return new TrayTypeResponse(in);
        }

        @Override
        public TrayTypeResponse[] newArray(int size) {
            return new TrayTypeResponse[size];
        }
    };
    

    /**
     * Every field stays null until a setter or the Parcel constructor assigns it.
     */
    private String customerStockId;
    private String errorCode;
    private String trayStandard;
    private String trayTypeId;
    private String trayTypeName;

    public TrayTypeResponse() { }

    /**
     * @return customerStockId 客户库存id
     */
    public String getCustomerStockId() {
        return customerStockId;
    }

    /**
     * @return errorCode 错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * @return trayStandard 规格
     */
    public String getTrayStandard() {
        return trayStandard;
    }

    /**
     * @return trayTypeId 类型id
     */
    public String getTrayTypeId() {
        return trayTypeId;
    }

    /**
     * @return trayTypeName 类型名称
     */
    public String getTrayTypeName() {
        return trayTypeName;
    }

    public void setCustomerStockId(String customerStockId) {
        this.customerStockId = customerStockId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setTrayStandard(String trayStandard) {
        this.trayStandard = trayStandard;
    }

    public void setTrayTypeId(String trayTypeId) {
        this.trayTypeId = trayTypeId;
    }

    public void setTrayTypeName(String trayTypeName) {
        this.trayTypeName = trayTypeName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order customerStockId, errorCode, trayStandard, trayTypeId, trayTypeName must match
        // the reads in the Parcel constructor, or the values land in the wrong fields.
        dest.writeString(this.customerStockId);
        dest.writeString(this.errorCode);
        dest.writeString(this.trayStandard);
        dest.writeString(this.trayTypeId);
        dest.writeString(this.trayTypeName);
    }

    /**
     * Reads the five strings back in the order writeToParcel wrote them; a null that was written
     * comes back as null.
     */
    protected TrayTypeResponse(Parcel in) {
        this.customerStockId = in.readString();
        this.errorCode = in.readString();
        this.trayStandard = in.readString();
        this.trayTypeId = in.readString();
        this.trayTypeName = in.readString();
    }
}
