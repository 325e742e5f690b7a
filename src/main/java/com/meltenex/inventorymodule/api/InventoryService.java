package com.meltenex.inventorymodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.CheckoutMobileIsRightOutModel;
import com.meltenex.basemodule.model.CirculationOutLibraryAddressListModel;
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel;
import com.meltenex.basemodule.model.CurrentUserAddressNameModel;
import com.meltenex.basemodule.model.CustomerAccountOperationHistoryModel;
import com.meltenex.basemodule.model.CustomerClientByTrayCustomerCompanyIdModel;
import com.meltenex.basemodule.model.CustomerInfoModel;
import com.meltenex.basemodule.model.InventoryModel;
import com.meltenex.basemodule.model.inventory_model.GetReceivingAddressByCompanyIdModel;
import com.meltenex.inventorymodule.model.GetCustomerOverdueDetailResponseDto;
import com.meltenex.inventorymodule.model.InventoryDetailModel;
import com.meltenex.inventorymodule.model.InventorySearchDownStreamCustomerStockSumCountModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 库存API
 */
public interface InventoryService {

    /**
     * 获取C1会员公司列表
     */
    @POST("api/customerCompany/getDownstreamC1Company")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<CustomerInfoModel>>> getC1MemberCompany(@Body HashMap<String, String> parameter);

    /**
     * 获取下游公司列表
     */
    @POST("api/customerCompany/getDownstreamC1MemberCompany")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<CustomerInfoModel>>> getDownstreamC1MemberCompany(@Body HashMap<String, String> parameter);

    /**
     * 查询当前用户下游库存法人数量汇总
     */
    @POST("api/downstreamCustomer/stock/searchDownStreamCustomerStockSumCount")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<InventorySearchDownStreamCustomerStockSumCountModel>> searchDownStreamCustomerStockSumCount(@Body HashMap<String, Object> parameter);

    /**
     * 计算平均用户使用时长
     */
    @POST("api/downstreamCustomer/stock/calculateAverageUserDuration")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<Boolean>> calculateAverageUserDuration(@Body HashMap<String, Object> parameter);

    /**
     * 获取当前用户下游C1库存信息
     */
    @POST("api/downstreamCustomer/stock/searchDownStreamCustomerStockList")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<InventoryModel>>> searchDownStreamCustomerStockList(@Body HashMap<String, String> parameter);

    /**
     * 加载某项库存详细详细信息
     */
    @POST("api/downstreamCustomer/stock/getDownStreamCustomerStockDetail")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<InventoryDetailModel>> getDownStreamCustomerStockDetail(@Body HashMap<String, String> parameter);


    /**
     * 设置当前用户下游客户端
     */
    @POST("api/downstreamCustomer/setCustomerClientByTrayCustomerCompanyId")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<CustomerClientByTrayCustomerCompanyIdModel>> setCustomerClientByTrayCustomerCompanyId(@Body HashMap<String, Object> parameter);


    /**
     * 核验收货地址是否正确
     */
    @POST("api/downstreamCustomer/checkoutAddressIsRight")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<CurrentUserAddressNameModel>> checkoutAddressIsRight(@Body HashMap<String, Object> parameter);


    /**
     * 核验手机号是否正确
     */
    @POST("api/downstreamCustomer/checkoutMobileIsRight")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<CheckoutMobileIsRightOutModel>> checkoutMobileIsRight(@Body HashMap<String, Object> parameter);


    /**
     * 客户财务详细信息
     */
    @POST("api/downstreamCustomer/stock/getCustomerAccountOperationHistory")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<CustomerAccountOperationHistoryModel>> getCustomerAccountOperationHistory(@Body HashMap<String, Object> parameter);

    /**
     * 加载逾期信息
     */
    @POST("api/client/bill/getCustomerOverdueDetail")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<List<GetCustomerOverdueDetailResponseDto>>> getCustomerOverdueDetail(@Body HashMap<String, String> parameter);

    /**
     * 出库——获取当前用户关联的多个账户（只展示二次关联）
     */
    @POST("api/customer/getRelationAddress")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<CirculationOutLibraryAddressListModel>>> getRelationAddress(@Body HashMap<String, String> parameter);

    /**
     * 获取多项出库列表详细信息
     */
    @POST("api/downstream/stockOut/getMultiCirculationOutOrderInfo")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<CirculationOutLibrarySaleListModel>>> getMultiCirculationOutOrderInfo(@Body HashMap<String, String> parameter);

    /**
     * 全部地址
     */
    @POST("api/customer/getAllAddress")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<PageInfo<CirculationOutLibraryAddressListModel>>> getAllAddress(@Body HashMap<String, String> parameter);

    /**
     * 出库—创建多个出库入库
     */
    @POST("api/downstream/stockOut/createMultiCirculationOutOrder")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<Object>> createMultiCirculationOutOrder(@Body HashMap<String, Object> parameter);

    /**
     * 获取当前用户下游收货地址
     */
    @POST("api/customer/getReceivingAddressByCompanyId")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<List<GetReceivingAddressByCompanyIdModel>>> getReceivingAddressByCompanyId(@Body HashMap<String, String> parameter);

    /**
     * 获取下游所有地址(mine)  库存转出
     */
    @POST("api/customer/getTransferOutAddress")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<List<GetReceivingAddressByCompanyIdModel>>> getTransferOutAddress(@Body HashMap<String, String> parameter);

    /**
     * 执行地址转移
     */
    @POST("api/downstream/stockOut/transferStockOut")
    @Headers("Content-Type: application/json")
    Observable<HttpResult<String>> transferStockOut(@Body HashMap<String, Object> parameter);
}
