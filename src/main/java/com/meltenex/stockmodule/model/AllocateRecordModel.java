/*
 * Holds one row of the allocate record list as plain String fields with matching getters and
 * setters. It carries a subset of AllocateRecordDetailModel's fields: it keeps single-string
 * addresses and drops the cancel time and the separate address parts. Every field starts null and
 * stays null until its setter runs.
 */
package com.meltenex.stockmodule.model;

public class AllocateRecordModel {

    /**
     * Count is text, so summing or comparing it needs parsing, and Integer.parseInt throws
     * NumberFormatException on null, empty or non-numeric input.
     */
    private String count;
    private String customerOrderCode;
    /**
     * Matches the parameter name and type that the detail contract's presenter methods take.
     */
    private String customerOutboundOrderId;
    private String deliveryAddress;
    private String deliveryTime;
    /**
     * The visibility flags and the state are text codes; compare them with equals, since == tests
     * String identity.
     */
    private String deliveryVisible;
    private String productCategoryName;
    private String productSpec;
    private String receivingAddress;
    private String receivingVisible;
    private String state;

    /**
     * Getters return the fields as stored, null included.
     */
    public String getCount() {
        return count;
    }

    public String getCustomerOrderCode() {
        return customerOrderCode;
    }

    public String getCustomerOutboundOrderId() {
        return customerOutboundOrderId;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryVisible() {
        return deliveryVisible;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public String getReceivingVisible() {
        return receivingVisible;
    }

    public String getState() {
        return state;
    }

    /**
     * Each setter overwrites one field without checks, so null or empty strings are stored as
     * given.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setCustomerOrderCode(String customerOrderCode) {
        this.customerOrderCode = customerOrderCode;
    }

    public void setCustomerOutboundOrderId(String customerOutboundOrderId) {
        this.customerOutboundOrderId = customerOutboundOrderId;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDeliveryVisible(String deliveryVisible) {
        this.deliveryVisible = deliveryVisible;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public void setReceivingVisible(String receivingVisible) {
        this.receivingVisible = receivingVisible;
    }

    public void setState(String state) {
        this.state = state;
    }
}
