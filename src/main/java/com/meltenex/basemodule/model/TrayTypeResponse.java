/*
 * Describes one tray type with customer stock, product category and second-level category ids and
 * names, all as Strings. It can be rebuilt from a Parcel and, as a WXBean, supplies the category
 * name through getZh2pinyin.
 */
package com.meltenex.basemodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.widget.wxbookview.WXBean;

public class TrayTypeResponse extends WXBean implements Parcelable {

    /**
     * customerStockId : 10003
     * errorCode : 0
     * productCategorySecondName :
     * productCategoryId : 100010
     * productCategorySecondId :
     * productCategoryName : 通用产品
     */

    private String customerStockId;
    /**
     * Set only through the setter or the Parcel; nothing here reads or interprets it.
     */
    private String errorCode;
    //托盘类别二级名称
    private String productCategorySecondName;
    private String productCategoryId;

    /**
     * The sample above leaves both second-level fields empty, so code that reads them should
     * handle empty strings as well as null.
     */
    private String productCategorySecondId;
    private String productCategoryName;


    public String getCustomerStockId() {
        return customerStockId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductCategorySecondId() {
        return productCategorySecondId;
    }

    public String getProductCategorySecondName() {
        return productCategorySecondName;
    }

    public void setCustomerStockId(String customerStockId) {
        this.customerStockId = customerStockId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductCategorySecondId(String productCategorySecondId) {
        this.productCategorySecondId = productCategorySecondId;
    }

    public void setProductCategorySecondName(String productCategorySecondName) {
        this.productCategorySecondName = productCategorySecondName;
    }

    /**
     * Returns productCategoryName, so the WXBean behaviour depends on that field, and it is null
     * if never set.
     */
    @Override
    public String getZh2pinyin() {
        return productCategoryName;
    }

    /**
     * A public no-argument constructor for creating an empty instance to fill through setters.
     */
    public TrayTypeResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order, with the second-level name third. The Parcel constructor reads
     * the same six fields in exactly this order, so both lists must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customerStockId);
        dest.writeString(this.errorCode);
        dest.writeString(this.productCategorySecondName);
        dest.writeString(this.productCategoryId);
        dest.writeString(this.productCategorySecondId);
        dest.writeString(this.productCategoryName);
    }

    protected TrayTypeResponse(Parcel in) {
        this.customerStockId = in.readString();
        this.errorCode = in.readString();
        this.productCategorySecondName = in.readString();
        this.productCategoryId = in.readString();
        this.productCategorySecondId = in.readString();
        this.productCategoryName = in.readString();
    }

    /**
     * Lets Android recreate the object and typed arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<TrayTypeResponse> CREATOR = new Creator<TrayTypeResponse>() {
        @Override
        public TrayTypeResponse createFromParcel(Parcel source) {
            return new TrayTypeResponse(source);
        }

        @Override
        public TrayTypeResponse[] newArray(int size) {
            return new TrayTypeResponse[size];
        }
    };
}
