/*
 * Plain holder for replenishment counts at each stage: waiting for audit, waiting for shipment and
 * waiting for sign-in, each kept as a String with no parsing or range check.
 */
package com.meltenex.managemodule.model;

public class ManageDetailReplenishModel {

    /**
     * Limited to the current role's level, so it is not a total across the lower levels.
     */
    private String replenishWaitDeliverCount;//补货待发货数;只能查看本级角色的补货待发货的数量
    private String replenishWaitSignIn;//补货待签收数;
    private String waitAuditReplenishCount;//补货待审核数;

    public String getReplenishWaitDeliverCount() {
        return replenishWaitDeliverCount;
    }

    public String getReplenishWaitSignIn() {
        return replenishWaitSignIn;
    }

    public String getWaitAuditReplenishCount() {
        return waitAuditReplenishCount;
    }

    public void setReplenishWaitDeliverCount(String replenishWaitDeliverCount) {
        this.replenishWaitDeliverCount = replenishWaitDeliverCount;
    }

    public void setReplenishWaitSignIn(String replenishWaitSignIn) {
        this.replenishWaitSignIn = replenishWaitSignIn;
    }

    public void setWaitAuditReplenishCount(String waitAuditReplenishCount) {
        this.waitAuditReplenishCount = waitAuditReplenishCount;
    }
}
