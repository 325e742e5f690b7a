/*
 * Carries one order's detail as thirty String fields with one getter and one setter each; it is
 * the type that StockDetailContract's view receives in refreshUI. The fields cover created,
 * delivery, arrive and cancel times, goods and product data, a tray count, an image path, vehicle
 * and transport data, state, and two mirrored address sets for shipments and receiving. Each
 * address set holds a company name, address name, province, city, area, detail and a visibility
 * flag. Nothing is computed or checked, and every value stays null until it is set.
 */
package com.meltenex.stockmodule.model;

/**
 * description:下游出货详情数据
 */
public class StockDetailModel {

    /**
     * The four time fields are unparsed text, so sorting them compares characters, which matches
     * time order only when all of them share one zero-padded format.
     */
    private String arriveTime;
    /**
     * canScan holds text rather than a boolean, so any yes/no decision depends on comparing
     * strings, and null compares equal to no literal.
     */
    private String canScan;
    private String cancelTime;
    private String createdTime;
    private String deliveryTime;
    /**
     * goodsName and productCategoryName are separate fields, and neither falls back to the other
     * when null.
     */
    private String goodsName;
    /**
     * imagePath is stored as given; nothing here checks whether it is a local path or a URL, or
     * whether it exists.
     */
    private String imagePath;
    private String objectCode;
    private String outboundOrderId;
    /**
     * outboundTrayCount is text, so arithmetic needs parsing: Integer.parseInt("12") gives 12,
     * while null, "" or "12.0" throw NumberFormatException.
     */
    private String outboundTrayCount;
    private String productCategoryName;
    private String productSpec;
    /**
     * The receiving block runs from here through receivingProvinceName, seven fields written
     * independently; receivingAddressName is never rebuilt from the province, city, area and
     * detail parts.
     */
    private String receivingAddressName;
    private String receivingAddressVisible;
    private String receivingAreaName;
    private String receivingCityName;
    private String receivingCompanyName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    /**
     * The shipments block mirrors the receiving block field for field, with seven fields that are
     * also set independently.
     */
    private String shipmentsAddressName;
    private String shipmentsAddressVisible;
    private String shipmentsAreaName;
    private String shipmentsCityName;
    private String shipmentsCompanyName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    /**
     * state, stockOutType and transportType are raw text codes; this class maps none of them to a
     * meaning, so an unrecognised code passes through untouched.
     */
    private String state;
    private String stockOutType;
    private String transportType;
    /**
     * vehicleNumber is a String, the same type LocationContract's lookup takes.
     */
    private String vehicleNumber;

    /**
     * Getters return the stored references unchanged, and a field that was never set comes back
     * null, so callers that format times or addresses need null checks.
     */
    public String getArriveTime() {
        return arriveTime;
    }

    public String getCanScan() {
        return canScan;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public String getOutboundOrderId() {
        return outboundOrderId;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public String getReceivingAddressName() {
        return receivingAddressName;
    }

    public String getReceivingAddressVisible() {
        return receivingAddressVisible;
    }

    public String getReceivingAreaName() {
        return receivingAreaName;
    }

    public String getReceivingCityName() {
        return receivingCityName;
    }

    public String getReceivingCompanyName() {
        return receivingCompanyName;
    }

    public String getReceivingDetailAddress() {
        return receivingDetailAddress;
    }

    public String getReceivingProvinceName() {
        return receivingProvinceName;
    }

    public String getShipmentsAddressName() {
        return shipmentsAddressName;
    }

    public String getShipmentsAddressVisible() {
        return shipmentsAddressVisible;
    }

    public String getShipmentsAreaName() {
        return shipmentsAreaName;
    }

    public String getShipmentsCityName() {
        return shipmentsCityName;
    }

    public String getShipmentsCompanyName() {
        return shipmentsCompanyName;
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

    public String getStockOutType() {
        return stockOutType;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    /**
     * Setters overwrite a single field with no validation, trimming or updates to other fields.
     */
    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setCanScan(String canScan) {
        this.canScan = canScan;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    public void setOutboundOrderId(String outboundOrderId) {
        this.outboundOrderId = outboundOrderId;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public void setReceivingAddressName(String receivingAddressName) {
        this.receivingAddressName = receivingAddressName;
    }

    public void setReceivingAddressVisible(String receivingAddressVisible) {
        this.receivingAddressVisible = receivingAddressVisible;
    }

    public void setReceivingAreaName(String receivingAreaName) {
        this.receivingAreaName = receivingAreaName;
    }

    public void setReceivingCityName(String receivingCityName) {
        this.receivingCityName = receivingCityName;
    }

    public void setReceivingCompanyName(String receivingCompanyName) {
        this.receivingCompanyName = receivingCompanyName;
    }

    public void setReceivingDetailAddress(String receivingDetailAddress) {
        this.receivingDetailAddress = receivingDetailAddress;
    }

    public void setReceivingProvinceName(String receivingProvinceName) {
        this.receivingProvinceName = receivingProvinceName;
    }

    public void setShipmentsAddressName(String shipmentsAddressName) {
        this.shipmentsAddressName = shipmentsAddressName;
    }

    public void setShipmentsAddressVisible(String shipmentsAddressVisible) {
        this.shipmentsAddressVisible = shipmentsAddressVisible;
    }

    public void setShipmentsAreaName(String shipmentsAreaName) {
        this.shipmentsAreaName = shipmentsAreaName;
    }

    public void setShipmentsCityName(String shipmentsCityName) {
        this.shipmentsCityName = shipmentsCityName;
    }

    public void setShipmentsCompanyName(String shipmentsCompanyName) {
        this.shipmentsCompanyName = shipmentsCompanyName;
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

    public void setStockOutType(String stockOutType) {
        this.stockOutType = stockOutType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    /**
     * Setting vehicleNumber changes nothing else in the model.
     */
    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
