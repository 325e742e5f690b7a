/*
 * Plain holder for leased tank figures at this level: tanks in use, tanks not yet shipped, tanks
 * waiting for sign-in and the running total. All four are Strings with no checks between them.
 */
package com.meltenex.managemodule.model;

/**
 * 租赁罐
 */

public class ManageDetailLeaseModel {

    private String currentCount;//本级在用租赁罐量
    private String leaseWaitDeliverCount;//租赁未发货数
    private String leaseWaitSignCount;//租赁待签收数
    /**
     * Returned tanks are left out, so this total can be lower than the number of tanks ever
     * leased; treat it as a net figure.
     */
    private String totalLeaseCount;//累计租赁罐数;排除了已退罐

    public String getCurrentCount() {
        return currentCount;
    }

    public String getLeaseWaitDeliverCount() {
        return leaseWaitDeliverCount;
    }

    public String getLeaseWaitSignCount() {
        return leaseWaitSignCount;
    }

    public String getTotalLeaseCount() {
        return totalLeaseCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public void setLeaseWaitDeliverCount(String leaseWaitDeliverCount) {
        this.leaseWaitDeliverCount = leaseWaitDeliverCount;
    }

    public void setLeaseWaitSignCount(String leaseWaitSignCount) {
        this.leaseWaitSignCount = leaseWaitSignCount;
    }

    public void setTotalLeaseCount(String totalLeaseCount) {
        this.totalLeaseCount = totalLeaseCount;
    }
}
