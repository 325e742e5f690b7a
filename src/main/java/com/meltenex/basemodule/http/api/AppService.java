/*
 * Declares the Retrofit endpoints for app-level calls such as config, splash image, external
 * login, user info, star figure, update check and file download. Each POST sends its HashMap as a
 * JSON body and emits an HttpResult wrapping the model type, while the download emits the raw
 * ResponseBody.
 */
package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.app_model.AppUpdateBean;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.app_model.WelcomeModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @Description 应用内请求接口
 */
public interface AppService {

    /**
     * 配置请求接口
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/baseBusinessConfig/getBaseBusinessConfig")
    Observable<HttpResult<ConfigInfo>> requestConfig(@Body HashMap<String, String> map);

    /**
     * 开屏欢迎图请求接口
     */
    @Headers({"Content-Type: application/json"})
    @POST("appBaseConfig/getAppStartPicture")
    Observable<HttpResult<SplashPicModel>> requestSplashImg(@Body HashMap<String, String> map);


    /**
     * 获取外链登录信息
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/login/externalLogin")
    Observable<HttpResult<LoginModel>> externalLogin(@Body HashMap<String, String> map);


    /**
     * Posts to the same score-shop path as MineService.getMineInfo, so both return the same
     * MineInfoModel data.
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/scoreShop/getMineScoreShopInfo")
    Observable<HttpResult<MineInfoModel>> getMineInfo(@Body HashMap<String, String> map);

    /**
     * 首页 星图
     */
    @Headers({"Content-Type: application/json"})
    @POST("api/user/getStarFigure4Customer")
    Observable<HttpResult<WelcomeModel>> getStarTheFigure(@Body HashMap<String, String> map);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 检查App更新: platform "2", the app's versionCode and versionName
     */
    @Headers({"Content-Type: application/json"})
    @POST("appBaseConfig/getAppUpdateInfo")
    Observable<HttpResult<AppUpdateBean>> getAppUpdateInfo(@Body HashMap<String, String> map);
}
