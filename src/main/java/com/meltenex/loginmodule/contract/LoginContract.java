/*
 * Defines the login screen's view and presenter contract. The presenter requests SMS codes, checks
 * account status, logs in, switches company and refreshes config. It reports results back through
 * the view's countdown, SMS reset, tips, status and success callbacks.
 */
package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel;
import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.verification.model.EncryptionResult;

public interface LoginContract {


    interface View extends BaseView {

        /**
         * 开始计时
         */
        void startCountDown();

        /**
         * 重制UI
         */
        void resetSmsUI();

        /**
         * 登录成功
         *
         * @param data
         */
        void LoginSuccess(LoginModel data);

        /**
         * Takes a count alongside the tip text, and the implementing view decides how to present
         * them.
         */
        void LoginTips(int tipsCount, String tips);

        /**
         * Passes back the status result together with the user name, company code and type given
         * for the check.
         */
        void checkAccountStatusSuccess(CheckAccountStatusResponseDto dto,String userName,String companyCode,String type);
    }

    /**
     * Presenters bind to their View through the BasePresenterImpl constructor, so every
     * implementation must pass its view to super.
     */
    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }


        /**
         * Requests an SMS code for the phone number, passing along the EncryptionResult from
         * verification.
         */
        public abstract void getCode(String phoneNum, EncryptionResult encryptionResult);

        /**
         * 登录
         *
         * @param phoneNum    电话号码或用户名
         * @param companyCode 公司编码
         * @param type        登录类型 1-手机验证码时只需要传递phone字段，2-手机+密码时，只需要传递field字段
         */
        public abstract void login(String phoneNum, String pwdOrCode, String companyCode, String type);

        /**
         * 检查账号状态
         *
         * @param userName   电话号码或用户名
         * @param pwdOrCode  密码或者验证码
         * @param loginType     登录类型 1-手机验证码时只需要传递phone字段，2-手机+密码时，只需要传递field字段
         */
        public abstract void checkAccountStatus(String userName, String pwdOrCode, String loginType);


        /**
         * 切换到其他公司
         *
         * @param currentCustomerCompanyModel
         */
        public abstract void switchCompanyLogin(CurrentCustomerCompanyModel currentCustomerCompanyModel);

        /**
         * 更新 config/region 信息
         */
        public abstract void requestConfig();


    }
}
