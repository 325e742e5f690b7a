/*
 * Loads a page of pending stock-out entries and deletes single entries, passing each server result
 * or error back to the contract's view. Both calls go through CustomerApi and subscribeSimple, and
 * the callbacks run against the view that was passed in at construction.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.StockOutWaitListContract;
import com.meltenex.setting.model.StockOutWaitModel;

import io.reactivex.Observable;

public class StockOutWaitListPresenter extends StockOutWaitListContract.Presenter {
    public StockOutWaitListPresenter(StockOutWaitListContract.View mView) {
        super(mView);
    }

    @Override
    public void getStockOutWaitList(final int page, String keyword) {
        Observable<HttpResult<PageInfo<StockOutWaitModel>>> observable = CustomerApi.getInstance().getStockOutWaitList(page, keyword);
        // Both outcomes dismiss the swipe-refresh indicator, so a failed load does not leave the
        // spinner running.
        subscribeSimple(observable,new CommonObserver<PageInfo<StockOutWaitModel>>(mView.getContext(),false){
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.dismissSwipeRefresh();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<StockOutWaitModel> responseInfo) {
                    mView.dismissSwipeRefresh();
                    // The requested page number is passed along with the result, so the view can
                    // tell which page this data belongs to.
                    mView.refreshUI(page,responseInfo);
            }
        });
    }

    @Override
    public void deleteWaitStockOut(String id, final StockOutWaitModel model, final int position) {
        Observable<HttpResult<Object>> observable = CustomerApi.getInstance().deleteWaitStockOut(id);
        subscribeSimple(observable,new CommonObserver<Object>(mView.getContext()){
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // The refresh indicator is also dismissed here, in case a pull-to-refresh was
                // still showing when the delete failed.
                mView.dismissSwipeRefresh();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Object responseInfo) {
                    mView.deleteWaitStockOutSuccess(model,position);
            }
        });
    }
}
