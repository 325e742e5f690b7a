/*
 * Holds the payment figures of one bill. The amounts and unit price are Strings with no
 * calculation linking them, and the coupons applied are kept as a list of
 * LogisticsBillCashCouponModel.
 */
package com.meltenex.basemodule.model.explore_packing;

import java.util.ArrayList;
import java.util.List;

public class LogisticsBillPayInfoModel {

    private String amount;
    /**
     * Starts as an empty list, so a fresh instance never returns null from getCoupons, though
     * setCoupons can later store null.
     */
    private List<LogisticsBillCashCouponModel> coupons = new ArrayList<>();
    private String couponsAmount;
    private String expenseType;
    private String scoreAmount;
    private String settleAmount;
    private String unitPrice;

    public LogisticsBillPayInfoModel() {
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the live list, so coupons added through the result become part of this model.
     */
    public List<LogisticsBillCashCouponModel> getCoupons() {
        return coupons;
    }

    public String getCouponsAmount() {
        return couponsAmount;
    }

    public String getExpenseType() {
        return expenseType;
    }

    public String getScoreAmount() {
        return scoreAmount;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoupons(List<LogisticsBillCashCouponModel> coupons) {
        this.coupons = coupons;
    }

    public void setCouponsAmount(String couponsAmount) {
        this.couponsAmount = couponsAmount;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public void setScoreAmount(String scoreAmount) {
        this.scoreAmount = scoreAmount;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
