/*
 * Declares the Retrofit endpoints that RfidApi calls. Each method POSTs the given map as a JSON
 * body to a relative path and yields an RxJava Observable of the server's HttpResult wrapper. The
 * paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * the proxy.
 */
package com.zenvevan.api;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RegexBean;
import com.meltenex.basemodule.model.customer_model.CreateCustomerOutboundOrderSuccessModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RfidService {
    @Headers("Content-Type: application/json")
    @POST("api/customerstockin/confirmFinishCustomerStockIn")
    Observable<HttpResult<String>> confirmStockIn(@Body HashMap<String, Object> params);

    @Headers("Content-Type: application/json")
    @POST("api/customer/createCustomerOutboundOrder")
    Observable<HttpResult<CreateCustomerOutboundOrderSuccessModel>> createCustomerOutboundOrder(@Body HashMap<String, Object> params);

    @Headers("Content-Type: application/json")
    @POST("api/scanning/filterProductCode4Scan")
    Observable<HttpResult<List<String>>> filterProductCode4Scan(@Body HashMap<String, Object> params);

    /**
     * This is the only endpoint whose body map holds String values, so it takes the empty map that
     * RfidApi.getRfidRule builds with HttpParam.
     */
    @Headers("Content-Type: application/json")
    @POST("api/scanning/getTrayCodeRegex")
    Observable<HttpResult<RegexBean>> getRfidRule(@Body HashMap<String, String> params);

    @Headers("Content-Type: application/json")
    @POST("api/scanning/trayStockCheck")
    Observable<HttpResult<Object>> trayStockCheck(@Body HashMap<String, Object> params);
}
