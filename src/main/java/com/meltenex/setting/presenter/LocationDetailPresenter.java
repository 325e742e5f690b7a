/*
 * Requests detail information for one location id through CustomerApi and passes the model to the
 * view, or shows the error message.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.customer_model.LocationDetailModel;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.LocationDetailContract;

public class LocationDetailPresenter extends LocationDetailContract.Presenter {

    public LocationDetailPresenter(LocationDetailContract.View view) {
        super(view);
    }

    @Override
    public void getLocationDetailInfo(String locationId) {
        subscribeSimple(CustomerApi.getInstance().getLocationDetailInfo(locationId), new CommonObserver<LocationDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Failure leaves the current view content unchanged and only shows the message.
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(LocationDetailModel locationDetailModel) {
                mView.refreshUI(locationDetailModel);
            }
        });
    }
}
