/*
 * Defines shop order states keyed by string ids "-1" to "2" and maps an id to a status sentence.
 */
package com.meltenex.basemodule.constants

/**
 * 购物商城订单状态
 */
enum class ShopOrderStatusEnum(val id: String, val value: String) {

    STATUS_CANCEL("-1", "已取消"),        //商商城订单状态：已取消

    STATUS_PENDING("0", "待发货"),        //商商城订单状态：待发货

    STATUS_ALREADY("1", "已发货"),        //商商城订单状态：已发货

    STATUS_COMPLETE("2", "已签收");        //商商城订单状态：已完成

    companion object {
        @JvmStatic
        fun getOrderStatusText(id: String): String {
            // Matching is on the string id, so "1" gives 卖家已发货 and any other text gives an empty
            // string.
            return when (id) {
                STATUS_CANCEL.id -> "订单已取消"
                STATUS_PENDING.id -> "等待卖家发货"
                STATUS_ALREADY.id -> "卖家已发货"
                STATUS_COMPLETE.id -> "交易完成"
                else -> ""
            }
        }
    }
}
