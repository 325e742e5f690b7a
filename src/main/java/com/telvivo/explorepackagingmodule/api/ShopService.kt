/*
 * Declares the Retrofit endpoints that ShopApi calls. Every method POSTs its string map as a JSON
 * body and returns an RxJava Observable of HttpResult wrapping the typed payload. The paths fall
 * under three prefixes: shopreceiveaddress for receive addresses, scoreShop for points orders and
 * customerStorageStatement for storage statements.
 */
package com.telvivo.explorepackagingmodule.api

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.model.explore_packing.ShopAddressDetailModel
import com.meltenex.basemodule.model.explore_packing.ShopAddressModel
import com.meltenex.basemodule.model.explore_packing.ShopOrderDetailModel
import com.meltenex.basemodule.model.explore_packing.ShopOrderModel
import com.meltenex.basemodule.model.explore_packing.WarehouseCheckModel
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Three methods accept a nullable map: listScoreOrder, getScoreOrderDetail and
 * confirmReceiveOrder. Three return a nullable Observable: listScoreOrder, getScoreOrderDetail and
 * searchStorageStatementList. ShopApi keeps those nullable return types, so anyone calling those
 * three must check for null. Every method declares its own Content-Type header for JSON.
 */
interface ShopService {
    /*新增或编辑收货地址*/
    @Headers("Content-Type: application/json")
    @POST("api/shopreceiveaddress/addOrEditCustomerShopReceiveAddress")
    fun addOrEditCustomerShopReceiveAddress(@Body end: HashMap<String, String>): Observable<HttpResult<Any>>

    /*获取收货地址详情*/
    @Headers("Content-Type: application/json")
    @POST("api/shopreceiveaddress/getCustomerShopReceiveAddressDetail")
    fun getCustomerShopReceiveAddressDetail(@Body end: HashMap<String, String>): Observable<HttpResult<ShopAddressDetailModel>>

    /*地址信息*/
    @Headers("Content-Type: application/json")
    @POST("api/shopreceiveaddress/listCustomerShopReceiveAddress")
    fun listCustomerShopReceiveAddress(@Body end: HashMap<String, String>): Observable<HttpResult<ArrayList<ShopAddressModel>>>

    /*保存订单*/
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/addScoreOrder")
    fun scoreShopAddScoreOrder(@Body paramMap: HashMap<String, String>): Observable<HttpResult<Any>>

    /*获取订单数据*/
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/listScoreOrder")
    fun listScoreOrder(@Body hashMap: HashMap<String, String>?): Observable<HttpResult<PageInfo<ShopOrderModel>>>?

    /*获取订单详情*/
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/getScoreOrderDetail")
    fun getScoreOrderDetail(@Body hashMap: HashMap<String, String>?): Observable<HttpResult<ShopOrderDetailModel>>?

    /*提交提现申请*/
    @Headers("Content-Type: application/json")
    @POST("api/customerStorageStatement/launchStorageStatement")
    fun launchStorageStatement(@Body paramMap: HashMap<String, String>): Observable<HttpResult<Any>>

    /*获取提现单据*/
    @Headers("Content-Type: application/json")
    @POST("api/customerStorageStatement/searchStorageStatementList")
    fun searchStorageStatementList(@Body paramMap: HashMap<String, String>): Observable<HttpResult<PageInfo<WarehouseCheckModel>>>?

    /*确认订单*/
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/confirmReceiveOrder")
    fun confirmReceiveOrder(@Body paramMap: HashMap<String, String>?): Observable<HttpResult<Any>>
}
