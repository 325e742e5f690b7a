/*
 * Pairs a view that shows one page of return records and stops its refresh indicator with an
 * abstract presenter bound to that view, which loads a page by number.
 */
package com.meltenex.returnmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.returnmodule.model.ReturnModel;

public interface ReturnRetrieveListContract {

    interface View extends BaseView {

        void refreshUI(int pageNum, PageInfo<ReturnModel> data);

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View mView) {
            super(mView);
        }

        public abstract void searchDownstreamRecycleList(int pageNum);

    }
}
