/*
 * Fetches one page of customer retrieve applications through getSearchRecycleOrder and hands the
 * result or the error message to the view.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.customer_model.SearchWaitStockOutModel;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.CustomerRetrieveApplyListContract;

public class CustomerRetrieveApplyListPresenter extends CustomerRetrieveApplyListContract.Presenter {
    public CustomerRetrieveApplyListPresenter(CustomerRetrieveApplyListContract.View view) {
        super(view);
    }

    @Override
    public void getCustomerRetrieveApplyList(final int page) {
        // The page is final because the anonymous observer captures it and uses it later, when the
        // response arrives.
        subscribeSimple(CustomerApi.getInstance().getSearchRecycleOrder(page), new CommonObserver<PageInfo<SearchWaitStockOutModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Failure is reported only as a message; no list refresh is made.
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<SearchWaitStockOutModel> searchWaitStockOutModelPageInfo) {
                // The requested page number is passed back with the data, so the view knows which
                // page this response fills.
                mView.refreshUI(page, searchWaitStockOutModelPageInfo);
            }
        });
    }
}
