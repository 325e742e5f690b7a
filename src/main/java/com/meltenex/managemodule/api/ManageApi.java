/*
 * Builds string-keyed parameter maps for the stock-management screens and passes each map to the
 * matching ManageService call, returning that call's Observable unchanged. A single instance,
 * reached through getInstance, holds one ManageService proxy made by RetroAPIFactory, so every
 * request here goes through that proxy. Each method fills an HttpParam builder with text values,
 * turning page numbers and sizes into strings, and closes it with end(). uploadFile alone closes
 * with endWithoutSign, after it has read the local file and Base64-encoded it through
 * encodeBase64File.
 */
package com.meltenex.managemodule.api;

import android.util.Base64;

import com.meltenex.basemodule.CurrentCountByWarehouseAndProductModel;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.DeliveryAddressResponse;
import com.meltenex.basemodule.model.ScanDetailModel;
import com.meltenex.basemodule.model.TrayStockCheckResponseModel;
import com.meltenex.basemodule.model.TrayTypeResponse;
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel;
import com.meltenex.managemodule.model.InLibraryDetaiModel;
import com.meltenex.managemodule.model.ManageDetailModel;
import com.meltenex.managemodule.model.ManageModel;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;
import com.meltenex.managemodule.model.ReplenishDetailModel;
import com.meltenex.managemodule.model.RouteModel;
import com.meltenex.returnmodule.model.WarehouseModel;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ManageApi {

    /**
     * Set when the class loads, so getInstance never returns null.
     */
    private static ManageApi manageApi = new ManageApi();

    /**
     * One proxy per ManageApi object; since only the static instance is created here, all calls
     * share it.
     */
    private final ManageService manageService = RetroAPIFactory.create(ManageService.class);

    public static ManageApi getInstance() {
        return manageApi;
    }

    /**
     * 客户库存列表
     *
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<PageInfo<ManageModel>>> getCustomerStockList(int pageNum) {
        // The page size is fixed at 15 here, as in getRouteList and getWaitAuditReplenishList, so
        // callers choose only the page number.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15)).end();

        return manageService.getCustomerStockList(params);
    }

    /**
     * 客户库存详情
     *
     * @return
     */
    public Observable<HttpResult<ManageDetailModel>> getCustomerStockDetail(String customerStockId) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId).end();

        return manageService.getCustomerStockDetail(params);
    }


    /**
     * 客户已入库列表
     *
     * @return
     */
    public Observable<HttpResult<PageInfo<InLibraryDetaiModel>>> getInLibraryList(String customerStockId, int pageNum) {
        // Uses a page size of 20 rather than the 15 of the stock list and limits the page to one
        // customerStockId.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", "20").end();

        return manageService.getInLibraryList(params);
    }


    /**
     * 申请回收
     *
     * @param customerStockId
     * @param recycleCount
     * @return
     */
    public Observable<HttpResult<String>> applyRecovery(String customerStockId, String recycleCount, String pickUpTime) {
        // All three values are sent exactly as the caller formatted them; no number or date
        // conversion happens here.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .putParam("recycleCount", recycleCount)
                .putParam("pickUpTime", pickUpTime).end();

        return manageService.applyRecovery(params);
    }

    /**
     * 申请补货
     *
     * @param customerStockId
     * @param applyCount      托盘数量
     * @return
     */
    public Observable<HttpResult<String>> applyReplenish(String customerStockId, String applyCount) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .putParam("applyCount", applyCount).end();

        return manageService.applyReplenish(params);
    }

    /**
     * 获取配送台账数据
     *
     * @param pageNum
     * @param customerStockId
     * @return
     */
    public Observable<HttpResult<PageInfo<RouteModel>>> getRouteList(int pageNum, String customerStockId) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15)).end();

        return manageService.getRouteList(params);
    }


    /**
     * 待审核/驳回的申请补货信息
     *
     * @param customerStockId
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<PageInfo<NoAuditReplenishmentModel>>> getWaitAuditReplenishList(int pageNum, String customerStockId) {
        // Uses the same keys and page size as getRouteList but calls the wait-audit endpoint,
        // whose pages hold NoAuditReplenishmentModel items.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerStockId", customerStockId)
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15)).end();

        return manageService.getWaitAuditReplenishList(params);
    }

    /**
     * 入库扫码获取托盘信息
     *
     * @param prepareStockOutId
     * @return
     */
    public Observable<HttpResult<ScanDetailModel>> getQrCodeScanInfo(String prepareStockOutId) {
        HashMap<String, String> params = HttpParam.createParams().putParam("prepareStockOutId", prepareStockOutId).end();
        return manageService.getQrCodeScanInfo(params);
    }

    /**
     * 确认入库完成
     *
     * @param customerOrderId
     * @return
     */
    public Observable<HttpResult<String>> confirmCustomerStockInFinish(String customerOrderId) {
        HashMap<String, String> params = HttpParam.createParams().putParam("customerOrderId", customerOrderId).end();
        return manageService.confirmCustomerStockInFinish(params);
    }

    /**
     * 获取下游客户库存列表
     *
     * @param pageNum
     * @param pageSize
     * @return
     */
    public Observable<HttpResult<PageInfo<CustomerDownStreamStockResponseModel>>> getCustomerDownStreamStockList(int pageNum, int pageSize) {
        // Unlike the other list calls, the caller sets pageSize as well as pageNum.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(pageSize)).end();
        return manageService.getCustomerDownStreamStockList(params);
    }

    /**
     * 补货详情
     *
     * @param customerStockId
     * @return
     */
    public Observable<HttpResult<ReplenishDetailModel>> getReplenishCount(String customerStockId) {
        HashMap<String, String> params = HttpParam.createParams().putParam("customerStockId", customerStockId).end();
        return manageService.getReplenishCount(params);
    }

    /**
     * 图片上传
     *
     * @param url 图片路径
     * @return
     */
    public Observable<HttpResult<String>> uploadFile(String url) {
        File file = new File(url);
        // Splits the file name on literal dots and sends the last piece as fileType, so
        // "photo.v2.jpg" gives "jpg". A name with no dot yields the whole name.
        String[] fileNames = file.getName().split("\\.");
        // Stays empty if encoding throws; the exception is only printed, and the request is still
        // sent with an empty file value.
        String fileContent = "";
        try {
            fileContent = encodeBase64File(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This map is closed with endWithoutSign instead of end, and the file key carries the
        // whole Base64 text of the file.
        HashMap<String, String> params = HttpParam.createParams().
                putParam("userCode", "123").
                putParam("file", fileContent).
                putParam("fileType", fileNames[fileNames.length - 1]).
                endWithoutSign();
        return manageService.uploadFile(params);
    }

    //将file转BASE64
    public static String encodeBase64File(File file) throws Exception {
        // Sizes the buffer from file.length() cast to int and fills it with one read call. It then
        // encodes the buffer with Base64.DEFAULT, which breaks the output into lines. Errors from
        // opening or reading the file reach the caller through the declared Exception.
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 托盘庫存盤點列表
     * @param pageNum
     * @return
     */
    public Observable<HttpResult<PageInfo<TrayStockCheckResponseModel>>> searchTrayStockCheckList(int pageNum) {
        // Appending the page number to "" gives the same text as String.valueOf. The page size is
        // fixed at 20.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", "20").end();

        return manageService.searchTrayStockCheckList(params);
    }


    /**
     * The warehouse comes from the delivery address: its addressId is sent as stockWarehouseId,
     * next to both category ids taken from the tray type.
     */
    @Nullable
    public Observable<HttpResult<CurrentCountByWarehouseAndProductModel>> searchCurrentCountByWarehouseAndProduct(
            @NotNull DeliveryAddressResponse response,
            @NotNull TrayTypeResponse typeResponse) {

        HashMap<String, String> params = HttpParam.createParams()
                .putParam("productCategoryId", typeResponse.getProductCategoryId())
                .putParam("productCategorySecondId", typeResponse.getProductCategorySecondId())
                .putParam("stockWarehouseId", response.getAddressId())
                .end();


        return manageService.searchCurrentCountByWarehouseAndProduct(params);
    }

    public Observable<HttpResult<PageInfo<String>>> searchTrayCodeList(
            @NotNull String orderId, int pageNum, String trayStr) {
        // The page size is computed as 20 * 2 before the concatenation with "", so it goes out as
        // "40". trayStr is sent under the key trayCode alongside orderId.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("orderId", orderId)
                .putParam("trayCode", trayStr)
                .putParam("pageNum", pageNum + "")
                .putParam("pageSize", 20 * 2 + "").end();



        return manageService.searchTrayCodeList(params);
    }

    /**
     * 查询所用仓库列表
     */
    public Observable<HttpResult<List<WarehouseModel>>> getWarehouseList() {
        // Sends a map with no caller-supplied parameters.
        return manageService.getWarehouseList(HttpParam.createParams().end());
    }

    /**
     * 自主归还：送到所选仓库的车辆与司机
     */
    public Observable<HttpResult<String>> selfReturn(String recyclingId, String customerStockId, String vehicleNumber,
                                                     String driverName, String driverTel, String driverIDcode,
                                                     String applyCount, String warehouseId, String returnTime,
                                                     String recycleType) {
        // Maps the caller's names onto server keys: customerStockId becomes
        // downstreamCustomerStockId, driverTel becomes driverMobile, driverIDcode becomes
        // driverIdentityNumber, applyCount becomes count, returnTime becomes returnDate and
        // recycleType becomes type.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("recyclingId", recyclingId)
                .putParam("downstreamCustomerStockId", customerStockId)
                .putParam("vehicleNumber", vehicleNumber)
                .putParam("driverName", driverName)
                .putParam("driverMobile", driverTel)
                .putParam("driverIdentityNumber", driverIDcode)
                .putParam("count", applyCount)
                .putParam("warehouseId", warehouseId)
                .putParam("returnDate", returnTime)
                .putParam("type", recycleType).end();
        return manageService.applyDownstreamRecycle(params);
    }

    /**
     * 代取归还申请
     */
    public Observable<HttpResult<String>> takeReturn(String recyclingId, String customerStockId, String applyCount,
                                                     String returnTime, String recycleType) {
        // Posts to the same applyDownstreamRecycle call as selfReturn, with the same key renames,
        // but leaves out the vehicle, driver and warehouse keys. The two requests differ only in
        // those keys and in whatever recycleType the caller passes.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("recyclingId", recyclingId)
                .putParam("downstreamCustomerStockId", customerStockId)
                .putParam("count", applyCount)
                .putParam("returnDate", returnTime)
                .putParam("type", recycleType).end();
        return manageService.applyDownstreamRecycle(params);
    }
}
