/*
 * Declares the contract for a verification screen. The presenter checks two entered amounts,
 * requests an SMS code and loads basic company info. The view receives the verification result as
 * a VerifyPayAuthAmountModel, a request to reset its SMS controls, or the loaded BasicCompanyInfo.
 */
package com.meltenex.workbench.contract.myqualifications;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel;
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo;

public interface MyQualificationsPhoneAuthContract {
    interface View extends BaseView {
        void confirmSuccess(VerifyPayAuthAmountModel model);

        void resetSmsUI();

        void refreshUI(BasicCompanyInfo model);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View mView) {
            super(mView);
        }

        /**
         * Both amounts arrive as raw strings, so any parsing or format checks are up to the
         * implementation.
         */
        public abstract void verifyPayAuthAmount(String firstAmount, String secondAmount);

        public abstract void getVerifyCode();

        public abstract void getBasicCompanyInfo();
    }
}
