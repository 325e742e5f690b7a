/*
 * Fetches one page of allocation records through StockApi and hands that page back to the view, or
 * hands it the error message on failure.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.AllocateRecordContract;
import com.meltenex.stockmodule.model.AllocateRecordModel;

public class AllocateRecordPresenter extends AllocateRecordContract.Presenter {

    public AllocateRecordPresenter(AllocateRecordContract.View view) {
        super(view);
    }

    /**
     * The observer captures the requested pageNum and passes it back with the result, so the view
     * can tell which page a response belongs to even when requests overlap.
     */
    @Override
    public void getAllocateRecordList(int pageNum) {
        subscribeSimple(StockApi.getInstance().getAllocateRecordList(pageNum), new CommonObserver<PageInfo<AllocateRecordModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<AllocateRecordModel> result) {
                mView.refreshUI(pageNum, result);
            }
        });
    }
}
