/*
 * Pairs a view that receives one sale order's detail model with an abstract presenter, bound to
 * that view through its base class, that loads the detail by order id.
 */
package com.meltenex.orders.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.orders.model.OrderDetailModel;

public interface OrderDetailContract {
    interface View extends BaseView {
        void getSaleOrderDetails(OrderDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<OrderDetailContract.View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getSaleOrderDetails(String orderId);
    }
}
