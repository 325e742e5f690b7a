/*
 * Plain holder of a sign-in answer with getters and setters and no logic. Most fields are Strings
 * that stay null until set; the two company lists start empty, while permissionCodeList starts
 * null. The getters hand back the stored lists themselves, so changes made through them change
 * this model.
 */
package com.meltenex.basemodule.model.login_model;

import com.meltenex.basemodule.model.CurrentCustomerCompanyModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a sign-in: the token later calls carry, the user, and the companies the user may work for.
 */
public class LoginModel {

    /**
     * Kept here only as received; HttpParam reads the token from BaseApplication, not from this
     * class.
     */
    private String token;
    /**
     * A String, unlike the int code of HttpResult, so compare it as text.
     */
    private String errCode;
    private String userId;
    private String userAccount;
    private String mobile;
    private String email;
    /**
     * A free String; nothing here limits its values.
     */
    private String role;
    private String customerCompanyId;
    private String customerCompanyName;
    private String trayCustomerCompanyId;
    /**
     * No default: null until set, so check it before iterating.
     */
    private List<String> permissionCodeList;
    /**
     * Starts empty, so getCompanyRequestList() is non-null unless setCompanyRequestList(null) is
     * called.
     */
    private List<CurrentCustomerCompanyModel> companyRequestList = new ArrayList<>();
    /**
     * Same element type and same empty default as companyRequestList; the two lists are kept apart
     * and never merged here.
     */
    private List<CurrentCustomerCompanyModel> companyGroupRequestList = new ArrayList<>();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCustomerCompanyId() {
        return customerCompanyId;
    }

    public void setCustomerCompanyId(String customerCompanyId) {
        this.customerCompanyId = customerCompanyId;
    }

    public String getCustomerCompanyName() {
        return customerCompanyName;
    }

    public void setCustomerCompanyName(String customerCompanyName) {
        this.customerCompanyName = customerCompanyName;
    }

    public String getTrayCustomerCompanyId() {
        return trayCustomerCompanyId;
    }

    public void setTrayCustomerCompanyId(String trayCustomerCompanyId) {
        this.trayCustomerCompanyId = trayCustomerCompanyId;
    }

    public List<String> getPermissionCodeList() {
        return permissionCodeList;
    }

    public void setPermissionCodeList(List<String> permissionCodeList) {
        this.permissionCodeList = permissionCodeList;
    }

    public List<CurrentCustomerCompanyModel> getCompanyRequestList() {
        return companyRequestList;
    }

    public void setCompanyRequestList(List<CurrentCustomerCompanyModel> companyRequestList) {
        // Replaces the list object itself; a null argument makes the getter return null.
        this.companyRequestList = companyRequestList;
    }

    public List<CurrentCustomerCompanyModel> getCompanyGroupRequestList() {
        return companyGroupRequestList;
    }

    public void setCompanyGroupRequestList(List<CurrentCustomerCompanyModel> companyGroupRequestList) {
        this.companyGroupRequestList = companyGroupRequestList;
    }
}
