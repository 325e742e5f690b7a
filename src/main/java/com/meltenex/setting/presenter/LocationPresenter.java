/*
 * Fetches location line data for a product category name and passes the returned model to the
 * view, or shows the error message.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.customer_model.LocationLineModel;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.LocationContract;

public class LocationPresenter extends LocationContract.Presenter {

    public LocationPresenter(LocationContract.View view) {
        super(view);
    }

    @Override
    public void getLocationLine(String productCategoryName) {
        // The product category name is passed unchanged to getLocationLine as the request
        // argument.
        subscribeSimple(CustomerApi.getInstance().getLocationLine(productCategoryName), new CommonObserver<LocationLineModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(LocationLineModel locationLineModel) {
                mView.refreshUI(locationLineModel);
            }
        });
    }
}
