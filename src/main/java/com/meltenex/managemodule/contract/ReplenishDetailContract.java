/*
 * Pairs a view and a presenter for one replenishment application: getReplenishDetail takes an
 * apply id, refreshUI shows the model, and commit sends a status for an id.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.ReplenishDetailModel;

public interface ReplenishDetailContract {

    interface View extends BaseView {
        void refreshUI(ReplenishDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void commit(String id,String status);

        public abstract void getReplenishDetail(String applyId);
    }
}
