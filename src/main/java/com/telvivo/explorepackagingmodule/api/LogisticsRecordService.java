/*
 * Declares the HTTP endpoints behind LogisticsRecordApi, using Retrofit annotations. Each method
 * POSTs its map as the request body to a path under api/demandReservation, api/scoreShop or
 * api/downstreamCustomer. It returns an RxJava Observable of the base module's HttpResult, which
 * wraps the typed payload. The proxy comes from RetroAPIFactory.create, and LogisticsRecordApi
 * calls it.
 */
package com.telvivo.explorepackagingmodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel;
import com.meltenex.basemodule.model.explore_packing.ListScoreGoodsResponseModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsRecordModel;
import com.meltenex.basemodule.model.explore_packing.logisticsBillDetailModel;
import com.meltenex.basemodule.model.explore_packing.logisticsRecordDetailModel;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogisticsRecordService {

    /**
     * This is the only method whose body map holds Object values, so the goods list can sit inside
     * the JSON request body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/applyDemandReservation")
    Observable<HttpResult<Object>> applyDemandReservation(@Body HashMap<String, Object> params);

    /**
     * Has no Content-Type header, unlike the others, and shares its response type with
     * getDemandReservationDetail even though it targets a stock-in path.
     */
    @POST("api/downstreamCustomer/stockIn/getDownstreamStockInDetail")
    Observable<HttpResult<logisticsRecordDetailModel>> getStockDetail(@Body HashMap<String, String> params);


    /**
     * Returns a PageInfo page, whose size is set by the pageSize key that the caller puts in the
     * map.
     */
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/searchDemandReservationList")
    Observable<HttpResult<PageInfo<LogisticsRecordModel>>> searchDemandReservationList(@Body HashMap<String, String> params);

    //需求详情
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/getDemandReservationDetail")
    Observable<HttpResult<logisticsRecordDetailModel>> getDemandReservationDetail(@Body HashMap<String, String> params);

    //取消
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/cancel")
    Observable<HttpResult<Boolean>> cancelDemand(@Body HashMap<String, String> params);

    //完成结算
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/completeSettle")
    Observable<HttpResult<Boolean>> completeSettle(@Body HashMap<String, String> params);

    //消费账单列表
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/searchDemandReservationSettleList")
    Observable<HttpResult<PageInfo<LogisticsBillModel>>> searchDemandReservationSettleList(@Body HashMap<String, String> params);

    //账单详情
    @Headers("Content-Type: application/json")
    @POST("api/demandReservation/getDemandReservationSettleDetail")
    Observable<HttpResult<logisticsBillDetailModel>> getDemandReservationSettleDetail(@Body HashMap<String, String> params);

    //获取用户信息和积分
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/getMineScoreShopInfo")
    Observable<HttpResult<MineInfoModel>> getMineInfo(@Body HashMap<String, String> params);

    /**
     * Returns a bare list with no PageInfo, so there are no page parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/getCurrentUserCoupon")
    Observable<HttpResult<List<CurrentUserCouponModel>>> getCurrentUserCoupon(@Body HashMap<String, String> params);

    //积分商城的商品列表
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/listScoreGoods")
    Observable<HttpResult<PageInfo<ListScoreGoodsResponseModel>>> scoreShopListScoreGoods(@Body HashMap<String, String> params);

    //积分商城的商品详情
    @Headers("Content-Type: application/json")
    @POST("api/scoreShop/getScoreGoodsDetail")
    Observable<HttpResult<GetScoreGoodsDetailResponseModel>> getScoreShopGetScoreGoodsDetail(@Body HashMap<String, String> params);


}
