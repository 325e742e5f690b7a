package com.meltenex.basemodule.model.explore_packing

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 描述：发货地址
 **/
@Parcelize
class ShopAddressModel(
        var addressDetail: String = "",
        var areaId: String = "",
        var areaName: String = "",
        var cityId: String = "",
        var cityName: String = "",
        var id: String = "",
        var isDefault: String = "",
        var provinceId: String = "",
        var provinceName: String = "",
        var trayCustomerCompanyId: String = "",
        var userMobile: String = "",
        var userName: String = ""
) : Parcelable
