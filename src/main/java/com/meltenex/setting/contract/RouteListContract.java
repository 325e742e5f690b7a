/*
 * MVP contract for a paged RouteModel list, the element type of CustomerService.getRouteList.
 * dismissSwipeRefresh is separate from refreshUI, so the presenter can end the pull-to-refresh
 * indicator without delivering a page.
 */
package com.meltenex.setting.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.setting.model.RouteModel;

public interface RouteListContract {
    interface View extends BaseView{

        void refreshUI(int mRefreshMode, PageInfo<RouteModel> pageInfo);

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void getRouteList(int mRefreshMode);
    }
}
