/*
 * Holds one record of outbound delivery details: order, goods, outbound quantities, shipping and
 * receiving companies with addresses, state and vehicle. It is an immutable Parcelable value that
 * can be passed between Android components.
 */
package com.meltenex.basemodule.model.customer_model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetDetailByQRCodeResponseDto(
    val chemicalSaleOrderNo: String = "",// 销售订单
    val deliveryCode: String = "",
    val goodsName: String = "",// 品种
    val objectCode: String = "",
    val outTonnage: String = "",// 出库吨数
    val outboundOrderId: String = "",
    val outboundTrayCount: String = "",// 出库桶数
    val productCategoryName: String = "",// 规格
    val receivingAddressName: String = "",
    val receivingAreaName: String = "",
    val receivingCityName: String = "",
    val receivingCompanyName: String = "",// 收货公司
    val receivingDetailAddress: String = "",
    val receivingProvinceName: String = "",
    val shipmentsAddressName: String = "",
    val shipmentsAreaName: String = "",
    val shipmentsCityName: String = "",
    val shipmentsCompanyName: String = "",// 发货公司
    val shipmentsDetailAddress: String = "",
    val shipmentsProvinceName: String = "",
    val state: String = "",
    val stockOutType: String = "",
    val transportType: String = "",
    val vehicleNumber: String = "" // 车牌号
):Parcelable
