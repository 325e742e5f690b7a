/*
 * Immutable holder for one recycle order's counts, date, address and category fields, all kept as
 * strings, so the counts must be parsed before any arithmetic.
 */
package com.meltenex.basemodule.model.customer_model

data class SearchWaitStockOutModel(
    val cancelCount: String,
    val confirmedCount: String,
    val count: String,
    val productCategoryName: String,
    val productCategorySecondName: String,
    val productCategorySecondId: String,
    val recycleAddressName: String,
    val recycleCode: String,
    val recycleCount: String,
    val recycleDate: String,
    val recycleOrderId: String,
)
