/*
 * Holds a company's name, credential code and unified social credit code as Strings. Each field
 * has a plain getter and setter that store values as given, without checks.
 */
package com.meltenex.basemodule.model;

/**
 * Only the implicit no-argument constructor exists, so all three fields stay null until they are
 * set.
 */
public class CompanyCredentialModel {

    /**
     * companyName : 测试1公司
     * credentialCode : 234242342
     * unifiedSocialCreditCode : 234242342
     */

    private String companyName;
    private String credentialCode;
    private String unifiedSocialCreditCode;

    public String getCompanyName() {
        return companyName;
    }

    public String getCredentialCode() {
        return credentialCode;
    }

    public String getUnifiedSocialCreditCode() {
        return unifiedSocialCreditCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCredentialCode(String credentialCode) {
        this.credentialCode = credentialCode;
    }

    public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
        this.unifiedSocialCreditCode = unifiedSocialCreditCode;
    }
}
