/*
 * Plain holder for the return figures of the lower level: approved applications, returnable tanks,
 * consumed tanks and tanks waiting for stock-in, each kept as an unchecked String.
 */
package com.meltenex.managemodule.model;

public class ManageDetailDownStreamRecycleModel {

    private String applyRecycleCount;//下级申请退罐总数 : 经销商同意申请的
    private String canRecycleCount;//下级可退罐数
    /**
     * Has the same name as costCount in ManageDetailInStockInfo and InLibraryDetaiModel, but this
     * one belongs to the lower-level return block.
     */
    private String costCount;//消耗罐数
    private String waitStockIn;//待入库数

    public String getApplyRecycleCount() {
        return applyRecycleCount;
    }

    public String getCanRecycleCount() {
        return canRecycleCount;
    }

    public String getCostCount() {
        return costCount;
    }

    public String getWaitStockIn() {
        return waitStockIn;
    }

    public void setApplyRecycleCount(String applyRecycleCount) {
        this.applyRecycleCount = applyRecycleCount;
    }

    public void setCanRecycleCount(String canRecycleCount) {
        this.canRecycleCount = canRecycleCount;
    }

    public void setCostCount(String costCount) {
        this.costCount = costCount;
    }

    public void setWaitStockIn(String waitStockIn) {
        this.waitStockIn = waitStockIn;
    }
}
