/*
 * Fetches one page of the user's shipping addresses and passes it to the view together with the
 * page number that was requested. The swipe-refresh indicator is dismissed on both success and
 * failure.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.ShippingAddressListModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.ShippingAddressContract;

public class ShippingAddressPresenter extends ShippingAddressContract.Presenter {

    public ShippingAddressPresenter(ShippingAddressContract.View mView) {
        super(mView);
    }

    @Override
    public void getShippingAddressList(int page) {

        // The page number is sent as its decimal string, so page 2 becomes "2".
        subscribeSimple(MineApi.getInstance().getShippingAddressList("" + page), new CommonObserver<ShippingAddressListModel>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(ShippingAddressListModel shippingAddressListModel) {

                mView.dismissSwipeRefresh();
                // The requested page is echoed back so the view can tell which page this data
                // answers.
                mView.refreshUI(page, shippingAddressListModel);
            }
        });
    }
}
