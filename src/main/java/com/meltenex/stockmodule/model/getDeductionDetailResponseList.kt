/*
 * Carries one upstream deduction detail record, with customer, order, delivery and stock-in codes,
 * product, count, time and vehicle, as a Parcelable.
 */
package com.meltenex.stockmodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is a nullable string defaulting to null, so count must be parsed before any
 * arithmetic.
 */
@Parcelize
class getDeductionDetailResponseList(
    var upCustomerName: String? = null,//上级客户名称
    var upCustomerId: String? = null,//上级客户Id
    var fromStockInCode: String? = null,//来源入库单号
    var upOrderCode: String? = null,//上级订单号
    var checimalCode: String? = null,//上级化学品售卖单号
    var deliveryCode: String? = null,//上级发货单号
    var productName: String? = null,//上级物品名称
    var remark: String? = null,//备注
    var count: String? = null,//数量
    var deliveryTime: String? = null,//发货时间
    var vehicelNum: String? = null//车辆
) : Parcelable
