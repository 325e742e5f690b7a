/*
 * Loads one recycle record detail by recycleId and can cancel by delivery id. Each method sends
 * one StockApi request and reports only the result or the error message to the view, and the two
 * share no state.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.ReturnRecordDetailContract;
import com.meltenex.stockmodule.model.RecycleRecordDetailResponse;

public class ReturnRecordDetailPresenter extends ReturnRecordDetailContract.Presenter {
    public ReturnRecordDetailPresenter(ReturnRecordDetailContract.View view) {
        super(view);
    }

    @Override
    public void getRecycleRecordDetail(String recycleId) {
        subscribeSimple(StockApi.getInstance().getRecycleRecordDetail(recycleId), new CommonObserver<RecycleRecordDetailResponse>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(RecycleRecordDetailResponse result) {
                mView.refreshUI(result);
            }
        });
    }

    /**
     * Cancelling uses the same StockApi.cancelAllocate call as the allocation detail screen. It is
     * keyed by a delivery id rather than the recycleId used for loading, so callers must pass the
     * record's delivery id. On success only cancelSuccess runs and the Object response is ignored.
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
