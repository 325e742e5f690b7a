/*
 * Wraps the inventory HTTP endpoints for the rest of the app: each public method packs its
 * arguments into a request map and hands it to the matching method of InventoryService.
 * InventoryService sends that map as a JSON POST body and returns the reply as an RxJava
 * Observable of HttpResult. Maps whose values are all strings come from HttpParam. Maps that must
 * carry non-string values, such as the stock item lists, come from HttpParamObj. List queries send
 * a fixed page size of 15 with the caller's page number. Callers reach every method through the
 * shared instance from getInstance.
 */
package com.meltenex.inventorymodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.CheckoutMobileIsRightOutModel;
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel;
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel;
import com.meltenex.basemodule.model.CurrentUserAddressNameModel;
import com.meltenex.basemodule.model.CustomerAccountOperationHistoryModel;
import com.meltenex.basemodule.model.CustomerClientByTrayCustomerCompanyIdModel;
import com.meltenex.basemodule.model.CustomerInfoModel;
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.basemodule.model.inventory_model.GetReceivingAddressByCompanyIdModel;
import com.meltenex.inventorymodule.model.GetCustomerOverdueDetailResponseDto;
import com.meltenex.inventorymodule.model.InventoryDetailModel;
import com.meltenex.inventorymodule.model.InventorySearchDownStreamCustomerStockSumCountModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 库存API
 */
public class InventoryApi {

    /**
     * The shared instance is created eagerly when the class loads. The field is not final, so
     * assigning to it would change what every later getInstance call returns.
     */
    private static InventoryApi inventoryApi = new InventoryApi();
    /**
     * The service proxy is created once per InventoryApi object. Every wrapper below delegates to
     * it, so all the endpoint paths and return types come from the InventoryService annotations.
     */
    private final InventoryService inventoryService = RetroAPIFactory.create(InventoryService.class);

    /**
     * Returns the eagerly built instance, so every caller shares one service proxy instead of
     * creating a new one each time.
     */
    public static InventoryApi getInstance() {
        return inventoryApi;
    }

    /**
     * 获取C1会员公司列表
     */
    public Observable<HttpResult<PageInfo<CustomerInfoModel>>> getC1MemberCompany(int pageNum, String searchContent) {
        // Both paging numbers are sent as strings; for example, pageNum 3 becomes "pageNum":"3"
        // with "pageSize":"15". The search text goes under companyName, so it filters by company
        // name. The request posts to the getDownstreamC1Company path, not one named after this
        // method.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("companyName", searchContent)
                .end();
        return inventoryService.getC1MemberCompany(params);
    }

    /**
     * 获取下游公司列表
     */
    public Observable<HttpResult<PageInfo<CustomerInfoModel>>> getDownstreamC1MemberCompany(int pageNum) {
        // Paging is the same as getC1MemberCompany, but no search key is added, so the server
        // receives only page number and page size.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .end();
        return inventoryService.getDownstreamC1MemberCompany(params);
    }

    /**
     * 查询当前用户下游库存法人数量汇总
     */
    public Observable<HttpResult<InventorySearchDownStreamCustomerStockSumCountModel>> searchDownStreamCustomerStockSumCount() {
        // The map is empty but still sent. Retrofit rejects a null @Body, so an empty
        // Object-valued map serializes to an empty JSON object.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .end();
        return inventoryService.searchDownStreamCustomerStockSumCount(params);
    }

    /**
     * 计算平均用户使用时长
     */
    public Observable<HttpResult<Boolean>> calculateAverageUserDuration() {
        // Also sends an empty JSON object. The reply carries only a Boolean, which callers read as
        // success or failure of the calculation.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .end();
        return inventoryService.calculateAverageUserDuration(params);
    }

    /**
     * 获取当前用户下游C1库存信息
     */
    public Observable<HttpResult<PageInfo<InventoryModel>>> getInventoryList(int pageNum, String searchContent) {
        // Unlike getC1MemberCompany, the search text is sent as receiveAddressName, so this list
        // is filtered by receiving address name, not company name.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("receiveAddressName", searchContent)
                .end();
        // Delegates to searchDownStreamCustomerStockList. The wrapper's name differs from the
        // service method it calls.
        return inventoryService.searchDownStreamCustomerStockList(params);
    }

    /**
     * 设置当前用户下游客户端(sale)
     */
    public Observable<HttpResult<CustomerClientByTrayCustomerCompanyIdModel>> setCustomerClientByTrayCustomerCompanyId(@NotNull String trayParentCompanyId,
                                                                                                                                             @NotNull CurrentUserAddressNameModel currentUserAddressNameModel) {
        // Both getters run right away, so a null model throws before any request is built. The
        // model supplies the two downstream keys, while the explicit argument becomes
        // trayCustomerCompanyId. Mixing up which company id goes where changes which relationship
        // the server sets.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("downstreamReceiveAddressId", currentUserAddressNameModel.getReceivingAddressId())
                .putParam("downstreamTrayCompanyId", currentUserAddressNameModel.getTrayCustomerCompanyId())
                .putParam("trayCustomerCompanyId", trayParentCompanyId)
                .end();
        return inventoryService.setCustomerClientByTrayCustomerCompanyId(params);
    }

