/*
 * Holds one logistics demand record as nullable string fields, parcelable so it can be passed
 * between Android components inside an Intent or Bundle.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to null, so Kotlin also generates a no-argument constructor; counts such as
 * applyCount, backCount and canConfirm are strings and must be parsed before any arithmetic.
 */
@Parcelize
data class LogisticsListModel(
    var logisticsDemandStatus: String? = null, //逻辑状态
    var logisticsDemandStatusStr: String? = null, //逻辑状态
    var remark: String? = null, //备注
    var cancelReason: String? = null,
    var logisticsDemandId: String? = null,//物流需求id
    var logisticsDemandCode: String? = null, //单号
    var sourceWarehouseName: String? = null, //发起仓库
    var warehouseAddress: String? = null, //发起仓库地址
    var category: String? = null,//仓库种类
    var createdTime: String? = null, //创建时间
    var applyCount: String? = null, //总数量

    var backCount: String? = null, //可退数量
    var canConfirm: String? = null, //可确认收货数量 总数减去可退数量
    var visible: String? = null,
) : Parcelable
