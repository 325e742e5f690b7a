/*
 * Plain mutable holder of 30 String fields covering counts, order and address identifiers,
 * timestamps, vehicle and driver details, split sending and receiving addresses, and status codes.
 * Each getter returns the stored value and each setter replaces it; nothing is converted,
 * validated or derived. With no constructor declared, Java supplies a no-argument one, so every
 * field starts as null. It does not implement Parcelable, so unlike RouteModel it cannot be
 * written into a Parcel.
 */
package com.meltenex.setting.model;

public class StockInModel {
    /**
     * Held as text like the estimated count below, so comparing actual with estimated means
     * parsing both, and nothing here guards against null or non-numeric values.
     */
    private String actualInCount;
    /**
     * 可扫码
     */
    private String canScan;
    private String customerCompanyName;
    private String customerOrderId;
    private String customerReceivingAddressId;
    /**
     * A single unstructured string; any split into name, phone or similar parts happens outside
     * this class.
     */
    private String driverInfo;
    /**
     * 预计
     */
    private String estimatedPickUpCount;
    private String lastModifiedBy;
    /**
     * Both timestamps are kept as strings with no parsing, so ordering or comparing them depends
     * entirely on the format the source supplies.
     */
    private String lastModifiedTime;
    private String lastStockInTime;
    private String objectCode;
    private String productCategoryName;
    private String productCategorySecondId;
    private String productCategorySecondName;
    private String receivingAddressName;
    private String receivingAreaName;
    private String receivingCityName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    /**
     * Uses the singular prefix shipment, unlike the shipments-prefixed siblings, so its accessors
     * are getShipmentAddressName and setShipmentAddressName.
     */
    private String shipmentAddressName;
    private String shipmentsAreaName;
    private String shipmentsCityName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    /**
     * Stays a raw String here, whereas RouteModel turns its state into an enum in its getter;
     * callers needing an enum must convert it themselves.
     */
    private String state;
    private String stockInType;
    /**
     * A String here while RouteModel keeps an int, so moving a value between the two models needs
     * an explicit conversion and a plan for text that is not a number.
     */
    private String transportType;
    private String type;
    private String vehicleNumber;
    /**
     * Like canScan, this looks like a flag but is kept as text; no boolean conversion happens, so
     * a check must compare strings and handle null.
     */
    private String visible;

    /**
     * Getters return exactly what was last set, or null for a field that was never set.
     */
    public String getActualInCount() {
        return actualInCount;
    }

    public String getCanScan() {
        return canScan;
    }

    public String getCustomerCompanyName() {
        return customerCompanyName;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public String getCustomerReceivingAddressId() {
        return customerReceivingAddressId;
    }

    public String getDriverInfo() {
        return driverInfo;
    }

    public String getEstimatedPickUpCount() {
        return estimatedPickUpCount;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getLastStockInTime() {
        return lastStockInTime;
    }

    public String getObjectCode() {
        return objectCode;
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

    public String getReceivingAddressName() {
        return receivingAddressName;
    }

    public String getReceivingAreaName() {
        return receivingAreaName;
    }

    public String getReceivingCityName() {
        return receivingCityName;
    }

    public String getReceivingDetailAddress() {
        return receivingDetailAddress;
    }

    public String getReceivingProvinceName() {
        return receivingProvinceName;
    }

    public String getShipmentAddressName() {
        return shipmentAddressName;
    }

    public String getShipmentsAreaName() {
        return shipmentsAreaName;
    }

    public String getShipmentsCityName() {
        return shipmentsCityName;
    }

    public String getShipmentsDetailAddress() {
        return shipmentsDetailAddress;
    }

    public String getShipmentsProvinceName() {
        return shipmentsProvinceName;
    }

    public String getState() {
        return state;
    }

    public String getStockInType() {
        return stockInType;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getType() {
        return type;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVisible() {
        return visible;
    }

    /**
     * Setters accept any value, including null and the empty string, and overwrite the previous
     * one without a check.
     */
    public void setActualInCount(String actualInCount) {
        this.actualInCount = actualInCount;
    }

    public void setCanScan(String canScan) {
        this.canScan = canScan;
    }

    public void setCustomerCompanyName(String customerCompanyName) {
        this.customerCompanyName = customerCompanyName;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public void setCustomerReceivingAddressId(String customerReceivingAddressId) {
        this.customerReceivingAddressId = customerReceivingAddressId;
    }

    public void setDriverInfo(String driverInfo) {
        this.driverInfo = driverInfo;
    }

    public void setEstimatedPickUpCount(String estimatedPickUpCount) {
        this.estimatedPickUpCount = estimatedPickUpCount;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setLastStockInTime(String lastStockInTime) {
        this.lastStockInTime = lastStockInTime;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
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

    public void setReceivingAddressName(String receivingAddressName) {
        this.receivingAddressName = receivingAddressName;
    }

    public void setReceivingAreaName(String receivingAreaName) {
        this.receivingAreaName = receivingAreaName;
    }

    public void setReceivingCityName(String receivingCityName) {
        this.receivingCityName = receivingCityName;
    }

    public void setReceivingDetailAddress(String receivingDetailAddress) {
        this.receivingDetailAddress = receivingDetailAddress;
    }

    public void setReceivingProvinceName(String receivingProvinceName) {
        this.receivingProvinceName = receivingProvinceName;
    }

    public void setShipmentAddressName(String shipmentAddressName) {
        this.shipmentAddressName = shipmentAddressName;
    }

    public void setShipmentsAreaName(String shipmentsAreaName) {
        this.shipmentsAreaName = shipmentsAreaName;
    }

    public void setShipmentsCityName(String shipmentsCityName) {
        this.shipmentsCityName = shipmentsCityName;
    }

    public void setShipmentsDetailAddress(String shipmentsDetailAddress) {
        this.shipmentsDetailAddress = shipmentsDetailAddress;
    }

    public void setShipmentsProvinceName(String shipmentsProvinceName) {
        this.shipmentsProvinceName = shipmentsProvinceName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStockInType(String stockInType) {
        this.stockInType = stockInType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }
}