    /**
     * 核验收货地址是否正确
     */
    @Nullable
    public Observable<HttpResult<CurrentUserAddressNameModel>> checkoutAddressIsRight(
            @NotNull String trayCustomerCompanyId,
            @NotNull String receivingAddressName) {
        // The two arguments are sent unchanged under keys of the same names. The reply model is
        // the same type that setCustomerClientByTrayCustomerCompanyId later reads its downstream
        // ids from.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("trayCustomerCompanyId", trayCustomerCompanyId)
                .putParam("receivingAddressName", receivingAddressName)
                .end();
        // Despite the @Nullable annotation, this returns whatever the service proxy returns, with
        // no null branch of its own.
        return inventoryService.checkoutAddressIsRight(params);
    }

    /**
     * 核验手机号是否正确
     */
    public Observable<HttpResult<CheckoutMobileIsRightOutModel>> checkoutMobileIsRight(@NotNull String mobile) {
        // The phone number is sent under the customerAccount key, so here the mobile number is
        // what the server treats as the account to check.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("customerAccount", mobile)
                .end();
        return inventoryService.checkoutMobileIsRight(params);
    }

    /**
     * 客户财务详细信息
     */
    public Observable<HttpResult<CustomerAccountOperationHistoryModel>> getCustomerAccountOperationHistory(
            @NotNull String customerAccount,
            @NotNull String receivingAddressName,
            @NotNull String trayCustomerCompanyId) {
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("customerAccount", customerAccount)//客户账户号
                .putParam("receivingAddressName", receivingAddressName)//收货地名字
                .putParam("trayCustomerCompanyId", trayCustomerCompanyId)//托管给customer的公司id
                .end();
        return inventoryService.getCustomerAccountOperationHistory(params);
    }

    /**
     * 加载逾期信息
     */
    public Observable<HttpResult<List<GetCustomerOverdueDetailResponseDto>>> getCustomerOverdueDetail(String companyId) {
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("companyId", companyId)//托管给customer的公司id
                .end();
        return inventoryService.getCustomerOverdueDetail(params);
    }

    /**
     * 加载某项库存详细详细信息
     */
    public Observable<HttpResult<InventoryDetailModel>> getInventoryDetail(String customerReceiveAddressId,
                                                                           String productCategoryId, String productSpecId) {
        // These three ids together pick one stock line: the receiving address, the product
        // category and the product spec. A null id is passed on as-is to the map builder.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("customerReceiveAddressId", customerReceiveAddressId)
                .putParam("productCategoryId", productCategoryId)
                .putParam("productSpecId", productSpecId)
                .end();
        return inventoryService.getDownStreamCustomerStockDetail(params);
    }

    /**
     * 出库——获取当前用户关联的多个账户（只展示二次关联）
     */
    public Observable<HttpResult<PageInfo<CirculationOutLibraryAddressListModel>>> getRelationAddress(int pageNum, String companyId, String curCompanyId, String addressName) {
        // The argument order differs from the key roles: companyId goes to trayParentCompanyId and
        // curCompanyId to trayCustomerCompanyId. Swapping the two arguments at a call site would
        // swap parent and customer in the query.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("trayParentCompanyId", companyId)//companyId 公司id 或 customer
                .putParam("trayCustomerCompanyId", curCompanyId)
                .putParam("addressName", addressName)
                .end();
        return inventoryService.getRelationAddress(params);
    }

    /**
     * 获取多项出库列表详细信息
     */
    public Observable<HttpResult<PageInfo<CirculationOutLibrarySaleListModel>>> getMultiCirculationOutOrderInfo(int pageNum, String saleMark,
                                                                                                                String trayCustomerCompanyId,
                                                                                                                String id) {
        // The argument order differs from the key order: saleMark filters by chemicalSaleOrderNo,
        // trayCustomerCompanyId is sent as companyId, and id is sent as addressId.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("companyId", trayCustomerCompanyId)//托管给customer的公司id
                .putParam("addressId", id)
                .putParam("chemicalSaleOrderNo", saleMark)//销售订单号
                .end();
        return inventoryService.getMultiCirculationOutOrderInfo(params);
    }

