package com.meltenex.managemodule.api;

import com.meltenex.basemodule.CurrentCountByWarehouseAndProductModel;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.ScanDetailModel;
import com.meltenex.basemodule.model.TrayStockCheckResponseModel;
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel;
import com.meltenex.managemodule.model.InLibraryDetaiModel;
import com.meltenex.managemodule.model.ManageDetailModel;
import com.meltenex.managemodule.model.ManageModel;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;
import com.meltenex.managemodule.model.ReplenishDetailModel;
import com.meltenex.managemodule.model.RouteModel;
import com.meltenex.returnmodule.model.WarehouseModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 库存管理
 */
public interface ManageService {

    /**
     * 客户库存列表
     * @param map
     * @return
     */
    @POST("api/customerStock/getCustomerStockList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<ManageModel>>> getCustomerStockList(@Body HashMap<String, String> map);

    /**
     * 客户库存详情
     * @param map
     * @return
     */
    @POST("api/customerStock/getCustomerStockDetail")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<ManageDetailModel>> getCustomerStockDetail(@Body HashMap<String, String> map);

    /**
     * 已入库详情
     * @return
     */
    @POST("api/customerStock/getCustomerInStockInfoDetail")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<InLibraryDetaiModel>>> getInLibraryList(@Body HashMap<String, String> map);

    /**
     * 上传图片
     * @return
     */
    @POST("common/uploadFile")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<String>> uploadFile(@Body HashMap<String, String> map);

    /**
     * 申请回收
     * @return
     */
    @POST("api/consumerStock/createRecyclingFromCurrent")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<String>> applyRecovery(@Body HashMap<String, String> map);

    /**
     * 申请补货
     * @return
     */
    @POST("api/customerStock/applyReplenish")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<String>> applyReplenish(@Body HashMap<String, String> map);

    /**
     * 配送台账
     * @return
     */
    @POST("api/customerStock/getRouteList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<RouteModel>>> getRouteList(@Body HashMap<String, String> map);

    /**
     * 待审核/驳回的申请补货信息
     * @param map
     * @return
     */
    @POST("api/customerStock/getWaitAuditReplenishList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<NoAuditReplenishmentModel>>> getWaitAuditReplenishList(@Body HashMap<String, String> map);


    /**
     * 入库扫码获取托盘信息
     * @return
     */
    @POST("api/customerstockin/getQrCodeScanInfo")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<ScanDetailModel>> getQrCodeScanInfo(@Body HashMap<String, String> map);

    /**
     * 确认入库完成
     * @return
     */
    @POST("api/customerstockin/confirmCustomerStockInFinish")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<String>> confirmCustomerStockInFinish(@Body HashMap<String, String> map);

    /**
     * 获取下游客户库存列表
     * @return
     */
    @POST("api/customerStock/getCustomerDownStreamStockList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<CustomerDownStreamStockResponseModel>>> getCustomerDownStreamStockList(@Body HashMap<String, String> map);

    /**
     * 补货详情
     * @return
     */
    @POST("api/customerStock/getReplenishCount")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<ReplenishDetailModel>> getReplenishCount(@Body HashMap<String, String> map);


    /**
     * 托盘庫存盤點列表
     * @return
     */
    @POST("api/customerStock/searchTrayStockCheckList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<TrayStockCheckResponseModel>>> searchTrayStockCheckList(@Body HashMap<String, String> map);

    /**
     * 按仓库和产品查询当前库存
     * @param map
     * @return
     */
    @POST("api/customerStock/searchCurrentCountByWarehouseAndProduct")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<CurrentCountByWarehouseAndProductModel>> searchCurrentCountByWarehouseAndProduct(@Body HashMap<String, String> map);

    /**
     * 根据托盘编码获取托盘编码集合
     * @param map
     * @return
     */
    @POST("api/customerstockin/searchTrayCodeList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<PageInfo<String>>> searchTrayCodeList(@Body HashMap<String, String> map);

    /**
     * 查询所用仓库列表
     */
    @POST("api/warehouse/getWarehouseList")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<List<WarehouseModel>>> getWarehouseList(@Body HashMap<String, String> map);

    /**
     * 申请归还（自主归还、代取归还）
     */
    @POST("api/downstreamCustomer/recycle/applyDownstreamRecycle")
    @Headers({"Content-Type: application/json"})
    Observable<HttpResult<String>> applyDownstreamRecycle(@Body HashMap<String, String> map);
}
