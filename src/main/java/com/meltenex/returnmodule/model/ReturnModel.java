/*
 * Holds one row of the return-apply list that ReturnApplyContract's View receives in a PageInfo. A
 * row carries the recycling and customer stock ids, the client, shipment and receiving parties,
 * and an address split into province, city, area and detail. It also carries the tray type and
 * standard, and the recyclable and cost counts. Every field is a String with a plain getter and
 * setter, and toString prints all fourteen fields.
 */
package com.meltenex.returnmodule.model;

public class ReturnModel {
    /**
     * areaName, cityName, provinceName and detailAddress are the pieces of one address, stored
     * separately, so a one-line display must join them itself.
     */
    private String areaName;
    /**
     * Counts are text; compare or sum them only after parsing, and handle null or non-numeric
     * values at that point.
     */
    private String canRecycleCount;
    private String cityName;
    private String clientCompanyName;
    private String costCount;
    private String detailAddress;
    private String provinceName;
    private String receivingAddressName;
    /**
     * recyclingId and customerStockId are the identifiers this row carries; both are plain strings
     * with no format check.
     */
    private String recyclingId;
    private String customerStockId;
    private String trayStandard;
    private String trayTypeName;
    private String shipmentAddressName;
    private String shipmentCompanyName;

    /**
     * Builds the text by concatenation and wraps each value in single quotes, so a null field
     * prints as 'null'; for example, an unset areaName gives areaName='null'. Fields follow
     * declaration order, except that costCount comes after detailAddress.
     */
    @Override
    public String toString() {
        return "ReturnModel{" +
                "areaName='" + areaName + '\'' +
                ", canRecycleCount='" + canRecycleCount + '\'' +
                ", cityName='" + cityName + '\'' +
                ", clientCompanyName='" + clientCompanyName + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                ", costCount='" + costCount + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", receivingAddressName='" + receivingAddressName + '\'' +
                ", recyclingId='" + recyclingId + '\'' +
                ", customerStockId='" + customerStockId + '\'' +
                ", trayStandard='" + trayStandard + '\'' +
                ", trayTypeName='" + trayTypeName + '\'' +
                ", shipmentAddressName='" + shipmentAddressName + '\'' +
                ", shipmentCompanyName='" + shipmentCompanyName + '\'' +
                '}';
    }

    /**
     * Getters return the stored value unchanged, which is null for any field never set.
     */
    public String getAreaName() {
        return areaName;
    }

    public String getCanRecycleCount() {
        return canRecycleCount;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClientCompanyName() {
        return clientCompanyName;
    }

    public String getCostCount() {
        return costCount;
    }

    public String getCustomerStockId() {
        return customerStockId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getReceivingAddressName() {
        return receivingAddressName;
    }

    public String getRecyclingId() {
        return recyclingId;
    }

    public String getShipmentAddressName() {
        return shipmentAddressName;
    }

    public String getShipmentCompanyName() {
        return shipmentCompanyName;
    }

    public String getTrayStandard() {
        return trayStandard;
    }

    public String getTrayTypeName() {
        return trayTypeName;
    }

    /**
     * Setters overwrite the field without validation; null and empty strings are accepted as they
     * are.
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCanRecycleCount(String canRecycleCount) {
        this.canRecycleCount = canRecycleCount;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClientCompanyName(String clientCompanyName) {
        this.clientCompanyName = clientCompanyName;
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

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setReceivingAddressName(String receivingAddressName) {
        this.receivingAddressName = receivingAddressName;
    }

    public void setRecyclingId(String recyclingId) {
        this.recyclingId = recyclingId;
    }

    public void setShipmentAddressName(String shipmentAddressName) {
        this.shipmentAddressName = shipmentAddressName;
    }

    public void setShipmentCompanyName(String shipmentCompanyName) {
        this.shipmentCompanyName = shipmentCompanyName;
    }

    public void setTrayStandard(String trayStandard) {
        this.trayStandard = trayStandard;
    }

    /**
     * trayTypeName and trayStandard are set independently, and nothing here keeps the two
     * consistent with each other.
     */
    public void setTrayTypeName(String trayTypeName) {
        this.trayTypeName = trayTypeName;
    }
}
