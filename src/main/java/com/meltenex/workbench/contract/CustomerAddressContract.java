/*
 * Pairs a paged customer-address list view with a presenter that loads one page per call.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.CustomerAddressListModel;

public interface CustomerAddressContract {
    interface View extends BaseView {
        /**
         * The page number comes back with its model, so the view knows which requested page the
         * data answers.
         */
        void refreshUI(int page, CustomerAddressListModel model);
        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getCustomerAddressList(int page);
    }
}
