/*
 * Builds request bodies for the return module's endpoints and forwards them to a ReturnService
 * proxy that the constructor gets from RetroAPIFactory. One instance is created eagerly when the
 * class loads and is handed out by getInstance. The list queries send a page number with a fixed
 * page size of 15 through string-valued HttpParam maps. The submissions use object-valued
 * HttpParamObj maps, so non-string values such as stock item lists can go into the body. Each
 * method returns the service's Observable untouched, leaving subscription and threading to the
 * caller.
 */
package com.meltenex.returnmodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.GenRecycleDemandRequestDto;
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto;
import com.meltenex.managemodule.model.ManageModel;
import com.meltenex.returnmodule.model.RecordModel;
import com.meltenex.returnmodule.model.ReturnModel;
import com.meltenex.returnmodule.model.WarehouseModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReturnApi {
    private final ReturnService returnService;
    /**
     * Initialised during class loading, so getInstance never returns null; the public constructor
     * still allows further instances, each of which calls RetroAPIFactory.create again.
     */
    private static ReturnApi returnApi = new ReturnApi();

    public static ReturnApi getInstance() {
        return returnApi;
    }

    public ReturnApi() {
        returnService = RetroAPIFactory.create(ReturnService.class);
    }

    /**
     * 查询订单可归还库存列表
     */
    public Observable<HttpResult<PageInfo<ManageModel>>> getCustomerStockList(int page) {
        // pageNum is the caller's page passed through unchanged, and pageSize is the literal 15,
        // repeated separately in each of the three paged queries.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(page))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return returnService.getCustomerStockList(params);
    }

    /**
     * 查询所用仓库列表
     */
    public Observable<HttpResult<List<WarehouseModel>>> getWarehouseList() {
        // No keys are put here, so the body is whatever createParams().end() yields on its own.
        HashMap<String, String> params = HttpParam.createParams()
                .end();
        return returnService.getWarehouseList(params);
    }

    /**
     * 查询归还订单列表
     */
    public Observable<HttpResult<PageInfo<ReturnModel>>> searchDownstreamRecycleList(int page) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(page))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return returnService.searchDownstreamRecycleList(params);
    }

    /**
     * 查询回收记录列表
     */
    public Observable<HttpResult<RecordModel>> searchDownstreamRecycleRecord(int page) {
        // Same paging keys as the other queries, but the response is typed as RecordModel rather
        // than PageInfo.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(page))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return returnService.searchDownstreamRecycleRecord(params);
    }

    /**
     * 自主归还
     */
    public Observable<HttpResult<Object>> selfReturn(String customerStockId, String vehicleNumber, String driverName, String driverTel, String driverIDcode, String applyCount, String warehouseId, String returnTime, String recycleType, ArrayList<GetOrderUseStockItemResponseDto> stockItemList, String stockPeriodType) {
        // driverIDcode is sent as driverIdentityNumber and driverTel as driverMobile;
        // stockPeriodType fills both recycleStockType and stockPeriodType, so those two keys
        // always carry the same value.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("downstreamCustomerStockId", customerStockId)
                .putParam("count", applyCount)
                .putParam("driverIdentityNumber", driverIDcode)
                .putParam("driverMobile", driverTel)
                .putParam("driverName", driverName)
                .putParam("returnDate", returnTime)
                .putParam("type", recycleType)
                .putParam("vehicleNumber", vehicleNumber)
                .putParam("warehouseId", warehouseId)
                .putParam("stockItemList", stockItemList)
                .putParam("recycleStockType", stockPeriodType)
                .putParam("stockPeriodType", stockPeriodType)
                .end();
        // This method and takeReturn both post to applyDownstreamRecycle; they differ only in the
        // keys they put and in the recycleType passed as type.
        return returnService.applyDownstreamRecycle(params);
    }

    /**
     * 代取归还申请
     */
    public Observable<HttpResult<Object>> takeReturn(String customerStockId, String applyCount, String returnTime, String recycleType, ArrayList<GetOrderUseStockItemResponseDto> stockItemList, String remark) {
        // Unlike selfReturn, no vehicle, driver, warehouse or stock period keys are sent, and a
        // remark is added.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("downstreamCustomerStockId", customerStockId)
                .putParam("count", applyCount)
                .putParam("returnDate", returnTime)
                .putParam("type", recycleType)
                .putParam("stockItemList", stockItemList)
                .putParam("remark", remark)
                .end();
        return returnService.applyDownstreamRecycle(params);
    }

    /**
     * 代取归还需求申请
     */
    public Observable<HttpResult<Object>> takeReturnShihua(GenRecycleDemandRequestDto dto) {
        // Every value comes from the DTO except customerCompanyType, which is always the string
        // "5"; the DTO's stock period type is again written under both recycleStockType and
        // stockPeriodType.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("customerCompanyId", dto.getCustomerCompanyId())
                .putParam("customerAddressId", dto.getCustomerAddressId())
                .putParam("productCategoryId", dto.getProductCategoryId())
                .putParam("count", dto.getCount())
                .putParam("expectPickGoodsTime", dto.getExpectPickGoodsTime())
                .putParam("remark", dto.getRemark())
                .putParam("fromProvinceId", dto.getFromProvinceId())
                .putParam("fromProvinceName", dto.getFromProvinceName())
                .putParam("fromCityId", dto.getFromCityId())
                .putParam("fromCityName", dto.getFromCityName())
                .putParam("fromAreaId", dto.getFromAreaId())
                .putParam("fromAreaName", dto.getFromAreaName())
                .putParam("fromDetailAddress", dto.getFromDetailAddress())
                .putParam("fromContactMobile", dto.getFromContactMobile())
                .putParam("fromContactName", dto.getFromContactName())
                .putParam("actualFromAddressName", dto.getActualFromAddressName())
                .putParam("stockItemList", dto.getStockItemList())
                .putParam("availableOnWeekends", dto.getAvailableOnWeekends())
                .putParam("customerCompanyType", "5")
                .putParam("longitude", dto.getLongitude())
                .putParam("latitude", dto.getLatitude())
                .putParam("poiId", dto.getPoiId())
                .putParam("poiName", dto.getPoiName())
                .putParam("upCustomerName", dto.getUpCustomerName())
                .putParam("purchaseCode", dto.getPurchaseCode())
                .putParam("useCount", dto.getUseCount())
                .putParam("upContactName", dto.getUpContactName())
                .putParam("upContactMobile", dto.getUpContactMobile())
                .putParam("recycleStockType", dto.getStockPeriodType())
                .putParam("stockPeriodType", dto.getStockPeriodType())
                .end();
        // Goes to the separate genDownStreamRecycleDemand endpoint rather than to
        // applyDownstreamRecycle.
        return returnService.takeReturnShihua(params);
    }
}
