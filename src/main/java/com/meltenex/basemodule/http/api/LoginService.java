package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.login_model.RegisterUserResponseModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * @Description 获取登录账号信息服务
 */
public interface LoginService {

    /**
     * 获取登陆信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/login")
    Observable<HttpResult<LoginModel>> login(@Body HashMap<String, String> map);


    /**
     * <p>
     * 完善设置密码
     * 和重置密码接口
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/findPassword")
    Observable<HttpResult<String>> findPassword(@Body HashMap<String, Object> map);


    /**
     * <p>
     * 获取验证码接口
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/getVerificationCode")
    Observable<HttpResult<String>> getVerificationCode(@Body HashMap<String, Object> map);

    /**
     * <p>
     * 注册账号接口
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/register")
    Observable<HttpResult<RegisterUserResponseModel>> registerUser(@Body HashMap<String, Object> map);

    /**
     * <p>
     * 判断账号是否存在。是否注册过
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/checkAccountStatus")
    Observable<HttpResult<CheckAccountStatusResponseDto>> checkAccountStatus(@Body HashMap<String, Object> map);


}
