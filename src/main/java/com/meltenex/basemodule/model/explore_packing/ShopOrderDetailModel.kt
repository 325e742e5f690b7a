package com.meltenex.basemodule.model.explore_packing

/**
 * 订单详情
 */
class ShopOrderDetailModel(
        var customerCompanyName: String="",
        var expressAmount: String="",
        var expressNum: String="",
        var goodsAmount: String="",
        var goodsCount: String="",
        var goodsImage: String="",
        var goodsName: String="",
        var goodsPrice: String="",
        var id: String="",
        var orderCode: String="",
        var receiveAddressArea: String="",
        var receiveAddressCity: String="",
        var receiveAddressDetail: String="",
        var receiveAddressProvince: String="",
        var receiveUserMobile: String="",
        var receiveUserName: String="",
        var shipType: String="",
        var status: String="",
        var totalAmount: String=""
)
