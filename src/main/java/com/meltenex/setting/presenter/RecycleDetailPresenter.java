/*
 * Loads recycle details by id and shows them, or closes the screen when the request fails.
 */
package com.meltenex.setting.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.customer_model.RecycleDetailModel;
import com.meltenex.setting.api.CustomerApi;
import com.meltenex.setting.contract.RecycleDetailContract;

public class RecycleDetailPresenter extends RecycleDetailContract.Presenter {

    public RecycleDetailPresenter(RecycleDetailContract.View view) {
        super(view);
    }

    @Override
    public void getRecycleDetailInfo(String recycleId) {
        subscribeSimple(CustomerApi.getInstance().getRecycleDetailInfo(recycleId), new CommonObserver<RecycleDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
                // After the message is shown, finish() is called on the view's context, so a
                // failed load closes the screen instead of leaving it with no details.
                mView.getContext().finish();
            }

            @Override
            public void onNext(RecycleDetailModel recycleDetailModel) {
                mView.refreshUI(recycleDetailModel);
            }
        });
    }
}
