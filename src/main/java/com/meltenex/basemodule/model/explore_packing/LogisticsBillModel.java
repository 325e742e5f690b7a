/*
 * Holds one bill entry with a from side and a to side, each with contact name, mobile and address
 * parts, plus a demand code, a settle id, a reservation time and a state, all as Strings.
 * getStateText is the only method with logic: it turns the state code into a display label. Every
 * other member only stores or returns one field.
 */
package com.meltenex.basemodule.model.explore_packing;

public class LogisticsBillModel {
    private String demandCode;
    private String demandReservationSettleId;
    private String fromAreaName;
    private String fromCityName;
    private String fromContactMobile;
    private String fromContactName;
    private String fromDetailAddress;
    private String fromProvinceName;
    /**
     * Kept as received text; no date parsing or format check happens here.
     */
    private String reservationTime;
    /**
     * Holds a String code such as "1", "3" or "4" rather than an int; getStateText switches on
     * this text.
     */
    private String state;
    private String toAreaName;
    private String toCityName;
    private String toContactMobile;
    private String toContactName;
    private String toDetailAddress;
    private String toProvinceName;

    public String getDemandCode() {
        return demandCode;
    }

    public String getDemandReservationSettleId() {
        return demandReservationSettleId;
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

    /**
     * Maps the state code to a fixed Chinese label: "1" gives the awaiting-reconciliation label,
     * "3" awaiting payment and "4" paid. Any other code, for example "2", matches no case and
     * returns the empty string set at the start. A switch on a String calls state.hashCode(), so a
     * null state throws NullPointerException, which means state must be set before this is called.
     */
    public String getStateText() {
        String value = "";
        switch (state) {
            case "1":
                value = "待对账";
                break;
            case "3":
                value = "待付款";
                break;
            case "4":
                value = "已付款";
                break;
        }
        return value;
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

    public void setDemandReservationSettleId(String demandReservationSettleId) {
        this.demandReservationSettleId = demandReservationSettleId;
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
     * Changing state also changes what getStateText returns; the value is not checked against the
     * three mapped codes.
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
