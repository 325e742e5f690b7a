/*
 * Sends a return request with an id, a province and an info string through ManageApi and reports
 * the outcome to the view. On failure the view shows the throwable's message; on success the
 * screen closes itself.
 */
package com.meltenex.managemodule.presenter;

import android.app.Activity;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.managemodule.api.ManageApi;
import com.meltenex.managemodule.contract.ApplyRecoveryContract;

/**
 * Describe: 申请归还
 */
public class ApplyRecoveryPresenter extends ApplyRecoveryContract.Presenter {
    public ApplyRecoveryPresenter(ApplyRecoveryContract.View view) {
        super(view);
    }

    @Override
    public void applyRecovery(String id, String province, String info) {
        subscribeSimple(ManageApi.getInstance().applyRecovery(id, province, info), new CommonObserver<String>(mView.getContext(), true) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(String data) {
                // On success the screen shows a confirmation message, sets RESULT_OK and then
                // finishes. setResult has to run before finish for the calling activity to receive
                // the OK result.
                mView.getContext().showMessage("归还成功");
                mView.getContext().setResult(Activity.RESULT_OK);
                mView.getContext().finish();
            }
        });
    }
}
