/*
 * Declares the password retrieval contract. The presenter fetches a code for a phone number,
 * company and function code, then resets the password, and the view adds nothing beyond BaseView.
 */
package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;

public interface RetrieveContract {


    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }


        public abstract void getCode(String phoneNum, String companyCode, String functionCode);

        /**
         * 找回密码
         *
         * @param companyCode 公司编码
         */
        public abstract void retrievePwd(String companyCode, String code, String userName, String pw1, String pw2);
    }
}
