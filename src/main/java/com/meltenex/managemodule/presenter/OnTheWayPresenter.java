/*
 * Loads one page of in-transit route records from ManageApi for a page number and a query. The
 * view's swipe refresh is cleared on both outcomes, and the view then shows either the error text
 * or the page together with its number.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.OnTheWayContract;
import com.meltenex.managemodule.model.RouteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 在途
 */
public class OnTheWayPresenter extends OnTheWayContract.Presenter {
    public OnTheWayPresenter(OnTheWayContract.View view) {
        super(view);
    }

    @Override
    public void getRouteList(int pageNum, String query) {
        subscribeSimple(ManageApi.getInstance().getRouteList(pageNum, query), new CommonObserver<PageInfo<RouteModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<RouteModel> data) {
                // pageNum comes from the enclosing call, so each response is tagged with the page
                // it was requested for.
                mView.dismissSwipeRefresh();
                mView.refreshUI(pageNum, data);
            }
        });
    }

    /**
     * Builds a local sample page of nine records, with i counting up from 1. The index is used for
     * the id, the outbound tray count and the street number in the address, so the third record
     * has id "3" and count "3". The page reports no next page.
     */
    private PageInfo<RouteModel> getRouteList() {
        List<RouteModel> data = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            RouteModel model = new RouteModel();
            model.setId(i + "");
            model.setCompanyName("示例物流公司");
            model.setOutboundTrayCount(i + "");
            model.setProvinceName("上海");
            model.setCityName("上海市");
            model.setAreaName("虹口区");
            model.setDetailAddress("汶水东路" + i + "号");
            model.setTrayTypeName("塑料托盘");
            model.setTrayStandard("1100*1100*150mm");
            data.add(model);
        }

        PageInfo<RouteModel> pageInfo = new PageInfo<>();
        pageInfo.setList(data);
        pageInfo.setHasNextPage(false);
        return pageInfo;
    }
}
