/*
 * Pairs a billing day count, kept as a string, with a list of BillDetailItemModel rows. Both are
 * stored and returned as given, so the list stays null until it is set.
 */
package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * 账单明细接口
 */
public class BillDetailModel {
    //计费天数
    private String costDay;
    //上报列表
    private List<BillDetailItemModel> rentSettlementDetailList;

    public String getCostDay() {
        return costDay;
    }

    public List<BillDetailItemModel> getRentSettlementDetailList() {
        return rentSettlementDetailList;
    }

    public void setCostDay(String costDay) {
        this.costDay = costDay;
    }

    public void setRentSettlementDetailList(List<BillDetailItemModel> rentSettlementDetailList) {
        this.rentSettlementDetailList = rentSettlementDetailList;
    }
}
