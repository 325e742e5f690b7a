/*
 * Holds one shop order's fields as mutable strings, the same set ShopOrderDetailModel carries;
 * amounts, counts and status stay as text, unparsed and unchecked.
 */
package com.meltenex.basemodule.model.explore_packing

/**
 * Every parameter defaults to an empty string, so it can be built with no arguments; being a plain
 * class, it has no generated equals, hashCode or copy.
 */
class ShopOrderModel(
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
