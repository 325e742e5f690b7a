/*
 * Handles a login verification-code step for a stored user name. Setting up the views immediately
 * requests a code, sending the user name as a phone number when it validates as one and as an
 * email otherwise. A successful request starts a 60-second resend countdown on the code label.
 * When the custom input reports a complete code, it is submitted for checking. Success hands the
 * user name, password, login type and code to the listener; failure shows the error message and
 * clears the input. Each request's disposable is added to one of two `CompositeDisposable` fields.
 */
package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.utils.EmptyUtils;
import com.meltenex.basemodule.utils.NetUtil;
import com.meltenex.basemodule.utils.ShowMassageUtil;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;
import com.meltenex.basemodule.widget.verifycode.VerifyCodeEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 登录验证码弹窗
 */
public class VerificationCodePopupWindow extends BasePopup<VerificationCodePopupWindow> {

    private static final String TAG = VerificationCodePopupWindow.class.getName();
    private TextView tv_userName;
    private TextView tv_code;
    private ImageView iv_close;
    private LinearLayout ll_tips;
    private TextView tv_tips;
    private OnSelectListener listener;
    private Context mContext;
    private String userName;
    private String password;
    private String loginType;
    /**
     * Holds the countdown subscription; it is set in `onSubscribe` and disposed in `onComplete`.
     */
    private Disposable time_disposable;
    private VerifyCodeEditText verifyCode;
    private TankerProgressDialog progressDialog;
    //服务端 的RxJava 的 Disposable
    private CompositeDisposable disposablePhone = new CompositeDisposable();
    /**
     * Collects subscriptions from code submissions, while `disposablePhone` collects those from
     * code requests.
     */
    private CompositeDisposable disposableCheckCode = new CompositeDisposable();

    private VerificationCodePopupWindow(Context mContext, String userName, String password, String loginType, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = mContext;
        this.userName = userName;
        this.password = password;
        this.loginType = loginType;
        setContext(mContext);
    }

    public static VerificationCodePopupWindow create(Context context, String userName, String password, String loginType, OnSelectListener listener) {
        return new VerificationCodePopupWindow(context, userName, password, loginType, listener);
    }

    /**
     * 倒计时
     */
    private void Countdown() {
        // The interval emits 0, 1, 2… starting with no delay, so "60s" appears at once. `take(61)`
        // keeps 0..60, and `map` turns these into 60..0. The label therefore counts 60s down to 0s
        // before `onComplete` runs. `doOnSubscribe` disables the label so that no second request
        // or countdown can start from a tap.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(60 + 1)
                .map(aLong -> (60 - aLong))
                .doOnSubscribe(disposable -> tv_code.setClickable(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        time_disposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Logger.d("onNext" + aLong);
                        tv_code.setText(aLong + "s");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // `time_disposable` was set in `onSubscribe`, so this branch re-enables
                        // the label and swaps in the retry text.
                        if (!EmptyUtils.isNull(time_disposable)) {
                            if (!time_disposable.isDisposed()) {
                                time_disposable.dispose();
                            }
                            tv_code.setClickable(true);
                            tv_code.setText("重新获取");
                        }
                    }
                });
    }

    /**
     * 关闭进度加载框
     */
    private void dismissProgress() {
        // Null-checked so it can run from any response callback, even if `initDialog` has not
        // created the dialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void initViews(View view, VerificationCodePopupWindow verificationCodePopupWindow) {
        // Creates the progress dialog before any request is started below, so response callbacks
        // find it.
        initDialog();
        ll_tips = view.findViewById(R.id.ll_tips);
        tv_tips = view.findViewById(R.id.tv_tips);
        verifyCode = view.findViewById(R.id.verifyCode);
        verifyCode.setOnVerifyCodeChangedListener(new VerifyCodeEditText.OnVerifyCodeChangedListener() {
            @Override
            public void onInputCompleted(@NonNull CharSequence s) {
                Log.d(TAG, "onInputCompleted -> length:" + s.length());
                // The whole entered code is submitted as soon as input completes; no submit button
                // is involved.
                submitVerificationCode(s.toString());
            }

            @Override
            public void onVerCodeChanged(@NonNull CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onVerCodeChanged -> start:" + start + " before:" + before + " count:" + count);
            }
        });

        tv_code = view.findViewById(R.id.tv_code);
        // Tapping the label asks for a new code; the countdown keeps it unclickable while running.
        tv_code.setOnClickListener(view1 -> requestVerificationCode());
        tv_userName = view.findViewById(R.id.tv_userName);
        tv_userName.setText(userName);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(view12 -> dismiss());

        // A code is requested automatically each time the views are initialised.
        requestVerificationCode();
    }

    /**
     * 初始化加载框进度
     */
    private void initDialog() {
        progressDialog = new TankerProgressDialog(mContext, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    @Override
    protected void configureWindow() {
        setContentView(R.layout.verification_code_popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    /**
     * 显示进度加载框
     */
    private void showProgress() {
        // Unlike `dismissProgress`, this has no null check and relies on `initDialog` having run.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 提交验证码
     */
    protected void submitVerificationCode(String code) {
        // When offline, an error toast is shown and no request is made.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ShowMassageUtil.showErrorToast("网络不给力，请检查您的网络");
            return;
        }
        String phone;
        String email;
        // Exactly one of phone or email is non-empty. For example, a user name that passes
        // `validationPhoneNumber` gives phone = user name and email = "".
        if (StringEKt.validationPhoneNumber(userName)) {
            phone = userName;
            email = "";
        } else {
            email = userName;
            phone = "";
        }

        // Work is subscribed on the io scheduler. The last `observeOn` places both consumers on
        // the main thread, which they need because they touch views; the computation hop before it
        // does not change where callbacks run.
        Disposable disposable = BaseModuleApi.getInstance().checkVerificationCode(phone, email, code, "8", "3")
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // On a successful check the listener gets the stored credentials plus the
                        // accepted code; this popup does not dismiss itself here.
                        listener.onConfirm(userName, password, loginType, code);
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reveals the tips row with the error message and clears the input so the
                        // user can type the code again.
                        ll_tips.setVisibility(View.VISIBLE);
                        tv_tips.setText(throwable.getMessage());
                        verifyCode.setText("");
                        dismissProgress();
                    }
                });
        disposableCheckCode.add(disposable);
    }

    /**
     * 请求获取验证码
     */
    protected void requestVerificationCode() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ShowMassageUtil.showErrorToast("网络不给力，请检查您的网络");
            return;
        }
        String phone;
        String email;
        // Same phone-or-email split as in `submitVerificationCode`.
        if (StringEKt.validationPhoneNumber(userName)) {
            phone = userName;
            email = "";
        } else {
            email = userName;
            phone = "";
        }

        Disposable disposable = BaseModuleApi.getInstance().getCode(phone, email, "8", "", "")
                .map(new ServerResponseFunc<>())
                .onErrorResumeNext(new HttpResponseFunc())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The countdown starts only after a successful request. A failed request
                        // leaves the label clickable so the user can retry at once.
                        Countdown();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures show a toast rather than the inline tips row that check
                        // failures use.
                        ToastUtils.showToast(throwable.getMessage());
                        dismissProgress();
                    }
                });
        disposablePhone.add(disposable);
    }

    /**
     * Called only after the server accepts the code, with the values given to `create` and the
     * code entered.
     */
    public interface OnSelectListener {
        void onConfirm(String userName, String password, String loginType, String verificationCode);
    }
}
