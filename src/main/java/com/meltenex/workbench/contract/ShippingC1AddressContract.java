/*
 * Pairs a paged shipping address list view with a presenter that loads a page by number.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.ShippingC1AddressInfoModel;

public interface ShippingC1AddressContract {
    interface View extends BaseView {
        /**
         * The list arrives wrapped in PageInfo, the same type that
         * MineC1Api.getShippingC1AddressList emits.
         */
        void refreshUI(int actionSource,PageInfo<ShippingC1AddressInfoModel> shippingC1AddressInfoList);
        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * The page number is an int here, while MineC1Api takes it as a String.
         */
        public abstract void getShippingC1AddressList(int pageNum);
    }
}
