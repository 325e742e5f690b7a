/*
 * Adds one field to the shared order detail model, so the orders screens get the second product
 * category name along with the base order fields.
 */
package com.meltenex.orders.model;

/**
 * Detail of one sale order: the order fields of the basemodule model plus the second product
 * category that the order screens show.
 */
public class OrderDetailModel extends com.meltenex.basemodule.model.explore_packing.OrderDetailModel {

    /**
     * orderAdapter reads this through OrderModel and shows it after the first category name.
     */
    private String productCategorySecondName;

    public String getProductCategorySecondName() {
        return productCategorySecondName;
    }

    public void setProductCategorySecondName(String productCategorySecondName) {
        this.productCategorySecondName = productCategorySecondName;
    }
}
