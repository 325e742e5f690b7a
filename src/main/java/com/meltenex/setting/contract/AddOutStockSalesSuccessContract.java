/*
 * MVP contract pairing a view that renders a RouteBillDetailModel through refreshUi with a
 * presenter whose getOrderDetail takes an outgoing order number; the same model type comes from
 * CustomerService.getOnRouteDetail.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;

public interface AddOutStockSalesSuccessContract {
    interface View extends BaseView{

        void refreshUi(RouteBillDetailModel routeBillDetailModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getOrderDetail(String outGoingNo);
    }
}
