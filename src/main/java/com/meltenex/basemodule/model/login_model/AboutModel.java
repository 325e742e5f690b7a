/*
 * Plain holder of five String fields with getters and setters. Nothing is validated or formatted,
 * so each field may be null or empty, and a screen must handle that.
 */
package com.meltenex.basemodule.model.login_model;

/**
 * The company's contact data shown on the about page.
 */
public class AboutModel {

    private String companyAddress;
    /**
     * Separate from companyAddress; nothing here fills one from the other.
     */
    private String companyAddressMap;
    private String contactInformation;
    private String email;
    private String fax;

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyAddressMap() {
        return companyAddressMap;
    }

    public void setCompanyAddressMap(String companyAddressMap) {
        this.companyAddressMap = companyAddressMap;
    }

    public String getContactInformation() {
        return contactInformation;
    }

    public void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
