/*
 * Declares the Retrofit endpoints the return module calls, one method per request. Every method is
 * a POST with a JSON Content-Type header, and its body is the HashMap built in ReturnApi. Each
 * method returns an RxJava Observable of HttpResult typed to the expected payload. The paths have
 * no leading slash, so Retrofit resolves them against the base URL of the instance that created
 * the proxy.
 */
package com.meltenex.returnmodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.managemodule.model.ManageModel;
import com.meltenex.returnmodule.model.RecordModel;
import com.meltenex.returnmodule.model.ReturnModel;
import com.meltenex.returnmodule.model.WarehouseModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The two submission methods take object-valued maps so that lists can be sent, while the four
 * queries take string-valued maps.
 */
public interface ReturnService {
    /**
     * 查询订单可归还库存列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/customerStock/getCustomerStockList")
    Observable<HttpResult<PageInfo<ManageModel>>> getCustomerStockList(@Body HashMap<String, String> params);

    /**
     * 查询所用仓库列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/warehouse/getWarehouseList")
    Observable<HttpResult<List<WarehouseModel>>> getWarehouseList(@Body HashMap<String, String> params);

    /**
     * 查询归还订单列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/recycle/searchDownstreamRecycleList")
    Observable<HttpResult<PageInfo<ReturnModel>>> searchDownstreamRecycleList(@Body HashMap<String, String> params);

    /**
     * 查询回收记录列表
     */
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/recycle/searchDownstreamRecycleRecord")
    Observable<HttpResult<RecordModel>> searchDownstreamRecycleRecord(@Body HashMap<String, String> params);

    /**
     * 申请下游客户回收订单
     */
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/recycle/applyDownstreamRecycle")
    Observable<HttpResult<Object>> applyDownstreamRecycle(@Body HashMap<String, Object> params);

    /**
     * 发布代取归还需求
     */
    @Headers("Content-Type: application/json")
    @POST("api/downstreamCustomer/genDownStreamRecycleDemand")
    Observable<HttpResult<Object>> takeReturnShihua(@Body HashMap<String, Object> params);

}
