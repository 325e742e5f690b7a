/*
 * Pairs a view that is refreshed with a transport detail model with an abstract presenter that
 * loads that detail for one sale order by its id.
 */
package com.meltenex.orders.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.orders.model.TransportDetailModel;

public interface TransportDetailContract {
    interface View extends BaseView {
        void refresh(TransportDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getSaleOrderTransportDetail(String orderId);
    }
}
