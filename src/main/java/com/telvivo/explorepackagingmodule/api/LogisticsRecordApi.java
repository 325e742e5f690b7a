/*
 * Gives the explore-packaging screens one shared entry point for the logistics-demand, billing and
 * points-shop requests. Each public method packs its arguments into a key/value map with the base
 * module's param builder and passes it to the matching LogisticsRecordService method. It returns
 * that method's Observable unchanged and never subscribes itself, so the caller decides when the
 * request runs and handles the HttpResult. The only state is the service proxy, which the private
 * constructor builds once through RetroAPIFactory and every method shares.
 */
package com.telvivo.explorepackagingmodule.api;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel;
import com.meltenex.basemodule.model.explore_packing.GetScoreGoodsDetailResponseModel;
import com.meltenex.basemodule.model.explore_packing.ListScoreGoodsResponseModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsRecordModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsServicesReservationAddressInfoBean;
import com.meltenex.basemodule.model.explore_packing.logisticsBillDetailModel;
import com.meltenex.basemodule.model.explore_packing.logisticsRecordDetailModel;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 物流需求接口调用
 */
public class LogisticsRecordApi {

    /**
     * Built eagerly when the class loads, so getInstance needs no lock and always returns this
     * same object.
     */
    private static LogisticsRecordApi ordersApi = new LogisticsRecordApi();

    /**
     * Final and set only in the constructor, so every call on the shared instance goes through one
     * proxy.
     */
    private final LogisticsRecordService ordersService;


    /**
     * Private, so getInstance is the only way to reach the proxy built here.
     */
    private LogisticsRecordApi() {
        ordersService = RetroAPIFactory.create(LogisticsRecordService.class);
    }

    public static LogisticsRecordApi getInstance() {
        return ordersApi;
    }

    //提交新的物流需求
    public Observable<HttpResult<Object>> applyDemandReservation(
            @NotNull LogisticsServicesReservationAddressInfoBean fromBean,
            LogisticsServicesReservationAddressInfoBean toBean,
            ArrayList<DemandGoodsItemRequestModel> goods) {

        // This is the only method that uses HttpParamObj with Object values, because goods is a
        // list and cannot go into the String-only maps the other methods build. Both beans are
        // dereferenced straight away, so a null bean or a null expected time throws
        // NullPointerException before any request exists. Every dot in the expected times becomes
        // a dash, so a time written with dot separators is sent with dash separators.
        HashMap<String, Object> params = HttpParamObj.createParams()
                //出货信息
                .putParam("expectPickGoodsTime", fromBean.getExpectGoodsTime().replace(".", "-"))
                .putParam("fromAreaId", fromBean.getAreaId())
                .putParam("fromAreaName", fromBean.getAreaName())
                .putParam("fromCityId", fromBean.getCityId())
                .putParam("fromCityName", fromBean.getCityName())
                .putParam("fromContactMobile", fromBean.getContactMobile())
                .putParam("fromContactName", fromBean.getContactName())
                .putParam("fromDetailAddress", fromBean.getDetailAddress())
                .putParam("fromProvinceId", fromBean.getProvinceId())
                .putParam("fromProvinceName", fromBean.getProvinceName())
                .putParam("goods",goods)
                //到货地址
                .putParam("expectArrivalGoodsTime", toBean.getExpectGoodsTime().replace(".", "-"))
                .putParam("toAreaId", toBean.getAreaId())
                .putParam("toAreaName", toBean.getAreaName())
                .putParam("toCityId", toBean.getCityId())
                .putParam("toCityName", toBean.getCityName())
                .putParam("toContactMobile", toBean.getContactMobile())
                .putParam("toContactName", toBean.getContactName())
                .putParam("toDetailAddress", toBean.getDetailAddress())
                .putParam("toProvinceId", toBean.getProvinceId())
                .putParam("toProvinceName", toBean.getProvinceName())
                .end();

        return ordersService.applyDemandReservation(params);
    }

