/*
 * Groups a list of BalanceModel entries with a current amount kept as a string. Both are stored
 * and returned as given, so either is null until its setter is called.
 */
package com.meltenex.basemodule.model.mine_model;

import java.util.List;

public class BalanceListModel {
    //余额变动列表
    private List<BalanceModel> balanceLogList;
    //当前余额（元）
    private String currentAmount;

    public List<BalanceModel> getBalanceLogList() {
        return balanceLogList;
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    public void setBalanceLogList(List<BalanceModel> balanceLogList) {
        this.balanceLogList = balanceLogList;
    }

    public void setCurrentAmount(String currentAmount) {
        this.currentAmount = currentAmount;
    }
}
