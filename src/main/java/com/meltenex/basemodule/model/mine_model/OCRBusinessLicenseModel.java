/*
 * Holds fields read from a business license by OCR: company name, expiry date, legal person and
 * tax ID. Each field starts as an empty string, so a field that has not been set reads as empty
 * rather than null.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * 营业执照OCR
 * */
public class OCRBusinessLicenseModel {
    //企业名称
    private String companyName = "";
    //有效期
    private String expiryDate = "";
    //法人
    private String legalPerson = "";
    //统一社会信用代码
    private String taxID = "";

    public String getCompanyName() {
        return companyName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getTaxID() {
        return taxID;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }
}
