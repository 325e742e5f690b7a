/*
 * Holds one read-only stock-out row whose five string fields are all required and non-null.
 */
package com.meltenex.basemodule.model

data class SearchYuHongStockOutListByVehicleModel(
    val memberName: String,
    val tmsDeliveryCode: String,
    val productName: String,
    val outTonnage: String,
    val vehicle: String
)
