/*
 * Holds one scan detail record as eleven string fields with plain getters and setters and no logic
 * of its own; nothing is validated, parsed or converted.
 */
package com.meltenex.managemodule.model;

public class ScanDetailModel {

    /*
    count: 当前托号下入库的总数
    customerOrderId: 客户订单号
    prepareStockOutId: 托号
    productCategoryName: 品名
    productSpec: 规格
    receiveAddressName: 装货地点
    sendTime: 送达时间
    stockInTime: 入库日期
    vehicleNumber: 车牌号
    wareHouseName: 仓库
     */
    private String count;
    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private String customerOrderId;
    private String prepareStockOutId;
    private String productCategoryName;
    private String productSpec;
    private String receiveAddressName;
    private String sendTime;
    /**
     * Kept as raw text; this class enforces no set of allowed status values.
     */
    private String stockInStatus;
    /**
     * Times are stored as strings with no format check, so whatever text the setter receives is
     * kept as is.
     */
    private String stockInTime;
    private String vehicleNumber;
    private String wareHouseName;

    /**
     * The count comes back as a string, so a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    public String getCount() {
        return count;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public String getPrepareStockOutId() {
        return prepareStockOutId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getReceiveAddressName() {
        return receiveAddressName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getStockInStatus() {
        return stockInStatus;
    }

    public String getStockInTime() {
        return stockInTime;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    /**
     * Setters accept any value, null included, and simply overwrite the field.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public void setPrepareStockOutId(String prepareStockOutId) {
        this.prepareStockOutId = prepareStockOutId;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setReceiveAddressName(String receiveAddressName) {
        this.receiveAddressName = receiveAddressName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setStockInStatus(String stockInStatus) {
        this.stockInStatus = stockInStatus;
    }

    public void setStockInTime(String stockInTime) {
        this.stockInTime = stockInTime;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setWareHouseName(String wareHouseName) {
        this.wareHouseName = wareHouseName;
    }
}
