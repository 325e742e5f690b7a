package com.meltenex.basemodule.model.mine_model

/**
 * 地址
 */
data class AddressModel(
        var mobile: String = "", //收货地址电话
        var receivingAddressAreaId: String = "", //区域Id
        var receivingAddressAreaName: String = "", //区域名字
        var receivingAddressCityId: String = "", //城市id
        var receivingAddressCityName: String = "", //城市名字
        var receivingAddressContactName: String = "", //收货地址的联系人姓名
        var receivingAddressDetailAddress: String = "", //具体地址
        var receivingAddressName: String = "", //收货地址名字
        var receivingAddressProvinceId: String = "", //省id
        var receivingAddressProvinceName: String = "" //省名字
)
