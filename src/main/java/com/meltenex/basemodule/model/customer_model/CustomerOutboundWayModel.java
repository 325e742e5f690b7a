/*
 * Wraps one String naming a customer outbound way; the value is stored and returned without any
 * check.
 */
package com.meltenex.basemodule.model.customer_model;

/**
 * 描述：客户方出库方式
 */
public class CustomerOutboundWayModel {

    private String stockOutInType;

    public String getStockOutInType() {
        return stockOutInType;
    }

    public void setStockOutInType(String stockOutInType) {
        this.stockOutInType = stockOutInType;
    }
}
