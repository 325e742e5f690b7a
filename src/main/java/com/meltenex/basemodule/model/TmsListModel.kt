/*
 * Parcelable row of order data where every field defaults to an empty string, so a no-argument
 * instance is allowed.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TmsListModel(
        var demandOrderCode: String = "",
        var publishTime: String = "",
        var goodsName: String = "",
        var publishName: String = "", //发货人/公司
        var publishAmount: String = "", //订单数量
        var deliveryWarehouse: String = ""  //发货仓库
) : Parcelable
