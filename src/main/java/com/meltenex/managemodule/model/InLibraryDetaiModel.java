/*
 * Plain data holder for one in-stock detail row, with getters and setters only; every value,
 * counts and days included, is a String, so callers must parse it before doing arithmetic.
 */
package com.meltenex.managemodule.model;

/**
 * 在库明细 in-stock-detail
 */
public class InLibraryDetaiModel {
    /**
     * Kept exactly as set; nothing here parses or checks the date format.
     */
    private String arriveTime;//抵达时间
    private String costCount;//消耗储罐数 消耗罐量
    private String costDays;//离仓库时间
    private String inStockCount;//储罐在库量

    public String getArriveTime() {
        return arriveTime;
    }

    public String getCostCount() {
        return costCount;
    }

    public String getCostDays() {
        return costDays;
    }

    public String getInStockCount() {
        return inStockCount;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setCostDays(String costDays) {
        this.costDays = costDays;
    }

    public void setInStockCount(String inStockCount) {
        this.inStockCount = inStockCount;
    }
}
