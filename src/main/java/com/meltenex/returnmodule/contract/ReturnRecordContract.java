/*
 * Contract for the return-record list. The Presenter searches one page of downstream recycle
 * records by index. The View receives that index with a RecordModel, which bundles the page with
 * return totals, and can end the swipe refresh.
 */
package com.meltenex.returnmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.returnmodule.model.RecordModel;

public interface ReturnRecordContract {
    interface View extends BaseView {
        void dismissSwipeRefresh();
        void refreshUI(int pageIndex ,RecordModel responseData);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void searchDownstreamRecycleRecord(int pageIndex);
    }
}
