/*
 * Carries the details of one pending outbound stock record as a mutable bean: identifiers,
 * quantities, a contact phone, two product category levels, a shipments-side and a receiving-side
 * address, attached images and four int codes. Each field has its own plain getter and setter with
 * no checks or conversion. No field is tied to another, so callers fill and read each one on its
 * own. A field that is never set stays null, or 0 for the int fields.
 */
package com.meltenex.basemodule.model.customer_model;

import com.meltenex.basemodule.model.UploadImageModel;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so an instance starts empty and is filled
 * entirely through the setters below.
 */
public class WaitStockOutDetailModel {
    /**
     * Identifiers are kept as Strings, not numbers, so leading zeros or non-digit characters
     * survive unchanged and comparisons must use equals.
     */
    private String chemicalSaleOrderNo;
    private String customerCompanyClientRelationId;
    private String customerCompanyId;
    private String customerDeliveryAddressId;
    private String customerReceivingAddressId;
    private String customerStockId;
    private String deliveryCode;
    private String outboundOrderCode;
    private String outboundOrderId;
    /**
     * Tray counts and tonnage are stored as text, so any arithmetic or comparison needs a parse
     * first, and the caller must handle a null or non-numeric value. For example, a tonnage of
     * "12.5" stays the String "12.5" here.
     */
    private String outboundPlanTrayCount;
    private String outboundTonnage;
    private String outboundTrayCount;
    /**
     * Stored as given; no format check is made on the phone number.
     */
    private String pickUpPeoplePhone;
    /**
     * Two category levels, each an id plus a display name; the setters do not keep a pair
     * consistent, so changing an id leaves its name as it was.
     */
    private String productCategoryId;
    private String productCategoryName;
    private String productCategorySecondId;
    private String productCategorySecondName;
    /**
     * Receiving-side address split into address name, area, city, company, detail and province
     * parts; nothing here joins them, so code that builds one display line must do it itself and
     * skip any null part.
     */
    private String receivingAddressName;
    private String receivingAreaName;
    private String receivingCityName;
    private String receivingCompanyName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    private String remark;
    /**
     * Shipments-side address with the same six parts as the receiving side, and the same lack of
     * joining or null handling.
     */
    private String shipmentsAddressName;
    private String shipmentsAreaName;
    private String shipmentsCityName;
    private String shipmentsCompanyName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    /**
     * Image entries; null until setSrcUrlList runs, so check for null before iterating.
     */
    private List<UploadImageModel> srcUrlList;
    /**
     * These four int codes default to 0 when never set, so an unset code cannot be told apart from
     * an explicit 0.
     */
    private int state;
    private int stockOutType;
    private int transportType;
    private int type;
    private String vehicleNumber;

    public String getChemicalSaleOrderNo() { return chemicalSaleOrderNo; }
    public String getCustomerCompanyClientRelationId() { return customerCompanyClientRelationId; }
    public String getCustomerCompanyId() { return customerCompanyId; }
    public String getCustomerDeliveryAddressId() { return customerDeliveryAddressId; }
    public String getCustomerReceivingAddressId() { return customerReceivingAddressId; }
    public String getCustomerStockId() { return customerStockId; }
    public String getDeliveryCode() { return deliveryCode; }
    public String getOutboundOrderCode() { return outboundOrderCode; }
    public String getOutboundOrderId() { return outboundOrderId; }
    public String getOutboundPlanTrayCount() { return outboundPlanTrayCount; }
    public String getOutboundTonnage() { return outboundTonnage; }
    public String getOutboundTrayCount() { return outboundTrayCount; }
    public String getPickUpPeoplePhone() { return pickUpPeoplePhone; }
    public String getProductCategoryId() { return productCategoryId; }
    public String getProductCategoryName() { return productCategoryName; }
    public String getProductCategorySecondId() { return productCategorySecondId; }
    public String getProductCategorySecondName() { return productCategorySecondName; }
    public String getReceivingAddressName() { return receivingAddressName; }
    public String getReceivingAreaName() { return receivingAreaName; }
    public String getReceivingCityName() { return receivingCityName; }
    public String getReceivingCompanyName() { return receivingCompanyName; }
    public String getReceivingDetailAddress() { return receivingDetailAddress; }
    public String getReceivingProvinceName() { return receivingProvinceName; }
    public String getRemark() { return remark; }
    public String getShipmentsAddressName() { return shipmentsAddressName; }
    public String getShipmentsAreaName() { return shipmentsAreaName; }
    public String getShipmentsCityName() { return shipmentsCityName; }
    public String getShipmentsCompanyName() { return shipmentsCompanyName; }
    public String getShipmentsDetailAddress() { return shipmentsDetailAddress; }
    public String getShipmentsProvinceName() { return shipmentsProvinceName; }
    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this model's list.
     */
    public List<UploadImageModel> getSrcUrlList() { return srcUrlList; }
    public int getState() { return state; }
    public int getStockOutType() { return stockOutType; }
    public int getTransportType() { return transportType; }
    public int getType() { return type; }
    public String getVehicleNumber() { return vehicleNumber; }

