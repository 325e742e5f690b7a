/*
 * Fetches one sale order's details through OrdersApi and hands the result to the contract view.
 * The observer closes the progress indicator on both outcomes, then either passes the model to the
 * view's getSaleOrderDetails callback or shows the error's message.
 */
package com.meltenex.orders.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.orders.api.OrdersApi;
import com.meltenex.orders.contract.OrderDetailContract;
import com.meltenex.orders.model.OrderDetailModel;

public class OrderDetailPresenter extends OrderDetailContract.Presenter {
    private static final String TAG = OrderDetailPresenter.class.getName();

    public OrderDetailPresenter(OrderDetailContract.View view) {
        super(view);
    }

    @Override
    public void getSaleOrderDetails(String id) {
        this.subscribeSimple(OrdersApi.getInstance().getSaleOrderDetails(id),
                new CommonObserver<OrderDetailModel>(this.mView.getContext(), true) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        // Progress is dismissed first on the error path too, so a failed request
                        // does not leave the indicator on screen.
                        OrderDetailPresenter.this.mView.dismissProgress();
                        OrderDetailPresenter.this.mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(OrderDetailModel model) {
                        OrderDetailPresenter.this.mView.dismissProgress();
                        // The view's callback of the same name receives the model and does the
                        // rendering.
                        OrderDetailPresenter.this.mView.getSaleOrderDetails(model);
                    }
                });
    }
}
