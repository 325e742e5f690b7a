/*
 * Requests the customer stock detail for one id through ManageApi and hands the resulting
 * ManageDetailModel to the view's refreshUI; on failure the view only shows the error message.
 */
package com.meltenex.managemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.ManageDetailContract;
import com.meltenex.managemodule.model.ManageDetailModel;

/**
 * Describe: 客户库存详情
 */
public class ManageDetailPresenter extends ManageDetailContract.Presenter {
    public ManageDetailPresenter(ManageDetailContract.View view) {
        super(view);
    }

    @Override
    public void getManageDetail(String id) {
        subscribeSimple(ManageApi.getInstance().getCustomerStockDetail(id), new CommonObserver<ManageDetailModel>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(ManageDetailModel data) {
                // The model goes straight through with no null check, so refreshUI receives
                // exactly what the API emits.
                mView.refreshUI(data);
            }
        });
    }
}
