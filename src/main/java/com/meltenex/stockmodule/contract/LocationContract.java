/*
 * Declares a presenter that looks up location by vehicle number and a view that receives the
 * result as a LocationModel with coordinates, network-access text and the vehicle number.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.stockmodule.model.LocationModel;

public interface LocationContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View baseView) {
            super(baseView);
        }

        public abstract void getLocationByVehicleNumber(String vehicleNumber);
    }

    interface View extends BaseView {
        void refreshUI(LocationModel locationModel);
    }
}
