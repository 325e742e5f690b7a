/*
 * Fetches the transport details of one sale order through OrdersApi and gives them to the contract
 * view. The observer closes the progress indicator on both outcomes, then either calls the view's
 * refresh with the model or shows the error's message.
 */
package com.meltenex.orders.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.orders.api.OrdersApi;
import com.meltenex.orders.contract.TransportDetailContract;
import com.meltenex.orders.model.TransportDetailModel;

public class TransportDetailPresenter extends TransportDetailContract.Presenter {

    public TransportDetailPresenter(TransportDetailContract.View view) {
        super(view);
    }

    @Override
    public void getSaleOrderTransportDetail(String id) {
        this.subscribeSimple(OrdersApi.getInstance().getSaleOrderTransportDetail(id),
                new CommonObserver<TransportDetailModel>(this.mView.getContext(), true) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        // Dismissing progress in both callbacks keeps the indicator from staying
                        // visible after a failure.
                        TransportDetailPresenter.this.mView.dismissProgress();
                        TransportDetailPresenter.this.mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(TransportDetailModel model) {
                        TransportDetailPresenter.this.mView.dismissProgress();
                        // refresh receives the whole model; the view decides how to lay it out.
                        TransportDetailPresenter.this.mView.refresh(model);
                    }
                });
    }
}
