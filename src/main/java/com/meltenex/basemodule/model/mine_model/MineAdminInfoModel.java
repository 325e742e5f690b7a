/*
 * Holds three identifiers for a user: a customer contact id, a company id and a login name. Each
 * is a string stored and returned unchanged, and each is null until its setter is called.
 */
package com.meltenex.basemodule.model.mine_model;

public class MineAdminInfoModel {
    //客户联系人ID
    private String customerContactId;
    //托盘用户公司ID
    private String trayCustomerCompanyId;
    //用户登录名
    private String userAccount;

    public String getCustomerContactId() {
        return customerContactId;
    }

    public String getTrayCustomerCompanyId() {
        return trayCustomerCompanyId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setCustomerContactId(String customerContactId) {
        this.customerContactId = customerContactId;
    }

    public void setTrayCustomerCompanyId(String trayCustomerCompanyId) {
        this.trayCustomerCompanyId = trayCustomerCompanyId;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