    /**
     * 全部地址
     */
    public Observable<HttpResult<PageInfo<CirculationOutLibraryAddressListModel>>> getAllAddress(int pageNum, String addressName, String companyId) {
        // Uses the same fixed page size of 15 as the other list queries. addressName filters the
        // result, and companyId is sent as trayCustomerCompanyId.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum", String.valueOf(pageNum))
                .putParam("pageSize", String.valueOf(15))
                .putParam("addressName", addressName)
                .putParam("trayCustomerCompanyId", companyId)//托管给customer的公司id
                .end();
        return inventoryService.getAllAddress(params);
    }

    /**
     * 出库—创建多个出库入库
     */
    public Observable<HttpResult<Object>> createMultiCirculationOutOrder(String trayCustomerCompanyId,
                                                                         String customerDeliveryAddressId,
                                                                         String downstreamTrayCompanyId,
                                                                         String downstreamReceiveAddressId,
                                                                         String productCategoryId,
                                                                         String actualOutCount,
                                                                         String outTime,
                                                                         String remark,
                                                                         String customerAccount,
                                                                         String receivingPhone,
                                                                         String downstreamReceiveAddressName,
                                                                         String outVehicle,
                                                                         String outTonnage,
                                                                         String goodsName,
                                                                         String upDeliveryTime, // 出库时间,
                                                                         String chemicalSaleOrderNo, // 销售订单号,
                                                                         String deliveryCode, // 提货码
                                                                         ArrayList<GetOrderUseStockItemResponseDto> stockItemList) {
        // An Object-valued map is needed because stockItemList must go out as a nested JSON array,
        // not a string. Counts, tonnage and times are passed as strings exactly as the caller
        // formatted them. operationSource is hard-coded to "3" for every order created through
        // this method. Key order does not matter, since a HashMap carries no order.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("trayCustomerCompanyId", trayCustomerCompanyId)
                .putParam("customerDeliveryAddressId", customerDeliveryAddressId)
                .putParam("downstreamTrayCompanyId", downstreamTrayCompanyId)
                .putParam("downstreamReceiveAddressId", downstreamReceiveAddressId)
                .putParam("productCategoryId", productCategoryId)
                .putParam("actualOutCount", actualOutCount)
                .putParam("outTime", outTime)
                .putParam("remark", remark)
                .putParam("customerAccount", customerAccount)
                .putParam("receivingPhone", receivingPhone)
                .putParam("downstreamReceiveAddressName", downstreamReceiveAddressName)
                .putParam("outVehicle", outVehicle)
                .putParam("outTonnage", outTonnage)
                .putParam("goodsName", goodsName)
                .putParam("upDeliveryTime", upDeliveryTime)
                .putParam("chemicalSaleOrderNo", chemicalSaleOrderNo)
                .putParam("operationSource", "3")
                .putParam("stockItemList", stockItemList)
                .putParam("deliveryCode", deliveryCode)
                .end();
        // The payload type is Object, so callers can rely only on HttpResult's own fields for the
        // outcome, not on a typed body.
        return inventoryService.createMultiCirculationOutOrder(params);
    }

    /**
     * 获取当前用户下游收货地址(mine)
     */
    public Observable<HttpResult<List<GetReceivingAddressByCompanyIdModel>>> getReceivingAddressByCompanyId(@NotNull String customerId) {
        // The customer id is sent under the key "address", not under a company id key as the
        // method name suggests.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("address", customerId)
                .end();
        return inventoryService.getReceivingAddressByCompanyId(params);
    }

    /**
     * 获取下游所有地址(mine) 库存转出
     */
    public Observable<HttpResult<List<GetReceivingAddressByCompanyIdModel>>> getTransferOutAddress(@NotNull String customerId) {
        // Builds exactly the same one-key map as getReceivingAddressByCompanyId. The two methods
        // differ only in the endpoint they post to: getTransferOutAddress here,
        // getReceivingAddressByCompanyId there.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("address", customerId)
                .end();
        return inventoryService.getTransferOutAddress(params);
    }

    /**
     * 执行地址转移
     */
    public Observable<HttpResult<String>> transferStockOut (String downstreamCustomerStockId,
                                            String receiveAddressId,
                                            String transferCount,
                                            String transferDate,
                                            String deliveryCode,
                                            ArrayList<GetOrderUseStockItemResponseDto> stockItemList){
        // As in createMultiCirculationOutOrder, the Object-valued map lets stockItemList serialize
        // as an array. transferCount and transferDate go out as the caller's strings, with no
        // parsing or checking here.
        HashMap<String, Object> params = HttpParamObj.createParams()
                .putParam("downstreamCustomerStockId", downstreamCustomerStockId)
                .putParam("receiveAddressId", receiveAddressId)
                .putParam("transferCount", transferCount)
                .putParam("transferDate", transferDate)
                .putParam("stockItemList", stockItemList)
                .putParam("deliveryCode", deliveryCode)
                .end();
        // The reply payload is a plain String, which is passed to subscribers unchanged.
        return inventoryService.transferStockOut(params);
    }
}
