/*
 * Holds the detail of one shipping address as plain text. Each getter and setter stores and
 * returns its value as given, with no checks, trimming or conversion, so every field is null until
 * set. Compared with ShippingAddressInfoModel it has no id, audit, enabled or visible state, and
 * it gives the place as one cityDetail string instead of province, city and area.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * The detail of a shipping address.
 */
public class ShippingAddressDetailInfoModel {

    private String addressName;
    private String cityDetail;
    private String contactMobile;
    private String contactName;
    private String detailAddress;
    private String productCategoryName;
    private String productCategorySecondName;
    /**
     * Kept as a String, not a number, so a caller that needs the value for arithmetic must parse
     * it and handle null or unparsable text itself.
     */
    private String productPercent;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getCityDetail() {
        return cityDetail;
    }

    public void setCityDetail(String cityDetail) {
        this.cityDetail = cityDetail;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductCategorySecondName() {
        return productCategorySecondName;
    }

    public void setProductCategorySecondName(String productCategorySecondName) {
        this.productCategorySecondName = productCategorySecondName;
    }

    public String getProductPercent() {
        return productPercent;
    }

    public void setProductPercent(String productPercent) {
        this.productPercent = productPercent;
    }
}
