/*
 * Loads one page of replenishment requests awaiting review from ManageApi, using a page number and
 * a query string. The view's swipe refresh is dismissed on either outcome before the view shows
 * the error message or the page with its number.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.NoAuditReplenishmentContract;
import com.meltenex.managemodule.model.NoAuditReplenishmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 未审核补货
 */
public class NoAuditReplenishmentPresenter extends NoAuditReplenishmentContract.Presenter {

    public NoAuditReplenishmentPresenter(NoAuditReplenishmentContract.View view) {
        super(view);
    }

    @Override
    public void getWaitAuditReplenishList(int pageNum, String query) {
        subscribeSimple(ManageApi.getInstance().getWaitAuditReplenishList(pageNum, query), new CommonObserver<PageInfo<NoAuditReplenishmentModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // Dismissing before the message is shown means the refresh indicator does not
                // outlive a failed request.
                mView.dismissSwipeRefresh();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(PageInfo<NoAuditReplenishmentModel> data) {
                mView.dismissSwipeRefresh();
                mView.refreshUI(pageNum, data);
            }
        });
    }

    /**
     * Builds a local sample page of nine records counted down from i = 9 to 1. The first record
     * has id "9" and sale count "9", and its order code is the fixed prefix with 9 appended. Every
     * record shares the same place and product fields, and the page reports no next page.
     */
    private PageInfo<NoAuditReplenishmentModel> getWaitAuditReplenishList() {
        List<NoAuditReplenishmentModel> data = new ArrayList<>();
        for (int i = 9; i > 0; i--) {
            NoAuditReplenishmentModel model = new NoAuditReplenishmentModel();
            model.setId(i + "");
            model.setSaleOrderCode("B-180060290019" + i);
            model.setSaleCount(i + "");
            model.setProvinceName("上海");
            model.setCityName("上海市");
            model.setAreaName("虹口区");
            model.setDetailAddress("广中路88号");
            model.setProductCategoryName("塑料托盘");
            model.setProductSpec("1100*1100*150");
            data.add(model);
        }
        PageInfo<NoAuditReplenishmentModel> pageInfo = new PageInfo<>();
        pageInfo.setHasNextPage(false);
        pageInfo.setList(data);
        return pageInfo;
    }

}
