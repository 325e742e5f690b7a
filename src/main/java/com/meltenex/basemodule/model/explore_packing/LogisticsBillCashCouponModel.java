/*
 * Holds one coupon entry, a record id and an amount, both as Strings, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, shoppingRecordId then couponAmount, or the values come back swapped.
 */
package com.meltenex.basemodule.model.explore_packing;

import android.os.Parcel;
import android.os.Parcelable;

public class LogisticsBillCashCouponModel implements Parcelable {

    private String shoppingRecordId;
    private String couponAmount;

    public LogisticsBillCashCouponModel() {
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getShoppingRecordId() {
        return shoppingRecordId;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setShoppingRecordId(String shoppingRecordId) {
        this.shoppingRecordId = shoppingRecordId;
    }

    @Override
    public String toString() {
        return "LogisticsBillCashCouponModel{" +
                "shoppingRecordId='" + shoppingRecordId + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor; a new field must be
        // added at the same position in both.
        dest.writeString(this.shoppingRecordId);
        dest.writeString(this.couponAmount);
    }

    protected LogisticsBillCashCouponModel(Parcel in) {
        this.shoppingRecordId = in.readString();
        this.couponAmount = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances; newArray only
     * allocates an array whose slots are null.
     */
    public static final Parcelable.Creator<LogisticsBillCashCouponModel> CREATOR = new Parcelable.Creator<LogisticsBillCashCouponModel>() {
        @Override
        public LogisticsBillCashCouponModel createFromParcel(Parcel source) {
            return new LogisticsBillCashCouponModel(source);
        }

        @Override
        public LogisticsBillCashCouponModel[] newArray(int size) {
            return new LogisticsBillCashCouponModel[size];
        }
    };
}
