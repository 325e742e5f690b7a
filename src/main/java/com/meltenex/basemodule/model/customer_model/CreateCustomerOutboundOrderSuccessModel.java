/*
 * Carries the single identifier returned after a customer outbound order is created, stored as a
 * String and returned unchanged.
 */
package com.meltenex.basemodule.model.customer_model;

/**
 * 描述：创建客户出库单的成功返回值
 */
public class CreateCustomerOutboundOrderSuccessModel {

    private String customerOutBoundId;

    public String getCustomerOutBoundId() {
        return customerOutBoundId;
    }

    public void setCustomerOutBoundId(String customerOutBoundId) {
        this.customerOutBoundId = customerOutBoundId;
    }
}
