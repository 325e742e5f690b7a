/*
 * Pairs a list view with an abstract presenter that loads one page of sale orders filtered by type
 * and status. The view receives the requested page number together with the page data, and can be
 * told to stop its swipe-refresh indicator.
 */
package com.meltenex.orders.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.orders.model.OrderModel;

public interface OrderListContract {
    interface View extends BaseView {
        void getSaleOrderList(int pageNum, PageInfo<OrderModel> list );

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<OrderListContract.View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getSaleOrderList(int pageNum, String type, String status);
    }
}
