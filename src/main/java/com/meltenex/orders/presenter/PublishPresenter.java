/*
 * Drives the order publishing screen with two requests through OrdersApi. getAddressesAndTypes
 * loads the address-and-type options and passes them to the view's fillData. publishOrder submits
 * a PublishRequestModel; on success it shows a notice that the order awaits review and closes the
 * screen. Errors from either request are only shown as a message, and the screen stays open.
 */
package com.meltenex.orders.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.order_model.AddressesAndTypesModel;
import com.meltenex.orders.api.OrdersApi;
import com.meltenex.orders.contract.PublishContract;
import com.meltenex.orders.model.PublishRequestModel;

import java.util.ArrayList;

public class PublishPresenter extends PublishContract.Presenter {

    public PublishPresenter(PublishContract.View view) {
        super(view);
    }

    @Override
    public void getAddressesAndTypes() {
        this.subscribeSimple(OrdersApi.getInstance().getAddressesAndTypes(),
                new CommonObserver<ArrayList<AddressesAndTypesModel>>(this.mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        PublishPresenter.this.mView.showMessage(throwable.getMessage());
                    }

                    // The options list is handed over unchanged; filling the pickers is left to
                    // the view.
                    @Override
                    public void onNext(ArrayList<AddressesAndTypesModel> models) {

                        ((PublishContract.View) PublishPresenter.this.mView)
                                .fillData(models);
                    }
                });
    }


    @Override
    public void publishOrder(PublishRequestModel model) {
        // The server's String reply is not read; reaching onNext alone counts as success.
        this.subscribeSimple(OrdersApi.getInstance().publishOrders(model),
                new CommonObserver<String>(this.mView.getContext()) {
                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {
                        PublishPresenter.this.mView.showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        PublishPresenter.this.mView.showMessage("您已下单，请等待审核");
                        // Closing the hosting activity happens only after a successful submit, so
                        // a failed publish keeps the user's input on screen.
                        PublishPresenter.this.mView.getContext().finish();
                    }
                });
    }
}
