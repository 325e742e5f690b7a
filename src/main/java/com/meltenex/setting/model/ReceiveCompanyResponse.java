/*
 * Parcelable company record with four string fields that passes chineseName to its WXBean base
 * through getZh2pinyin.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.widget.wxbookview.WXBean;

public class ReceiveCompanyResponse extends WXBean implements Parcelable {

    /**
     * All fields start as empty strings, so a default-constructed object returns non-null values
     * until a setter stores null; the Parcel constructor overwrites them with whatever was
     * written, null included.
     */
    private String chineseName = "";
    private String customerCompanyClientRelationId = "";
    private String customerCompanyId = "";
    private String englishName = "";

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getCustomerCompanyClientRelationId() {
        return customerCompanyClientRelationId;
    }

    public void setCustomerCompanyClientRelationId(String customerCompanyClientRelationId) {
        this.customerCompanyClientRelationId = customerCompanyClientRelationId;
    }

    public String getCustomerCompanyId() {
        return customerCompanyId;
    }

    public void setCustomerCompanyId(String customerCompanyId) {
        this.customerCompanyId = customerCompanyId;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @Override
    public String toString() {
        // Debug text with all four fields.
        return "ReceiveCompanyResponse{" +
                "chineseName='" + chineseName + '\'' +
                ", customerCompanyClientRelationId='" + customerCompanyClientRelationId + '\'' +
                ", customerCompanyId='" + customerCompanyId + '\'' +
                ", englishName='" + englishName + '\'' +
                '}';
    }

    @Override
    public String getZh2pinyin() {
        return chineseName;
    }

    public ReceiveCompanyResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chineseName);
        dest.writeString(this.customerCompanyClientRelationId);
        dest.writeString(this.customerCompanyId);
        dest.writeString(this.englishName);
    }

    protected ReceiveCompanyResponse(Parcel in) {
        this.chineseName = in.readString();
        this.customerCompanyClientRelationId = in.readString();
        this.customerCompanyId = in.readString();
        this.englishName = in.readString();
    }

    /**
     * Required Parcelable factory that Android uses to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ReceiveCompanyResponse> CREATOR = new Parcelable.Creator<ReceiveCompanyResponse>() {
        @Override
        public ReceiveCompanyResponse createFromParcel(Parcel source) {
            return new ReceiveCompanyResponse(source);
        }

        @Override
        public ReceiveCompanyResponse[] newArray(int size) {
            return new ReceiveCompanyResponse[size];
        }
    };
}
