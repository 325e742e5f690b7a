/*
 * Builds request parameter maps for the points-shop, receive-address and storage-statement
 * endpoints and hands them to ShopService. Every method follows one pattern: start a map with
 * HttpParam.createParams, add named entries with putParam, close it with end, and return the
 * service's Observable unchanged. The keys must match the server's field names exactly. The two
 * paged listings fix the page size at 15 and take the page number and status as strings.
 */
package com.telvivo.explorepackagingmodule.api

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.HttpParam
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import com.meltenex.basemodule.model.explore_packing.ShopOrderDetailModel
import com.meltenex.basemodule.model.explore_packing.ShopOrderModel
import com.meltenex.basemodule.model.explore_packing.WarehouseCheckModel
import io.reactivex.Observable
import java.util.ArrayList

object ShopApi {
    /**
     * The Retrofit service is created on the first call to any method here and shared by all later
     * calls.
     */
    private val mService by lazy { RetroAPIFactory.create(ShopService::class.java) }

    /**
     * 新增或编辑收货地址
     */
    fun addOrEditCustomerShopReceiveAddress(
        addressDetail: String, areaId: String, areaName: String, cityId: String, cityName: String,
        isDefault: String, provinceId: String, provinceName: String, shopReceiveAddressId: String,
        userMobile: String, userName: String
    ): Observable<HttpResult<Any>> {
        // All eleven fields go into every request, whether an address is being added or edited.
        val map = HttpParam.createParams()
            .putParam("addressDetail", addressDetail)
            .putParam("areaId", areaId)
            .putParam("areaName", areaName)
            .putParam("cityId", cityId)
            .putParam("cityName", cityName)
            .putParam("isDefault", isDefault)
            .putParam("provinceId", provinceId)
            .putParam("provinceName", provinceName)
            .putParam("shopReceiveAddressId", shopReceiveAddressId)
            .putParam("userMobile", userMobile)
            .putParam("userName", userName)
            .end()
        // The request is only described here; with an RxJava Observable nothing is sent until a
        // caller subscribes.
        return mService.addOrEditCustomerShopReceiveAddress(map)
    }

    /**
     * 确认订单
     */
    fun confirmReceiveOrder(id: String?): Observable<HttpResult<Any>> {
        // The order id is sent under the key scoreGoodsOrderId, the same key getScoreOrderDetail
        // uses.
        val map = HttpParam.createParams()
            .putParam("scoreGoodsOrderId", id)
            .end()
        return mService.confirmReceiveOrder(map)
    }

    /**
     * 获取收货地址详情
     */
    fun getCustomerShopReceiveAddressDetail(
        operateType: String, shopReceiveAddressId: String
    ): Observable<HttpResult<ShopAddressDetailModel>> {
        // operateType and the address id are passed through as given.
        val map = HttpParam.createParams()
            .putParam("operateType", operateType)
            .putParam("shopReceiveAddressId", shopReceiveAddressId)
            .end()
        return mService.getCustomerShopReceiveAddressDetail(map)
    }

    /**
     * 订单详情
     */
    fun getScoreOrderDetail(id: String?): Observable<HttpResult<ShopOrderDetailModel>>? {
        val map = HttpParam.createParams()
            .putParam("scoreGoodsOrderId", id)
            .end()
        // The service's nullable Observable is returned as is, so callers must handle null.
        return mService.getScoreOrderDetail(map)
    }

    /**
     * 提交提现申请
     */
    fun launchStorageStatement(
        billPath: String?, statementScore: String?
    ): Observable<HttpResult<Any>> {
        val map = HttpParam.createParams()
            .putParam("billPath", billPath)
            .putParam("statementScore", statementScore)
            .end()
        // billPath and statementScore are passed through as given, with no checks here.
        return mService.launchStorageStatement(map)
    }

    /**
     * 地址信息
     */
    fun listCustomerShopReceiveAddress(): Observable<HttpResult<ArrayList<ShopAddressModel>>> {
        // No entries are added, so an empty map is sent as the body.
        val map = HttpParam.createParams().end()
        return mService.listCustomerShopReceiveAddress(map)
    }

    /**
     * 获取订单数据
     */
    fun listScoreOrder(page: String?, state: String?): Observable<HttpResult<PageInfo<ShopOrderModel>>>? {
        // Pages are always requested with 15 entries each; callers advance pageNum to load more,
        // and status filters the listing.
        val map = HttpParam.createParams()
            .putParam("status", state)
            .putParam("pageNum", page)
            .putParam("pageSize", 15.toString())
            .end()
        return mService.listScoreOrder(map)
    }

    /**
     * 保存订单
     */
    fun scoreShopAddScoreOrder(
        goodModel: GetScoreGoodsDetailResponseModel,
        addressModel: ShopAddressDetailModel,
        numberStr: String, totalAmountStr: String
    ): Observable<HttpResult<Any>> {
        // The address id is read through customerShopReceiveAddress!!. An address model whose
        // customerShopReceiveAddress is null throws NullPointerException while the map is built,
        // so no request is made.
        val map = HttpParam.createParams()
            .putParam("goodsDetailCode", goodModel.goodsDetailCode)
            .putParam("scoreGoodsId", goodModel.scoreGoods.id)
            .putParam("shopReceiveAddressCode", addressModel.shopReceiveAddressCode)
            .putParam("shopReceiveAddressId", addressModel.customerShopReceiveAddress!!.id)
            .putParam("count", numberStr)
            .putParam("totalAmount", totalAmountStr)
            .end()
        // count and totalAmount are sent as the strings the caller passes in; no arithmetic is
        // done here.
        return mService.scoreShopAddScoreOrder(map)
    }

    /**
     * 获取提现单据
     */
    fun searchStorageStatementList(page: String?, state: String?): Observable<HttpResult<PageInfo<WarehouseCheckModel>>>? {
        // Uses the same paging scheme as listScoreOrder: a fixed size of 15, with page and status
        // passed through.
        val map = HttpParam.createParams()
            .putParam("status", state)
            .putParam("pageNum", page)
            .putParam("pageSize", 15.toString())
            .end()
        return mService.searchStorageStatementList(map)
    }
}
