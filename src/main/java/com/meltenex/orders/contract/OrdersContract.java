/*
 * Declares an empty view interface and an abstract presenter bound to it, with operations to fetch
 * an order count and to reduce it, taking the count as a string.
 */
package com.meltenex.orders.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface OrdersContract {
    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenterImpl<OrdersContract.View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getOrderCount();

        public abstract void reduceOrderCount(String orderCount);
    }
}
