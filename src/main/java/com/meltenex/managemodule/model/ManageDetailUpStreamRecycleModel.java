/*
 * Plain holder for return figures toward the main warehouse: the approved returnable count and the
 * count waiting for stock-in, both Strings passed through unchanged.
 */
package com.meltenex.managemodule.model;

public class ManageDetailUpStreamRecycleModel {

    private String canReturnCount;//仓库可退货数:(退给总仓;同意的)
    private String waitInStockCount;//待入库数

    public String getCanReturnCount() {
        return canReturnCount;
    }

    public String getWaitInStockCount() {
        return waitInStockCount;
    }

    public void setCanReturnCount(String canReturnCount) {
        this.canReturnCount = canReturnCount;
    }

    public void setWaitInStockCount(String waitInStockCount) {
        this.waitInStockCount = waitInStockCount;
    }
}
