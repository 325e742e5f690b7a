/*
 * Pairs a view and a presenter for a paged list of RouteModel entries chosen by a type string,
 * with dismissSwipeRefresh to end the view's refresh state.
 */
package com.meltenex.managemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.managemodule.model.RouteModel;

public interface OnTheWayContract {

    interface View extends BaseView {
        void refreshUI(int page, PageInfo<RouteModel> pageInfo);

        void dismissSwipeRefresh();
    }

    abstract class Presenter extends BasePresenterImpl<View> {


        public Presenter(View view) {
            super(view);
        }

        public abstract void getRouteList(int page,String type);

    }
}
