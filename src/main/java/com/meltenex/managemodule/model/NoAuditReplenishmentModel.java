/*
 * Holds a replenishment request as a plain bean of String fields with getters and setters. Every
 * field starts null and is stored exactly as given, with no parsing or checks.
 */
package com.meltenex.managemodule.model;

/**
 * A replenishment request still awaiting audit: its sale order, count, delivery address and tray type.
 */
public class NoAuditReplenishmentModel {
    private String id;
    private String saleOrderCode;
    /**
     * The count stays text; callers must parse it before any arithmetic and handle a null or
     * non-numeric value.
     */
    private String saleCount;
    /**
     * Province, city, area and detail address are separate parts, so a display that joins them
     * must cope with any part being null.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String detailAddress;
    /**
     * Product category name and spec are free text shown as given; neither is checked against the
     * other.
     */
    private String productCategoryName;
    private String productSpec;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaleOrderCode() {
        return saleOrderCode;
    }

    public void setSaleOrderCode(String saleOrderCode) {
        this.saleOrderCode = saleOrderCode;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }
}
