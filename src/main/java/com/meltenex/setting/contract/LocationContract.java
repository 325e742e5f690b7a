/*
 * MVP contract in which getLocationLine takes a tray location id and the view renders a
 * LocationLineModel, the type CustomerService.getLocationLine returns.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.LocationLineModel;

public interface LocationContract {
    interface View extends BaseView{
        void refreshUI(LocationLineModel locationLineModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getLocationLine(String trayLocationId);
    }
}
