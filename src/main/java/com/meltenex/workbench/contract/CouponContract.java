/*
 * Pairs a coupon view with a presenter that holds the coupon list itself. Unlike contracts that
 * push a model, refreshItem carries no data, so the view must read the list back through
 * getItemList.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.CurrentUserCouponModel;

import java.util.List;

/**
 * @describe 优惠券
 */
public interface CouponContract {
    interface View extends BaseView {
        void refreshItem();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract List<CurrentUserCouponModel> getItemList();

        public abstract void getCurrentUserCoupon();
    }
}
