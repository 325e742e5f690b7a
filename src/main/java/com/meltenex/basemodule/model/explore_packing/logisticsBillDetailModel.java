/*
 * Carries the details of one logistics bill as mutable String fields: a demand code and settle id,
 * the sender ("from") and receiver ("to") addresses split into province, city and area ids and
 * names plus a detail line, both contacts, expected pick and arrival times, the reservation time
 * and a state code. It also owns a list of goods items and one payment object, both created at
 * construction, so their getters return non-null objects until a setter replaces them. Every
 * setter stores its argument as given with no checks, and every getter returns the stored value or
 * reference. getStateText is the only derived value; it maps the state code to a display label and
 * needs state to be non-null.
 */
package com.meltenex.basemodule.model.explore_packing;

import java.util.ArrayList;
import java.util.List;

public class logisticsBillDetailModel {

    private String demandCode;
    private String demandReservationSettleId;
    /**
     * Times are kept as raw Strings; no format is parsed or checked here, so any ordering or
     * comparison must be done by the caller.
     */
    private String expectArrivalGoodsTime;
    private String expectPickGoodsTime;
    /**
     * Each address level keeps an id and a name side by side; nothing links them, so setting one
     * without the other can leave them inconsistent.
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
    private String reservationTime;
    /**
     * Raw state code; only "1", "3" and "4" have a label in getStateText, and any other value is
     * still stored and returned unchanged by getState.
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

    /**
     * Starts as an empty ArrayList, so callers can iterate or add items before setGoods is ever
     * called.
     */
    private List<logisticsGoodsItemModel> goods = new ArrayList<>();
    /**
     * Created eagerly for the same reason: getPayment returns an object whose fields can be filled
     * without a null check.
     */
    private LogisticsBillPayInfoModel payment = new LogisticsBillPayInfoModel();

    public String getDemandCode() {
        return demandCode;
    }

    public String getDemandReservationSettleId() {
        return demandReservationSettleId;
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
     * Returns the live list, not a copy, so items added or removed by a caller change this bill.
     */
    public List<logisticsGoodsItemModel> getGoods() {
        return goods;
    }

    public LogisticsBillPayInfoModel getPayment() {
        return payment;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getState() {
        return state;
    }

    /**
     * Looks the code up in a switch; for example state "3" yields "待付款" (awaiting payment), while
     * an unmapped code such as "2" falls through and yields the empty string.
     */
    public String getStateText() {
        String stateText = "";
        // Switching on a null String throws NullPointerException, so state must be set before this
        // method is used.
        switch (state) {
            case "1":
                stateText = "待对账";
                break;
            case "3":
                stateText = "待付款";
                break;
            case "4":
                stateText = "已付款";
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

    public void setDemandCode(String demandCode) {
        this.demandCode = demandCode;
    }

    public void setDemandReservationSettleId(String demandReservationSettleId) {
        this.demandReservationSettleId = demandReservationSettleId;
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
     * Replaces the list reference itself; passing null undoes the non-null default and makes
     * getGoods return null.
     */
    public void setGoods(List<logisticsGoodsItemModel> goods) {
        this.goods = goods;
    }

    public void setPayment(LogisticsBillPayInfoModel payment) {
        this.payment = payment;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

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
