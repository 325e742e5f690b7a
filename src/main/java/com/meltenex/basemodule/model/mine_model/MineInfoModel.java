/*
 * Plain holder of the mine page's answer with getters and setters and no logic. Every field is a
 * String, money, counts and scores included, so a screen must parse numbers itself and expect null
 * for anything the answer left out.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * The mine page's data of the signed-in user and company.
 */
public class MineInfoModel {

    /**
     * Same name as in LoginModel and UserInfo but held separately; nothing here keeps the three in
     * step.
     */
    private String customerCompanyId;
    private String customerCompanyName;
    /**
     * ifAdmin and ifHaveAdmin are separate text flags; nothing here relates one to the other.
     */
    private String ifAdmin;
    private String ifHaveAdmin;
    /**
     * A status kept as text; this class defines no constants for its values.
     */
    private String memberAuditStatus;
    /**
     * Another text flag; its values are not defined in this class.
     */
    private String vipLogoShow;
    private String userMobile;
    private String userName;
    /**
     * Text: parse it before doing arithmetic, and a plain parse fails on null or non-numeric text.
     */
    private String amount;
    /**
     * A permission kept as text; nothing here checks it.
     */
    private String balanceScorePermission;
    /**
     * A status kept as text, with no constants here.
     */
    private String certificationAuthorityStatus;
    /**
     * A count kept as text, so it needs parsing before it can be compared with zero.
     */
    private String couponCount;
    /**
     * Text like amount; nothing here converts it.
     */
    private String deposit;
    /**
     * environmentalScore, integrationScore and score are three separate String fields; none is
     * derived from another here.
     */
    private String environmentalScore;
    private String memberSource;
    /**
     * Text too; no values are defined here.
     */
    private String addressStatus;
    private String integrationScore;
    /** "1" when the company has an integral account (the mine tab of C1 shows its points then) */
    private String ifExistIntegrationScore;
    /**
     * A path as text; nothing here builds a full URL from it.
     */
    private String memberContractPath;
    private String score;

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

    public String getIfAdmin() {
        return ifAdmin;
    }

    public void setIfAdmin(String ifAdmin) {
        this.ifAdmin = ifAdmin;
    }

    public String getIfHaveAdmin() {
        return ifHaveAdmin;
    }

    public void setIfHaveAdmin(String ifHaveAdmin) {
        this.ifHaveAdmin = ifHaveAdmin;
    }

    public String getMemberAuditStatus() {
        return memberAuditStatus;
    }

    public void setMemberAuditStatus(String memberAuditStatus) {
        this.memberAuditStatus = memberAuditStatus;
    }

    public String getVipLogoShow() {
        return vipLogoShow;
    }

    public void setVipLogoShow(String vipLogoShow) {
        this.vipLogoShow = vipLogoShow;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalanceScorePermission() {
        return balanceScorePermission;
    }

    public void setBalanceScorePermission(String balanceScorePermission) {
        this.balanceScorePermission = balanceScorePermission;
    }

    public String getCertificationAuthorityStatus() {
        return certificationAuthorityStatus;
    }

    public void setCertificationAuthorityStatus(String certificationAuthorityStatus) {
        this.certificationAuthorityStatus = certificationAuthorityStatus;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getEnvironmentalScore() {
        return environmentalScore;
    }

    public void setEnvironmentalScore(String environmentalScore) {
        this.environmentalScore = environmentalScore;
    }

    public String getMemberSource() {
        return memberSource;
    }

    public void setMemberSource(String memberSource) {
        this.memberSource = memberSource;
    }

    public String getAddressStatus() {
        return addressStatus;
    }

    public void setAddressStatus(String addressStatus) {
        this.addressStatus = addressStatus;
    }

    public String getIntegrationScore() {
        return integrationScore;
    }

    public void setIntegrationScore(String integrationScore) {
        this.integrationScore = integrationScore;
    }

    public String getIfExistIntegrationScore() {
        return ifExistIntegrationScore;
    }

    public void setIfExistIntegrationScore(String ifExistIntegrationScore) {
        this.ifExistIntegrationScore = ifExistIntegrationScore;
    }

    public String getMemberContractPath() {
        return memberContractPath;
    }

    public void setMemberContractPath(String memberContractPath) {
        this.memberContractPath = memberContractPath;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
