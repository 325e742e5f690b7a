/*
 * Holds what a stock-in scan returns for one object: its id and code, product category and spec,
 * tray count, vehicle number, and the sending and receiving parties with company and address
 * parts. It is a plain holder; each getter returns the stored String and unset fields read as
 * null. The receiving side uses the receiver prefix and the sending side sendOut, unlike the
 * receiving and shipments prefixes in RouteBillDetailModel, so copying data between the two models
 * has to map each field by name.
 */
package com.meltenex.basemodule.model.customer_model;

public class ScanStockInDetailModel {

    /**
     * objectId and objectCode are separate values; neither is derived from the other.
     */
    private String objectId;
    private String productCategoryName;
    private String sendOutCityName;
    private String objectCode;
    private String receiverProvinceName;
    private String sendOutAreaName;
    private String vehicleNumber;
    private String productSpec;
    /**
     * Held as text with no parsing, so "12" and "012" count as different values here.
     */
    private String trayCount;
    private String receiverAreaName;
    /**
     * Company names and address parts are stored per side with no joined address getter as in
     * LocationDetailModel, so a caller must concatenate province, city, area and detail itself.
     */
    private String receiverCompany;
    private String sendOutProvinceName;
    private String receiverCityName;
    private String sendOutCompany;
    private String sendOutDetailAddress;
    private String receiverDetailAddress;

    public String getObjectCode() {
        return objectCode;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getReceiverAreaName() {
        return receiverAreaName;
    }

    public String getReceiverCityName() {
        return receiverCityName;
    }

    public String getReceiverCompany() {
        return receiverCompany;
    }

    public String getReceiverDetailAddress() {
        return receiverDetailAddress;
    }

    public String getReceiverProvinceName() {
        return receiverProvinceName;
    }

    public String getSendOutAreaName() {
        return sendOutAreaName;
    }

    public String getSendOutCityName() {
        return sendOutCityName;
    }

    public String getSendOutCompany() {
        return sendOutCompany;
    }

    public String getSendOutDetailAddress() {
        return sendOutDetailAddress;
    }

    public String getSendOutProvinceName() {
        return sendOutProvinceName;
    }

    public String getTrayCount() {
        return trayCount;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setReceiverAreaName(String receiverAreaName) {
        this.receiverAreaName = receiverAreaName;
    }

    public void setReceiverCityName(String receiverCityName) {
        this.receiverCityName = receiverCityName;
    }

    public void setReceiverCompany(String receiverCompany) {
        this.receiverCompany = receiverCompany;
    }

    public void setReceiverDetailAddress(String receiverDetailAddress) {
        this.receiverDetailAddress = receiverDetailAddress;
    }

    public void setReceiverProvinceName(String receiverProvinceName) {
        this.receiverProvinceName = receiverProvinceName;
    }

    public void setSendOutAreaName(String sendOutAreaName) {
        this.sendOutAreaName = sendOutAreaName;
    }

    public void setSendOutCityName(String sendOutCityName) {
        this.sendOutCityName = sendOutCityName;
    }

    public void setSendOutCompany(String sendOutCompany) {
        this.sendOutCompany = sendOutCompany;
    }

    public void setSendOutDetailAddress(String sendOutDetailAddress) {
        this.sendOutDetailAddress = sendOutDetailAddress;
    }

    public void setSendOutProvinceName(String sendOutProvinceName) {
        this.sendOutProvinceName = sendOutProvinceName;
    }

    public void setTrayCount(String trayCount) {
        this.trayCount = trayCount;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
