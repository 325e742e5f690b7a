/*
 * Pairs a view and a presenter for a paged manage list: the view takes each page through refreshUI
 * and has dismissSwipeRefresh to end its swipe refresh state.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.ManageModel;

public interface ManageContract {

    interface View extends BaseView {
        void refreshUI(int page, PageInfo<ManageModel> pageInfo);

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        public abstract void getManageList(int page);

    }
}
