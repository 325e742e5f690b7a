/*
 * Declares the stock module's backend endpoints as a Retrofit interface whose proxy StockApi
 * creates through RetroAPIFactory and then calls with ready-built parameter maps. Every method but
 * uploadImages is a POST that sends its HashMap argument as the request body under a JSON
 * content-type header. Each reply is wrapped in HttpResult and delivered as an RxJava Observable,
 * with list endpoints wrapping their rows in PageInfo. uploadImages is instead a multipart POST
 * that takes prebuilt parts. The relative paths resolve against whatever base URL the factory
 * configures.
 */
package com.meltenex.stockmodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.LogisticsItemResponse;
import com.meltenex.basemodule.model.LogisticsListModel;
import com.meltenex.basemodule.model.StockInMoreCodeListModel;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.stock_model.GetRecycleOutDetailResponseModel;
import com.meltenex.basemodule.model.stock_model.SearchRecycleOutListResponseModel;
import com.meltenex.stockmodule.model.AllocateRecordDetailModel;
import com.meltenex.stockmodule.model.AllocateRecordModel;
import com.meltenex.stockmodule.model.LocationModel;
import com.meltenex.stockmodule.model.OutCirculationListModel;
import com.meltenex.stockmodule.model.PalletDeductionListModel;
import com.meltenex.stockmodule.model.RecycleRecordDetailResponse;
import com.meltenex.stockmodule.model.StockDetailModel;
import com.meltenex.stockmodule.model.StockModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * No method declares checked exceptions; with Retrofit's RxJava adapter, network failures and
 * non-success HTTP responses arrive through each Observable's error path.
 */
public interface StockService {
    /**
     * The header fixes the content type to JSON, while the body itself comes from the converter
     * registered with the Retrofit instance, so with a JSON converter the map's keys become
     * top-level fields.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/stockIn/searchDownstreamStockInList")
    Observable<HttpResult<PageInfo<StockModel>>> searchDownstreamStockInList(@Body HashMap<String, String> param);

    /**
     * Takes the single-key map built by StockApi.getStockDetail; Retrofit sends the entries as
     * given, so the key name set there is what the server sees.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/stockIn/getDownstreamStockInDetail")
    Observable<HttpResult<StockDetailModel>> getStockDetail(@Body HashMap<String, String> param);
    //根据车牌查询位置编号列表
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/stockIn/getLocationByVehicleNumber")
    Observable<HttpResult<LocationModel>> getLocationByVehicleNumber(@Body HashMap<String, String> param);

    /**
     * Paged like the stock-in list, but StockApi asks for 20 rows per page here.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/stockIn/getMoreCode")
    Observable<HttpResult<PageInfo<StockInMoreCodeListModel>>> getMoreCode(@Body HashMap<String, String> param);

    // 配送确认
    @POST("api/downstreamCustomer/recycle/shippingRecordConfirm")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<Object>> shippingRecordConfirm(@Body HashMap<String, Object> httpParam);

    /**
     * Returns LogisticsItemResponse directly rather than a PageInfo even though StockApi sends
     * paging fields, so any paging details must come from that model.
     */
    @POST("api/downstreamCustomer/recycle/getLogisticsItem")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<LogisticsItemResponse>> getLogisticsItem(@Body HashMap<String, String> param);

    // 配车记录列表
    @POST("api/downstreamCustomer/recycle/searchLogisticsItem")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<LogisticsListModel>>> searchLogisticsItem(@Body HashMap<String, String> httpParam);

    // 待回收出库列表
    @POST("api/downstream/stockOut/searchRecycleOutList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<SearchRecycleOutListResponseModel>>> searchRecycleOutList(@Body HashMap<String, String> httpParam);

    // 内容： 待回收出库详情
    // 接口： api/downstream/stockOut/getRecycleOutDetail[post]
    //      参数： carrierOrderId [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/getRecycleOutDetail")
    Observable<HttpResult<GetRecycleOutDetailResponseModel>> getRecycleOutDetail(@Body HashMap<String, String> httpParam);
    // 内容： 上传图片
    // 接口： api/uploadFile/uploadFileImage[post]
    @Multipart
    @POST("api/uploadFile/uploadFileImage")
    Observable<HttpResult<List<UploadImageModel>>> uploadImages(@Part List<MultipartBody.Part> parts);

    // 内容： 回收出库
    // 接口： api/downstream/stockOut/counterOfferOut[post]
    //      参数： carrierOrderId [String]
    //            count [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/counterOfferOut")
    Observable<HttpResult<Object>> recycleStockOut(@Body HashMap<String, String> httpParam);

    // 内容： 回收记录列表
    // 接口： api/downstream/stockOut/searchMultiCirculationOrderList[post]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/searchMultiCirculationOrderList")
    Observable<HttpResult<PageInfo<OutCirculationListModel>>> searchMultiCirculationOrderList(@Body HashMap<String, String> httpParam);

    // 内容： 获取回收记录详情
    // 接口： api/downstream/stockOut/getRecycleRecordDetail[post]
    //      参数： recycleOrderId [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/getRecycleRecordDetail")
    Observable<HttpResult<RecycleRecordDetailResponse>> getRecycleRecordDetail(@Body HashMap<String, String> httpParam);

    // 内容： 获取拨货记录列表
    // 接口： api/downstream/stockOut/searchTransferList[post]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/searchTransferList")
    Observable<HttpResult<PageInfo<AllocateRecordModel>>> getAllocateRecordList(@Body HashMap<String, String> httpParam);

    // 内容： 获取拨货记录详情
    // 接口： api/downstream/stockOut/getTransferDetail[post]
    //      参数： customerOutboundOrderId [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/getTransferDetail")
    Observable<HttpResult<AllocateRecordDetailModel>> getAllocateRecordDetail(@Body HashMap<String, String> httpParam);

    // 内容： 获取扣瓶记录列表
    // 接口： api/downstream/stockOut/getDeductionDetail[post]
    //      参数： orderCode [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstream/stockOut/getDeductionDetail")
    Observable<HttpResult<List<PalletDeductionListModel>>> getPalletDeductionList(@Body HashMap<String, String> httpParam);

    // 内容： 扣瓶记录详情
    // 接口： api/downstreamCustomer/recycle/shippingRecordConfirm[post]
    //      参数： id [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/recycle/shippingRecordConfirm")
    Observable<HttpResult<List<PalletDeductionListModel>>> getPalletDeductionDetail(@Body HashMap<String, String> httpParam);

    // 内容： 取消拨货
    // 接口： api/downstreamCustomer/recycle/cancelTransfer[post]
    //      参数： outboundOrderId [String]
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/recycle/cancelTransfer")
    Observable<HttpResult<Object>> cancelAllocate(@Body HashMap<String, String> httpParam);
}
