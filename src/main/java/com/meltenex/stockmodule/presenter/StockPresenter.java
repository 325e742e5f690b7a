/*
 * Backs the downstream stock-in list with two independent requests: paged searches filtered by
 * start and end time, and a mandatory-protocol check tied to one list item. They share no state;
 * pageIndex, position and model are only carried through the observers back to the view.
 */
package com.meltenex.stockmodule.presenter;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.base.PageInfo;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.MandatoryProtocolQueryResponse;
import com.meltenex.stockmodule.api.StockApi;
import com.meltenex.stockmodule.contract.StockContract;
import com.meltenex.stockmodule.model.StockModel;

public class StockPresenter extends StockContract.Presenter {
    public StockPresenter(StockContract.View view) {
        super(view);
    }

    /**
     * dismissSwipeRefresh runs on both success and error, so the swipe-refresh indicator stops
     * whatever the outcome. pageIndex is passed back so the view knows which page arrived.
     */
    @Override
    public void getDownstreamStockInList(int pageIndex, String startTime, String endTime) {
        subscribeSimple(StockApi.getInstance().searchDownstreamStockInList(pageIndex, startTime, endTime), new CommonObserver<PageInfo<StockModel>>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.dismissSwipeRefresh();
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(PageInfo<StockModel> result) {
                mView.dismissSwipeRefresh();
                mView.refreshUI(pageIndex, result);
            }
        });
    }

    /**
     * position and model are not sent to the server. The observer holds them and returns them with
     * the response, so the view can act on the item that started the check. Both callbacks return
     * without doing anything when mView is null.
     */
    @Override
    public void mandatoryProtocolQuery(int position, StockModel model) {
        subscribeSimple(BaseModuleApi.getInstance().mandatoryProtocolQuery(), new CommonObserver<MandatoryProtocolQueryResponse>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) {
                    return;
                }
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(MandatoryProtocolQueryResponse result) {
                if (mView == null) {
                    return;
                }
                mView.mandatoryProtocolQuerySuccess(position, result, model);
            }
        });
    }
}
