/*
 * Plain holder for the current level's return figures: how many tanks may still be applied for,
 * the total already applied for, and the tanks waiting for pickup. All three are Strings, set and
 * read as they are.
 */
package com.meltenex.managemodule.model;

public class ManageDetailCurrentRecycleModel {

    private String canApplyCountFromCurrent;//本级可申请退罐储罐数
    private String currentApplyRecycleCount;//本级申请退罐总罐量
    /**
     * Nothing here reconciles the three values, so applied plus remaining need not match any
     * total.
     */
    private String waitRecycleCount;//待上门拉货退罐

    public String getCanApplyCountFromCurrent() {
        return canApplyCountFromCurrent;
    }

    public String getCurrentApplyRecycleCount() {
        return currentApplyRecycleCount;
    }

    public String getWaitRecycleCount() {
        return waitRecycleCount;
    }

    public void setCanApplyCountFromCurrent(String canApplyCountFromCurrent) {
        this.canApplyCountFromCurrent = canApplyCountFromCurrent;
    }

    public void setCurrentApplyRecycleCount(String currentApplyRecycleCount) {
        this.currentApplyRecycleCount = currentApplyRecycleCount;
    }

    public void setWaitRecycleCount(String waitRecycleCount) {
        this.waitRecycleCount = waitRecycleCount;
    }
}
