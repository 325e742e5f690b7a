/*
 * Sets the MVP contract for the logistics-demand detail screen. The presenter loads a demand by id
 * or cancels it with a reason, and the view receives the detail model or a cancel message.
 */
package com.telvivo.explorepackagingmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.explore_packing.logisticsRecordDetailModel;

public interface LogisticsRecordDetailContract {
    interface View extends BaseView {
        void refreshUI(logisticsRecordDetailModel detailModel);
        /**
         * The cancel endpoint returns HttpResult<Boolean>, so any message shown here has to come
         * from the presenter.
         */
        void cancelSuccess(String msg);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        abstract public void getDemandReservationDetail(String demandReservationId);

        abstract public void cancelDemand(String demandReservationId, String cancelReason);

    }

}
