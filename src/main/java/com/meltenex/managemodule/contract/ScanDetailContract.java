/*
 * Pairs a view and a presenter for a scanned code: the view has refreshUI for a ScanDetailModel,
 * refreshFail for a message and confirmUI, and the presenter has getScanDetail by code string and
 * confirmCustomerStockInFinish by id.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.ScanDetailModel;

public interface ScanDetailContract {

    interface View extends BaseView {
        void refreshUI(ScanDetailModel model);
        void refreshFail(String message);
        void confirmUI();

    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        public abstract void getScanDetail(String strCode);

        public abstract void confirmCustomerStockInFinish(String id);
    }
}
