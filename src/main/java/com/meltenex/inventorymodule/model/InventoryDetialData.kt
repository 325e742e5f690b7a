package com.meltenex.inventorymodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 下游客户当前地点产品预计可退量返参
 * @param ableReturnCount 预计可退量
 * @param areaName 区
 * @param cityName 市
 * @param detailAddress 客户具体地址
 * @param costCount 成本单价
 * @param provinceName 省
 * @param receiveAddressId 收货地点ID
 * @param receiveAddressName 收货地点
 * @param productSpec 产品规格
 * @param productSpecId 产品规格ID
 * @param productCategoryId 产品类别ID
 * @param productCategoryName 产品类别名称
 * @param downstreamCustomerStockId 下游客户库存ID
 * @param visible 是否可见
 */
@Parcelize
data class InventoryDetialData(
    var ableReturnCount:String?=null,//预计可退量
    var areaName:String?=null,//区
    var cityName:String?=null,//城市
    var detailAddress:String?=null,//客户地址
    var costCount:String?=null,//成本单价
    var provinceName:String?=null,//省名
    var receiveAddressId:String?=null,//收货地点ID
    var receiveAddressName:String?=null,//收货地址
    var productSpec:String?=null,//产品规格
    var productSpecId:String?=null,//产品规格ID
    var productCategoryId:String?=null,//产品类别ID
    var productCategoryName:String?=null,//产品类别名称
    var downstreamCustomerStockId:String?=null,//下游客户库存ID
    var visible:String?=null//是否可见
) : Parcelable
