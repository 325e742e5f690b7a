/*
 * Serves two requests. getReplenishDetail looks up replenishment data for a QR code and passes it
 * to the view. commit submits a replenishment request with an extra value and a count. Each
 * request reports a failure as the throwable's message on the view.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.ReplenishDetailContract;
import com.meltenex.managemodule.model.ReplenishDetailModel;

/**
 * Describe: 申请补货详情
 */
public class ReplenishDetailPresenter extends ReplenishDetailContract.Presenter {
    public ReplenishDetailPresenter(ReplenishDetailContract.View view) {
        super(view);
    }

    @Override
    public void commit(String extra, String count) {
        subscribeSimple(ManageApi.getInstance().applyReplenish(extra, count), new CommonObserver<String>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(String data) {
                // After a successful submit the screen shows a confirmation and closes itself
                // without setting a result, unlike the return-request screen.
                mView.getContext().showMessage("申请补货成功");
                mView.getContext().finish();
            }
        });
    }

    @Override
    public void getReplenishDetail(String qrCode) {
        subscribeSimple(ManageApi.getInstance().getReplenishCount(qrCode), new CommonObserver<ReplenishDetailModel>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
                ReplenishDetailModel data = new ReplenishDetailModel();
            }

            @Override
            public void onNext(ReplenishDetailModel data) {
                // A null body is replaced with an empty ReplenishDetailModel, so refreshUI always
                // receives a non-null model.
                if (data == null){
                    data=new ReplenishDetailModel();
                }
                mView.refreshUI(data);
            }
        });
    }

}
