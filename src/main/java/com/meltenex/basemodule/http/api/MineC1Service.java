package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.model.mine_model.ShippingC1AddressInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * @Description 我的 请求接口
 */
public interface MineC1Service {

    /*@退出登录*/
    @Headers({"Content-Type: application/json"})
    @POST("user/userLogout")
    Observable<HttpResult<String>> logout(@Body HashMap<String,String> map);

    /*@获取用户信息*/
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/userCenter/getUserInfo")
    Observable<HttpResult<MineInfoModel>> getMineC1Info(@Body HashMap<String, String> map);

    /*@获取地址列表*/
    @Headers({"Content-Type: application/json"})
    @POST("api/downstreamCustomer/userCenter/searchAddressList")
    Observable<HttpResult<PageInfo<ShippingC1AddressInfoModel>>> getShippingC1AddressList(@Body HashMap<String, String> map);

}
