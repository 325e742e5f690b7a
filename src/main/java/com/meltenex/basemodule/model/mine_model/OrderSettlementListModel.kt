/*
 * Parcelable fee line for one order within a bill; each field is a string defaulting to empty, so
 * callers must parse numbers themselves.
 */
package com.meltenex.basemodule.model.mine_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderSettlementListModel(
    val arriveTime: String = "",//结算月份
    val codeCount: String = "",//码费用金额
    val freeUseDay: String = "",//免费使用天数
    val orderAmount: String = "",//订单费用
    val orderCode: String = "",//订单编码
    val productCount: String = "",//产品数量
    val unitPrice: String = "",//单价
) : Parcelable
