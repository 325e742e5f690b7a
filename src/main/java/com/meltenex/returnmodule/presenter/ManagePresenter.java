/*
 * Loads one page of customer stock records through the shared API singleton and passes the result
 * to the view. On success or failure the view's swipe refresh is dismissed first. The page number
 * is sent back with the data so the view can tell a first-page reload from an appended page.
 */
package com.meltenex.returnmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.returnmodule.api.ReturnApi;
import com.meltenex.returnmodule.contract.ManageContract;
import com.meltenex.managemodule.model.ManageModel;

public class ManagePresenter extends ManageContract.Presenter {


    public ManagePresenter(ManageContract.View view) {
        super(view);
    }

    @Override
    public void getManageList(int page) {
        // The observer is built with the view's context and false. The view must still be attached
        // when the reply arrives, because both callbacks call back into mView.
        subscribeSimple(ReturnApi.getInstance().getCustomerStockList(page), new CommonObserver<PageInfo<ManageModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<ManageModel> model) {
                mView.dismissSwipeRefresh();
                mView.refreshUI(page, model);
            }
        });
    }


}
