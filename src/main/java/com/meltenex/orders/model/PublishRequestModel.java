/*
 * Collects the fields of an order to publish: count, receiving address id, pick-up deadline,
 * first- and second-level category ids, and a remark. It is the argument of
 * PublishContract.Presenter.publishOrder. Every value, including the count and the deadline, is a
 * string, so no parsing or range check happens here.
 */
package com.meltenex.orders.model;

public class PublishRequestModel {
    /**
     * 数量
     */
    private String count;
    /**
     * 地址id
     */
    private String customerReceivingAddressId;
    /**
     * 提货截止时间
     */
    private String deliveryExpirationDate;

    /**
     * 一级类型ID
     */
    private String productCategoryId;

    /**
     * 二级类型ID
     */
    private String productCategorySecondId;

    /**
     * 备注
     */
    private String remark;

    public String getCount() {
        return count;
    }

    public String getCustomerReceivingAddressId() {
        return customerReceivingAddressId;
    }

    public String getDeliveryExpirationDate() {
        return deliveryExpirationDate;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategorySecondId() {
        return productCategorySecondId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Stored as text without a check, so a non-numeric or negative value is kept unchanged.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setCustomerReceivingAddressId(String customerReceivingAddressId) {
        this.customerReceivingAddressId = customerReceivingAddressId;
    }

    /**
     * Stored as given, with no date format enforced.
     */
    public void setDeliveryExpirationDate(String deliveryExpirationDate) {
        this.deliveryExpirationDate = deliveryExpirationDate;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductCategorySecondId(String productCategorySecondId) {
        this.productCategorySecondId = productCategorySecondId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
