/*
 * Pairs a view and a presenter that load one detail record by warehouse id and hand the whole
 * ManageDetailModel to the view, with no paging.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.ManageDetailModel;

public interface ManageDetailContract {

    interface View extends BaseView {
        void refreshUI(ManageDetailModel model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getManageDetail(String warehouseId);
    }
}
