/*
 * Holds the transport summary for one sale order: pick-up, stock-out, sign-in and stock-in counts
 * as strings, plus the list of carrier rows. TransportDetailContract.View.refresh receives it, and
 * the transport detail dialog reads it to set its four counters and fill its list.
 */
package com.meltenex.orders.model;

import java.util.List;

public class TransportDetailModel {
    /**
     * 承运车辆详情
     */
    private List<CarrierDetailModel> carrierOrderList;

    /**
     * 已提货
     */
    private String pickUpCount;

    /**
     * 已回单
     */
    private String signInCount;

    /**
     * 已入库
     */
    private String stockInCount;

    /**
     * 已出库
     */
    private String stockOutCount;

    /**
     * Null when never set; the dialog checks for null and empty before copying rows.
     */
    public List<CarrierDetailModel> getCarrierOrderList() {
        return carrierOrderList;
    }

    /**
     * The dialog passes these count strings straight to setText, so their format is shown
     * unchanged.
     */
    public String getPickUpCount() {
        return pickUpCount;
    }

    public String getSignInCount() {
        return signInCount;
    }

    public String getStockInCount() {
        return stockInCount;
    }

    public String getStockOutCount() {
        return stockOutCount;
    }

    public void setCarrierOrderList(List<CarrierDetailModel> carrierOrderList) {
        this.carrierOrderList = carrierOrderList;
    }

    public void setPickUpCount(String pickUpCount) {
        this.pickUpCount = pickUpCount;
    }

    public void setSignInCount(String signInCount) {
        this.signInCount = signInCount;
    }

    public void setStockInCount(String stockInCount) {
        this.stockInCount = stockInCount;
    }

    public void setStockOutCount(String stockOutCount) {
        this.stockOutCount = stockOutCount;
    }
}
