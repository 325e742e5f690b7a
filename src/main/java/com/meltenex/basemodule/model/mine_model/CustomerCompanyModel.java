/*
 * Holds one customer company id. It starts as an empty string rather than null unless a setter
 * replaces it.
 */
package com.meltenex.basemodule.model.mine_model;

public class CustomerCompanyModel {
    //上游客户公司ID
    private String customerCompanyId = "";

    public String getCustomerCompanyId() {
        return customerCompanyId;
    }

    public void setCustomerCompanyId(String customerCompanyId) {
        this.customerCompanyId = customerCompanyId;
    }
}
