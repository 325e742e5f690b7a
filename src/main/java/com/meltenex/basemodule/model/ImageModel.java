/*
 * Plain holder of five String fields with getters and setters and no logic; every field is null
 * until set, so callers must check before use.
 */
package com.meltenex.basemodule.model;

/**
 * An uploaded image: its URL (src) and the server's relative path, with what OCR read from it.
 */
public class ImageModel {

    private String src;
    /**
     * Independent of src; nothing here derives one from the other.
     */
    private String relativePath;
    private String companyName;
    private String legalPerson;
    private String taxID;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getTaxID() {
        return taxID;
    }

    public void setTaxID(String taxID) {
        this.taxID = taxID;
    }
}
