/*
 * Wraps the Retrofit service with one method per sale order call. Each method builds the request
 * body as a map through the HttpParam helpers and returns the service's Observable as it is, so
 * nothing is sent until the caller subscribes. One shared instance is created when the class
 * loads.
 */
package com.meltenex.orders.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.orders.model.OrderDetailModel;
import com.meltenex.orders.model.OrderModel;
import com.meltenex.orders.model.PublishRequestModel;
import com.meltenex.orders.model.TransportDetailModel;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Sale order requests of the orders module.
 */
public class OrdersApi {
    /**
     * Built once per OrdersApi instance by RetroAPIFactory from the annotated OrdersService
     * interface.
     */
    private final OrdersService ordersService;
    /**
     * Created eagerly. The public constructor still allows other instances, each with its own
     * service.
     */
    private static OrdersApi ordersApi = new OrdersApi();

    public static OrdersApi getInstance() {
        return ordersApi;
    }

    public OrdersApi() {
        ordersService = RetroAPIFactory.create(OrdersService.class);
    }

    /**
     * 订单列表
     */
    public Observable<HttpResult<PageInfo<OrderModel>>> getSaleOrderList(String pageNum, String type, String status) {
        // The page size is always 15, so any page arithmetic on the server side counts 15 rows per
        // page. pageNum, type and status go out as the caller's strings.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", pageNum)
                .putParam("pageSize", String.valueOf(15))
                .putParam("orderType", type)
                .putParam("status", status)
                .end();
        return ordersService.getSaleOrderList(params);
    }

    /**
     * 订单详情
     */
    public Observable<HttpResult<OrderDetailModel>> getSaleOrderDetails(String id) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("id", id)
                .end();
        return ordersService.getSaleOrderDetails(params);
    }

    /**
     * 运输详情
     */
    public Observable<HttpResult<TransportDetailModel>> getSaleOrderTransportDetail(String id) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("id", id)
                .end();
        return ordersService.getSaleOrderTransportDetail(params);
    }

    /**
     * 下单用的收货地址和托盘类型
     */
    public Observable<HttpResult<ArrayList<AddressesAndTypesModel>>> getAddressesAndTypes() {
        // A body is still sent, built from an empty parameter map.
        HashMap<String, String> params = HttpParam.createParams()
                .end();
        return ordersService.getAddressesAndTypes(params);
    }

    /**
     * 发布订单
     */
    public Observable<HttpResult<String>> publishOrders(PublishRequestModel model) {
        // HttpParamObj's map holds Object values, so each value keeps the Java type its getter
        // returns rather than being made a string as in the other calls.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("count", model.getCount())
                .putParam("customerReceivingAddressId", model.getCustomerReceivingAddressId())
                .putParam("deliveryExpirationDate", model.getDeliveryExpirationDate())
                .putParam("productCategoryId", model.getProductCategoryId())
                .putParam("productCategorySecondId", model.getProductCategorySecondId())
                .putParam("remark", model.getRemark())
                .end();
        return ordersService.publishOrders(params);
    }
}
