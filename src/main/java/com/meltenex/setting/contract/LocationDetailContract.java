/*
 * MVP contract in which getLocationDetailInfo takes a tray id and the view renders a
 * LocationDetailModel, the type CustomerService.getLocationDetailInfo returns.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.LocationDetailModel;

public interface LocationDetailContract {
    interface View extends BaseView{
        void refreshUI(LocationDetailModel locationDetailModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getLocationDetailInfo(String trayId);
    }
}
