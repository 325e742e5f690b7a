/*
 * Holds the full record of one allocate order as String fields with plain getters and setters:
 * order codes, product category and spec, count, times, state, cancel time, and both delivery and
 * receiving addresses. Each address is stored as one combined string plus separate province, city,
 * area and detail parts, and each side has its own visibility text. No field is derived from
 * another, and every value stays null until its setter runs.
 */
package com.meltenex.stockmodule.model;

public class AllocateRecordDetailModel{

    /**
     * Cancel time is plain text; nothing here parses it, so its format is whatever the source
     * supplied.
     */
    private String cancelTime;
    /**
     * Count is a String, so arithmetic needs parsing, and Integer.parseInt throws
     * NumberFormatException on null, on empty text or on text like "3.0".
     */
    private String count;
    private String customerOrderCode;
    /**
     * Has the same name and type as the id that AllocateRecordDetailContract's presenter methods
     * take for loading and cancelling.
     */
    private String customerOutboundOrderId;
    /**
     * setDeliveryAddress does not touch the province, city, area or detail fields, and their
     * setters do not touch it, so the combined string and the parts can disagree unless both are
     * set.
     */
    private String deliveryAddress;
    private String deliveryAddressArea;
    private String deliveryAddressCity;
    private String deliveryAddressDetail;
    private String deliveryAddressProvince;
    private String deliveryTime;
    /**
     * Visibility is text; test it with equals rather than ==, because two equal strings may be
     * different objects.
     */
    private String deliveryVisible;
    private String productCategoryName;
    private String productSpec;
    /**
     * The receiving address uses the same split as the delivery address: one combined field plus
     * four parts, each set independently.
     */
    private String receivingAddress;
    private String receivingAddressArea;
    private String receivingAddressCity;
    private String receivingAddressDetail;
    private String receivingAddressProvince;
    private String receivingVisible;
    /**
     * State is raw text with no enum, so an unknown value passes through unchanged to whatever
     * reads it.
     */
    private String state;

    /**
     * Getters return the stored reference directly, so a field that was never set reads as null,
     * and callers must check for null before calling String methods on it.
     */
    public String getCancelTime() {
        return cancelTime;
    }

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

    public String getDeliveryAddressArea() {
        return deliveryAddressArea;
    }

    public String getDeliveryAddressCity() {
        return deliveryAddressCity;
    }

    public String getDeliveryAddressDetail() {
        return deliveryAddressDetail;
    }

    public String getDeliveryAddressProvince() {
        return deliveryAddressProvince;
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

    public String getReceivingAddressArea() {
        return receivingAddressArea;
    }

    public String getReceivingAddressCity() {
        return receivingAddressCity;
    }

    public String getReceivingAddressDetail() {
        return receivingAddressDetail;
    }

    public String getReceivingAddressProvince() {
        return receivingAddressProvince;
    }

    public String getReceivingVisible() {
        return receivingVisible;
    }

    public String getState() {
        return state;
    }

    /**
     * Setters write one field each with no validation or trimming, so empty strings and nulls are
     * stored exactly as given.
     */
    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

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

    public void setDeliveryAddressArea(String deliveryAddressArea) {
        this.deliveryAddressArea = deliveryAddressArea;
    }

    public void setDeliveryAddressCity(String deliveryAddressCity) {
        this.deliveryAddressCity = deliveryAddressCity;
    }

    public void setDeliveryAddressDetail(String deliveryAddressDetail) {
        this.deliveryAddressDetail = deliveryAddressDetail;
    }

    public void setDeliveryAddressProvince(String deliveryAddressProvince) {
        this.deliveryAddressProvince = deliveryAddressProvince;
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

    public void setReceivingAddressArea(String receivingAddressArea) {
        this.receivingAddressArea = receivingAddressArea;
    }

    public void setReceivingAddressCity(String receivingAddressCity) {
        this.receivingAddressCity = receivingAddressCity;
    }

    public void setReceivingAddressDetail(String receivingAddressDetail) {
        this.receivingAddressDetail = receivingAddressDetail;
    }

    public void setReceivingAddressProvince(String receivingAddressProvince) {
        this.receivingAddressProvince = receivingAddressProvince;
    }

    public void setReceivingVisible(String receivingVisible) {
        this.receivingVisible = receivingVisible;
    }

    public void setState(String state) {
        this.state = state;
    }
}
