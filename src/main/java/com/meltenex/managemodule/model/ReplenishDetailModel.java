/*
 * Plain holder for one replenishment application as its audit detail page shows it: the requested
 * tank count, the product category names with the second-level category id, and an address split
 * into province, city, area and detail parts. Every field is a String, read and written only
 * through getters and setters, with no checks.
 */
package com.meltenex.managemodule.model;

public class ReplenishDetailModel {

    private String applyCount;//申请补货储罐数;补货审核详情页查看
    private String areaName;
    private String cityName;
    private String detailAddress;
    private String productCategoryName;
    /**
     * Only the second-level category has an id here; the first level has just a name, so a lookup
     * by category must use this id.
     */
    private String productCategorySecondId;
    private String productCategorySecondName;
    /**
     * The address parts are separate fields, so any display must join them itself, from province
     * down to detailAddress.
     */
    private String provinceName;

    public String getApplyCount() {
        return applyCount;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductCategorySecondId() {
        return productCategorySecondId;
    }

    public String getProductCategorySecondName() {
        return productCategorySecondName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setApplyCount(String applyCount) {
        this.applyCount = applyCount;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductCategorySecondId(String productCategorySecondId) {
        this.productCategorySecondId = productCategorySecondId;
    }

    public void setProductCategorySecondName(String productCategorySecondName) {
        this.productCategorySecondName = productCategorySecondName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
