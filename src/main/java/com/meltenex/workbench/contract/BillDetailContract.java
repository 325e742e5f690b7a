/*
 * Pairs a bill-detail view, updated through refreshUI, with an abstract presenter that loads a
 * BillDetailModel.
 */
package com.meltenex.workbench.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.mine_model.BillDetailModel;

/**
 * @describe 账单详情
 */
public interface BillDetailContract {
    interface View extends BaseView {
        void refreshUI(BillDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        /**
         * State and both time bounds are passed as strings; their format is left to the
         * implementing presenter.
         */
        public abstract void getBillDetail(String state, String startTime, String endTime);
    }
}
