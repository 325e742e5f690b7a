/*
 * Carries one stock-out order waiting to ship, as a flat set of fields, and lets Android pass it
 * between components as a Parcel. Most fields are raw strings kept exactly as set. The transport
 * type, state and stock-out type are stored as raw codes and turned into enums only when read. The
 * Parcel constructor and writeToParcel must handle the same 27 values in the same order, and
 * CREATOR is the entry point Android uses to rebuild an instance from that stream.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.constants.WaybillStateEnum;

public class StockOutWaitModel implements Parcelable {

    private String customerOrderCode;
    private String outboundOrderId;
    private String outboundTrayCount;
    private String outboundPlanTrayCount;
    private String receivingAreaName;
    private String receivingCityName;
    private String receivingCompanyName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    private String shipmentsAreaName;
    private String shipmentsCityName;
    private String shipmentsCompanyName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    private String productCategorySecondName;
    private String productCategorySecondId;
    private String productCategoryName;
    private String vehicleNumber;

    /**
     * Raw code that getStockOutType maps to OutboundWayEnum on every read; the setter stores the
     * string unchanged.
     */
    private String stockOutType;
    /**
     * Raw code that getState maps to WaybillStateEnum on every read; no enum is cached, so
     * changing this string changes what the next getState call returns.
     */
    private String state;
    private String type;
    private String isDelete;

    private String deliveryCode;
    /**
     * Integer code for the shipping way; it is the only non-string value and is parcelled with
     * writeInt/readInt.
     */
    private int transportType;
    private String shipmentsAddressName;
    private String receivingAddressName;
    private String chemicalSaleOrderNo;


    public String getChemicalSaleOrderNo() {
        return chemicalSaleOrderNo;
    }

    public void setChemicalSaleOrderNo(String chemicalSaleOrderNo) {
        this.chemicalSaleOrderNo = chemicalSaleOrderNo;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Returns an enum, while the setter takes the int code, so copying the value from one instance
     * to another needs the int code, not this getter's result. The lookup is delegated to
     * ShippingWayEnum.valueOfEnum on each call.
     */
    public ShippingWayEnum getTransportType() {
        return ShippingWayEnum.valueOfEnum(transportType);
    }

    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public String getShipmentsAddressName() {
        return shipmentsAddressName;
    }

    public void setShipmentsAddressName(String shipmentsAddressName) {
        this.shipmentsAddressName = shipmentsAddressName;
    }

    public String getReceivingAddressName() {
        return receivingAddressName;
    }

    public void setReceivingAddressName(String receivingAddressName) {
        this.receivingAddressName = receivingAddressName;
    }

    public String getCustomerOrderCode() {
        return customerOrderCode;
    }

    public void setCustomerOrderCode(String customerOrderCode) {
        this.customerOrderCode = customerOrderCode;
    }

    public String getOutboundOrderId() {
        return outboundOrderId;
    }

    public void setOutboundOrderId(String outboundOrderId) {
        this.outboundOrderId = outboundOrderId;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
    }

    public String getOutboundPlanTrayCount() {
        return outboundPlanTrayCount;
    }

    public void setOutboundPlanTrayCount(String outboundPlanTrayCount) {
        this.outboundPlanTrayCount = outboundPlanTrayCount;
    }

    public String getReceivingAreaName() {
        return receivingAreaName;
    }

    public void setReceivingAreaName(String receivingAreaName) {
        this.receivingAreaName = receivingAreaName;
    }

    public String getReceivingCityName() {
        return receivingCityName;
    }

    public void setReceivingCityName(String receivingCityName) {
        this.receivingCityName = receivingCityName;
    }

    public String getReceivingCompanyName() {
        return receivingCompanyName;
    }

    public void setReceivingCompanyName(String receivingCompanyName) {
        this.receivingCompanyName = receivingCompanyName;
    }

    public String getReceivingDetailAddress() {
        return receivingDetailAddress;
    }

    public void setReceivingDetailAddress(String receivingDetailAddress) {
        this.receivingDetailAddress = receivingDetailAddress;
    }

    public String getReceivingProvinceName() {
        return receivingProvinceName;
    }

    public void setReceivingProvinceName(String receivingProvinceName) {
        this.receivingProvinceName = receivingProvinceName;
    }

    public String getShipmentsAreaName() {
        return shipmentsAreaName;
    }

    public void setShipmentsAreaName(String shipmentsAreaName) {
        this.shipmentsAreaName = shipmentsAreaName;
    }

    public String getShipmentsCityName() {
        return shipmentsCityName;
    }

    public void setShipmentsCityName(String shipmentsCityName) {
        this.shipmentsCityName = shipmentsCityName;
    }

    public String getShipmentsCompanyName() {
        return shipmentsCompanyName;
    }

    public void setShipmentsCompanyName(String shipmentsCompanyName) {
        this.shipmentsCompanyName = shipmentsCompanyName;
    }

    public String getShipmentsDetailAddress() {
        return shipmentsDetailAddress;
    }

    public void setShipmentsDetailAddress(String shipmentsDetailAddress) {
        this.shipmentsDetailAddress = shipmentsDetailAddress;
    }

    public String getShipmentsProvinceName() {
        return shipmentsProvinceName;
    }

    public void setShipmentsProvinceName(String shipmentsProvinceName) {
        this.shipmentsProvinceName = shipmentsProvinceName;
    }

    public String getProductCategorySecondName() {
        return productCategorySecondName;
    }

    public void setProductCategorySecondName(String productCategorySecondName) {
        this.productCategorySecondName = productCategorySecondName;
    }

    public String getProductCategorySecondId() {
        return productCategorySecondId;
    }

    public void setProductCategorySecondId(String productCategorySecondId) {
        this.productCategorySecondId = productCategorySecondId;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Converts the stored state string through WaybillStateEnum.valueOfEnum each time it is
     * called; callers that only need the raw code have no getter for it.
     */
    public WaybillStateEnum getState() {
        return WaybillStateEnum.valueOfEnum(state);
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Converts the stored stock-out type string through OutboundWayEnum.valueOfEnum each time it
     * is called.
     */
    public OutboundWayEnum getStockOutType() {
        return OutboundWayEnum.valueOfEnum(stockOutType);
    }

    public void setStockOutType(String stockOutType) {
        this.stockOutType = stockOutType;
    }

    /**
     * Unlike state and stockOutType, this code is returned as the raw string with no enum mapping.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Rebuilds an instance from a Parcel by reading values strictly in the order writeToParcel
     * wrote them, which is not the field declaration order: isDelete is declared early but read
     * last. If a value is added, removed or moved here but not in writeToParcel, every later field
     * receives its neighbour's value. For example, an extra writeString before transportType would
     * make readInt consume string data.
     */
    protected StockOutWaitModel(Parcel in) {
        customerOrderCode = in.readString();
        outboundOrderId = in.readString();
        outboundTrayCount = in.readString();
        outboundPlanTrayCount = in.readString();
        receivingAreaName = in.readString();
        receivingCityName = in.readString();
        receivingCompanyName = in.readString();
        receivingDetailAddress = in.readString();
        receivingProvinceName = in.readString();
        shipmentsAreaName = in.readString();
        shipmentsCityName = in.readString();
        shipmentsCompanyName = in.readString();
        shipmentsDetailAddress = in.readString();
        shipmentsProvinceName = in.readString();
        productCategorySecondName = in.readString();
        productCategorySecondId = in.readString();
        productCategoryName = in.readString();
        vehicleNumber = in.readString();
        stockOutType = in.readString();
        state = in.readString();
        type = in.readString();
        // This read sits between type and chemicalSaleOrderNo because writeToParcel writes the int
        // at that same point.
        transportType = in.readInt();
        chemicalSaleOrderNo = in.readString();
        deliveryCode = in.readString();
        receivingAddressName = in.readString();
        shipmentsAddressName = in.readString();
        isDelete = in.readString();
    }

    /**
     * Writes 21 strings, then the transportType int, then 5 more strings; this sequence is the
     * format the Parcel constructor expects. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerOrderCode);
        dest.writeString(outboundOrderId);
        dest.writeString(outboundTrayCount);
        dest.writeString(outboundPlanTrayCount);
        dest.writeString(receivingAreaName);
        dest.writeString(receivingCityName);
        dest.writeString(receivingCompanyName);
        dest.writeString(receivingDetailAddress);
        dest.writeString(receivingProvinceName);
        dest.writeString(shipmentsAreaName);
        dest.writeString(shipmentsCityName);
        dest.writeString(shipmentsCompanyName);
        dest.writeString(shipmentsDetailAddress);
        dest.writeString(shipmentsProvinceName);
        dest.writeString(productCategorySecondName);
        dest.writeString(productCategorySecondId);
        dest.writeString(productCategoryName);
        dest.writeString(vehicleNumber);
        dest.writeString(stockOutType);
        dest.writeString(state);
        dest.writeString(type);
        // The int must stay at this position to match the readInt in the Parcel constructor.
        dest.writeInt(transportType);
        dest.writeString(chemicalSaleOrderNo);
        dest.writeString(deliveryCode);
        dest.writeString(receivingAddressName);
        dest.writeString(shipmentsAddressName);
        dest.writeString(isDelete);
    }

    /**
     * Returns 0, so no special Parcel content flags are reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class. createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<StockOutWaitModel> CREATOR = new Creator<StockOutWaitModel>() {
        @Override
        public StockOutWaitModel createFromParcel(Parcel in) {
            return new StockOutWaitModel(in);
        }

        @Override
        public StockOutWaitModel[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new StockOutWaitModel[size];
        }
    };
}
