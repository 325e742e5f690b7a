/*
 * Presents a logistics bill's settlement detail through three server calls: loading the detail for
 * a demand id, completing settlement, and fetching the current user's mine info. Each call goes
 * through subscribeSimple with a CommonObserver wrapped around a LogisticsRecordApi request. Every
 * callback reports back through mView. The detail and settle calls build their observer from the
 * view's context alone, while getMineInfo also passes false.
 */
package com.telvivo.explorepackagingmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillCashCouponModel;
import com.meltenex.basemodule.model.explore_packing.LogisticsBillPayInfoModel;
import com.meltenex.basemodule.model.explore_packing.logisticsBillDetailModel;
import com.meltenex.basemodule.model.explore_packing.logisticsGoodsItemModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi;
import com.telvivo.explorepackagingmodule.contract.LogisticsBillDetailContract;

import java.util.ArrayList;
import java.util.List;

public class LogisticsBillDetailPresenter extends LogisticsBillDetailContract.Presenter {

    public LogisticsBillDetailPresenter(LogisticsBillDetailContract.View view) {
        super(view);
    }

    //=========================模拟数据开始
    private logisticsBillDetailModel getDatas() {
        logisticsBillDetailModel model = new logisticsBillDetailModel();
        model.setDemandCode("HH2002050002");
        model.setReservationTime("2019.08.06 ");
        model.setFromProvinceName("山西省");
        model.setFromCityName("运城市");
        model.setFromAreaName("永济区");
        model.setFromDetailAddress("永济区详细地址");
        model.setToProvinceName("上海");
        model.setToCityName("上海市");
        model.setToAreaName("徐汇区");
        model.setToDetailAddress("龙之梦3252号");
        model.setState("4");

        List<logisticsGoodsItemModel> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            logisticsGoodsItemModel goodsItemModel = new logisticsGoodsItemModel();
            goodsItemModel.setGoodsId("" + i);
            goodsItemModel.setGoodsName(i + "聚丙乙烯大分子塑料材料托盘材料");
            goodsItemModel.setGoodsNumber(i + "00000");
            goodsItemModel.setGoodsUnit("1");
            list.add(goodsItemModel);
        }
        model.setGoods(list);

        // The payment carries the totals as strings: amount "3600", coupons amount "1500", unit
        // price "20" and settle amount "1600". Its coupon list is filled after the payment is
        // attached to the model.
        LogisticsBillPayInfoModel payment = new LogisticsBillPayInfoModel();
        payment.setAmount("3600");
        payment.setExpenseType("1");
        payment.setCouponsAmount("1500");
        payment.setUnitPrice("20");
        payment.setSettleAmount("1600");
        model.setPayment(payment);
        List<LogisticsBillCashCouponModel> couponModellist = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            LogisticsBillCashCouponModel cashCouponModel = new LogisticsBillCashCouponModel();
            cashCouponModel.setCouponAmount("500");
            cashCouponModel.setShoppingRecordId(i + "");
            couponModellist.add(cashCouponModel);
        }
        payment.setCoupons(couponModellist);
        return model;
    }


    @Override
    public void getDemandReservationSettleDetail(String demandId) {
        // Fetches the settlement detail for demandId. On success the view is refreshed first and
        // the progress indicator is dismissed afterwards. On failure the indicator is dismissed
        // before the error's message is shown, so it is cleared on both paths.
        subscribeSimple(LogisticsRecordApi.getInstance().getDemandReservationSettleDetail(demandId),
                        new CommonObserver<logisticsBillDetailModel>(mView.getContext()) {
                            @Override
                            public void onError(ExceptionEngine.ResponseThrowable e) {
                                mView.dismissProgress();
                                mView.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(logisticsBillDetailModel bean) {
                                mView.refreshUI(bean);
                                mView.dismissProgress();
                            }
                        });
    }

    @Override
    public void completeSettle(String demandId, String tallyApply) {
        // Sends demandId and tallyApply to complete settlement. The Boolean's value is never read,
        // so any successful response shows the completion message. It then passes completeSuccess
        // the same demandId given here, which lets the view match the result to the bill it asked
        // about.
        subscribeSimple(LogisticsRecordApi.getInstance().completeSettle(demandId, tallyApply),
                        new CommonObserver<Boolean>(mView.getContext()) {
                            @Override
                            public void onError(ExceptionEngine.ResponseThrowable e) {
                                mView.dismissProgress();
                                mView.showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(Boolean bean) {
                                mView.showMessage("对账完成");
                                mView.completeSuccess(demandId);
                            }
                        });
    }

    @Override
    public void getMineInfo() {
        // Loads the current user's info with no arguments. Neither callback touches the progress
        // indicator: errors only show their message, and success hands the model straight to
        // mineInfoSuccess.
        subscribeSimple(LogisticsRecordApi.getInstance().getMineInfo(), new CommonObserver<MineInfoModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(MineInfoModel bean) {
                mView.mineInfoSuccess(bean);
            }
        });


    }

}
