/*
 * Pairs a shipping-address detail view, updated through refreshUI, with an abstract presenter that
 * loads one address's detail.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.ShippingAddressDetailInfoModel;

/**
 * @describe 发货地址详情
 */
public interface ShippingAddressDetailContract {
    interface View extends BaseView {
        void refreshUI(ShippingAddressDetailInfoModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * The address id is passed as a string, so any conversion is left to the implementing
         * presenter.
         */
        public abstract void getShippingAddressDetail(String addressId);
    }
}
