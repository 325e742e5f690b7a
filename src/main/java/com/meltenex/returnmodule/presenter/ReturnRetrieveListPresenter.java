/*
 * Fetches one page of downstream recycle records through ReturnApi and passes it to the view. The
 * view's refresh indicator is stopped in both the success and the error callback, so it does not
 * keep spinning after a response.
 */
package com.meltenex.returnmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.returnmodule.api.ReturnApi;
import com.meltenex.returnmodule.contract.ReturnRetrieveListContract;
import com.meltenex.returnmodule.model.ReturnModel;

public class ReturnRetrieveListPresenter extends ReturnRetrieveListContract.Presenter {

    public ReturnRetrieveListPresenter(ReturnRetrieveListContract.View mView) {
        super(mView);
    }

    @Override
    public void searchDownstreamRecycleList(final int pageNum) {
        // pageNum is final so the anonymous observer can pass the requested page number back to
        // refreshUI with the data.
        subscribeSimple(ReturnApi.getInstance().searchDownstreamRecycleList(pageNum),
                new CommonObserver<PageInfo<ReturnModel>>(mView.getContext(), false) {
                    @Override
                    public void onNext(PageInfo<ReturnModel> returnListPageInfo) {
                        // The refresh indicator is dismissed before the data is shown.
                        mView.dismissSwipeRefresh();
                        mView.refreshUI(pageNum, returnListPageInfo);
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        mView.dismissSwipeRefresh();
                        // On failure the view gets the error message from the ResponseThrowable
                        // and refreshUI is not called.
                        mView.showMessage(e.getMessage());
                    }
                });
    }
}
