package com.meltenex.inventorymodule.model;

import java.io.Serializable;

/**
 * One row of the overdue list; isGroup marks a group header holding only companyName, not a detail
 * row. Serializable so InventoryOverdueStock can write its list of rows to a Parcel.
 */
public class InventoryOverdueStockItem implements Serializable {
    private String arriveTime;
    private String costCount;
    private String overdueDay;
    private String companyName;
    //是否多项
    private boolean isGroup;

    public String getArriveTime() {
        return arriveTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCostCount() {
        return costCount;
    }

    public String getOverdueDay() {
        return overdueDay;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setOverdueDay(String overdueDay) {
        this.overdueDay = overdueDay;
    }

    public InventoryOverdueStockItem() {
    }

    /**
     * Builds a group header row carrying just the company name.
     */
    public InventoryOverdueStockItem(String companyName, boolean isGroup) {
        this.companyName = companyName;
        this.isGroup = isGroup;
    }

    /**
     * Builds a row with only the group flag set; all text fields stay null.
     */
    public InventoryOverdueStockItem(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
