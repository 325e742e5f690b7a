/*
 * Plain holder for a stock record. Every field is a nullable string that defaults to null,
 * including the counts, so arithmetic needs parsing first.
 */
package com.meltenex.managemodule.model

data class ManageModel(
    var customerStockId: String? = null,
    var productCategorySecondName: String? = null,
    var productCategoryName: String? = null,
    var warehouseName: String? = null,
    var addressDetail: String? = null,
    var productCategorySecondId: String? = null,
    var leaseInStockCount:String? = null,
    var upstreamInStockCount:String? = null,
    var inStockCount:String? = null
)
