package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.ShippingAddressListModel;

/**
 * @describe 发货地址
 */
public interface ShippingAddressContract {
    interface View extends BaseView {
        /**
         * The list model arrives in one refreshUI call, with the page it answers.
         */
        void refreshUI(int page, ShippingAddressListModel model);
        /**
         * Stops the swipe spinner separately, so it also runs when the load yields nothing.
         */
        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * The page is an int, while the C1 api takes its page number as a string.
         */
        public abstract void getShippingAddressList(int page);
    }
}
