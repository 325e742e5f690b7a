/*
 * Declares the four Retrofit POST endpoints that RfidApi calls, each sending its parameter map as
 * a JSON body, with an explicit JSON content-type header, and wrapping the reply in HttpResult.
 * Paths are relative, so the base URL comes from the factory that builds this interface.
 */
package com.meltenex.basemodule.rfid;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RfidService {

    // 手持机获取仓库信息
    @Headers("Content-Type: application/json")
    @POST("api/scanning/getEquipmentByScanning")
    Observable<HttpResult<RFIDWarehouseModel>> getWarehouseInfo(@Body HashMap<String, String> params);

    // 手动校验rule
    @Headers("Content-Type: application/json")
    @POST("api/scanning/getTrayCodeRegex")
    Observable<HttpResult<RegexBean>> getRfidRule(@Body HashMap<String, String> params);

    // rfid确认入库
    @Headers("Content-Type: application/json")
    @POST("api/customerstockin/confirmFinishCustomerStockIn")
    Observable<HttpResult<String>> confirmStockIn(@Body HashMap<String, Object> params);

    /**
     * Takes Object values so that nested lists such as the order items serialise as JSON arrays.
     */
    @Headers("Content-Type: application/json")
    @POST("api/customer/createCustomerOutboundOrder")
    Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(@Body HashMap<String, Object> params);
}
