/*
 * Holds one balance change as amount, month, time and type strings. getMonth builds a month label
 * from operationTime, not from the stored month field. It uses DateUtil to test whether the time
 * falls in the current year and month, and to parse it with the yyyy-MM-dd pattern.
 */
package com.meltenex.basemodule.model.mine_model;

import android.text.TextUtils;

import com.meltenex.basemodule.utils.DateUtil;

import java.util.Calendar;

public class BalanceModel {
    //变动金额，收入为正，支出为负
    private String amount;
    //月份，本月的展示本月文本
    private String month;
    //   变动时间
    private String operationTime;
    //    操作类型（1收入，2支出）
    private String operationType;

    public String getAmount() {
        return amount;
    }

    /**
     * The month field written by setMonth is never read here, so the label depends only on
     * operationTime.
     */
    public String getMonth() {
        String mon = "";
        // A null or empty time returns an empty label before DateUtil is called.
        if (TextUtils.isEmpty(operationTime)) return mon;
        if (DateUtil.isThisYear(operationTime)) {
            if (DateUtil.isThisMonth(operationTime)) {
                mon = "本月";
            } else {
                Calendar calendar = Calendar.getInstance();
                // Months earlier in the current year are not zero-padded, so a March time gives
                // 3月.
                calendar.setTime(DateUtil.formatDate(operationTime, "yyyy-MM-dd"));
                int mouth = calendar.get(Calendar.MONTH) + 1;
                mon = mouth + "月";
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.formatDate(operationTime, "yyyy-MM-dd"));
            int currentYear = calendar.get(Calendar.YEAR);
            int mouth = calendar.get(Calendar.MONTH) + 1;
            // A time from another year gets the year and a zero-padded month, so a March 2021 time
            // gives 2021年03月, and a November one gives 2021年11月.
            mon = currentYear + "年" + (mouth < 10 ? "0" + mouth : mouth) + "月";
        }
        return mon;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
