/*
 * Looks up a warehouse by code through RfidApi and hands the result to the view. getWarehouseInfo
 * shows progress, builds the request observable and subscribes. Both callbacks hide progress; then
 * onError toasts the message and onNext passes the model to refreshWarehouseInfo.
 */
package com.meltenex.basemodule.rfid.set;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.RFIDWarehouseModel;
import com.meltenex.basemodule.rfid.RfidApi;
import com.meltenex.basemodule.utils.ToastUtils;

import io.reactivex.Observable;

public class RfidSetPresenter  extends RfidSetContract.Presenter {
    public RfidSetPresenter(RfidSetContract.View presenter) {
        super(presenter);
    }

    @Override
    public void getWarehouseInfo(String warehouseCode) {
        if (mView == null) {
            return;
        }
        mView.showProgress();
        // The warehouse code goes to RfidApi unchanged; no null or empty check is made here.
        Observable<HttpResult<RFIDWarehouseModel>> warehouseInfo = RfidApi.getInstance().getWarehouseInfo(warehouseCode);
        // mView is checked before and after the request is built and again in each callback, so a
        // detached view gets no progress or refresh calls.
        if (mView == null) {
            return;
        }
        subscribeSimple(warehouseInfo, new CommonObserver<RFIDWarehouseModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                ToastUtils.showToast(e.message);
            }
            @Override
            public void onNext(RFIDWarehouseModel result) {
                if (mView == null) {
                    return;
                }
                mView.dismissProgress();
                mView.refreshWarehouseInfo(result);
            }
        });
    }
}
