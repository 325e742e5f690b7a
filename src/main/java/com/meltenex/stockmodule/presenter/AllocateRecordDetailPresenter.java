/*
 * Loads one allocation record by delivery id and can cancel it. Each method sends one StockApi
 * request through subscribeSimple and routes the outcome back to the view. Errors from either
 * request reach the view only as the exception message, and the two methods share no state, so
 * they can be called in any order.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.AllocateRecordDetailContract;
import com.meltenex.stockmodule.model.AllocateRecordDetailModel;

public class AllocateRecordDetailPresenter extends AllocateRecordDetailContract.Presenter {
    public AllocateRecordDetailPresenter(AllocateRecordDetailContract.View view) {
        super(view);
    }

    @Override
    public void getAllocateRecordDetail(String deliveryId) {
        subscribeSimple(StockApi.getInstance().getAllocateRecordDetail(deliveryId), new CommonObserver<AllocateRecordDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(AllocateRecordDetailModel result) {
                mView.refreshUI(result);
            }
        });
    }

    /**
     * A successful cancel only calls cancelSuccess on the view. The response is typed Object and
     * ignored, so reloading the detail is up to the view.
     */
    @Override
    public void cancelAllocate(String deliveryId) {
        subscribeSimple(StockApi.getInstance().cancelAllocate(deliveryId), new CommonObserver<Object>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Object result) {
                mView.cancelSuccess();
            }
        });
    }
}
