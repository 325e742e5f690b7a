/*
 * Downstream stock record for one row. Every field is a string defaulting to empty, so missing
 * values display blank.
 */
package com.meltenex.managemodule.model

data class CustomerDownStreamStockResponseModel(
    var canRecycleCount: String = "",
    var customerStockId: String = "",
    var downStreamCustomerCompanyName: String = "",
    var exceedUseCount: String = "",
    var longestUseDuration: String = "",
    var productCategoryName: String = ""
)
