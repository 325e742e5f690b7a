/*
 * Holds one outbound order's detail for display: order codes and ids, planned and scanned tray
 * counts, product categories, shipping and receiving parties with address parts, remark, state,
 * outbound type, images and transport way. Most members are plain String accessors. Two differ:
 * the image list starts as an empty ArrayList, and the transport way is stored as a String but
 * read back as a ShippingWayEnum through ShippingWayEnum.valueOfEnum on each call.
 */
package com.meltenex.basemodule.model.customer_model;

import com.meltenex.basemodule.constants.ShippingWayEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：单独出库部分显示
 */
public class RouteBillDetailModel {

    /**
     * type, state and stockOutType are three separate free Strings; no member here checks or
     * relates their values.
     */
    private String type;
    /**
     * deliveryCode, outboundOrderCode and outboundOrderId are separate identifiers stored as
     * given; none is derived from another.
     */
    private String deliveryCode;
    private String vehicleNumber;
    private String outboundOrderCode;//出库单号
    private String outboundOrderId;
    /**
     * Planned and scanned counts are separate text fields the class never compares, so a caller
     * showing, say, "8" scanned of "10" planned must parse both.
     */
    private String outboundPlanTrayCount;//需要的托盘数量
    private String outboundTrayCount;//实际扫描数量
    private String productCategoryName;//产品名称
    /**
     * The second-level category id and name are set independently; nothing here keeps them
     * consistent.
     */
    private String productCategorySecondId;
    private String productCategorySecondName;//二级分类名称
    private String receivingAddressName;//收货方地址名称
    private String receivingAreaName;//收货方区
    private String receivingCityName;//收货方市
    private String receivingCompanyName;//收货方公司名称
    private String receivingDetailAddress;//收货方地址
    private String receivingProvinceName;//收货方省
    /**
     * Free text that reads as null when never set.
     */
    private String remark;
    /**
     * The shipping side mirrors the receiving side field for field: address name, province, city,
     * area, company and detail address.
     */
    private String shipmentsAddressName;//发货方地址名称
    private String shipmentsAreaName;//发货方区
    private String shipmentsCityName;//发货方市
    private String shipmentsCompanyName;//发货方公司名称
    private String shipmentsDetailAddress;//发货方地址
    private String shipmentsProvinceName;//发货方省
    private String state;
    private String stockOutType;//	出库类型
    /**
     * Starts empty rather than null, so a freshly built object yields a list that can be iterated
     * at once; setSrcUrlList replaces it with whatever is passed, null included.
     */
    private List<RouteBillDetailPicModel> srcUrlList = new ArrayList<>();//	图片路径
    /**
     * Held as raw text; only getTransportType turns it into an enum.
     */
    private String transportType;// 运输方式


    public String getDeliveryCode() {
        return deliveryCode;
    }

    public String getOutboundOrderCode() {
        return outboundOrderCode;
    }

    public String getOutboundOrderId() {
        return outboundOrderId;
    }

    public String getOutboundPlanTrayCount() {
        return outboundPlanTrayCount;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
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

    public String getReceivingCompanyName() {
        return receivingCompanyName;
    }

    public String getReceivingDetailAddress() {
        return receivingDetailAddress;
    }

    public String getReceivingProvinceName() {
        return receivingProvinceName;
    }

    public String getRemark() {
        return remark;
    }

    public String getShipmentsAddressName() {
        return shipmentsAddressName;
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

    public List<RouteBillDetailPicModel> getSrcUrlList() {
        // Returns the held list itself, so changes the caller makes to it show up in this object.
        return srcUrlList;
    }

    public String getState() {
        return state;
    }

    public String getStockOutType() {
        return stockOutType;
    }

    public ShippingWayEnum getTransportType() {
        // Converts on every call rather than caching, so the result always follows the latest
        // setTransportType value; how unknown or null text maps is decided by
        // ShippingWayEnum.valueOfEnum.
        return ShippingWayEnum.valueOfEnum(transportType);
    }

    public String getType() {
        return type;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public void setOutboundOrderCode(String outboundOrderCode) {
        this.outboundOrderCode = outboundOrderCode;
    }

    public void setOutboundOrderId(String outboundOrderId) {
        this.outboundOrderId = outboundOrderId;
    }

    public void setOutboundPlanTrayCount(String outboundPlanTrayCount) {
        this.outboundPlanTrayCount = outboundPlanTrayCount;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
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

    public void setReceivingCompanyName(String receivingCompanyName) {
        this.receivingCompanyName = receivingCompanyName;
    }

    public void setReceivingDetailAddress(String receivingDetailAddress) {
        this.receivingDetailAddress = receivingDetailAddress;
    }

    public void setReceivingProvinceName(String receivingProvinceName) {
        this.receivingProvinceName = receivingProvinceName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShipmentsAddressName(String shipmentsAddressName) {
        this.shipmentsAddressName = shipmentsAddressName;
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

    public void setSrcUrlList(List<RouteBillDetailPicModel> srcUrlList) {
        // Replaces the default empty list; passing null makes getSrcUrlList return null.
        this.srcUrlList = srcUrlList;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStockOutType(String stockOutType) {
        this.stockOutType = stockOutType;
    }

    public void setTransportType(String transportType) {
        // Takes the raw String while the getter returns an enum, so this accessor pair does not
        // carry the same type in and out.
        this.transportType = transportType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
