/*
 * Runs the phone verification step of certification. It shows the current user's phone and, once
 * the presenter returns the company info, the contact name and a masked identity number. The code
 * button asks the presenter to send a verification code and starts a 60-second countdown that
 * blocks new requests until it ends. The confirm button sends the typed code to the presenter,
 * whose confirmSuccess hands control to the host's Callback, and the edit icon and change link
 * also defer to the Callback, with the edit icon passing the last loaded model.
 */
package com.meltenex.workbench.view.myqualifications;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.VerifyPayAuthAmountModel;
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo;
import com.meltenex.basemodule.utils.EmptyUtils;
import com.meltenex.basemodule.utils.NetUtil;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsPhoneAuthContract;
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsPhoneAuthPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MyQualificationsPhoneAuthFragment extends BaseFragment<MyQualificationsPhoneAuthPresenter> implements MyQualificationsPhoneAuthContract.View {

    private TextView tv_code, tv_confirm;
    private Callback mCallback;
    private Disposable time_disposable;
    private TextView et_code;
    private LinearLayout ll_main;
    private TextView tv_name, tv_id_card;
    private ImageView iv_edit;
    private TextView tv_phone;
    private BasicCompanyInfo model = new BasicCompanyInfo();

    /**
     * Without a network nothing is sent and no countdown starts.
     */
    private void getCode() {
        if (!NetUtil.isNetworkAvailable(activity)) {
            showMessage(getString(R.string.error_net));
            return;
        }
        mPresenter.getVerifyCode();
        // interval emits 0, 1, 2 and so on each second, starting immediately. take(61) keeps 0 to
        // 60, and the map turns them into 60 down to 0, so the label reads 60s first and 0s last
        // before onComplete restores the button.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(aLong -> 60 - aLong)
                .doOnSubscribe(disposable -> tv_code.setClickable(false))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered through addDisposable and also kept in
                        // time_disposable, so resetSmsUI can stop the countdown early.
                        addDisposable(d);
                        time_disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tv_code.setText("已发送" + aLong + "s");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        resetSmsUI();
                    }
                });
    }


    public interface Callback {
        void gotoPersonAuth(BasicCompanyInfo model);

        void confirm();

        void gotoEnterprisePaymentCertificationFragment();

    }

    public static MyQualificationsPhoneAuthFragment newInstance(Callback callback) {
        MyQualificationsPhoneAuthFragment fragment = new MyQualificationsPhoneAuthFragment();
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle("提交认证材料");
    }

    @Override
    public void confirmSuccess(VerifyPayAuthAmountModel model) {
        // The verification result passed in is not read here; the host's confirm decides what
        // comes next.
        mCallback.confirm();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_qualifications_phone_auth;
    }

    @Override
    protected void initView2(View view) {
        ll_main = view.findViewById(R.id.ll_main);
        tv_name = view.findViewById(R.id.tv_name);
        tv_id_card = view.findViewById(R.id.tv_id_card);
        iv_edit = view.findViewById(R.id.iv_edit);

        tv_phone = view.findViewById(R.id.tv_phone);
        tv_phone.setText(BaseApplication.getInstance().getUserManager().getPhone());
        tv_code = view.findViewById(R.id.tv_code);
        et_code = view.findViewById(R.id.et_code);
        tv_confirm = view.findViewById(R.id.tv_save);
        mPresenter = new MyQualificationsPhoneAuthPresenter(this);
        // The company info arrives later in refreshUI; until then model stays an empty
        // BasicCompanyInfo, and ll_main is made visible only there.
        mPresenter.getBasicCompanyInfo();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(tv_code)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    getCode();
                }));
        // Passes whichever model is current, which is the empty default if refreshUI has not run
        // yet.
        addDisposable(RxView.clicks(iv_edit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    //编辑
                    mCallback.gotoPersonAuth(model);
                }));
        addDisposable(RxView.clicks(tv_confirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    String code = et_code.getText().toString();
                    // Codes shorter than four characters are rejected locally; the first argument
                    // to the presenter is left empty.
                    if (TextUtils.isEmpty(code) || code.length() < 4) {
                        showMessage("请正确填写验证码");
                        return;
                    }
                    mPresenter.verifyPayAuthAmount("", code);
                }));
        // getView() is null if the view is not attached yet, and in that case the change link gets
        // no listener.
        if(getView() == null){
            return;
        }
        addDisposable(RxView.clicks(getView().findViewById(R.id.mChangeTv))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mCallback.gotoEnterprisePaymentCertificationFragment();
                }));
    }

    @Override
    public void refreshUI(BasicCompanyInfo model) {
        // A null model is ignored, so the edit icon keeps passing the previous one.
        if (null != model) {
            this.model = model;
            ll_main.setVisibility(View.VISIBLE);
            // Mode "1" shows the legal person's name and any other mode shows the contact name,
            // matching the two modes of the personal edit form.
            if ("1".equals(model.getContactType())) {
                tv_name.setText(model.getLegalPerson());
            } else {
                tv_name.setText(model.getContactName());
            }
            tv_id_card.setText(StringUtils.getHideIdCardNum(model.getIdentityNumber()));
        }
    }

    @Override
    public void resetSmsUI() {
        // Does nothing if no countdown has ever started. Otherwise it stops a running countdown
        // and re-enables the button, so it works both from onComplete and as an early reset
        // through the contract.
        if (!EmptyUtils.isNull(time_disposable)) {
            if (!time_disposable.isDisposed()) time_disposable.dispose();
            tv_code.setClickable(true);
            tv_code.setText("重新获取");
        }
    }

}
