/*
 * MVP contract for a paged list of SearchWaitStockOutModel, the element type
 * CustomerService.getSearchRecycleOrder pages. The presenter's request takes a refresh-mode int,
 * and the view receives an int named mPageNo together with the PageInfo.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.customer_model.SearchWaitStockOutModel;

public interface CustomerRetrieveApplyListContract {
    interface View extends BaseView{

        void refreshUI(int mPageNo, PageInfo<SearchWaitStockOutModel> pageInfo);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getCustomerRetrieveApplyList(int mRefreshMode);
    }
}
