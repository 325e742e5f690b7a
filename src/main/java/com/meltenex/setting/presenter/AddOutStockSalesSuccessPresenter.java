/*
 * Loads route bill details for a carrier code and passes them to the view, with a progress
 * indicator shown during the request. The request is built through CustomerApi and subscribed
 * through the base class's subscribeSimple.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.customer_model.RouteBillDetailModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.AddOutStockSalesSuccessContract;

import io.reactivex.Observable;

public class AddOutStockSalesSuccessPresenter extends AddOutStockSalesSuccessContract.Presenter {

    public AddOutStockSalesSuccessPresenter(AddOutStockSalesSuccessContract.View view) {
        super(view);
    }

    @Override
    public void getOrderDetail(String carrierCode) {
        // With no view attached, the method returns before the progress indicator is shown or any
        // request is made.
        if (null == mView) {
            return;
        }
        mView.showProgress();
        Observable<HttpResult<RouteBillDetailModel>> observable = CustomerApi.getInstance().getOnRouteDetail(carrierCode);
        // Checked again after the observable is built, so no subscription starts unless a view is
        // still attached.
        if (null == mView) {
            return;
        }
        subscribeSimple(observable, new CommonObserver<RouteBillDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // Progress is dismissed before the error toast is shown, so a failed request does
                // not leave the indicator running.
                dismissProgress();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onNext(RouteBillDetailModel routeBillDetailModel) {
                // The view is refreshed only if it is still attached, but progress is dismissed in
                // either case.
                if (mView != null) {
                    mView.refreshUi(routeBillDetailModel);
                }
                dismissProgress();
            }
        });
    }
}
