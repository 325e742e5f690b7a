/*
 * Sets the MVP contract for the settlement-bill detail screen. The presenter loads the bill,
 * completes the settlement with a points amount, and loads the user's points info. The view's
 * refreshUI and mineInfoSuccess take the same model types that LogisticsRecordApi returns for
 * those calls.
 */
package com.telvivo.explorepackagingmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.explore_packing.logisticsBillDetailModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;

public interface LogisticsBillDetailContract {
    interface View extends BaseView {
        void refreshUI(logisticsBillDetailModel detailModel);
        /**
         * Takes a message string, while the settle call returns HttpResult<Boolean>, so the
         * presenter has to turn that result into text.
         */
        void completeSuccess(String msg);
        void mineInfoSuccess(MineInfoModel model);
    }

    /**
     * The view is handed in at construction and passed on to BasePresenterImpl.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        abstract public void getDemandReservationSettleDetail(String demandReservationSettleId);
        abstract public void completeSettle(String demandReservationSettleId,String scoreAmount);
        abstract public void getMineInfo();
    }

}
