/*
 * Groups overdue stock rows under a company name and can be passed through a Parcel. writeToParcel
 * writes the company name and then the row list. The Parcel constructor, reached through CREATOR,
 * reads them back in that order. The getters and setters work as a plain bean, except that
 * getOverdueList substitutes a new empty list for a null or empty one.
 */
package com.meltenex.inventorymodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InventoryOverdueStock implements Parcelable {
    private String companyName;
    private List<InventoryOverdueStockItem> overdueList = new ArrayList<>();

    public String getCompanyName() {
        return companyName;
    }

    public List<InventoryOverdueStockItem> getOverdueList() {
        // A null or empty list gives a new ArrayList that is not attached to this object.
        if (overdueList != null && overdueList.size() != 0) {
            return overdueList;
        } else {
            return new ArrayList<>();
        }
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * A null may be stored here. getOverdueList hides it, but writeToParcel writes the field as it
     * is.
     */
    public void setOverdueList(List<InventoryOverdueStockItem> overdueList) {
        this.overdueList = overdueList;
    }

    public InventoryOverdueStock() {
    }

    //序列化以下部分

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.companyName);
        // writeList writes each item, a Serializable, through Parcel's generic value writing; the
        // read side must match this order.
        dest.writeList(this.overdueList);
    }

    /**
     * Fields are read in the order writeToParcel wrote them, so changing one side alone shifts
     * every later read.
     */
    protected InventoryOverdueStock(Parcel in) {
        this.companyName = in.readString();
        this.overdueList = new ArrayList<InventoryOverdueStockItem>();
        // The item class loader is passed so the list items read back can be resolved as
        // InventoryOverdueStockItem.
        in.readList(this.overdueList, InventoryOverdueStockItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<InventoryOverdueStock> CREATOR = new Parcelable.Creator<InventoryOverdueStock>() {
        @Override
        public InventoryOverdueStock createFromParcel(Parcel source) {
            return new InventoryOverdueStock(source);
        }

        @Override
        public InventoryOverdueStock[] newArray(int size) {
            return new InventoryOverdueStock[size];
        }
    };
}
