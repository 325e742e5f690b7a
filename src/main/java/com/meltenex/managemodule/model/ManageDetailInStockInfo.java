/*
 * Plain holder for in-stock and consumed tank counts, both kept as Strings that callers must parse
 * before doing arithmetic.
 */
package com.meltenex.managemodule.model;

public class ManageDetailInStockInfo {

    private String costCount;//消耗储罐数 消耗罐量
    private String inStockCount;//在库储罐数

    public String getCostCount() {
        return costCount;
    }

    public String getInStockCount() {
        return inStockCount;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setInStockCount(String inStockCount) {
        this.inStockCount = inStockCount;
    }
}
