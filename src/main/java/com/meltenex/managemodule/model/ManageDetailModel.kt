/*
 * Holds one stock record: the warehouse name, a two-level product category given as IDs and names,
 * an address and many counts stored as text, with optional nested CustomerInStockInfo.
 */
package com.meltenex.managemodule.model

/**
 * Every property defaults to null, so an empty constructor call is valid. Counts are strings, so
 * they must be parsed before doing arithmetic on them. As a data class, equality and copy()
 * compare and copy all twenty properties.
 */
data class ManageDetailModel(
    var customerStockId: String? = null,
    var warehouseName: String? = null,
    var productCategoryId: String? = null,
    var productCategoryName: String? = null,
    var productCategorySecondId: String? = null,
    var productCategorySecondName: String? = null,
    var addressDetail: String? = null,
    var inStockCount: String? = null,
    var leaseInStockCount: String? = null,
    var upstreamInStockCount: String? = null,
    var currentStockCount: String? = null,
    var recycleApplyCount: String? = null,
    var defaceCount: String? = null,
    var recycleWaitInCount: String? = null,
    var leaseRecycleLoadingCount: String? = null,
    var waitRecycleCount: String? = null,
    var waitRecycleSignCount: String? = null,
    var waitRecycleStockInCount: String? = null,
    var upRecycleLoadingCount: String? = null,
    var inStockInfo: CustomerInStockInfo? = null

)
