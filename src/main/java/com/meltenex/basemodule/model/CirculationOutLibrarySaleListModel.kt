package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述:销售单等列表模型
 */
@Parcelize
data class CirculationOutLibrarySaleListModel(
    var outOrderCode: String? = null,
    var chemicalSaleOrderNo: String? = null,
    var outVehicle: String? = null,//车牌号
    var outTonnage: String? = null,//出库吨数
    var goodsName: String? = null,//货物名
    var deliveryTime: String? = null,//配送时间
    var upDeliveryTime: String? = null,//配送时间
    var remark: String?=null
):Parcelable
