/*
 * Holds one return-record row as plain strings: the recycle order id, product category and spec,
 * and the applied, confirmed, back and returned quantities. It also holds the audit status, apply
 * time, vehicle number and two addresses, one for the receiving store and one for the return
 * point. RecordModel carries these rows inside its paged recycleRecordList. Every field is a
 * String with a matching getter and setter, so numbers, times and status codes reach callers
 * exactly as stored and unparsed.
 */
package com.meltenex.returnmodule.model;

public class RecordItemModel {
    /**
     * Quantity fields are Strings like every other field here, so a caller that adds or compares
     * them must parse them first and decide how to treat null or non-numeric text.
     */
    private String confirmCount;
    private String productCategoryName;
    private String backCount;
    private String productSpec;
    /**
     * returnAddressName belongs with the returnAddress province, city, area and detail fields
     * further down; together they describe the return address in separate pieces that a one-line
     * display has to join itself.
     */
    private String returnAddressName;
    private String recycleOrderId;
    /**
     * One of five receiveStore fields (name, province, city, area and detail address) describing
     * the receiving store, each stored on its own with no combined form kept here.
     */
    private String receiveStoreAreaName;
    private String receiveStoreName;
    /**
     * Kept as a raw code string; nothing in this class maps it to a meaning or checks it against a
     * fixed set of values.
     */
    private String recycleType;
    private String receiveStoreDetailAddress;
    private String receiveStoreProvinceName;
    /**
     * A String rather than a boolean, so whatever text arrives is kept unchanged and callers must
     * interpret it.
     */
    private String visible;
    private String returnedCount;
    /**
     * Stored as text with no date parsing, so its format is whatever the incoming data supplies.
     */
    private String applyTime;
    private String returnAddressCityName;
    /**
     * Raw status code; no mapping to a label or validation happens here.
     */
    private String auditStatus;
    private String returnAddressProvinceName;
    /**
     * The setter stores any string here; nothing in this class checks it against
     * ReturnConstants.VEHICLE_NUMBER.
     */
    private String vehicleNumber;
    private String receiveStoreCityName;
    private String returnAddressAreaName;
    private String returnAddressDetail;
    private String applyCount;

    /**
     * Getters hand back the field exactly as stored, which is null for any field never set.
     */
    public String getApplyCount() {
        return applyCount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getBackCount() {
        return backCount;
    }

    public String getConfirmCount() {
        return confirmCount;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getReceiveStoreAreaName() {
        return receiveStoreAreaName;
    }

    public String getReceiveStoreCityName() {
        return receiveStoreCityName;
    }

    public String getReceiveStoreDetailAddress() {
        return receiveStoreDetailAddress;
    }

    public String getReceiveStoreName() {
        return receiveStoreName;
    }

    public String getReceiveStoreProvinceName() {
        return receiveStoreProvinceName;
    }

    public String getRecycleOrderId() {
        return recycleOrderId;
    }

    public String getRecycleType() {
        return recycleType;
    }

    public String getReturnAddressAreaName() {
        return returnAddressAreaName;
    }

    public String getReturnAddressCityName() {
        return returnAddressCityName;
    }

    public String getReturnAddressDetail() {
        return returnAddressDetail;
    }

    public String getReturnAddressName() {
        return returnAddressName;
    }

    public String getReturnAddressProvinceName() {
        return returnAddressProvinceName;
    }

    public String getReturnedCount() {
        return returnedCount;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVisible() {
        return visible;
    }

    /**
     * Setters assign without validation or trimming, so a null or empty argument is kept as is and
     * overwrites any earlier value.
     */
    public void setApplyCount(String applyCount) {
        this.applyCount = applyCount;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setBackCount(String backCount) {
        this.backCount = backCount;
    }

    public void setConfirmCount(String confirmCount) {
        this.confirmCount = confirmCount;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setReceiveStoreAreaName(String receiveStoreAreaName) {
        this.receiveStoreAreaName = receiveStoreAreaName;
    }

    public void setReceiveStoreCityName(String receiveStoreCityName) {
        this.receiveStoreCityName = receiveStoreCityName;
    }

    public void setReceiveStoreDetailAddress(String receiveStoreDetailAddress) {
        this.receiveStoreDetailAddress = receiveStoreDetailAddress;
    }

    public void setReceiveStoreName(String receiveStoreName) {
        this.receiveStoreName = receiveStoreName;
    }

    public void setReceiveStoreProvinceName(String receiveStoreProvinceName) {
        this.receiveStoreProvinceName = receiveStoreProvinceName;
    }

    public void setRecycleOrderId(String recycleOrderId) {
        this.recycleOrderId = recycleOrderId;
    }

    public void setRecycleType(String recycleType) {
        this.recycleType = recycleType;
    }

    public void setReturnAddressAreaName(String returnAddressAreaName) {
        this.returnAddressAreaName = returnAddressAreaName;
    }

    public void setReturnAddressCityName(String returnAddressCityName) {
        this.returnAddressCityName = returnAddressCityName;
    }

    public void setReturnAddressDetail(String returnAddressDetail) {
        this.returnAddressDetail = returnAddressDetail;
    }

    public void setReturnAddressName(String returnAddressName) {
        this.returnAddressName = returnAddressName;
    }

    public void setReturnAddressProvinceName(String returnAddressProvinceName) {
        this.returnAddressProvinceName = returnAddressProvinceName;
    }

    public void setReturnedCount(String returnedCount) {
        this.returnedCount = returnedCount;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Like every setter here, a repeated call simply replaces the value, so only the latest one is
     * kept.
     */
    public void setVisible(String visible) {
        this.visible = visible;
    }
}
