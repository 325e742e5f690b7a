/*
 * Contract for the return-apply list. The Presenter is bound to its View by the base presenter and
 * searches one page of downstream recycle orders by index. The View receives that index with a
 * PageInfo of ReturnModel rows, and can end the swipe refresh.
 */
package com.meltenex.returnmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.returnmodule.model.ReturnModel;

public interface ReturnApplyContract {
    interface View extends BaseView {
        void dismissSwipeRefresh();
        void refreshUI(int pageIndex, PageInfo<ReturnModel> pageinfo);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        /**
         * 查询客户下游入库的单子
         * @param pageIndex 页码
         */
        public abstract void searchDownstreamRecycleList(int pageIndex);
    }
}
