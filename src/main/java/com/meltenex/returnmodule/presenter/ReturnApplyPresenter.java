/*
 * Fetches one page of downstream items that can be returned and hands them to the view. The
 * request is made with the page number the caller passes. On an error the view shows the exception
 * message; on success it receives the same page number with the PageInfo. Both paths dismiss the
 * swipe refresh first.
 */
package com.meltenex.returnmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.returnmodule.api.ReturnApi;
import com.meltenex.returnmodule.contract.ReturnApplyContract;
import com.meltenex.returnmodule.model.ReturnModel;

public class ReturnApplyPresenter extends ReturnApplyContract.Presenter {


    public ReturnApplyPresenter(ReturnApplyContract.View view) {
        super(view);
    }

    @Override
    public void searchDownstreamRecycleList(int page) {
        subscribeSimple(ReturnApi.getInstance().searchDownstreamRecycleList(page), new CommonObserver<PageInfo<ReturnModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<ReturnModel> model) {
                mView.dismissSwipeRefresh();
                // The page captured from the caller is forwarded unchanged. The fragment uses it
                // to choose between replacing its list (page 1) and appending to it (page above
                // 1).
                mView.refreshUI(page, model);
            }
        });
    }
}
