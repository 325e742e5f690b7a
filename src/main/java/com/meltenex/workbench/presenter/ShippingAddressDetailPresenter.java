/*
 * Loads one shipping address by its delivery id and passes the result to the view, or shows the
 * error text when the request fails.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.ShippingAddressDetailInfoModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.ShippingAddressDetailContract;

public class ShippingAddressDetailPresenter extends ShippingAddressDetailContract.Presenter {

    public ShippingAddressDetailPresenter(ShippingAddressDetailContract.View mView) {
        super(mView);
    }

    @Override
    public void getShippingAddressDetail(String deliveryId) {

        // The deliveryId goes into the request exactly as given, with no check here for an empty
        // or null id.
        subscribeSimple(MineApi.getInstance().getShippingAddressDetail(deliveryId), new CommonObserver<ShippingAddressDetailInfoModel>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(ShippingAddressDetailInfoModel shippingAddressDetailInfoModel) {

                mView.refreshUI(shippingAddressDetailInfoModel);
            }
        });
    }

}
