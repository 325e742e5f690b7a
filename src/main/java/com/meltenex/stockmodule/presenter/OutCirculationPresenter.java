/*
 * Requests one page of multi-circulation orders from StockApi and returns the page, or the error
 * message, to the view.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.OutCirculationContract;
import com.meltenex.stockmodule.model.OutCirculationListModel;

public class OutCirculationPresenter extends OutCirculationContract.Presenter {

    public OutCirculationPresenter(OutCirculationContract.View view) {
        super(view);
    }

    /**
     * The observer captures pageNum and passes it to refreshUI with the page, so the view knows
     * which page the data belongs to. No paging state is kept here; the caller tracks the next
     * page number.
     */
    @Override
    public void searchMultiCirculationOrderList(int pageNum) {
        subscribeSimple(StockApi.getInstance().searchMultiCirculationOrderList(pageNum), new CommonObserver<PageInfo<OutCirculationListModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<OutCirculationListModel> pageInfo) {
                mView.refreshUI(pageNum, pageInfo);
            }
        });
    }
}
