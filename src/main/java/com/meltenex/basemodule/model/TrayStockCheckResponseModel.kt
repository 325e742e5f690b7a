/*
 * Holds one stock check record as read-only, non-null strings, so counts, times and the error rate
 * are kept as text.
 */
package com.meltenex.basemodule.model

/**
 * No property has a default, so construction needs all thirteen values.
 */
data class TrayStockCheckResponseModel(
    val addressName: String,
    val checkBy: String,
    val checkStockCount: String,
    val checkTime: String,
    val contact: String,
    val currentCount: String,
    val customerCheckStockId: String,
    val errorRate: String,
    val errorStockCount: String,
    val productSpec: String,
    val productCategoryName: String,
    val trayType: String,
    val warehouseName: String
)
