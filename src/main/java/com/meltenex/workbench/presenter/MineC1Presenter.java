/*
 * Fetches the user's info through MineC1Api, replaces its mobile number with the one held by the
 * user manager, saves the model back to the user manager and refreshes the view. A failure only
 * shows the error message.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.workbench.api.MineC1Api;
import com.meltenex.workbench.contract.MineC1Contract;

public class MineC1Presenter extends MineC1Contract.Presenter {
    public MineC1Presenter(MineC1Contract.View mView) {
        super(mView);
    }

    @Override
    public void getMineC1Info() {
        subscribeSimple(MineC1Api.getInstance().getMineC1Info(), new CommonObserver<MineInfoModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(MineInfoModel model) {
                // The mobile number is set before updateUserInfo, so the stored copy, not only the
                // displayed one, carries the locally held phone instead of the response's.
                model.setUserMobile(BaseApplication.getInstance().getUserManager().getPhone());
                BaseApplication.getInstance().getUserManager().updateUserInfo(model);
                mView.refreshUI(model);
            }
        });
    }
}
