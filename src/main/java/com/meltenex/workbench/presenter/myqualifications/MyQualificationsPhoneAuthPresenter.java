/*
 * Drives the phone authentication step of the qualification flow. It loads the company's basic
 * information, asks the server to send an SMS verification code, and submits two amounts for
 * checking, reporting each result to the view.
 */
package com.meltenex.workbench.presenter.myqualifications;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel;
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsPhoneAuthContract;

public class MyQualificationsPhoneAuthPresenter extends MyQualificationsPhoneAuthContract.Presenter {

    public MyQualificationsPhoneAuthPresenter(MyQualificationsPhoneAuthContract.View mView) {
        super(mView);
    }

    @Override
    public void getBasicCompanyInfo() {
        // Basic company info comes from the shared base module's API rather than MineApi, and goes
        // straight to the view.
        subscribeSimple(BaseModuleApi.getInstance().getBasicCompanyInfo(), new CommonObserver<BasicCompanyInfo>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(BasicCompanyInfo basicCompanyInfo) {
                mView.refreshUI(basicCompanyInfo);
            }
        });
    }

    @Override
    public void getVerifyCode() {

        subscribeSimple(MineApi.getInstance().getVerifyCode(), new CommonObserver<Object>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                // resetSmsUI runs before the message so the SMS controls are restored when sending
                // fails. On success they stay as the view left them.
                mView.resetSmsUI();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {

                // The response data is not used, so success is reported only with a fixed notice.
                mView.showMessage("验证码已发送，请注意接收!");
            }
        });
    }

    @Override
    public void verifyPayAuthAmount(String firstAmount, String secondAmount) {

        subscribeSimple(MineApi.getInstance().verifyPayAuthAmount(firstAmount, secondAmount), new CommonObserver<VerifyPayAuthAmountModel>(mView.getContext()) {

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {

                mView.resetSmsUI();
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(VerifyPayAuthAmountModel model) {

                mView.confirmSuccess(model);
            }
        });
    }

}
