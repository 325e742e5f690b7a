/*
 * Drives a two-step password reset. The first step validates a phone number or email, requests an
 * SMS code, then runs a 61-tick countdown that the view shows. Next, netNext sends the account and
 * code, and the returned PasswordPrepareModel is kept. netEnsure then sends that model's
 * update-password token along with the new password. If netNext has not succeeded first, the token
 * is sent as an empty string. The countdown state (mTime, mIsCountDown, mDisposable) is shared
 * between the timer callbacks, cancelCountDown and isCountDown.
 */
package com.meltenex.loginmodule.presenter;

import android.text.TextUtils;

import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.constants.VerificationCodeTypeEnum;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.login_model.PasswordPrepareModel;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.verification.model.EncryptionResult;
import com.meltenex.loginmodule.api.LoginApi;
import com.meltenex.loginmodule.contract.ForgetPasswordContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordPresenter extends ForgetPasswordContract.Presenter {
    /**
     * The interval emits values 0 to 60, so take(61) lets the displayed time run from 60 down to
     * 0.
     */
    public static final int TIME = 61;
    /**
     * Holds the seconds last pushed to the view; completion resets it to 61.
     */
    private int mTime = TIME;
    /**
     * Set true on the first tick and cleared when the countdown completes or a new one is created.
     */
    private boolean mIsCountDown = false;//是否正在冷却中
    /**
     * Holds the running timer subscription so cancelCountDown can stop it.
     */
    private io.reactivex.disposables.Disposable mDisposable;
    /**
     * Stays null until netNext succeeds; after that, netEnsure reads the update-password token
     * from it.
     */
    private PasswordPrepareModel mPasswordPrepareModel = null;

    public ForgetPasswordPresenter(ForgetPasswordContract.View view) {
        super(view);
    }

    /**
     * 真实的网络获取验证码
     */
    private void actualNetSms(String inputStr, EncryptionResult encryption) {
        // Each view check stops the flow when no view is attached, both before the request and
        // inside callbacks.
        if (mView == null) return;
        mView.showProgress();
        // The request is tagged with the PASSWORD_RETRIEVE type, and the encryption result is
        // passed through untouched.
        Observable<HttpResult<String>> observable = LoginApi.getInstance().getVerificationCode(inputStr, VerificationCodeTypeEnum.PASSWORD_RETRIEVE.getType(), encryption);
        if (mView == null) return;
        subscribeSimple(observable, new CommonObserver<String>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) return;
                mView.dismissProgress();
                // Code 10193 becomes an inline hint on the account field; every other error is
                // shown as a toast.
                if (e.getCode() == 10193) {
                    mView.hintPhoneNumber(true, e.getMessage());
                } else {
                    ToastUtils.showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(String result) {
                if (mView == null) return;
                // The countdown starts only after the server accepts the code request.
                createCountDown();
                mView.dismissProgress();
            }
        });
    }

    /**
     * 生成短信验证码倒计时
     */
    private void createCountDown() {
        // Cleared here so that isCountDown reports false until the first tick arrives.
        mIsCountDown = false;
        if (mView == null) return;
        // Disposes any earlier timer so two countdowns never write to the view at once.
        cancelCountDown();
        // interval(0, 1s) emits 0 at once and then one value per second. Ticks are delivered on
        // the main thread because they update the view.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(TIME)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long second) throws Exception {
                        if (!mIsCountDown) mIsCountDown = true;
                        if (mView == null) return;
                        // For example, tick 0 gives 61 - 1 - 0 = 60, and tick 60 gives 0.
                        mTime = (int) (TIME - 1 - second);
                        mView.setCountDown(false, mTime);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mIsCountDown = false;
                        if (mView == null) return;
                        String str = mView.getPhoneNumber();
                        // Passing false suppresses hints; the button is re-enabled only if the
                        // current account text is still a valid phone number or email.
                        boolean enable = validationUserName(str, false);

                        //重置用户状态为可重新获取
                        mTime = 61;
                        mView.setCountDown(enable, mTime);
                    }
                });
    }

    @Override
    public void cancelCountDown() {
        // Works on a local copy, then clears the field so a later call sees no running timer.
        Disposable disposable = mDisposable;
        if (disposable == null) return;
        if (!disposable.isDisposed()) disposable.dispose();
        mDisposable = null;
    }

    @Override
    public boolean isCountDown() {
        return mIsCountDown;
    }

    @Override
    public void netEnsure(String inputPassword, String ensurePassword, String msgCode) {
        // Validation failures show hints, and no request is made.
        boolean enablePassword = validationEnsureMethod(inputPassword, ensurePassword, true);
        if (!enablePassword) return;
        if (mView == null) return;
        mView.showProgress();
        Observable<HttpResult<String>> observable = LoginApi.getInstance().findPassword(
                mPasswordPrepareModel == null ? "" : mPasswordPrepareModel.getUpdatePasswordToken(), inputPassword, msgCode);
        if (mView == null) return;
        subscribeSimple(observable, new CommonObserver<String>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) return;
                mView.dismissProgress();
                // Code 10194 becomes a hint on the password field; other codes become a toast.
                if (e.getCode() == 10194) {
                    mView.hintPassword(true, e.getMessage());
                } else {
                    ToastUtils.showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(String result) {
                if (mView == null) return;
                mView.dismissProgress();
                ToastUtils.showToast("修改密码成功！");
                // The screen closes only after the password change succeeds.
                mView.getContext().finish();
            }
        });
    }

    @Override
    public void netNext(String inputStr, String msgCode) {
        boolean enable = validationNextMethod(inputStr, msgCode, true);
        if (!enable) return;
        if (mView == null) return;
        mView.showProgress();
        String phoneNumber = "";
        String email = "";
        // Input that matches the phone format goes in phoneNumber; anything else that passed
        // validation goes in email, and the other field stays empty.
        boolean isPhoneNumber = StringEKt.validationPhoneNumber(inputStr);
        if (isPhoneNumber) {
            phoneNumber = inputStr;
        } else {
            email = inputStr;
        }
        Observable<HttpResult<PasswordPrepareModel>> observable = BaseModuleApi.getInstance().findPasswordPrepare(phoneNumber, email, msgCode);
        if (mView == null) return;
        subscribeSimple(observable, new CommonObserver<PasswordPrepareModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                if (mView == null) return;
                mView.dismissProgress();
                // 10193 marks the account field, 10194 marks the SMS code field, and any other
                // code becomes a toast.
                if (e.getCode() == 10193) {
                    mView.hintPhoneNumber(true, e.getMessage());
                } else if (e.getCode() == 10194) {
                    mView.hintSms(true, e.getMessage());
                } else {
                    ToastUtils.showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(PasswordPrepareModel result) {
                if (mView == null) return;
                // Stored before the view refresh so that netEnsure can read the token.
                mPasswordPrepareModel = result;
                mView.dismissProgress();
                mView.refreshUi(2);
            }
        });
    }

    @Override
    public void netSms(String inputStr, EncryptionResult encryption) {
        // Hints are shown for an empty or malformed account, and no SMS request is made.
        boolean enable = validationUserName(inputStr, true);
        if (!enable) return;
        actualNetSms(inputStr, encryption);
    }

    @Override
    public boolean validationEnsureMethod(String inputPassword, String ensurePassword, boolean isToastTips) {
        // Checks run in order and stop at the first failure. An empty field only clears the hint
        // (false, ""); a mismatch, bad length or weak password shows a message.
        if (TextUtils.isEmpty(inputPassword)) {
            if (isToastTips) {
                if (mView == null) return false;
                mView.hintPassword(false, "");
            }
            return false;
        }
        if (TextUtils.isEmpty(ensurePassword)) {
            if (isToastTips) {
                if (mView == null) return false;
                mView.hintPassword(false, "");
            }
            return false;
        }
        // A length difference proves a mismatch early; the equals check catches strings that have
        // the same length but different content.
        if (inputPassword.length() != ensurePassword.length()) {
            if (isToastTips) {
                if (mView == null) return false;
                mView.hintPassword(true, "请重新输入，密码不一致！");
            }
            return false;
        } else {
            if (!inputPassword.equals(ensurePassword)) {
                if (isToastTips) {
                    if (mView == null) return false;
                    mView.hintPassword(true, "请重新输入，密码不一致！");
                }
                return false;
            } else {
                // The length and mix rules live in StringEKt; the messages shown state 10 to 16
                // characters and three of the four character classes.
                if (!StringEKt.validationPasswordLength(inputPassword)) {
                    if (isToastTips) {
                        if (mView == null) return false;
                        mView.hintPassword(true, "请填写10-16位密码！");
                    }
                    return false;
                } else {
                    if (!StringEKt.validationPassword(inputPassword)) {
                        if (isToastTips) {
                            if (mView == null) return false;
                            mView.hintPassword(true, "密码必须包含4类中的3类，其中包含大小写字母、数字和特殊字符的混合");
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean validationNextMethod(String userName, String msgCode, boolean isToastTips) {
        // The SMS code is checked only when the account passes, so at most one field is hinted per
        // call.
        boolean enable = validationUserName(userName, isToastTips);
        if (!enable) return false;
        enable = validationSms(msgCode, isToastTips);
        if (!enable) return false;
        return true;
    }

    @Override
    public boolean validationSms(String msgCode, boolean isToastTips) {
        // An empty code only clears the hint, while a code that fails the format check shows
        // "验证码不正确".
        if (TextUtils.isEmpty(msgCode)) {
            if (isToastTips) {
                if (mView == null) return false;
                mView.hintSms(false, "");
            }
            return false;
        }
        boolean enable = StringEKt.validationMsgCode(msgCode);
        if (!enable) {
            if (isToastTips) {
                if (mView == null) return false;
                mView.hintSms(true, "验证码不正确");
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean validationUserName(String userName, boolean isToastTips) {
        // This returns false whenever no view is attached, even when isToastTips is false.
        if (mView == null) return false;
        if (TextUtils.isEmpty(userName)) {
            if (isToastTips) {
                mView.hintPhoneNumber(false, "");
            }
            return false;
        }
        boolean enable = true;
        // The phone-number format is tried first, then email.
        enable = StringEKt.validationPhoneNumber(userName);
        if (!enable) {
            enable = StringEKt.validationEmail(userName);
        }
        if (!enable) {
            if (isToastTips) {
                mView.hintPhoneNumber(true, "手机号码/邮箱号码不正确");
            }
            return false;
        }
        return true;
    }
}
