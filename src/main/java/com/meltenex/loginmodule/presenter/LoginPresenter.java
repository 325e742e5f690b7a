/*
 * Handles the login screen's network calls: account status check, SMS code request, password
 * login, config fetch and company-switch login. Each method builds an Observable from an API
 * singleton and subscribes through subscribeSimple with a CommonObserver. Results and errors are
 * forwarded to the view. A successful company switch also stores the user, registers the push
 * alias and analytics identity, then opens home and closes the screen. None of the callbacks check
 * whether mView is null.
 */
package com.meltenex.loginmodule.presenter;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melvotra.android.AppInsight;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.constants.VerificationCodeTypeEnum;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel;
import com.meltenex.basemodule.model.SwitchCompanyAppLoginModel;
import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.router.AppCall;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.verification.model.EncryptionResult;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.api.LoginApi;
import com.meltenex.loginmodule.contract.LoginContract;

import io.reactivex.Observable;

public class LoginPresenter extends LoginContract.Presenter {
    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    private void doLogin(String account,
                         String password,
                         String remark,
                         String token) {
        // The account, password, remark and token are passed to the API unchanged.
        Observable<HttpResult<LoginModel>> observable = LoginApi.getInstance().login(account, password, remark, token);
        subscribeSimple(observable, new CommonObserver<LoginModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                int code = e.getCode();
                // Codes 70002 and 70003 go to LoginTips with the code so the view can react; any
                // other error is shown as a plain message.
                if (code == 70002 || code == 70003){
                    mView.LoginTips(code,e.getMessage());
                }else{
                    mView.showMessage(e.getMessage());
                }

            }

            @Override
            public void onNext(LoginModel user) {
                mView.LoginSuccess(user);
            }
        });
    }

    /**
     * 账号登录状态检测
     */
    @Override
    public void checkAccountStatus(String accountKey, String countryCoding, String type) {
        // The request arguments are captured so onNext can hand them back to the view with the
        // result.
        final String account = accountKey;
        Observable<HttpResult<CheckAccountStatusResponseDto>> observable = LoginApi.getInstance().checkAccountStatus(account, countryCoding, type);
        subscribeSimple(observable, new CommonObserver<CheckAccountStatusResponseDto>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                int code = e.getCode();
                if (code == 70002 || code == 70003){
                    mView.LoginTips(code,e.getMessage());
                }else{
                    mView.showMessage(e.getMessage());
                }

            }

            @Override
            public void onNext(CheckAccountStatusResponseDto dto) {
                // Echoes the original arguments so the view can carry on with the same account
                // without storing them itself.
                mView.checkAccountStatusSuccess(dto,account, countryCoding, type);
            }
        });
    }

    /**
     * 获取验证码
     */
    @Override
    public void getCode(String account, EncryptionResult encryption) {

        // The request is tagged with the LOGIN type.
        Observable<HttpResult<String>> observable = LoginApi.getInstance().getVerificationCode(account, VerificationCodeTypeEnum.LOGIN.getType(), encryption);
        subscribeSimple(observable, new CommonObserver<String>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // For error 10002 the SMS UI is left as it is; any other code resets it. The
                // message is shown in both cases.
                if (e.getCode() != 10002) {
                    mView.resetSmsUI();
                }
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                // Unlike the password-reset flow, the countdown here is run by the view.
                mView.startCountDown();
                mView.showMessage(mView.getContext().getString(R.string.tips_get_msg_success));
            }
        });
    }

    @Override
    public void login(String account, String password, String remark, String token) {
        doLogin(account, password, remark, token);
    }

    @Override
    public void requestConfig() {
        // The config API is reached through an AppCall looked up by class name via ReflectUtils.
        Observable<HttpResult<ConfigInfo>> observable = ((AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl")).requestConfig();
        subscribeSimple(observable, new CommonObserver<ConfigInfo>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(ConfigInfo info) {
                // On success the config is only stored; nothing is shown to the user.
                BaseApplication.getInstance().getConfigManager().setConfigInfo(info);
            }
        });
    }

    @Override
    public void switchCompanyLogin(CurrentCustomerCompanyModel currentCustomerCompanyModel) {
        // The local named subscribeSimple is the request Observable, passed to the method of the
        // same name.
        Observable<HttpResult<SwitchCompanyAppLoginModel>> subscribeSimple = BaseModuleApi.getInstance().switchCompanyLogin(currentCustomerCompanyModel);
        subscribeSimple(subscribeSimple, new CommonObserver<SwitchCompanyAppLoginModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                mView.showMessage(e.getMessage());
            }

            @Override
            public void onNext(SwitchCompanyAppLoginModel loginModel) {
                mView.showMessage("登录成功");
                // Builds UserInfo from the switch response. ifPhoneLogin is true when the returned
                // mobile matches the phone-number format.
                UserInfo userInfo = new UserInfo();
                userInfo.setRole(loginModel.getRole());
                userInfo.setMobilePhone(loginModel.getMobile());
                userInfo.setEmail(loginModel.getEmail());
                userInfo.setIfPhoneLogin(StringEKt.validationPhoneNumber(loginModel.getMobile()));
                userInfo.setTrayCustomerCompanyId(loginModel.getTrayCustomerCompanyId());
                userInfo.setCustomerCompanyId(loginModel.getCustomerCompanyId());
                userInfo.setCustomerCompanyName(loginModel.getCustomerCompanyName());
                userInfo.setUserId(loginModel.getUserId());
                userInfo.setPermissionCodeList(loginModel.getPermissionCodeList());
                BaseApplication.getInstance().getUserManager().setUser(userInfo);

                /**
                 * 极光推送id设置
                 */
                JPushInterface.setAlias(mView.getContext(), 1, loginModel.getUserId());
                // Analytics uses the email when the mobile is exactly an empty string; otherwise
                // it uses the mobile, including when the mobile is null.
                AppInsight.setUserId(("".equals(loginModel.getMobile())) ? loginModel.getEmail() : loginModel.getMobile());
                AppInsight.setUserProperty("username", ("".equals(loginModel.getMobile())) ? loginModel.getEmail() : loginModel.getMobile());
                AppInsight.setUserProperty("company", loginModel.getCustomerCompanyName());
                // Adds 1 to the loginCount user property on each successful switch.
                AppInsight.incUserProperty("loginCount", 1);
                // Home is opened with 2 when the customer company id is null or empty, and with 0
                // otherwise.
                ReflectUtils.navigationToHome(mView.getContext(), TextUtils.isEmpty(loginModel.getCustomerCompanyId()) ? 2 : 0);
                // Closes the login screen after navigation.
                mView.getContext().finish();
            }
        });
    }

}
