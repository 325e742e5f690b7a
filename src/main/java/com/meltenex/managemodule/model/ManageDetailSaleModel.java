/*
 * Holds one String, the count of coded sales shipments still on route.
 */
package com.meltenex.managemodule.model;

/**
 * 销售出库 已编码在途数
 */
public class ManageDetailSaleModel {
    private String onRouteCount;

    public String getOnRouteCount() {
        return onRouteCount;
    }

    public void setOnRouteCount(String onRouteCount) {
        this.onRouteCount = onRouteCount;
    }
}
