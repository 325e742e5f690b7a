/*
 * Holds one order's details as flat Strings: contact data, contract period, addresses, product
 * data, status and several stock counts. Every method only stores or returns one field. None of
 * the counts are parsed or checked against each other, and the status and order type stay raw
 * values.
 */
package com.meltenex.basemodule.model.explore_packing;

public class OrderDetailModel {

    /**
     * cancelReason has no link to status here; it holds whatever the setter last stored.
     */
    private String cancelReason;
    private String contactName;
    private String contactNameMobile;
    /**
     * Contract start and end are separate texts; nothing checks that the start comes before the
     * end.
     */
    private String contractEndTime;
    private String contractStartTime;
    private String createdTime;
    private String customerAddress;
    private String detailAddress;
    /**
     * id is a String; an instance that was never filled returns null from getId.
     */
    private String id;
    /**
     * orderType and status are raw values with no mapping to labels in this class.
     */
    private String orderType;
    private String productCategoryName;
    /**
     * The product count and the stock counts below are text, so sums or differences need a parse
     * first. For instance, a stockInCount of "10" and a waitingStockInCount of "5" are never
     * combined here, and no total is derived from them.
     */
    private String productCount;
    private String productSpec;
    private String remark;
    private String saleOrderCode;
    private String status;
    private String stockInCount;
    private String stockOutCount;
    /**
     * The pickup and unloading totals are stored as given, not computed from the other counts.
     */
    private String totalPickUpGoodsCount;
    private String totalUnloadingCount;
    private String waitingStockInCount;

    public String getCancelReason() {
        return cancelReason;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNameMobile() {
        return contactNameMobile;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getId() {
        return id;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getRemark() {
        return remark;
    }

    public String getSaleOrderCode() {
        return saleOrderCode;
    }

    public String getStatus() {
        return status;
    }

    public String getStockInCount() {
        return stockInCount;
    }

    public String getStockOutCount() {
        return stockOutCount;
    }

    public String getTotalPickUpGoodsCount() {
        return totalPickUpGoodsCount;
    }

    public String getTotalUnloadingCount() {
        return totalUnloadingCount;
    }

    public String getWaitingStockInCount() {
        return waitingStockInCount;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNameMobile(String contactNameMobile) {
        this.contactNameMobile = contactNameMobile;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSaleOrderCode(String saleOrderCode) {
        this.saleOrderCode = saleOrderCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStockInCount(String stockInCount) {
        this.stockInCount = stockInCount;
    }

    public void setStockOutCount(String stockOutCount) {
        this.stockOutCount = stockOutCount;
    }

    public void setTotalPickUpGoodsCount(String totalPickUpGoodsCount) {
        this.totalPickUpGoodsCount = totalPickUpGoodsCount;
    }

    public void setTotalUnloadingCount(String totalUnloadingCount) {
        this.totalUnloadingCount = totalUnloadingCount;
    }

    /**
     * Overwrites the waiting count alone; the other counts do not change with it.
     */
    public void setWaitingStockInCount(String waitingStockInCount) {
        this.waitingStockInCount = waitingStockInCount;
    }
}
