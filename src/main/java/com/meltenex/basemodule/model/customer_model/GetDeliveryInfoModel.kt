/*
 * Immutable holder for one delivery's codes, plate number and planned quantity, all kept as
 * strings, so the quantity must be parsed before any arithmetic.
 */
package com.meltenex.basemodule.model.customer_model

data class GetDeliveryInfoModel(
    val deliveryCode: String,//出库单号
    val planStockOutCount: String,//计划出库数量
    val vehicleNumber: String,//车牌号
    val chemicalSaleOrderNo: String,//订单号
)
