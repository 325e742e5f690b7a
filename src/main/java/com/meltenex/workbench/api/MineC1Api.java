/*
 * Builds request parameter maps for the personal-info screen and passes them to a service object
 * obtained from RetroAPIFactory. Each method returns the service's Observable straight to the
 * caller, so the caller decides when the request is subscribed and where its result is handled.
 */
package com.meltenex.workbench.api;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.MineC1Service;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.model.mine_model.ShippingC1AddressInfoModel;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * @describe 个人信息界面使用service
 */
public class MineC1Api {
    /**
     * Created eagerly when the class loads; getInstance returns this same object on every call.
     */
    private static MineC1Api mMineApi = new MineC1Api();
    private final MineC1Service mineService;

    public static MineC1Api getInstance() {
        return mMineApi;
    }

    public MineC1Api() {
        // The constructor is public, so each extra instance built this way gets its own service
        // object from the factory.
        mineService = RetroAPIFactory.create(MineC1Service.class);
    }

    /**
     * 获取个人信息
     *
     * @return Observable<HttpResult < MineInfoModel>>
     */
    public Observable<HttpResult<MineInfoModel>> getMineC1Info() {
        HashMap<String, String> map = HttpParam.createParams()
                .end();
        return mineService.getMineC1Info(map);
    }

    /**
     * 取货地址列表
     */
    public Observable<HttpResult<PageInfo<ShippingC1AddressInfoModel>>> getShippingC1AddressList(String pageNumber) {
        // Page size is fixed at 15; pageNumber is forwarded exactly as given, with no parsing or
        // range check.
        HashMap<String, String> map = HttpParam.createParams()
                .putParam("pageSize", "15")
                .putParam("pageNum", pageNumber)
                .end();
        return mineService.getShippingC1AddressList(map);
    }

    /**
     * 退出登录
     */
    public Observable<HttpResult<String>> logout() {
        HashMap<String, String> map = HttpParam.createParams()
                .end();
        // The phone number is added to the map after end() builds it, and is read from the user
        // manager at the moment logout is called.
        map.put("mobile", BaseApplication.getInstance().getUserManager().getPhone());
        return mineService.logout(map);
    }
}
