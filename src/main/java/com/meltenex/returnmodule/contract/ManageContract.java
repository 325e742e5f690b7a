/*
 * Contract for the management list. The Presenter is bound to its View by the base presenter and
 * loads one page by index. The View receives that index with a PageInfo of ManageModel rows, and
 * can end the swipe refresh.
 */
package com.meltenex.returnmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.ManageModel;

public interface ManageContract {
    interface View extends BaseView {
        void dismissSwipeRefresh();
        void refreshUI( int pageIndex ,PageInfo<ManageModel> responseData);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        /**
         * 获取管理列表数据
         * @param pageIndex 页码
         */
        public abstract void getManageList(int pageIndex);
    }
}
