/*
 * Holds one customer stock record as a plain bean whose fields are set and read through paired
 * getters and setters, with no checks, conversion or logic linking them. Every value except the
 * project label list is kept as a String, so counts, day numbers and the visibility flag must be
 * parsed by whoever reads them. The label list starts as an empty ArrayList, so it is non-null
 * until a caller replaces it.
 */
package com.meltenex.inventorymodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存实体
 */
public class InventoryModel {
    /**
     * 可退次数
     */
    private String ableReturnCount;
    /**
     * 区
     */
    private String areaName;
    /**
     * 用户平均库存时长
     */
    private String averageUserDuration;
    /**
     * 市
     */
    private String cityName;
    /**
     * 计价次数
     */
    private String costCount;
    /**
     * 客户库存表id
     */
    private String customerStockId;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * 逾期天数
     */
    private String overdueDays;
    /**
     * 品类编码
     */
    private String productCategoryId;
    /**
     * 品类名称
     */
    private String productCategoryName;
    /**
     * 产品规格
     */
    private String productSpec;
    /**
     * 产品规格id
     */
    private String productSpecId;
    /**
     * 项目标签
     */
    private List<String> projectLabelList = new ArrayList<String>();
    /**
     * 省
     */
    private String provinceName;
    /**
     * 取货地址id
     */
    private String receiveAddressId;
    /**
     * 取货地址名称
     */
    private String receiveAddressName;
    /**
     * 逾期剩余天数
     */
    private String remainDays;
    /**
     * 地址id
     */
    private String shipmentsAddressId;
    /**
     * 公司id
     */
    private String shipmentsCompanyId;
    /**
     * 申请后剩余库存
     */
    private String stockAfterCount;
    /**
     * 申请前库存
     */
    private String stockBeforeCount;
    /**
     * 是否可见
     */
    private String visible;

    /**
     * Returned as the raw String that was stored, with no parsing, so a caller doing arithmetic
     * must convert it and handle null or non-numeric text.
     */
    public String getAbleReturnCount() {
        return ableReturnCount;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAverageUserDuration() {
        return averageUserDuration;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Like the other count fields, this is compared as text if compared directly, so "10" sorts
     * before "9"; convert to a number first for ordering.
     */
    public String getCostCount() {
        return costCount;
    }

    public String getCustomerStockId() {
        return customerStockId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    /**
     * No link to remainDays is kept here; the two day values are stored independently and may
     * disagree.
     */
    public String getOverdueDays() {
        return overdueDays;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getProductSpecId() {
        return productSpecId;
    }

    /**
     * Returns the stored list object itself, not a copy, so adding or removing labels through the
     * result changes this model.
     */
    public List<String> getProjectLabelList() {
        return projectLabelList;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getReceiveAddressId() {
        return receiveAddressId;
    }

    public String getReceiveAddressName() {
        return receiveAddressName;
    }

    /**
     * Stored exactly as set; nothing here derives it from overdueDays or any date.
     */
    public String getRemainDays() {
        return remainDays;
    }

    public String getShipmentsAddressId() {
        return shipmentsAddressId;
    }

    public String getShipmentsCompanyId() {
        return shipmentsCompanyId;
    }

    /**
     * Not computed from stockBeforeCount and the applied amount; both values are whatever the
     * caller set, so their difference is not guaranteed to match anything.
     */
    public String getStockAfterCount() {
        return stockAfterCount;
    }

    public String getStockBeforeCount() {
        return stockBeforeCount;
    }

    /**
     * Kept as a String rather than a boolean, so the accepted values are whatever the producer of
     * the data uses; nothing here restricts them.
     */
    public String getVisible() {
        return visible;
    }

    /**
     * Setters store the argument as given with no trimming or validation; passing null clears the
     * field.
     */
    public void setAbleReturnCount(String ableReturnCount) {
        this.ableReturnCount = ableReturnCount;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAverageUserDuration(String averageUserDuration) {
        this.averageUserDuration = averageUserDuration;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setCustomerStockId(String customerStockId) {
        this.customerStockId = customerStockId;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setOverdueDays(String overdueDays) {
        this.overdueDays = overdueDays;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setProductSpecId(String productSpecId) {
        this.productSpecId = productSpecId;
    }

    /**
     * Keeps the caller's list reference, so later changes by the caller show up here; passing null
     * replaces the default empty list, and getProjectLabelList then returns null.
     */
    public void setProjectLabelList(List<String> projectLabelList) {
        this.projectLabelList = projectLabelList;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setReceiveAddressId(String receiveAddressId) {
        this.receiveAddressId = receiveAddressId;
    }

    public void setReceiveAddressName(String receiveAddressName) {
        this.receiveAddressName = receiveAddressName;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }

    public void setShipmentsAddressId(String shipmentsAddressId) {
        this.shipmentsAddressId = shipmentsAddressId;
    }

    public void setShipmentsCompanyId(String shipmentsCompanyId) {
        this.shipmentsCompanyId = shipmentsCompanyId;
    }

    /**
     * Setting this does not update stockBeforeCount, so callers keep the pair consistent
     * themselves.
     */
    public void setStockAfterCount(String stockAfterCount) {
        this.stockAfterCount = stockAfterCount;
    }

    public void setStockBeforeCount(String stockBeforeCount) {
        this.stockBeforeCount = stockBeforeCount;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }
}
