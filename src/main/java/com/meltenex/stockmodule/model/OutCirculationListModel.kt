package com.meltenex.stockmodule.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @property actualOutCount 实际出库数量
 * @property deliveryTime 发货时间
 * @property outAddressName 出库地址
 * @property outOrderCode 出库单号
 * @property productTypeName 出库物品名称
 * @property receiveAddress 收货信息
 * @property receiveCustomer 收货客户
 * @property receivingVisible 是否可收货
 * @property shipmentsVisible 是否可发货
 * @property state 出库状态
 */
@Parcelize
class OutCirculationListModel(
        var outboundOrderId: String = "",
        var actualOutCount: String = "",
        var deliveryTime: String = "",
        var outAddressName: String = "",
        var outOrderCode: String = "",
        var productTypeName: String = "",
        var state: String = "",
        var receiveAddress: String = "",
        var receiveCustomer: String = "",
        var shipmentsVisible: String = "",
        var receivingVisible: String = "",
) : Parcelable
