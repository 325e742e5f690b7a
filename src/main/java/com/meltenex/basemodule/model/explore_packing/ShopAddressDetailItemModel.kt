package com.meltenex.basemodule.model.explore_packing

/**
 * 描述：地址详情返回
 **/
class ShopAddressDetailItemModel(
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
)
