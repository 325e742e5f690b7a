/*
 * Holds one reservation record with from-side and to-side contacts and address parts, a demand
 * code, a reservation id, a time and a state, all as Strings. Every method only stores or returns
 * one field. Unlike LogisticsBillModel it has no label method, so the state is only available as
 * the raw code, and it keeps demandReservationId where that class keeps demandReservationSettleId.
 */
package com.meltenex.basemodule.model.explore_packing;

public class LogisticsRecordModel {
    /**
     * The demand code and reservation id are plain Strings; nothing here checks that they are
     * present or well formed.
     */
    private String demandCode;
    private String demandReservationId;
    /**
     * From-side address in four parts; any part may be null, so code that joins them into one line
     * must guard each part.
     */
    private String fromAreaName;
    private String fromCityName;
    /**
     * Contact name and mobile are stored as given, with no phone format check.
     */
    private String fromContactMobile;
    private String fromContactName;
    private String fromDetailAddress;
    private String fromProvinceName;
    /**
     * Kept as text, so sorting records by it compares characters rather than instants unless it is
     * parsed first.
     */
    private String reservationTime;
    /**
     * Raw state code; this class has no mapping from it to a label.
     */
    private String state;
    /**
     * To-side address and contact mirror the from side, with the same lack of null handling.
     */
    private String toAreaName;
    private String toCityName;
    private String toContactMobile;
    private String toContactName;
    private String toDetailAddress;
    private String toProvinceName;

    public String getDemandCode() {
        return demandCode;
    }

    public String getDemandReservationId() {
        return demandReservationId;
    }

    public String getFromAreaName() {
        return fromAreaName;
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

    public String getFromProvinceName() {
        return fromProvinceName;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getState() {
        return state;
    }

    public String getToAreaName() {
        return toAreaName;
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

    public String getToProvinceName() {
        return toProvinceName;
    }

    public void setDemandCode(String demandCode) {
        this.demandCode = demandCode;
    }

    public void setDemandReservationId(String demandReservationId) {
        this.demandReservationId = demandReservationId;
    }

    public void setFromAreaName(String fromAreaName) {
        this.fromAreaName = fromAreaName;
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

    public void setFromProvinceName(String fromProvinceName) {
        this.fromProvinceName = fromProvinceName;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * Accepts any value, including null, without checking it against known codes.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setToAreaName(String toAreaName) {
        this.toAreaName = toAreaName;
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

    public void setToProvinceName(String toProvinceName) {
        this.toProvinceName = toProvinceName;
    }
}
