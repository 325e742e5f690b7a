/*
 * Plain holder for transfer counts that are still pending; both are Strings with no checks, so a
 * value that was never set stays null and must be handled before display or parsing.
 */
package com.meltenex.managemodule.model;

public class ManageDetailAllotModel {

    private String stockInWaitSignInCount;//;调拨在途入库站点待签数;排除已签收的
    private String stockOutOnRouteCount;//调拨在途出库站点待签数;

    public String getStockInWaitSignInCount() {
        return stockInWaitSignInCount;
    }

    public String getStockOutOnRouteCount() {
        return stockOutOnRouteCount;
    }

    public void setStockInWaitSignInCount(String stockInWaitSignInCount) {
        this.stockInWaitSignInCount = stockInWaitSignInCount;
    }

    public void setStockOutOnRouteCount(String stockOutOnRouteCount) {
        this.stockOutOnRouteCount = stockOutOnRouteCount;
    }
}
