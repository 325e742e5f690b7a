/*
 * Fetches one page of C1 shipping addresses through MineC1Api, wrapped in a PageInfo, and passes
 * it to the view with the requested page number.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.ShippingC1AddressInfoModel;
import com.meltenex.workbench.api.MineC1Api;
import com.meltenex.workbench.contract.ShippingC1AddressContract;

public class ShippingC1AddressPresenter extends ShippingC1AddressContract.Presenter {

    public ShippingC1AddressPresenter(ShippingC1AddressContract.View mView) {
        super(mView);
    }

    @Override
    public void getShippingC1AddressList(int page) {

        // This follows the same paging flow as the plain address list, so page 3 is sent as "3".
        subscribeSimple(MineC1Api.getInstance().getShippingC1AddressList("" + page), new
                CommonObserver<PageInfo<ShippingC1AddressInfoModel>>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<ShippingC1AddressInfoModel> pageInfo) {

                // Dismissing the spinner before refreshUI clears it whether or not the page holds
                // any addresses; the error path clears it too.
                mView.dismissSwipeRefresh();
                mView.refreshUI(page, pageInfo);
            }
        });
    }
}
