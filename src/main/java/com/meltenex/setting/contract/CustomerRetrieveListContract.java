/*
 * MVP contract for a paged RetrieveModel list, the element type of
 * CustomerService.getCustomerRetrieveList. A refresh-mode int goes into the presenter's request,
 * and an int of that name comes back with each PageInfo.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.setting.model.RetrieveModel;

public interface CustomerRetrieveListContract {
    interface View extends BaseView{
        void refreshUI(int mRefreshMode, PageInfo<RetrieveModel> pageInfo);
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getCustomerRetrieveList(int mRefreshMode);
    }
}
