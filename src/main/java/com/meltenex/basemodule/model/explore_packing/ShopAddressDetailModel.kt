package com.meltenex.basemodule.model.explore_packing

/**
 * 描述：发货地址详情
 **/
class ShopAddressDetailModel(
        var shopReceiveAddressCode: String = "",
        var customerShopReceiveAddress: ShopAddressDetailItemModel? = ShopAddressDetailItemModel()
)
