/*
 * Loads one page of routes and passes it to the view, stopping the swipe-refresh indicator on both
 * success and failure.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.RouteListContract;
import com.meltenex.setting.model.RouteModel;

public class RouteListPresenter extends RouteListContract.Presenter {

    public RouteListPresenter(RouteListContract.View view) {
        super(view);
    }

    @Override
    public void getRouteList(final int page) {
        subscribeSimple(CustomerApi.getInstance().getRouteList(page), new CommonObserver<PageInfo<RouteModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // The refresh indicator is dismissed before the message is shown, so a failed
                // pull-to-refresh does not leave the spinner running.
                mView.dismissSwipeRefresh();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<RouteModel> routeModelPageInfo) {
                mView.dismissSwipeRefresh();
                // The page number captured by the observer goes back with the data, so the view
                // can tell which page was loaded.
                mView.refreshUI(page, routeModelPageInfo);
            }
        });
    }
}
