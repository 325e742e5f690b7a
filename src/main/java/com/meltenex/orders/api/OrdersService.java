/*
 * Declares the Retrofit endpoints behind OrdersApi. Every call is a POST to a path relative to the
 * Retrofit base URL. The map argument becomes the body, and the reply is parsed into HttpResult
 * with the typed payload.
 */
package com.meltenex.orders.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.orders.model.OrderDetailModel;
import com.meltenex.orders.model.OrderModel;
import com.meltenex.orders.model.TransportDetailModel;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Sale order calls: list, detail, transport detail, publish options and publish.
 */
public interface OrdersService {

    /**
     * The explicit Content-Type marks the body as JSON. The map is turned into that body by
     * whatever converter the Retrofit instance was built with.
     */
    @Headers("Content-Type: application/json")
    @POST("api/saleOrder/getSaleOrderList")
    Observable<HttpResult<PageInfo<OrderModel>>> getSaleOrderList(@Body HashMap<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("api/saleOrder/getSaleOrderDetails")
    Observable<HttpResult<OrderDetailModel>> getSaleOrderDetails(@Body HashMap<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("api/saleOrder/getSaleOrderTransportDetail")
    Observable<HttpResult<TransportDetailModel>> getSaleOrderTransportDetail(@Body HashMap<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("api/saleOrder/getAddressesAndTypes")
    Observable<HttpResult<ArrayList<AddressesAndTypesModel>>> getAddressesAndTypes(@Body HashMap<String, String> params);

    /**
     * This is the only body map with Object values, so the publish request can carry values that
     * are not strings.
     */
    @Headers("Content-Type: application/json")
    @POST("api/saleOrder/publishOrders")
    Observable<HttpResult<String>> publishOrders(@Body HashMap<String, Object> params);
}
