/*
 * Requests one page of customer addresses through MineApi and returns the result to the view
 * together with the page number it was asked for. The swipe-refresh indicator is dismissed on both
 * success and failure.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.CustomerAddressListModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.CustomerAddressContract;

public class CustomerAddressPresenter extends CustomerAddressContract.Presenter {
    public CustomerAddressPresenter(CustomerAddressContract.View mView) {
        super(mView);
    }

    @Override
    public void getCustomerAddressList(int pageNo) {
        // The page number is sent as its decimal string, so 2 becomes "2". The same pageNo is
        // captured by the anonymous observer and reported back in onNext.
        subscribeSimple(MineApi.getInstance().getCustomerAddressList(pageNo + ""), new CommonObserver<CustomerAddressListModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // Dismissing here stops the refresh indicator even though no data arrives.
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(CustomerAddressListModel model) {
                mView.dismissSwipeRefresh();
                mView.refreshUI(pageNo, model);
            }
        });
    }
}
