/*
 * Fetches one page of the customer stock list through ManageApi and forwards it, with its page
 * number, to the view.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.ManageContract;
import com.meltenex.managemodule.model.ManageModel;

/**
 * Describe: 库存管理
 */
public class ManagePresenter extends ManageContract.Presenter {

    public ManagePresenter(ManageContract.View view) {
        super(view);
    }

    @Override
    public void getManageList(int pageNum) {
        subscribeSimple(ManageApi.getInstance().getCustomerStockList(pageNum), new CommonObserver<PageInfo<ManageModel>>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // The swipe-refresh indicator is dismissed in both callbacks, so it is cleared
                // whether the request fails or succeeds; dropping either call would leave it
                // showing.
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<ManageModel> data) {
                mView.dismissSwipeRefresh();
                // pageNum is the value passed into getManageList, captured by the anonymous
                // observer.
                mView.refreshUI(pageNum, data);
            }
        });
    }

}
