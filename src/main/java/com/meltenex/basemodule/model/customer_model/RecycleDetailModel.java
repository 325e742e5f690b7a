/*
 * Holds the detail of one recycle order as String fields: status and type, order id, address
 * parts, plan and creation times, product data, company and warehouse names, vehicle and driver
 * data, and counts. It has no logic; each getter returns what its setter stored, and fields never
 * set read as null. Numbers and times stay text, so any sorting, arithmetic or date handling must
 * parse them first.
 */
package com.meltenex.basemodule.model.customer_model;

public class RecycleDetailModel {

    /**
     * Free text rather than an enum, so any status value passes through unchecked; recycleType is
     * held the same way.
     */
    private String status;
    private String recycleOrderId;
    private String areaName;
    /**
     * recycleCount and count are two separate fields with no link between them here; a caller must
     * read the one it means.
     */
    private String recycleCount;
    private String detailAddress;
    /**
     * Province, city, area and detail address are stored as separate parts with no joined getter,
     * unlike LocationDetailModel.
     */
    private String customerReceivingAddressName;
    private String provinceName;
    /**
     * planTime and createdTime are plain text; no format is checked when they are set.
     */
    private String planTime;
    private String productSpec;
    private String cityName;
    private String clientCompanyName;
    private String returnWarehouseName;
    private String vehicleNumber;
    /**
     * Driver name, identity number and mobile are stored and returned exactly as given, with no
     * checks in this class.
     */
    private String driverName;
    private String driverIdentityNumber;
    private String driverMobile;
    private String recycleType;
    private String createdTime;//	创建时间字符串格式
    /**
     * A single address field kept apart from the province, city, area and detail parts, so the two
     * can be filled independently.
     */
    private String customerAddress;//		客户收货地址
    private String productCategoryName;//	商品类型
    private String count;//	托盘数量

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClientCompanyName() {
        return clientCompanyName;
    }

    public String getCount() {
        return count;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerReceivingAddressName() {
        return customerReceivingAddressName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDriverIdentityNumber() {
        return driverIdentityNumber;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRecycleCount() {
        return recycleCount;
    }

    public String getRecycleOrderId() {
        return recycleOrderId;
    }

    public String getRecycleType() {
        return recycleType;
    }

    public String getReturnWarehouseName() {
        return returnWarehouseName;
    }

    public String getStatus() {
        return status;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClientCompanyName(String clientCompanyName) {
        this.clientCompanyName = clientCompanyName;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerReceivingAddressName(String customerReceivingAddressName) {
        this.customerReceivingAddressName = customerReceivingAddressName;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setDriverIdentityNumber(String driverIdentityNumber) {
        this.driverIdentityNumber = driverIdentityNumber;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRecycleCount(String recycleCount) {
        this.recycleCount = recycleCount;
    }

    public void setRecycleOrderId(String recycleOrderId) {
        this.recycleOrderId = recycleOrderId;
    }

    public void setRecycleType(String recycleType) {
        this.recycleType = recycleType;
    }

    public void setReturnWarehouseName(String returnWarehouseName) {
        this.returnWarehouseName = returnWarehouseName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
