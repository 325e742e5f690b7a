/*
 * Holds one RFID tag warehouse record as plain String fields covering equipment, installation,
 * audit and address data, each with a getter and setter and no checks. The stockOutType value is
 * the only field with logic. Nine is* methods each compare it to one distinct digit from "1" to
 * "9", so at most one of them returns true for a given record.
 * DeliveryAddressResponse.warehouseInfo2Model reads the install warehouse id and name plus the
 * four address fields from this class to build a delivery address.
 */
package com.meltenex.basemodule.model;

/**
 * RFID标签仓信息
 */
public class RFIDWarehouseModel {

    private String createdBy;
    /**
     * Times such as createdTime and installTime are Strings, with no parsing or format check.
     */
    private String createdTime;
    /**
     * Stored as a String rather than a boolean, so the class places no limit on its values.
     */
    private String enabled;
    private String equipmentCode;
    private String equipmentId;
    private String equipmentType;
    private String installTime;
    /**
     * This id and the name below become addressId and addressName in
     * DeliveryAddressResponse.warehouseInfo2Model.
     */
    private String installWarehouseId;
    private String installWarehouseName;
    private String lastModifiedBy;
    private String lastModifiedTime;
    private String modelType;
    private String remark;
    /**
     * 出库类型，取值 "1" - "9"，对应下方的 is* 判断方法
     */
    private String stockOutType;
    private String warehouseDoor;
    private String warehouseType;
    /**
     * These four address fields are copied unchanged into a DeliveryAddressResponse by
     * warehouseInfo2Model.
     */
    private String areaName;
    private String cityName;
    private String detailAddress;
    private String provinceName;


    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getEnabled() {
        return enabled;
    }

    public String getEquipmentCode() {
        return equipmentCode;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getInstallWarehouseId() {
        return installWarehouseId;
    }

    public String getInstallWarehouseName() {
        return installWarehouseName;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getModelType() {
        return modelType;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns the raw code; the is* methods below are the only logic in this class that reads it.
     */
    public String getStockOutType() {
        return stockOutType;
    }

    public String getWarehouseDoor() {
        return warehouseDoor;
    }

    public String getWarehouseType() {
        return warehouseType;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setEquipmentCode(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setInstallWarehouseId(String installWarehouseId) {
        this.installWarehouseId = installWarehouseId;
    }

    public void setInstallWarehouseName(String installWarehouseName) {
        this.installWarehouseName = installWarehouseName;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStockOutType(String stockOutType) {
        this.stockOutType = stockOutType;
    }

    public void setWarehouseDoor(String warehouseDoor) {
        this.warehouseDoor = warehouseDoor;
    }

    public void setWarehouseType(String warehouseType) {
        this.warehouseType = warehouseType;
    }

    /**
     * The constant sits on the left of equals, so a null stockOutType returns false instead of
     * throwing. Matching is exact, so "08" or " 8" gives false. The boxed Boolean is never null,
     * so unboxing it cannot throw.
     */
    public Boolean isZhonghan() {
        return "8".equals(this.stockOutType);
    }

    /**
     * True only for "1"; since each is* method checks a different digit, a record matches at most
     * one of them.
     */
    public Boolean isShangHaiShiHua() {
        return "1".equals(this.stockOutType);
    }

    public Boolean isGuLeiShiHua() {
        return "2".equals(this.stockOutType);
    }

    public Boolean isDongFangYuHong() {
        return "3".equals(this.stockOutType);
    }

    public Boolean isDongxing() {
        return "7".equals(this.stockOutType);
    }

    public Boolean isZhongYuanShiHua() {
        return "4".equals(this.stockOutType);
    }

    public Boolean isZhenhaiRefinery() {
        return "5".equals(this.stockOutType);
    }

    public Boolean isZhongsha() {
        return "6".equals(this.stockOutType);
    }

    /**
     * "9" is the last value checked; any other string, including null or empty, makes all nine
     * methods return false.
     */
    public Boolean isZhongtian() {
        return "9".equals(this.stockOutType);
    }

}
