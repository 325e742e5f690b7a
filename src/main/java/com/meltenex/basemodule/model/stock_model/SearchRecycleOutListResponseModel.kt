/*
 * Holds one row of a recycle out-list search result and derives the display color and label from
 * the customerOutState code. Both derived values are recomputed on every read, and they do not
 * always agree: an unknown code gets a color but no label.
 */
package com.meltenex.basemodule.model.stock_model

import android.graphics.Color

data class SearchRecycleOutListResponseModel(
    //实际出站数量
    val actualOutCount: String,
    //运单编号
    val carrierOrderCode: String,
    //运单ID
    val carrierOrderId: String,
    //计划上门下单数量
    val estimatedPickUpCount: String,
    //客户出库发运地
    val fromAddressName: String,
    //客户出库目的地
    val toStockwarehouseName: String,
    //产品名称
    val productShowName: String,
    //运载工具编号
    val vehicleNumber: String,
    //客户出库状态
    val customerOutState: String = "",
    val visible: String = "",

    //采购订单号
    val chemicalSaleOrderNo: String? = null,

    //客户送货单号
    val deliveryCode: String? = null
) {
    //客户出库状态颜色返回
    val customerOustStateColor: Int get() {
        // "-1", "2" and "3" give #788299; "0", "1" and every other value, including the default
        // empty string, give #FF7721.
        return when (customerOutState) {
            "-1" -> Color.parseColor("#788299")
            "0" -> Color.parseColor("#FF7721")
            "1" -> Color.parseColor("#FF7721")
            "2" -> Color.parseColor("#788299")
            "3" -> Color.parseColor("#788299")
            else -> Color.parseColor("#FF7721")
        }
    }

    //客户出库状态文字
    val customerOustStateStr: String get() {
        // Any code outside "-1" to "3", such as the default "" or "5", yields an empty label.
        return when (customerOutState) {
            "-1" -> "已取消"
            "0" -> "待归还"
            "1" -> "待确认"
            "2" -> "已归还"
            "3" -> "已驳回"
            else -> ""
        }
    }
}
