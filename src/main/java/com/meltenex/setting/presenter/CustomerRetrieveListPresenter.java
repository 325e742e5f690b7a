/*
 * Loads one page of retrieve records through CustomerApi and passes the result, or the error
 * message, to the view.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.CustomerRetrieveListContract;
import com.meltenex.setting.model.RetrieveModel;

public class CustomerRetrieveListPresenter extends CustomerRetrieveListContract.Presenter {
    public CustomerRetrieveListPresenter(CustomerRetrieveListContract.View view) {
        super(view);
    }

    @Override
    public void getCustomerRetrieveList(final int page) {
        // The page is captured as final for the observer, which reports it back together with the
        // result.
        subscribeSimple(CustomerApi.getInstance().getCustomerRetrieveList(page), new CommonObserver<PageInfo<RetrieveModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // On failure the view shows only the message and refreshUI is not called for this
                // page.
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<RetrieveModel> retrieveModelPageInfo) {
                mView.refreshUI(page, retrieveModelPageInfo);
            }
        });
    }
}
