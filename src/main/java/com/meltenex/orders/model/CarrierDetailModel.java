/*
 * Holds one carrier row of a transport detail: vehicle number, state, loading, stock-out, sign-in
 * and stock-in counts, and stock-in time, all kept as strings. TransportDetailModel carries a list
 * of these, and the transport detail dialog copies that list into its adapter's list. The fields
 * have plain getters and setters with no validation, so a field that is never set stays null.
 */
package com.meltenex.orders.model;

public class CarrierDetailModel {
    /**
     * id
     */
    private String id;

    /**
     * 装车数量
     */
    private String loadingCount;

    /**
     * 回单数量
     */
    private String signInCount;

    /**
     * 进行中 / 已到货
     */
    private String state;

    /**
     * 入库数量
     */
    private String stockInCount;

    /**
     * 入库时间
     */
    private String stockInTime;

    /**
     * 出库数量
     */
    private String stockOutCount;

    /**
     * 车牌号
     */
    private String vehicleNumber;

    public String getId() {
        return id;
    }

    public String getLoadingCount() {
        return loadingCount;
    }

    public String getSignInCount() {
        return signInCount;
    }

    /**
     * Returned as given; no mapping from the state text to any code happens here.
     */
    public String getState() {
        return state;
    }

    public String getStockInCount() {
        return stockInCount;
    }

    /**
     * Returned as the raw string; no date parsing or formatting happens here.
     */
    public String getStockInTime() {
        return stockInTime;
    }

    public String getStockOutCount() {
        return stockOutCount;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoadingCount(String loadingCount) {
        this.loadingCount = loadingCount;
    }

    public void setSignInCount(String signInCount) {
        this.signInCount = signInCount;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStockInCount(String stockInCount) {
        this.stockInCount = stockInCount;
    }

    public void setStockInTime(String stockInTime) {
        this.stockInTime = stockInTime;
    }

    public void setStockOutCount(String stockOutCount) {
        this.stockOutCount = stockOutCount;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }
}
