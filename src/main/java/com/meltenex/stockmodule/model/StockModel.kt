/*
 * Holds one outbound stock order, with its codes, sender and receiver addresses split into
 * province, city, area and detail, vehicle, type and state, as nullable strings. It also holds two
 * lists, of deliveryCode and chemicalSaleOrderNo values. Every property is a mutable var with a
 * default, so an instance can start empty and be filled later.
 */
package com.meltenex.stockmodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class StockModel(
    var outboundOrderId: String? = null,//出库单ID
    var outboundTrayCount: String? = null,//现有托盘
    var receivingAddressName: String? = null,//收货地址地区
    var receivingAreaName: String? = null,//收货地址区域
    var receivingCityName: String? = null,//收货市
    var receivingCompanyName: String? = null,//收货公司
    var receivingDetailAddress: String? = null,//收货地址
    var receivingProvinceName: String? = null,//收货地址省
    var shipmentsAddressName: String? = null,//发货地址地区
    var shipmentsAreaName: String? = null,//发货地址区域
    var shipmentsCityName: String? = null,//发货市
    var shipmentsCompanyName: String? = null,//发货公司
    var shipmentsDetailAddress: String? = null,//发货地址
    var shipmentsProvinceName: String? = null,//发货地址省
    var state: String? = null,//状态
    var stockOutType: String? = null,//出库类型
    var productSpec: String? = null,//商品规格
    var productCategoryName: String? = null,//分类
    var vehicleNumber: String? = null,//车辆
    var customerOrderCode: String? = null,//订单号
    var transportType: String? = null,//托盘类型
    var canScan: String? = null,//是否可扫描
    var deliveryTime: String? = null,//发货时间
    var chemicalSaleOrderNo: String? = null,//装车单号
    var deliveryCode: String? = null,//发货单号
    var shipmentsAddressVisible: String? = null,//发货地址是否显示
    var receivingAddressVisible:String? = null,//收货地址是否显示
    var deliveryCodeList: MutableList<String> = mutableListOf(),
    var chemicalSaleOrderNoList: MutableList<String> = mutableListOf()
) : Parcelable
