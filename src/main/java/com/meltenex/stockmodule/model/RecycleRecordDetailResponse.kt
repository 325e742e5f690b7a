/*
 * Holds one record's order code, shipping and receiving addresses (whole and split into province,
 * city, area and detail), product category, count, delivery time and two visibility values, all as
 * nullable strings. The object can be passed between Android components through a Parcel.
 */
package com.meltenex.stockmodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecycleRecordDetailResponse(
    /**
     * 订单编号
     */
    var customerOrderCode:String? = null,

    /**
     * 发货地址
     */
    var deliveryAddress: String? = null,

    /**
     * 发货省份
     */
    var deliveryAddressProvince: String? = null,

    /**
     * 发货城市
     */
    var deliveryAddressCity: String? = null,

    /**
     * 发货区县
     */
    var deliveryAddressArea: String? = null,

    /**
     * 发货详细地址
     */
    var deliveryAddressDetail: String? = null,

    /**
     * 收货地址
     */
    var receivingAddress: String? = null,

    /**
     * 收货省份
     */
    var receivingAddressProvince: String? = null,

    /**
     * 收货城市
     */
    var receivingAddressCity: String? = null,

    /**
     * 收货区县
     */
    var receivingAddressArea: String? = null,

    /**
     * 收货详细地址
     */
    var receivingAddressDetail: String? = null,

    /**
     * 产品品类
     */
    var productCategoryName: String? = null,

    /**
     * 数量
     */
    var count: String? = null,

    /**
     * 发货时间
     */
    var deliveryTime: String? = null,

    var deliveryVisible: String? = null,

    var receivingVisible: String? = null,

    ) : Parcelable
