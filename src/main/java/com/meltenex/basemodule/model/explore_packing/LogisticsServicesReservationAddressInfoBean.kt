package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 预约信息填写--收货地址
 */
@Parcelize
data class LogisticsServicesReservationAddressInfoBean(
    //联系名字
    var contactName: String = "",
    //联系电话
    var contactMobile: String = "",
    //省份id
    var provinceId: String = "",
    var provinceName: String = "",
    //区、市id
    var cityId: String = "",
    var cityName: String = "",
    //县id
    var areaId: String = "",
    var areaName: String = "",
    //详细地址
    var detailAddress: String = "",
    //期望货源时间
    var expectGoodsTime: String = ""
) : Parcelable
