/*
 * Retrofit service interface for the customer-side HTTP API, with the implementation generated by
 * Retrofit at runtime. Every method POSTs to a path relative to the base URL. All but the image
 * upload send their HashMap as a JSON body through the converter the Retrofit instance was built
 * with, so map keys become field names and nothing here checks which keys are present. Each call
 * returns an RxJava Observable of HttpResult: with Retrofit's RxJava adapter nothing is sent until
 * subscription, and each subscription sends a fresh request. Paged queries return PageInfo, so
 * paging values travel inside the same request map.
 */
package com.meltenex.setting.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.SearchYuHongStockOutListByVehicleModel;
import com.meltenex.basemodule.model.SignTicketsPathDto;
import com.meltenex.basemodule.model.UploadImageModel;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;
import com.meltenex.basemodule.model.customer_model.CustomerOutboundWayModel;
import com.meltenex.basemodule.model.customer_model.GetCurrentCountModel;
import com.meltenex.basemodule.model.customer_model.GetDeliveryInfoModel;
import com.meltenex.basemodule.model.customer_model.GetDetailByQRCodeResponseDto;
import com.meltenex.basemodule.model.customer_model.LocationDetailModel;
import com.meltenex.basemodule.model.customer_model.LocationLineModel;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;
import com.meltenex.basemodule.model.customer_model.ScanStockInDetailModel;
import com.meltenex.basemodule.model.customer_model.SearchWaitStockOutModel;
import com.meltenex.basemodule.model.customer_model.WaitStockOutDetailModel;
import com.meltenex.setting.model.EquipmentResponse;
import com.meltenex.setting.model.ReceiveAddressResponse;
import com.meltenex.setting.model.ReceiveCompanyResponse;
import com.meltenex.setting.model.RetrieveModel;
import com.meltenex.setting.model.RouteModel;
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel;
import com.meltenex.setting.model.StockInDetailModel;
import com.meltenex.setting.model.StockInModel;
import com.meltenex.setting.model.StockOutWaitModel;
import com.meltenex.setting.model.VerifyEquipmentTrayTypeResponse;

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
 * The interface holds no state of its own. Methods typed HashMap<String, String> can only send
 * string values, while the HashMap<String, Object> ones can carry numbers, lists or nested maps
 * that the converter serializes as JSON structures. Responses come wrapped in HttpResult, either
 * as a single model, a List or a PageInfo page.
 */
public interface CustomerService {

    /**
     * 获取客户收发货地址列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getDeliveryAddressList")
    Observable<HttpResult<List<DeliveryAddressResponse>>> getDeliveryAddressList(@Body HashMap<String, String> map);

    /**
     * 获取收货地址列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getReceiveAddressList")
    Observable<HttpResult<List<ReceiveAddressResponse>>> getReceiveAddressList(@Body HashMap<String, String> map);

    /**
     * Multipart upload: each MultipartBody.Part in the list becomes one part of the request, and
     * Retrofit derives the multipart Content-Type and its boundary itself, which is why this
     * method carries no JSON header. OkHttp refuses to build a multipart body with no parts, so an
     * empty list fails before any request is sent and at least one part is required. The reply is
     * a list of UploadImageModel, the type the contracts' refreshUploadImageUi methods receive.
     */
    @POST("api/uploadFile/uploadFileImage")
    @Multipart
    Observable<HttpResult<List<UploadImageModel>>> uploadImages(@Part List<MultipartBody.Part> imagesFileList);



