/*
 * Turns the arguments of each login screen call into a parameter map through the HttpParam or
 * HttpParamObj builders. It then returns the matching LoginService Observable unchanged.
 */
package com.meltenex.loginmodule.api;

import com.meltenex.basemodule.http.HttpParam;
import com.meltenex.basemodule.http.HttpParamObj;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.LoginService;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.login_model.RegisterUserResponseModel;
import com.meltenex.basemodule.verification.model.EncryptionResult;
import com.meltenex.loginmodule.constants.LoginConstants;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Singleton that builds the request bodies of sign-in, sign-up and password reset and hands them
 * to LoginService.
 */
public class LoginApi {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LoginApi instance = new LoginApi();
    /**
     * One service instance from RetroAPIFactory serves every call.
     */
    private final LoginService loginService = RetroAPIFactory.create(LoginService.class);

    public static LoginApi getInstance() {
        return instance;
    }

    /**
     * @param pwdOrCode the password (type 2) or the SMS code (type 1)
     */
    public Observable<HttpResult<LoginModel>> login(String account, String pwdOrCode, String companyCode, String type) {
        // The second argument goes under a key chosen by type: code for TYPE_VERIFY_CODE_LOGIN and
        // password for any other type, so an unknown type is sent as a password login. A null
        // companyCode is sent as an empty string, and the platform pair from LoginConstants is
        // always added.
        HashMap<String, String> params = HttpParam.createParams(true)
                .putParam("account", account)
                .putParam(LoginConstants.TYPE_VERIFY_CODE_LOGIN.equals(type) ? "code" : "password", pwdOrCode)
                .putParam("companyCode", companyCode == null ? "" : companyCode)
                .putParam("loginType", type)
                .putParam(LoginConstants.PLATFORM, LoginConstants.PLATFORM_VALUE)
                .end();
        return loginService.login(params);
    }

    public Observable<HttpResult<CheckAccountStatusResponseDto>> checkAccountStatus(String account, String pwdOrCode, String type) {
        HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("account", account)
                .putParam("type", type)
                .end();
        return loginService.checkAccountStatus(params);
    }

    public Observable<HttpResult<String>> getVerificationCode(String account, int type, EncryptionResult encryption) {
        // The builder is left unfinished here so the check fields can be added before end().
        HttpParamObj params = HttpParamObj.createParams(true)
                .putParam("account", account)
                .putParam("type", type)
                .putParam(LoginConstants.PLATFORM, LoginConstants.PLATFORM_VALUE);
        // With no EncryptionResult the request carries only account, type and platform; otherwise
        // it also carries verificationId and locationX from that result.
        if (encryption != null) {
            params.putParam("verificationId", encryption.getVerificationId())
                    .putParam("locationX", encryption.getLocationX());
        }
        return loginService.getVerificationCode(params.end());
    }

    public Observable<HttpResult<String>> findPassword(String updatePasswordToken, String password, String msgCode) {
        // The SMS code is sent under the key code, as in code login.
        HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("updatePasswordToken", updatePasswordToken)
                .putParam("password", password)
                .putParam("code", msgCode)
                .end();
        return loginService.findPassword(params);
    }

    public Observable<HttpResult<RegisterUserResponseModel>> registerUser(int userType, String account, String password, String confirmPassword, String code) {
        // userType is the only int here, and it is put as a number through the Object-valued
        // builder.
        HashMap<String, Object> params = HttpParamObj.createParams(true)
                .putParam("userType", userType)
                .putParam("account", account)
                .putParam("password", password)
                .putParam("confirmPassword", confirmPassword)
                .putParam("code", code)
                .end();
        return loginService.registerUser(params);
    }
}
