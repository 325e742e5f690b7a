/*
 * Wraps the Retrofit-backed AppService in an eagerly created singleton, so every caller of
 * getInstance shares one service. Each request method except downloadFile builds a parameter map
 * with HttpParam's builder, finished by end(), adds any call-specific entries, and hands the map
 * to the matching AppService method. The Observable is returned to the caller as is. downloadFile
 * passes its URL straight through with no parameter map.
 */
package com.meltenex.mainmodule.api;

import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.api.AppService;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.app_model.WelcomeModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class AppApi {
    /**
     * Created once per AppApi; the static instance below is the only one this class creates, so
     * all callers go through this one service.
     */
    private final AppService appService = RetroAPIFactory.create(AppService.class);
    private static AppApi instance = new AppApi();

    public static AppApi getInstance() {
        return instance;
    }

    public Observable<ResponseBody> downloadFile(String fileUrl) {
        return appService.downloadFile(fileUrl);
    }

    public Observable<HttpResult<MineInfoModel>> getMineInfo() {
        HashMap<String, String> map = HttpParam.createParams().end();
        return appService.getMineInfo(map);
    }

    /**
     * Merges caller-supplied fields into the base parameters before the login request.
     */
    public Observable<HttpResult<LoginModel>> externalLogin(HashMap<String, String> map) {
        HashMap<String, String> params = HttpParam.createParams().end();
        // Caller entries are copied after the base parameters, so a key present in both keeps the
        // caller's value.
        params.putAll(map);
        return appService.externalLogin(params);
    }

    public Observable<HttpResult<ConfigInfo>> requestConfig() {
        // Config, splash image and getStarTheFigure use createParams(true) and add one fixed field
        // each: platform "2" here and in requestSplashImg, and an empty token in getStarTheFigure.
        HashMap<String, String> params = HttpParam.createParams(true)
                .putParam("platform", "2")
                .end();
        return appService.requestConfig(params);
    }

    public Observable<HttpResult<SplashPicModel>> requestSplashImg() {
        HashMap<String, String> params = HttpParam.createParams(true)
                .putParam("platform", "2")
                .end();
        return appService.requestSplashImg(params);
    }

    public Observable<HttpResult<WelcomeModel>> getStarTheFigure() {
        HashMap<String, String> params = HttpParam.createParams(true)
                .putParam("token", "")
                .end();
        return appService.getStarTheFigure(params);
    }
}
