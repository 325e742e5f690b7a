/*
 * Runs a two-step check before a member signing request: the user types a picture captcha and an
 * SMS code, the SMS code is checked on the server, and only then is the signing call made with the
 * values given to the constructor. getImgCode loads a captcha picture keyed by a fresh uuid,
 * sendVerificationCode sends that uuid with the typed captcha to request the SMS and starts a
 * 60-second countdown on the send button, and the confirm handler chains checkVerificationCode
 * into signingMember. A progress dialog covers the check and signing requests, and success ends by
 * notifying the listener, dismissing the popup and finishing the host activity.
 */
package com.meltenex.basemodule.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.api.BaseModuleApi;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.RetroAPIFactory;
import com.meltenex.basemodule.http.func.HttpResponseFunc;
import com.meltenex.basemodule.http.func.ServerResponseFunc;
import com.meltenex.basemodule.utils.EmptyUtils;
import com.meltenex.basemodule.utils.NetUtil;
import com.meltenex.basemodule.utils.ShowImageUtils;
import com.meltenex.basemodule.utils.ShowMassageUtil;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.utils.UuidUtil;
import com.meltenex.basemodule.utils.VerifyStrFormatUtils;
import com.meltenex.basemodule.widget.popupwindow.BasePopup;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SignatureChecksPopupWindow extends BasePopup<SignatureChecksPopupWindow> {
    private TextView tv_confirm, tv_code, tv_phone;
    private EditText et_imgCode, et_code;
    private ImageView iv_close, iv_imgCode;
    private OnSelectListener listener;
    private TankerProgressDialog progressDialog;
    private AppCompatActivity mContext;
    /**
     * uuid is replaced on each getImgCode call and ties the captcha picture to the SMS request
     * that sendVerificationCode makes; the other strings are passed unchanged to the signing
     * request.
     */
    private String phone, uuid, goodsSourceType, invitatedCode, memberId, email, customerLevel;
    /**
     * Each SMS send request's subscription is added here.
     */
    private CompositeDisposable disposablePhone = new CompositeDisposable();
    private CompositeDisposable disposableImg = new CompositeDisposable();
    /**
     * Holds the current countdown subscription so onComplete can dispose it and restore the send
     * button.
     */
    private Disposable time_disposable;

    public SignatureChecksPopupWindow(AppCompatActivity context, String phone, String goodsSourceType, String invitatedCode, String memberId, String email, String customerLevel, OnSelectListener listener) {
        this.listener = listener;
        this.mContext = context;
        this.phone = phone;
        this.goodsSourceType = goodsSourceType;
        this.invitatedCode = invitatedCode;
        this.memberId = memberId;
        this.email = email;
        this.customerLevel = customerLevel;
        setContext(context);
    }

    public static SignatureChecksPopupWindow create(AppCompatActivity context, String phone, String goodsSourceType, String invitatedCode, String memberId, String email, String customerLevel, OnSelectListener listener) {
        return new SignatureChecksPopupWindow(context, phone, goodsSourceType, invitatedCode, memberId, email, customerLevel, listener);
    }

    @Override
    protected void setupPopupWindow() {
        // The popup spans the full width and wraps its height, and the window behind it is dimmed
        // with a value of 0.5.
        setContentView(R.layout.signature_checks_popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view, SignatureChecksPopupWindow basePopup) {
        // The progress dialog is created first because showProgress calls isShowing on it without
        // a null check.
        initDialog();
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_phone.setText(phone);
        et_imgCode = view.findViewById(R.id.et_imgCode);
        iv_imgCode = view.findViewById(R.id.iv_imgcode);
        // A captcha picture is requested as soon as the views exist, and tapping the picture
        // requests a new one under a new uuid.
        getImgCode();
        iv_imgCode.setOnClickListener(v -> getImgCode());
        tv_code = view.findViewById(R.id.tv_code);
        tv_code.setOnClickListener(v -> sendVerificationCode());

        et_code = view.findViewById(R.id.et_code);

        tv_confirm = view.findViewById(R.id.tv_confirm);
        // Confirm validates locally first: the trimmed captcha needs at least 4 characters and the
        // SMS code at least 6, so "abc" or "12345" stops here with an error toast and no request
        // is sent; the SMS code length is checked untrimmed, while checkVerificationCode sends it
        // trimmed.
        tv_confirm.setOnClickListener(v -> {
            String imgCode = et_imgCode.getText().toString().trim();
            if (TextUtils.isEmpty(imgCode) || imgCode.length() < 4) {
                ShowMassageUtil.showErrorToast("请正确填写图形验证码");
                return;
            }
            String code = et_code.getText().toString();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                ShowMassageUtil.showErrorToast("请正确填写验证码");
                return;
            }
            checkVerificationCode(goodsSourceType, invitatedCode, memberId, email, customerLevel);
        });
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * progressDialog must already exist from initDialog; show is skipped while it is visible, so
     * nested calls do not stack.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initDialog() {
        progressDialog = new TankerProgressDialog(mContext, R.style.CustomDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setText("加载中···");
    }

    /**
     * Does nothing when the dialog is null or hidden, so handlers may call it whether or not
     * showProgress ran before.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void getImgCode() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ShowMassageUtil.showErrorToast("网络不给力，请检查您的网络");
            return;
        }
        // The new uuid is stored before the image URL is built, so the picture on screen and the
        // uuid later sent with the typed captcha belong to the same request.
        uuid = UuidUtil.get32UUID();
        ShowImageUtils.showImageView(mContext, R.drawable.error, RetroAPIFactory.BASEURL + "/api/user/getPictureVerificationCode?uuid=" + uuid, iv_imgCode);
    }

    protected void sendVerificationCode() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            ShowMassageUtil.showErrorToast("网络不给力，请检查您的网络");
            return;
        }
        String imgCode = et_imgCode.getText().toString().trim();
        if (TextUtils.isEmpty(imgCode) || imgCode.length() < 4) {
            ShowMassageUtil.showErrorToast("请正确填写图形验证码");
            return;
        }
        // Requests the SMS code with the typed captcha and the current uuid; the response passes
        // through ServerResponseFunc, failures are rerouted through HttpResponseFunc to the error
        // consumer, the network call runs on the io scheduler and both consumers run on the main
        // thread.
        Disposable disposable = BaseModuleApi.getInstance()
                .getSignVerificationCode("", "", "5", imgCode, uuid)
                .map(new ServerResponseFunc<String>())
                .onErrorResumeNext(new HttpResponseFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        ShowMassageUtil.showErrorToast("验证码已发送，请注意接收!");
                        // The countdown starts only after the server accepts the send request, so
                        // a failed request leaves the send button tappable.
                        Countdown();
                        dismissProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(throwable.getMessage());
                        dismissProgress();
                    }
                });
        disposablePhone.add(disposable);
    }

    private void Countdown() {
        // Emits ticks 0 to 60 once per second, starting at once; take(61) gives 61 ticks and the
        // map turns tick n into 60 - n, so the label counts from 60s down to 0s, e.g. tick 15
        // shows 45s.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The send button is made unclickable as the timer is subscribed, before
                        // the first tick, so taps do nothing during the countdown.
                        tv_code.setClickable(false);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                        // After the final tick the stored subscription is disposed if still live,
                        // and the button becomes clickable again with a retry label.
                        if (!EmptyUtils.isNull(time_disposable)) {
                            if (!time_disposable.isDisposed()) {
                                time_disposable.dispose();
                            }
                            tv_code.setClickable(true);
                            tv_code.setText("重新获取");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any tick, so time_disposable is already set when
                        // onComplete checks it.
                        time_disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Logger.d("onNext" + aLong);
                        tv_code.setText("已发送" + aLong + "s");
                    }
                });
    }

    /**
     * Reads the number back from tv_phone, which holds the constructor's phone, and returns false
     * with an error toast when it is empty or fails the phone format check.
     */
    protected boolean checkPhoneNumber(boolean popup) {
        String smsPhone = tv_phone.getText().toString();
        if (TextUtils.isEmpty(smsPhone)) {
            ShowMassageUtil.showErrorToast("手机号不能为空");
            return false;
        } else if (!VerifyStrFormatUtils.phoneNumFormat(smsPhone)) {
            ShowMassageUtil.showErrorToast("请维护正确的手机号");
            return false;
        }
        return true;
    }

    private void checkVerificationCode(String goodsSourceType, String invitatedCode, String memberId, String email, String customerLevel) {
        // Progress stays up through signingMember, which dismisses it on either outcome; an error
        // at this step dismisses it directly.
        showProgress();
        // Sends the trimmed SMS code with fixed type arguments; the chain continues to
        // signingMember only on success, so a rejected code does not lead to a signing request.
        BaseModuleApi.getInstance()
                .checkSignVerificationCode("", "", et_code.getText().toString().trim(), "5", "3")
                .map(new ServerResponseFunc<String>())
                .onErrorResumeNext(new HttpResponseFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        signingMember(goodsSourceType, invitatedCode, memberId, email, customerLevel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors without a message show no toast; a ResponseThrowable is cast
                        // before its message is read, otherwise the throwable's own message is
                        // shown.
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
    }

    private void signingMember(String goodsSourceType, String invitatedCode, String memberId, String email, String customerLevel) {
        // Posts the signing request with the values captured by the constructor, on the same
        // scheduler setup as the other requests.
        BaseModuleApi.getInstance()
                .signingMember("", goodsSourceType, invitatedCode, memberId, email, customerLevel)
                .map(new ServerResponseFunc<String>())
                .onErrorResumeNext(new HttpResponseFunc<String>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        // The listener runs first, then the popup and progress close, and finally
                        // the host activity finishes, so the caller is notified before its screen
                        // goes away; listener must not be null here.
                        listener.onConfirm();
                        dismiss();
                        dismissProgress();
                        mContext.finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null && throwable.getMessage() != null) {
                            if (throwable instanceof ExceptionEngine.ResponseThrowable) {
                                ToastUtils.showToast(((ExceptionEngine.ResponseThrowable) throwable).getMessage());
                            } else {
                                ToastUtils.showToast(throwable.getMessage());
                            }
                        }
                        dismissProgress();
                    }
                });
    }

    /**
     * Callback run once the signing request succeeds.
     */
    public interface OnSelectListener {
        void onConfirm();
    }
}