    public void setChemicalSaleOrderNo(String chemicalSaleOrderNo) { this.chemicalSaleOrderNo = chemicalSaleOrderNo; }
    public void setCustomerCompanyClientRelationId(String customerCompanyClientRelationId) { this.customerCompanyClientRelationId = customerCompanyClientRelationId; }
    public void setCustomerCompanyId(String customerCompanyId) { this.customerCompanyId = customerCompanyId; }
    public void setCustomerDeliveryAddressId(String customerDeliveryAddressId) { this.customerDeliveryAddressId = customerDeliveryAddressId; }
    public void setCustomerReceivingAddressId(String customerReceivingAddressId) { this.customerReceivingAddressId = customerReceivingAddressId; }
    public void setCustomerStockId(String customerStockId) { this.customerStockId = customerStockId; }
    public void setDeliveryCode(String deliveryCode) { this.deliveryCode = deliveryCode; }
    public void setOutboundOrderCode(String outboundOrderCode) { this.outboundOrderCode = outboundOrderCode; }
    public void setOutboundOrderId(String outboundOrderId) { this.outboundOrderId = outboundOrderId; }
    public void setOutboundPlanTrayCount(String outboundPlanTrayCount) { this.outboundPlanTrayCount = outboundPlanTrayCount; }
    public void setOutboundTonnage(String outboundTonnage) { this.outboundTonnage = outboundTonnage; }
    public void setOutboundTrayCount(String outboundTrayCount) { this.outboundTrayCount = outboundTrayCount; }
    public void setPickUpPeoplePhone(String pickUpPeoplePhone) { this.pickUpPeoplePhone = pickUpPeoplePhone; }
    public void setProductCategoryId(String productCategoryId) { this.productCategoryId = productCategoryId; }
    public void setProductCategoryName(String productCategoryName) { this.productCategoryName = productCategoryName; }
    public void setProductCategorySecondId(String productCategorySecondId) { this.productCategorySecondId = productCategorySecondId; }
    public void setProductCategorySecondName(String productCategorySecondName) { this.productCategorySecondName = productCategorySecondName; }
    public void setReceivingAddressName(String receivingAddressName) { this.receivingAddressName = receivingAddressName; }
    public void setReceivingAreaName(String receivingAreaName) { this.receivingAreaName = receivingAreaName; }
    public void setReceivingCityName(String receivingCityName) { this.receivingCityName = receivingCityName; }
    public void setReceivingCompanyName(String receivingCompanyName) { this.receivingCompanyName = receivingCompanyName; }
    public void setReceivingDetailAddress(String receivingDetailAddress) { this.receivingDetailAddress = receivingDetailAddress; }
    public void setReceivingProvinceName(String receivingProvinceName) { this.receivingProvinceName = receivingProvinceName; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setShipmentsAddressName(String shipmentsAddressName) { this.shipmentsAddressName = shipmentsAddressName; }
    public void setShipmentsAreaName(String shipmentsAreaName) { this.shipmentsAreaName = shipmentsAreaName; }
    public void setShipmentsCityName(String shipmentsCityName) { this.shipmentsCityName = shipmentsCityName; }
    public void setShipmentsCompanyName(String shipmentsCompanyName) { this.shipmentsCompanyName = shipmentsCompanyName; }
    public void setShipmentsDetailAddress(String shipmentsDetailAddress) { this.shipmentsDetailAddress = shipmentsDetailAddress; }
    public void setShipmentsProvinceName(String shipmentsProvinceName) { this.shipmentsProvinceName = shipmentsProvinceName; }
    /**
     * Stores the given reference without copying, so later changes to the caller's list show up
     * here, and null is accepted.
     */
    public void setSrcUrlList(List<UploadImageModel> srcUrlList) { this.srcUrlList = srcUrlList; }
    /**
     * Accepts any int; none of the int setters range-check the code it stores.
     */
    public void setState(int state) { this.state = state; }
    public void setStockOutType(int stockOutType) { this.stockOutType = stockOutType; }
    public void setTransportType(int transportType) { this.transportType = transportType; }
    public void setType(int type) { this.type = type; }
    /**
     * Like every setter here, it overwrites the field without validation, so passing null clears
     * the stored value.
     */
    public void setVehicleNumber(String vehicleNumber) { this.vehicleNumber = vehicleNumber; }
}
