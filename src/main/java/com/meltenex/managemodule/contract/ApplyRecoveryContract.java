/*
 * Pairs a view with a presenter for submitting a tank return request; the presenter is built with
 * its view and passes it to the base presenter.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface ApplyRecoveryContract {

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        /**
         * stockDetailIdList is one String, not a collection, so several ids must be packed into
         * that single value.
         */
        public abstract void applyRecovery(String returnType, String stockDetailIdList,String vehicleNo);

    }
}
