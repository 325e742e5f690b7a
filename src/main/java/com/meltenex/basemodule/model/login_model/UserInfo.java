/*
 * Plain holder of the signed-in user with getters and setters and no logic. Flags and lists are
 * kept as received: ifAdmin is text, ifPhoneLogin a boolean, and the two lists start null. The
 * getters return the stored lists themselves, so edits made through them change this object.
 */
package com.meltenex.basemodule.model.login_model;

import java.util.List;

/**
 * The signed-in user as the app keeps it (UserManager).
 */
public class UserInfo {

    /**
     * The names differ from LoginModel (userName and mobilePhone against userAccount and mobile),
     * so copying between the two must map these fields by hand.
     */
    private String userId;
    private String userName;
    private String mobilePhone;
    private String email;
    private String role;
    private String customerCompanyId;
    private String customerCompanyName;
    private String trayCustomerCompanyId;
    /**
     * Null until set; check it before iterating.
     */
    private List<String> permissionCodeList;
    /**
     * Text, not a boolean, so tests must compare strings; null until set.
     */
    private String ifAdmin;
    /**
     * Public, and also reached through isIfPhoneLogin and setIfPhoneLogin; both paths touch the
     * same field, which is false until set.
     */
    public boolean ifPhoneLogin;
    /**
     * Kept as text, so comparing versions here compares strings, not numbers.
     */
    private String contractVersion;
    /**
     * A list of Strings, null until set.
     */
    private List<String> goodsSourceType;
    private String invitationCode;
    private String receivingMailbox;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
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
        // Stores the caller's list object, not a copy; a null argument makes the getter return
        // null.
        this.permissionCodeList = permissionCodeList;
    }

    public String getIfAdmin() {
        return ifAdmin;
    }

    public void setIfAdmin(String ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    public boolean isIfPhoneLogin() {
        return ifPhoneLogin;
    }

    public void setIfPhoneLogin(boolean ifPhoneLogin) {
        this.ifPhoneLogin = ifPhoneLogin;
    }

    public String getContractVersion() {
        return contractVersion;
    }

    public void setContractVersion(String contractVersion) {
        this.contractVersion = contractVersion;
    }

    public List<String> getGoodsSourceType() {
        return goodsSourceType;
    }

    public void setGoodsSourceType(List<String> goodsSourceType) {
        this.goodsSourceType = goodsSourceType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getReceivingMailbox() {
        return receivingMailbox;
    }

    public void setReceivingMailbox(String receivingMailbox) {
        this.receivingMailbox = receivingMailbox;
    }
}
