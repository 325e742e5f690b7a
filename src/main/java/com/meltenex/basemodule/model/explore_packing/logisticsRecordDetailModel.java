/*
 * Carries the details of one logistics reservation record with the same address, contact, time and
 * goods fields as the bill detail model, plus a cancel reason and a reservation id in place of the
 * settle id. All fields are set and read through plain setters and getters that store and return
 * values unchanged. Unlike the bill model, the goods list has no initial value, so it stays null
 * until setGoods is called. getStateText uses its own state code set, which does not overlap the
 * bill model's codes, so a state value moved from one model to the other loses its label.
 */
package com.meltenex.basemodule.model.explore_packing;

import java.util.List;

public class logisticsRecordDetailModel {

    /**
     * Stored independently of state; nothing here requires it to be set when state is "-1" or
     * empty otherwise.
     */
    private String cancelReason;
    private String demandCode;
    private String demandReservationId;
    /**
     * Times are plain Strings with no format checked here.
     */
    private String expectArrivalGoodsTime;
    private String expectPickGoodsTime;
    /**
     * Each address level keeps an id and a name side by side with nothing tying them together, so
     * both should be set together.
     */
    private String fromAreaId;
    private String fromAreaName;
    private String fromCityId;
    private String fromCityName;
    private String fromContactMobile;
    private String fromContactName;
    private String fromDetailAddress;
    private String fromProvinceId;
    private String fromProvinceName;
    /**
     * No initializer, so this is null for a freshly constructed record until setGoods supplies a
     * list.
     */
    private List<logisticsGoodsItemModel> goods;
    private String reservationTime;
    /**
     * Raw state code; getStateText labels only "-1", "1000", "2000" and "3000".
     */
    private String state;
    private String toAreaId;
    private String toAreaName;
    private String toCityId;
    private String toCityName;
    private String toContactMobile;
    private String toContactName;
    private String toDetailAddress;
    private String toProvinceId;
    private String toProvinceName;

    public String getCancelReason() {
        return cancelReason;
    }

    public String getDemandCode() {
        return demandCode;
    }

    public String getDemandReservationId() {
        return demandReservationId;
    }

    public String getExpectArrivalGoodsTime() {
        return expectArrivalGoodsTime;
    }

    public String getExpectPickGoodsTime() {
        return expectPickGoodsTime;
    }

    public String getFromAreaId() {
        return fromAreaId;
    }

    public String getFromAreaName() {
        return fromAreaName;
    }

    public String getFromCityId() {
        return fromCityId;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public String getFromContactMobile() {
        return fromContactMobile;
    }

    public String getFromContactName() {
        return fromContactName;
    }

    public String getFromDetailAddress() {
        return fromDetailAddress;
    }

    public String getFromProvinceId() {
        return fromProvinceId;
    }

    public String getFromProvinceName() {
        return fromProvinceName;
    }

    /**
     * Returns null until setGoods is called, and otherwise the list passed in, not a copy; callers
     * should null-check before iterating.
     */
    public List<logisticsGoodsItemModel> getGoods() {
        return goods;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getState() {
        return state;
    }

    /**
     * Looks the code up in a switch: "2000" gives "已调车" (vehicle dispatched), "-1" gives "已取消"
     * (cancelled), and an unmapped code like "1500" falls through to the empty default.
     */
    public String getStateText() {
        String stateText = "";
        // A null state makes the String switch throw NullPointerException, so state must be set
        // before this is called.
        switch (state) {
            case "-1":
                stateText = "已取消";
                break;
            case "1000":
                stateText = "待调度";
                break;
            case "2000":
                stateText = "已调车";
                break;
            case "3000":
                stateText = "已完成";
                break;
        }
        return stateText;
    }

    public String getToAreaId() {
        return toAreaId;
    }

    public String getToAreaName() {
        return toAreaName;
    }

    public String getToCityId() {
        return toCityId;
    }

    public String getToCityName() {
        return toCityName;
    }

    public String getToContactMobile() {
        return toContactMobile;
    }

    public String getToContactName() {
        return toContactName;
    }

    public String getToDetailAddress() {
        return toDetailAddress;
    }

    public String getToProvinceId() {
        return toProvinceId;
    }

    public String getToProvinceName() {
        return toProvinceName;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setDemandCode(String demandCode) {
        this.demandCode = demandCode;
    }

    public void setDemandReservationId(String demandReservationId) {
        this.demandReservationId = demandReservationId;
    }

    public void setExpectArrivalGoodsTime(String expectArrivalGoodsTime) {
        this.expectArrivalGoodsTime = expectArrivalGoodsTime;
    }

    public void setExpectPickGoodsTime(String expectPickGoodsTime) {
        this.expectPickGoodsTime = expectPickGoodsTime;
    }

    public void setFromAreaId(String fromAreaId) {
        this.fromAreaId = fromAreaId;
    }

    public void setFromAreaName(String fromAreaName) {
        this.fromAreaName = fromAreaName;
    }

    public void setFromCityId(String fromCityId) {
        this.fromCityId = fromCityId;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public void setFromContactMobile(String fromContactMobile) {
        this.fromContactMobile = fromContactMobile;
    }

    public void setFromContactName(String fromContactName) {
        this.fromContactName = fromContactName;
    }

    public void setFromDetailAddress(String fromDetailAddress) {
        this.fromDetailAddress = fromDetailAddress;
    }

    public void setFromProvinceId(String fromProvinceId) {
        this.fromProvinceId = fromProvinceId;
    }

    public void setFromProvinceName(String fromProvinceName) {
        this.fromProvinceName = fromProvinceName;
    }

    /**
     * Stores the given reference as is; later changes to that list by the caller show through
     * getGoods.
     */
    public void setGoods(List<logisticsGoodsItemModel> goods) {
        this.goods = goods;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * No check against the codes getStateText knows; an unknown code is kept and only its label
     * comes back empty.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setToAreaId(String toAreaId) {
        this.toAreaId = toAreaId;
    }

    public void setToAreaName(String toAreaName) {
        this.toAreaName = toAreaName;
    }

    public void setToCityId(String toCityId) {
        this.toCityId = toCityId;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public void setToContactMobile(String toContactMobile) {
        this.toContactMobile = toContactMobile;
    }

    public void setToContactName(String toContactName) {
        this.toContactName = toContactName;
    }

    public void setToDetailAddress(String toDetailAddress) {
        this.toDetailAddress = toDetailAddress;
    }

    public void setToProvinceId(String toProvinceId) {
        this.toProvinceId = toProvinceId;
    }

    public void setToProvinceName(String toProvinceName) {
        this.toProvinceName = toProvinceName;
    }
}
