/*
 * Holds one inventory record as a Parcelable data class: location, receiving address, product,
 * contact, stock counts and overdue figures. Every field is a nullable string defaulting to null,
 * so a partially filled instance can be built and passed between Android components.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and restores only the primary-constructor properties. Counts and days stay
 * strings, so any arithmetic must parse them. The label list defaults to an empty list, never
 * null.
 */
@Parcelize
data class InventoryModel(
    var ableReturnCount: String? = null,
    var areaId: String? = null,
    var areaName: String? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var detailAddress : String? = null,
    var costCount : String? = null,//可用数量
    var provinceId: String? = null,
    var provinceName: String? = null,
    var receiveAddressId: String? = null,
    var receiveAddressName: String? = null,
    var productSpec: String? = null,
    var productSpecId: String? = null,
    var productCategoryId: String? = null,
    var productCategoryName: String? = null,
    var customerStockId: String? = null,
    var contractName: String? = null,
    var contractMobile: String? = null,
    var shipmentsCompanyId: String? = null,
    var shipmentsAddressId: String? = null,
    var averageUserDuration: String? = null, //平均使用时长
    var stockBeforeCount: String? = null, //上次库存数
    var stockAfterCount: String? = null, //本次库存数
    var remainDays: String? = null,//剩余天数
    var overdueDays: String? = null,//逾期天数
    var projectLabelList: MutableList<String> = mutableListOf(),//项目标签
    var visible : String? = null,//控制当前库存是否可见
    var overdueCount : String? = null,
    var overdueCnt : String? = null
) : Parcelable