    //查询物流记录列表
    public Observable<HttpResult<PageInfo<LogisticsRecordModel>>> searchDemandReservationList(String pageNum,String state) {
        // The page size is fixed at 15, so the list and the page number stay consistent only while
        // every caller pages in steps of 15. State and pageNum are sent exactly as given.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("state",state)
                .putParam("pageNum", pageNum)
                .putParam("pageSize", String.valueOf(15))
                .end();

        return ordersService.searchDemandReservationList(params);
    }

    //物流详情
    public Observable<HttpResult<logisticsRecordDetailModel>> getDemandReservationDetail(String demandReservationId) {

        // The only key is the id, and it is sent unchanged.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("demandReservationId", demandReservationId)
                .end();

        return ordersService.getDemandReservationDetail(params);
    }

    //取消需求
    public Observable<HttpResult<Boolean>> cancelDemand(String demandReservationId,String cancelReason) {

        // The cancel reason is sent as given, and an empty reason is not rejected here.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("demandReservationId", demandReservationId)
                .putParam("cancelReason", cancelReason)
                .end();

        return ordersService.cancelDemand(params);
    }

    //完成结算
    public Observable<HttpResult<Boolean>> completeSettle(String demandReservationSettleId,String scoreAmount) {

        // scoreAmount is not parsed or checked here, so any string reaches the server as-is.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("demandReservationSettleId", demandReservationSettleId)
                .putParam("scoreAmount", scoreAmount)
                .end();

        return ordersService.completeSettle(params);
    }

    //消费账单列表
    public Observable<HttpResult<PageInfo<LogisticsBillModel>>> searchDemandReservationSettleList(String pageNum,String state) {
        // Uses the same fixed page size of 15 as the demand list, but paginates settlement bills
        // instead.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("state",state)
                .putParam("pageNum", pageNum)
                .putParam("pageSize", String.valueOf(15))
                .end();

        return ordersService.searchDemandReservationSettleList(params);
    }

    //账单详情
    public Observable<HttpResult<logisticsBillDetailModel>> getDemandReservationSettleDetail(String demandReservationSettleId) {

        HashMap<String, String> params = HttpParam.createParams()
                .putParam("demandReservationSettleId", demandReservationSettleId)
                .end();

        return ordersService.getDemandReservationSettleDetail(params);
    }

    //获取用户信息和积分
    public Observable<HttpResult<MineInfoModel>> getMineInfo() {

        // Builds an empty map, so the request still carries a body with no keys.
        HashMap<String, String> params = HttpParam.createParams()
                .end();

        return ordersService.getMineInfo(params);
    }

    @NotNull
    public Observable<HttpResult<List<CurrentUserCouponModel>>> getCurrentUserCoupon() {
        // Sends an empty map like getMineInfo and expects a plain list of coupons, not a PageInfo
        // page.
        HashMap<String, String> params = HttpParam.createParams()
                .end();

        return ordersService.getCurrentUserCoupon(params);
    }


    //积分商城的商品列表
    public Observable<HttpResult<PageInfo<ListScoreGoodsResponseModel>>> scoreShopListScoreGoods(int pageNum ) {

        // The int page is turned into text by string concatenation, so page 2 is sent as "2". The
        // page size here is 6, not the 15 used by the logistics lists.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("pageNum",pageNum+"")
                .putParam("pageSize", "6")
                .end();

        return ordersService.scoreShopListScoreGoods(params);
    }


    //积分商城的商品详情
    public Observable<HttpResult<GetScoreGoodsDetailResponseModel>> getScoreShopGetScoreGoodsDetail( @NotNull String scoreGoodsId) {

        // The goods id is the only parameter.
        HashMap<String, String> params = HttpParam.createParams()
                .putParam("scoreGoodsId",scoreGoodsId)
                .end();

        return ordersService.getScoreShopGetScoreGoodsDetail(params);
    }

}