    /**
     * 获取此次提货单的信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/scanning/getDeliveryInfo")
    Observable<HttpResult<GetDeliveryInfoModel>> getDeliveryInfo(@Body HashMap<String, String> map);


    /**
     * 获取客户收货公司列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getReceiveCompanyList")
    Observable<HttpResult<List<ReceiveCompanyResponse>>> getReceiveCompanyList(@Body HashMap<String, String> map);

    /**
     * Unlike most lookups here this takes HashMap<String, Object>, so values such as numbers or
     * lists are sent as JSON structures rather than strings. Its VerifyEquipmentTrayTypeResponse
     * is the same type returned by the stock-in variant verifyStockInEquipmentTrayType, which also
     * takes an Object-valued map.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/verifyEquipmentTrayType")
    Observable<HttpResult<VerifyEquipmentTrayTypeResponse>> verifyEquipmentTrayType(@Body HashMap<String, Object> map);

    /**
     * 根据车牌获取送货单列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/scanning/searchYuHongStockOutListByVehicle")
    Observable<HttpResult<List<SearchYuHongStockOutListByVehicleModel>>> searchYuHongStockOutListByVehicle(@Body HashMap<String, String> map);


    /**
     * 客户库存查询
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerStock/getCurrentCount")
    Observable<HttpResult<GetCurrentCountModel>> getCustomerStockCurrentCount(@Body HashMap<String, String> map);


    /**
     * 删除出库单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/deleteWaitStockOut")
    Observable<HttpResult<Object>> deleteWaitStockOut(@Body HashMap<String, String> map);


    /**
     * 查询待出库列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/searchWaitStockOut")
    Observable<HttpResult<PageInfo<StockOutWaitModel>>> getStockOutWaitList(@Body HashMap<String, String> map);

    /**
     * 查询客户在途详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getOnRouteDetail")
    Observable<HttpResult<RouteBillDetailModel>> getOnRouteDetail(@Body HashMap<String, String> map);

    /**
     * 查询客户在途列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/v1.2.0/searchOnRoute")
    Observable<HttpResult<PageInfo<RouteModel>>> getRouteList(@Body HashMap<String, String> map);


    /**
     * 查询待出库列表详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getWaitStockOutDetail")
    Observable<HttpResult<WaitStockOutDetailModel>> getWaitStockOutDetail(@Body HashMap<String, String> map);

    /**
     * 下载签收单
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getOutBill")
    Observable<HttpResult<SignTicketsPathDto>> getOutBill(@Body HashMap<String, String> map);

    /**
     * 客户确认入库
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/confirmCustomerStockInFinish")
    Observable<HttpResult<String>> confirmCustomerStockInFinish(@Body HashMap<String, String> map);

    /**
     * 入库列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/searchCustomerStockInList")
    Observable<HttpResult<PageInfo<StockInModel>>> getStockInList(@Body HashMap<String, String> map);

    /**
     * 回收单详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/recyclingDetail")
    Observable<HttpResult<RecycleDetailModel>> getRecycleDetailInfo(@Body HashMap<String, String> map);

    /**
     * 入库单详情
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/getCustomerStockInDetail")
    Observable<HttpResult<StockInDetailModel>> getStockInDetail(@Body HashMap<String, String> map);

    /**
     * 获取在途托盘信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerStock/getOnTheWayTrayInfo")
    Observable<HttpResult<LocationDetailModel>> getLocationDetailInfo(@Body HashMap<String, String> map);

    /**
     * 获取在途托盘位置信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerStock/getOnTheWayTrayLocationInfo")
    Observable<HttpResult<LocationLineModel>> getLocationLine(@Body HashMap<String, String> map);

    /**
     * 客户确认入库
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/confirmFinishCustomerStockIn")
    Observable<HttpResult<String>> confirmStockIn(@Body HashMap<String, Object> map);

    /**
     * 查询客户回收单列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/searchRecycleOrder")
    Observable<HttpResult<PageInfo<SearchWaitStockOutModel>>> getSearchRecycleOrder(@Body HashMap<String, String> map);



    /**
     * Sends an Object-valued map and gets back a single CustomerOutboundWayModel rather than a
     * list or a page, so one response carries the whole result.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getCustomerStockOutInType")
    Observable<HttpResult<CustomerOutboundWayModel>> getCustomerStockOutInType(@Body HashMap<String, Object> map);


    /**
     * 查询客户可回收列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/searchWaitRecycling")
    Observable<HttpResult<PageInfo<RetrieveModel>>> getCustomerRetrieveList(@Body HashMap<String, String> map);


    /**
     * 查询客户回收申请列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/searchCustomerRecycleOrder")
    Observable<HttpResult<PageInfo<SearchCustomerRecycleResponseModel>>> searchCustomerRecycleOrder(@Body HashMap<String, String> map);


    /**
     * 获取装备列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getEquipmentList")
    Observable<HttpResult<List<EquipmentResponse>>> getEquipmentList(@Body HashMap<String, String> map);

    /**
     * 获取客户转出地址列表
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getCustomerTransferOutAddress")
    Observable<HttpResult<List<ReceiveAddressResponse>>> getReceiveAddressListD(@Body HashMap<String, String> map);

    /**
     * 获取客户发货公司
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/getDeliveryCompany")
    Observable<HttpResult<ReceiveCompanyResponse>> getReceiveCompanyListD(@Body HashMap<String, String> map);

    /**
     * 是否是司机提货人手机号
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/isDriverPickUpPeoplePhone")
    Observable<HttpResult<Boolean>> isDriverPickUpPeoplePhone(@Body HashMap<String, String> map);

    /**
     * Creates an outbound order from an Object-valued map and returns
     * CreateCustomerOutboundOrderSuccessModel on success. Because each subscription issues a new
     * POST, resubscribing to or retrying the Observable after a failure sends the creation request
     * again.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customer/createCustomerOutboundOrder")
    Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(@Body HashMap<String, Object> map);



    /**
     * 扫码获取入库信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/getStockInInfoByScan")
    Observable<HttpResult<ScanStockInDetailModel>> getStockInInfoByScan(@Body HashMap<String, String> map);


    /**
     * 入库装备托盘类型验证
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/customerstockin/verifyStockInEquipmentTrayType")
    Observable<HttpResult<VerifyEquipmentTrayTypeResponse>> verifyStockInEquipmentTrayType(@Body HashMap<String, Object> map);

    /**
     * Unlike the other paths, this one sits under the downstreamCustomer prefix. The
     * GetDetailByQRCodeResponseDto it returns is the type that ScanStockInDetailContract's view
     * renders in refreshUI.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/stockIn/getDetailByQRCode")
    Observable<HttpResult<GetDetailByQRCodeResponseDto>> getDetailByQRCode(@Body HashMap<String, String> map);

}
