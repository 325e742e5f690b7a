/*
 * Holds the map detail for one shipment: the latest coordinate and its time, shipping and
 * receiving address parts, a tray count and product codes. Most members are plain accessors. Two
 * derived getters join the city, area and detail parts of each side into one display string. The
 * latest point is a LonAndLatModel, so its numeric coordinates are converted lazily on first read
 * inside that class, not here.
 */
package com.meltenex.basemodule.model.customer_model;

import java.util.List;

/**
 * 描述：地图详情返回值
 */
public class LocationDetailModel {

    /**
     * Null until set; the getter passes it through unchanged, so callers reading its coordinates
     * must check it first.
     */
    private LonAndLatModel lastLocation;//最新坐标点
    private String lastLocationTime;//最新定位时间
    private String receivingCityName;
    private String receivingAreaName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    private String shipmentsAddressName;
    private String shipmentsCityName;
    private String shipmentsAreaName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    private String receivingAddressName;
    /**
     * Kept as text, like the other counts in these models, so it is never range checked.
     */
    private String outboundTrayCount;//托盘总数量
    /**
     * Stays null until set; no empty list is created by default, unlike the image list in
     * RouteBillDetailModel.
     */
    private List<String> productCodeList;

    public LonAndLatModel getLastLocation() {
        return lastLocation;
    }

    public String getLastLocationTime() {
        return lastLocationTime;
    }

    public String getReceivingCityName() {
        return receivingCityName;
    }

    public String getReceivingAreaName() {
        return receivingAreaName;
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

    public String getShipmentsCityName() {
        return shipmentsCityName;
    }

    public String getShipmentsAreaName() {
        return shipmentsAreaName;
    }

    public String getShipmentsDetailAddress() {
        return shipmentsDetailAddress;
    }

    public String getShipmentsProvinceName() {
        return shipmentsProvinceName;
    }

    public String getReceivingAddressName() {
        return receivingAddressName;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
    }

    public void setLastLocation(LonAndLatModel lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setLastLocationTime(String lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }

    public void setReceivingCityName(String receivingCityName) {
        this.receivingCityName = receivingCityName;
    }

    public void setReceivingAreaName(String receivingAreaName) {
        this.receivingAreaName = receivingAreaName;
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

    public void setShipmentsCityName(String shipmentsCityName) {
        this.shipmentsCityName = shipmentsCityName;
    }

    public void setShipmentsAreaName(String shipmentsAreaName) {
        this.shipmentsAreaName = shipmentsAreaName;
    }

    public void setShipmentsDetailAddress(String shipmentsDetailAddress) {
        this.shipmentsDetailAddress = shipmentsDetailAddress;
    }

    public void setShipmentsProvinceName(String shipmentsProvinceName) {
        this.shipmentsProvinceName = shipmentsProvinceName;
    }

    public void setReceivingAddressName(String receivingAddressName) {
        this.receivingAddressName = receivingAddressName;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
    }

    public List<String> getProductCodeList() {
        return productCodeList;
    }

    public void setProductCodeList(List<String> productCodeList) {
        this.productCodeList = productCodeList;
    }

    /**
     * 将获取的地址拼接起来
     */
    public String getShowRecieveAddress() {
        // Joins with no separator and leaves out province and address name; for example
        // "Hangzhou", "Xihu" and "No.1 Rd" give "HangzhouXihuNo.1 Rd". Any null part appears as
        // the text "null" through Java string concatenation.
        return getReceivingCityName() + getReceivingAreaName() + getReceivingDetailAddress();
    }

    public String getShowSendAddress() {
        // Same joining for the shipping side, read through the shipments getters; a missing area
        // turns "Suzhou", null, "Rd 5" into "SuzhounullRd 5".
        return getShipmentsCityName() + getShipmentsAreaName() + getShipmentsDetailAddress();
    }
}
