/*
 * Presenter that looks up warehouse details for a code through BaseModuleApi and hands them to the
 * contract view. It returns early when mView is null, shows progress, subscribes through
 * subscribeSimple, and the observer's callbacks recheck mView before dismissing progress and then
 * either toasting the error or refreshing the view.
 */
package com.zenvevan.presenter;

import com.zenvevan.contract.RfidSetContract;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.utils.ToastUtils;

import io.reactivex.Observable;

public class RfidSetPresenter extends RfidSetContract.Presenter {

    public RfidSetPresenter(RfidSetContract.View view) {
        super(view);
    }

    @Override
    public void getWarehouseInfo(String code) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        Observable<HttpResult<RFIDWarehouseModel>> observable = BaseModuleApi.getInstance().getWarehouseInfo(code, "0");
        // The check repeats because mView.getContext() is called just below.
        if (mView == null) {
            return;
        }
        subscribeSimple(observable, new CommonObserver<RFIDWarehouseModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable t) {
                if (mView == null) {
                    return;
                }
                // Progress is dismissed before the toast, so a failure does not leave the spinner
                // running.
                mView.dismissProgress();
                ToastUtils.showToast(t.getMessage());
            }

            @Override
            public void onNext(RFIDWarehouseModel value) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                // The model is passed to the view unchanged.
                mView.refreshWarehouseInfo(value);
            }
        });
    }
}
