/*
 * Looks up a location by vehicle number through StockApi and passes the result to the view, or
 * passes the error message on failure.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.LocationContract;
import com.meltenex.stockmodule.model.LocationModel;

public class LocationPresenter extends LocationContract.Presenter {
    public LocationPresenter(LocationContract.View view) {
        super(view);
    }

    /**
     * The presenter stores nothing between lookups, so every result goes straight to refreshUI.
     */
    @Override
    public void getLocationByVehicleNumber(String vehicleNumber) {
        subscribeSimple(StockApi.getInstance().getLocationByVehicleNumber(vehicleNumber), new CommonObserver<LocationModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(LocationModel result) {
                mView.refreshUI(result);
            }
        });
    }
}
