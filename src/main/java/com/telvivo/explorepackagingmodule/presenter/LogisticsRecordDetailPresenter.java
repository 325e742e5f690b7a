/*
 * Serves the logistics record detail view with two LogisticsRecordApi calls. One loads the
 * reservation detail for a demand id, and the other cancels that demand with a remark. Both
 * failure paths dismiss the progress indicator before showing the error's message.
 */
package com.telvivo.explorepackagingmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.explore_packing.logisticsRecordDetailModel;
import com.telvivo.explorepackagingmodule.api.LogisticsRecordApi;
import com.telvivo.explorepackagingmodule.contract.LogisticsRecordDetailContract;

public class LogisticsRecordDetailPresenter extends LogisticsRecordDetailContract.Presenter {

    public LogisticsRecordDetailPresenter(LogisticsRecordDetailContract.View view) {
        super(view);
    }


    @Override
    public void getDemandReservationDetail(String demandId) {
        // On success the view is refreshed with the detail model first, and the progress indicator
        // is dismissed afterwards.
        subscribeSimple(LogisticsRecordApi.getInstance().getDemandReservationDetail(demandId),
                    new CommonObserver<logisticsRecordDetailModel>(mView.getContext()) {
                        @Override
                        public void onError(ExceptionEngine.ResponseThrowable e) {
                            mView.dismissProgress();
                            mView.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(logisticsRecordDetailModel bean) {
                            mView.refreshUI(bean);
                            mView.dismissProgress();
                        }
                    });
    }


    @Override
    public void cancelDemand(String demandId,String remark) {
        // demandId and remark are sent together. The Boolean result's value is not read, so any
        // successful response shows the cancel message. It then passes cancelSuccess the same
        // demandId given here.
        subscribeSimple(LogisticsRecordApi.getInstance().cancelDemand(demandId,remark),
                new CommonObserver<Boolean>(mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        mView.dismissProgress();
                        mView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean bean) {
                        mView.showMessage("取消预约成功");
                        mView.cancelSuccess(demandId);
                    }
                });
    }
}
