/*
 * Plain mutable holder for one recycle record, with eight string fields and a getter and setter
 * for each.
 */
package com.meltenex.setting.model;

/**
 * 回收
 */
public class RetrieveModel {
    private String productCategoryName;
    private String productSpec;
    /**
     * The counts are held as strings, so any arithmetic needs parsing, and the value may be null
     * or non-numeric text.
     */
    private String costCount;
    private String overdueCount;
    private String canRecycleCount;
    private String clientCompanyName;
    private String recycleOrderId;
    private String customerStockId;


    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getCostCount() {
        return costCount;
    }

    public String getOverdueCount() {
        return overdueCount;
    }

    public String getCanRecycleCount() {
        return canRecycleCount;
    }

    public String getClientCompanyName() {
        return clientCompanyName;
    }

    public String getRecycleOrderId() {
        return recycleOrderId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setOverdueCount(String overdueCount) {
        this.overdueCount = overdueCount;
    }

    public void setCanRecycleCount(String canRecycleCount) {
        this.canRecycleCount = canRecycleCount;
    }

    public void setClientCompanyName(String clientCompanyName) {
        this.clientCompanyName = clientCompanyName;
    }

    public void setRecycleOrderId(String recycleOrderId) {
        this.recycleOrderId = recycleOrderId;
    }

    public String getCustomerStockId() {
        return customerStockId;
    }

    public void setCustomerStockId(String customerStockId) {
        this.customerStockId = customerStockId;
    }
}
