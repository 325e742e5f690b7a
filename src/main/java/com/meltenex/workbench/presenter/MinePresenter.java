/*
 * Presenter for the personal profile screen. It fetches the user's profile through MineApi, stores
 * it in the application's user manager, and hands it to the view. It can also send a VIP-logo
 * update request.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.MineContract;

public class MinePresenter extends MineContract.Presenter {

    public MinePresenter(MineContract.View mView) {
        super(mView);
    }

    @Override
    public void getMineInfo() {
        // The fetch runs through subscribeSimple. A failure only shows the error text, while
        // success both updates the cached user and redraws the screen.
        subscribeSimple(MineApi.getInstance().getMineInfo(), new CommonObserver<MineInfoModel>(mView.getContext(),false) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            // The locally saved phone number overwrites the server's value before the model is
            // cached and drawn, so the stored user and the screen always show the same number.
            @Override
            public void onNext(MineInfoModel mineInfoModel) {
                //使用本地保存的手机号码
                mineInfoModel.setUserMobile(BaseApplication.getInstance().getUserManager().getPhone());
                BaseApplication.getInstance().getUserManager().updateUserInfo(mineInfoModel);
                mView.refreshUI(mineInfoModel);
            }
        });
    }

    @Override
    public void updateMemberVipLogo() {
        subscribeSimple(MineApi.getInstance().updateMemberVipLogo(), new CommonObserver<Object>(mView.getContext(), false) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }
}
