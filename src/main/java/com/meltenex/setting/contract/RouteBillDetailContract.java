/*
 * MVP contract for an in-transit bill's detail. getOnRouteDetail takes an outgoing number and the
 * view renders the RouteBillDetailModel through refreshUI. Sign tickets arrive separately through
 * refreshSignTickets as a SignTicketsPathDto, the type CustomerService.getOutBill returns.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.SignTicketsPathDto;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;

public interface RouteBillDetailContract {
    interface View extends BaseView{


        void refreshUI(RouteBillDetailModel routeBillDetailModel);

        void refreshSignTickets(SignTicketsPathDto signTicketsPathDto);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getOnRouteDetail(String outgoingNo);

        /**
         * Takes the download url together with the outgoing number it belongs to.
         */
        public abstract void processDownLoad(String url, String outgoingNo);

        public abstract void reviewSignTickets(String driverId);
    }
}
