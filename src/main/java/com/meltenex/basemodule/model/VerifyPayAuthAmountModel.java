/*
 * Holds two String values, a cash deposit requirement and a verification status, with plain
 * getters and setters. The sample values are both "1", and the class does not interpret them.
 */
package com.meltenex.basemodule.model;

public class VerifyPayAuthAmountModel {
    /**
     * ifNeedCashDeposit : 1
     * verifyStatus : 1
     */

    private String ifNeedCashDeposit;
    private String verifyStatus;

    public String getIfNeedCashDeposit() {
        return ifNeedCashDeposit;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setIfNeedCashDeposit(String ifNeedCashDeposit) {
        this.ifNeedCashDeposit = ifNeedCashDeposit;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
