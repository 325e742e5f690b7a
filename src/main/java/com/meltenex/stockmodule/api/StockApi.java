/*
 * Builds request parameters for the stock module's backend calls and hands them to a
 * Retrofit-generated StockService, returning its RxJava Observables unsubscribed so callers choose
 * threading and when the request runs. One eagerly created instance holds a single service proxy
 * that every method shares. Most methods put string values into a HashMap through HttpParam and
 * pass that map as the JSON body, and paged lists add a page number and a fixed page size.
 * shippingRecordConfirm builds a map with Object values through HttpParamObj instead, and
 * uploadFiles assembles multipart parts rather than a map.
 */
package com.meltenex.stockmodule.api;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.LogisticsItemListResponse;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public class StockApi {

    /**
     * Created when the class is initialized, so every caller of getInstance gets this same object
     * and its service proxy; the private constructor below blocks other instances.
     */
    private static StockApi stockApi = new StockApi();

    private StockApi() {
    }

    public static StockApi getInstance() {
        return stockApi;
    }

    /**
     * This instance field initializer runs while the singleton is constructed, so
     * RetroAPIFactory.create is called once for StockService and all methods below go through that
     * proxy.
     */
    private final StockService stockService = RetroAPIFactory.create(StockService.class);

    /**
     * Requests page pageNum with 15 rows per page, so pageNum 2 sends "2" and "15" as strings;
     * stockKey and orderKey pass through unchanged, and nothing here rejects null or empty values.
     */
    public Observable<HttpResult<PageInfo<StockModel>>> searchDownstreamStockInList(int pageNum, String stockKey, String orderKey) {
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("stockKey", stockKey)
                .putParam("orderKey", orderKey)
                .end();
        return stockService.searchDownstreamStockInList(httpParam);
    }


    /**
     * The caller's orderId is sent under the key outboundOrderId.
     */
    public Observable<HttpResult<StockDetailModel>> getStockDetail(String orderId) {
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("outboundOrderId", orderId)
                .end();
        return stockService.getStockDetail(httpParam);
    }

    //根据车牌查询位置编号列表
    public Observable<HttpResult<LocationModel>> getLocationByVehicleNumber(String vehicleNumber){
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("vehicleNumber",vehicleNumber)
                .end();
        return stockService.getLocationByVehicleNumber(httpParam);
    }

    /**
     * Uses a page size of 20 instead of the 15 used by most lists here; pageNum + "" gives the
     * same text as String.valueOf, so 1 becomes "1".
     */
    public Observable<HttpResult<PageInfo<StockInMoreCodeListModel>>> getMoreCode(int pageNum, String orderCode) {
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", "20")
                .putParam("orderCode", orderCode)
                .end();

        return stockService.getMoreCode(httpParam);
    }

    /**
     * HttpParamObj yields a map with Object values, so the items list can go into the same body as
     * the string code without first being turned into text; how the list is written out depends on
     * the converter that RetroAPIFactory configures.
     */
    public Observable<HttpResult<Object>> shippingRecordConfirm(String logisticsDemandCode, ArrayList<LogisticsItemListResponse> items) {
        HashMap<String, Object> httpParam = HttpParamObj.createParams()
                .putParam("logisticsDemandCode", logisticsDemandCode)
                .putParam("items", items)
                .end();
        return stockService.shippingRecordConfirm(httpParam);
    }

    // 按物流需求编号分页查询物品明细
    public Observable<HttpResult<LogisticsItemResponse>> getLogisticsItem(int pageNum,String loadingRecordCode){
        // Pages by 15 rows, and the loadingRecordCode argument is sent under the key
        // logisticsDemandCode.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", String.valueOf(15))
                .putParam("logisticsDemandCode", loadingRecordCode)
                .end();
        return stockService.getLogisticsItem(httpParam);
    }

    // 搜索配车记录
    public Observable<HttpResult<PageInfo<LogisticsListModel>>> searchLogisticsItem(int pageNum){
        // Only paging fields are sent, 15 rows per page, with no search filter.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", String.valueOf(15))
                .end();
        return stockService.searchLogisticsItem(httpParam);
    }

    // 待回收出库列表
    public Observable<HttpResult<PageInfo<SearchRecycleOutListResponseModel>>> searchRecycleOutList(@NotNull String vehicleNumberOrOrderCode, int pageNum){
        // Page size is 20, and the single vehicleNumberOrOrderCode value goes to the server as one
        // field whichever kind of code it holds.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", "20")
                .putParam("vehicleNumberOrOrderCode", vehicleNumberOrOrderCode)
                .end();
        return stockService.searchRecycleOutList(httpParam);
    }

    // 内容： 待回收出库详情
    // 接口： api/downstream/stockOut/getRecycleOutDetail[post]
    //      参数： carrierOrderId [String]
    public Observable<HttpResult<GetRecycleOutDetailResponseModel>> getRecycleOutDetail(@NotNull String carrierOrderId){
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("carrierOrderId", carrierOrderId)
                .end();
        return stockService.getRecycleOutDetail(httpParam);
    }

    // 内容： 上传图片
    // 接口： api/uploadFile/uploadFileImage[post]
    public Observable<HttpResult<List<UploadImageModel>>> uploadFiles(List<String> imgs) {
        // Form type makes the body multipart/form-data; the token part is always added first, so
        // even an empty imgs list leaves one part and build() does not fail for lack of parts.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", BaseApplication.getInstance().getToken());
        // Each entry is treated as a local file path; a null list throws here before any request
        // is made.
        for (int i = 0; i < imgs.size(); i++) {
            File file = new File(imgs.get(i));
            // OkHttp opens and reads the file when the request body is written, not here, so a
            // missing or unreadable path shows up as an error from the returned Observable rather
            // than from this method.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every image uses the same form field name "file" with the file's own name as
            // filename, so the server receives repeated file fields in list order.
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // The @Multipart method in StockService builds its own request body from these parts, so
        // only the parts leave this method.
        List<MultipartBody.Part> parts = builder.build().parts();
        return stockService.uploadImages(parts);
    }

    // 内容： 回收出库
    // 接口： api/downstream/stockOut/counterOfferOut[post]
    //      参数： carrierOrderId [String]
    //            count [String]
    public Observable<HttpResult<Object>> recycleStockOut(@NotNull String carrierOrderId, @NotNull String count){
        // count is sent as a string exactly as given; no numeric check happens here.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("carrierOrderId", carrierOrderId)
                .putParam("count", count)
                .end();
        return stockService.recycleStockOut(httpParam);
    }

    // 内容： 回收记录列表
    // 接口： api/downstream/stockOut/searchMultiCirculationOrderList[post]
    //      参数： pageNum [String]
    //            pageSize [String]
    public Observable<HttpResult<PageInfo<OutCirculationListModel>>> searchMultiCirculationOrderList(int pageNum){
        // Same paging as the other record lists, 15 rows per page.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return stockService.searchMultiCirculationOrderList(httpParam);
    }

    // 内容： 获取回收记录详情
    // 接口： api/downstream/stockOut/getRecycleRecordDetail[post]
    //      参数： recycleOrderId [String]
    public Observable<HttpResult<RecycleRecordDetailResponse>> getRecycleRecordDetail(String recycleOrderId) {
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("recycleOrderId", recycleOrderId)
                .end();
        return stockService.getRecycleRecordDetail(httpParam);
    }

    // 内容： 获取拨货记录列表
    // 接口： api/downstream/stockOut/searchTransferList[post]
    public Observable<HttpResult<PageInfo<AllocateRecordModel>>> getAllocateRecordList(int pageNum) {
        // Only paging fields are sent, with 15 rows per page.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return stockService.getAllocateRecordList(httpParam);
    }

    // 内容： 获取拨货记录详情
    // 接口： api/downstream/stockOut/getTransferDetail[post]
    //      参数： customerOutboundOrderId [String]
    public Observable<HttpResult<AllocateRecordDetailModel>> getAllocateRecordDetail(String customerOutboundOrderId) {
        // The id is sent under the key customerOutboundOrderId.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("customerOutboundOrderId", customerOutboundOrderId)
                .end();
        return stockService.getAllocateRecordDetail(httpParam);
    }

    // 内容： 获取扣瓶记录列表
    // 接口： api/downstream/stockOut/getDeductionDetail[post]
    //      参数： orderCode [String]
    public Observable<HttpResult<List<PalletDeductionListModel>>> getPalletDeductionList(String orderCode) {
        // The reply is a plain List rather than a PageInfo, so no paging fields are sent.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("orderCode", orderCode)
                .end();
        return stockService.getPalletDeductionList(httpParam);
    }

    // 内容： 扣瓶记录详情
    // 接口： api/downstreamCustomer/recycle/shippingRecordConfirm[post]
    //      参数： id [String]
    public Observable<HttpResult<List<PalletDeductionListModel>>> getPalletDeductionDetail(String id) {
        // Returns the same list-of-model type as getPalletDeductionList, keyed by a single id
        // field.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("id", id)
                .end();
        return stockService.getPalletDeductionDetail(httpParam);
    }

    // 内容： 取消拨货
    // 接口： api/downstreamCustomer/recycle/cancelTransfer[post]
    //      参数： outboundOrderId [String]
    public Observable<HttpResult<Object>> cancelAllocate(String outboundOrderId) {
        // The reply is typed as Object because no typed payload is read from it; callers rely on
        // the HttpResult wrapper alone.
        HashMap<String, String> httpParam = HttpParam.createParams()
                .putParam("outboundOrderId", outboundOrderId)
                .end();
        return stockService.cancelAllocate(httpParam);
    }
}
