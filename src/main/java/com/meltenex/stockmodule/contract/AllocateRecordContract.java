/*
 * Pairs an abstract presenter, whose subclasses implement fetching allocate records by page
 * number, with a view whose refreshUI takes an int action code and a PageInfo page of
 * AllocateRecordModel.
 */
package com.meltenex.stockmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.stockmodule.model.AllocateRecordModel;

public interface AllocateRecordContract {
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View baseView) {
            super(baseView);
        }

        public abstract void getAllocateRecordList(int page);
    }

    interface View extends BaseView {
        void refreshUI(int action, PageInfo<AllocateRecordModel> pageInfo);
    }
}
