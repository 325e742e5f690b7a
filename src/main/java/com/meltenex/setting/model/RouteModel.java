/*
 * Carries one record of order codes, tray counts, product category, sending and receiving address
 * parts, vehicle and status codes, and lets Android pass it between components as a Parcelable.
 * The only declared constructor rebuilds an instance from a Parcel, and writeToParcel writes the
 * same 27 values in the same sequence, so the two lists must stay in lockstep. State, stock-out
 * type and transport type are stored raw and turned into enum values only when their getters run,
 * while their setters still take the raw String or int.
 */
package com.meltenex.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.constants.OutboundWayEnum;
import com.meltenex.basemodule.constants.ShippingWayEnum;
import com.meltenex.basemodule.constants.WaybillStateEnum;

public class RouteModel implements Parcelable {

    /**
     * 生化销售订单号
     */
    private String chemicalSaleOrderNo;
    private String customerOrderCode;
    /**
     * 出库运单号
     */
    private String deliveryCode;
    /**
     * Kept as text; nothing here parses it as a date, so its format is whatever the producer
     * supplied.
     */
    private String deliveryDate;
    private String outboundOrderId;
    /**
     * 出库托盘数
     */
    private String outboundPlanTrayCount;
    /**
     * 实际出库托盘数
     */
    private String outboundTrayCount;
    /**
     * 品类
     */
    private String productCategoryName;
    private String productCategorySecondId;
    /**
     * 品名
     */
    private String productCategorySecondName;
    /**
     * 接货点
     */
    private String receivingAddressName;
    /**
     * With the city, province, detail address and address name fields, this describes the
     * receiving side as separate Strings that are never combined or checked here.
     */
    private String receivingAreaName;
    private String receivingCityName;
    /**
     * 收货公司
     */
    private String receivingCompanyName;
    private String receivingDetailAddress;
    private String receivingProvinceName;
    /**
     * 发货点
     */
    private String shipmentsAddressName;
    /**
     * Mirrors the receiving fields for the sending side, each part again held and parcelled on its
     * own.
     */
    private String shipmentsAreaName;
    private String shipmentsCityName;
    /**
     * 发货公司
     */
    private String shipmentsCompanyName;
    private String shipmentsDetailAddress;
    private String shipmentsProvinceName;
    /**
     * 状态
     */
    private String state;
    /**
     * 出库类型
     */
    private String stockOutType;
    /**
     * 运输类型
     */
    private int transportType;
    /**
     * 类型
     */
    private String type;
    /**
     * Read and written at the eighteenth position of the parcel, just before stockOutType.
     */
    private String vehicleNumber;

    /**
     * Reads the values in exactly the order writeToParcel writes them, because Parcel entries
     * carry no names. Swapping the outboundTrayCount and outboundPlanTrayCount reads here alone
     * would silently exchange the actual and planned counts, and a skipped read would shift every
     * later field.
     */
    protected RouteModel(Parcel in) {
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
        // transportType is the only int, read with readInt between type and chemicalSaleOrderNo;
        // it must line up with the writeInt at the same position, or the reads after it come out
        // misaligned.
        transportType = in.readInt();
        // The last five strings follow the int. A new field must be added at the same position in
        // both this constructor and writeToParcel.
        chemicalSaleOrderNo = in.readString();
        deliveryCode = in.readString();
        receivingAddressName = in.readString();
        shipmentsAddressName = in.readString();
        deliveryDate = in.readString();
    }

    public String getChemicalSaleOrderNo() {
        return chemicalSaleOrderNo;
    }

    public String getCustomerOrderCode() {
        return customerOrderCode;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    public String getDeliveryDate() {
        return deliveryDate;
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

    /**
     * Converts the stored raw string on every call through WaybillStateEnum.valueOfEnum. What
     * comes back for a null or unmatched string is decided by that method, not here.
     */
    public WaybillStateEnum getState() {
        return WaybillStateEnum.valueOfEnum(state);
    }

    /**
     * Like getState, this looks up the raw stockOutType string on each call, so setting a new
     * string changes the next result.
     */
    public OutboundWayEnum getStockOutType() {
        return OutboundWayEnum.valueOfEnum(stockOutType);
    }

    /**
     * Passes the int to ShippingWayEnum.valueOfEnum; which number maps to which constant is
     * defined in that enum.
     */
    public ShippingWayEnum getTransportType() {
        return ShippingWayEnum.valueOfEnum(transportType);
    }

    public String getType() {
        return type;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setChemicalSaleOrderNo(String chemicalSaleOrderNo) {
        this.chemicalSaleOrderNo = chemicalSaleOrderNo;
    }

    public void setCustomerOrderCode(String customerOrderCode) {
        this.customerOrderCode = customerOrderCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        this.deliveryCode = deliveryCode;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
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

    /**
     * Takes the raw code, not the enum that getState returns; conversion happens only on read.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setStockOutType(String stockOutType) {
        this.stockOutType = stockOutType;
    }

    /**
     * Stored as a plain int with no range check, so any number is kept and parcelled as given.
     */
    public void setTransportType(int transportType) {
        this.transportType = transportType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Android uses this to recreate instances from a Parcel. createFromParcel hands the parcel to
     * the protected constructor, and newArray only allocates an array of the given size whose
     * slots are all null.
     */
    public static final Creator<RouteModel> CREATOR = new Creator<RouteModel>() {
        @Override
        public RouteModel createFromParcel(Parcel in) {
            return new RouteModel(in);
        }

        @Override
        public RouteModel[] newArray(int size) {
            return new RouteModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, since only Strings and one int are written, so no
        // content flags are reported.
        return 0;
    }

    /**
     * Writes all 27 values in the fixed order that the Parcel constructor mirrors. flags is not
     * consulted, because every value is a String or an int.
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
        // This int slot sits between type and chemicalSaleOrderNo, matching the readInt in the
        // constructor.
        dest.writeInt(transportType);
        dest.writeString(chemicalSaleOrderNo);
        dest.writeString(deliveryCode);
        dest.writeString(receivingAddressName);
        dest.writeString(shipmentsAddressName);
        dest.writeString(deliveryDate);
    }
}
