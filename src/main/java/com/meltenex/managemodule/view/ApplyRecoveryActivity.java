/*
 * Collects a return quantity and a pickup time, then submits a recovery request for the id passed
 * in the launching intent. initView binds the views, and initData reads the "id" and "count"
 * extras and bounds the quantity field. initEvent wires the back, confirm and time clicks. The
 * time goes through a date picker popup that writes dotted text into tvTime, and takeReturn
 * validates both fields and hands them to the presenter with the dots turned back into dashes.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.utils.DateUtils;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.contract.ApplyRecoveryContract;
import com.meltenex.managemodule.presenter.ApplyRecoveryPresenter;
import com.meltenex.resmodule.widget.DatePickerPopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 申请回收
 */
@Route(path = "/mam/ApplyRecoveryActivity")
public class ApplyRecoveryActivity extends BaseActivity<ApplyRecoveryPresenter> implements ApplyRecoveryContract.View {
    private MaxEditTextView etTotal;
    private TextView tvTime;
    private TextView tvConfirm;
    /**
     * Record id read from the "id" extra in initData and sent unchanged with every applyRecovery
     * call.
     */
    private String id_2;
    /**
     * Created with the activity on the main thread, so delayed posts such as the date picker
     * opening run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void configToolbar(CustomToolbar config) {
        config.setToolbarVisible(false);
    }

    @Override
    public int getContentView() {
        return R.layout.managemodule_activity_apply_recovery;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new ApplyRecoveryPresenter(this);
        id_2 = getIntent().getStringExtra("id");

        // The "count" extra is the quantity offered; when it parses to zero or more it becomes
        // both the upper bound and the prefilled text.
        String count = getIntent().getStringExtra("count");
        int maxCount = StringEKt.parseInt(count);
        if (maxCount >= 0){
            etTotal.setModule(0, maxCount, new MaxEditTextView.ICall() {
                @Override
                public void call(String s) {

                }
            });
            etTotal.setText(count);
        }else {
            // Otherwise the field stays empty and is bounded only by Integer.MAX_VALUE, so
            // takeReturn's positive check is the only limit.
            etTotal.setModule(0, Integer.MAX_VALUE, new MaxEditTextView.ICall() {
                @Override
                public void call(String s) {

                }
            });
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addDisposable(RxView.clicks(findViewById(R.id.iv_back)).subscribe(unit -> {
            finish();
        }));
        // throttleFirst drops further taps within one second of a handled tap, so a quick double
        // tap submits once; observeOn keeps takeReturn on the main thread because it reads views.
        addDisposable(RxView.clicks(tvConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( unit -> {
                    takeReturn();
                })
        );

        addDisposable(RxView.clicks(tvTime)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    mContext.hideSoftKeyboard();
                    // The picker opens 500 ms after the keyboard hide request, so the popup is not
                    // measured against a screen the keyboard still covers.
                    mHandler.postDelayed(() -> {
                        showDatePicker();
                    }, 500);
                })
        );
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        etTotal = findViewById(R.id.et_total);
        tvTime = findViewById(R.id.tv_time);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_title).
                statusBarDarkFont(true).
                init();
    }

    public void takeReturn() {
        String takeDate = tvTime.getText().toString();
        String totalStr = etTotal.getText().toString();
        // The empty check runs first, so Integer.valueOf never parses an empty string; zero or
        // negative quantities are rejected before the time is checked.
        if (TextUtils.isEmpty(totalStr)||Integer.valueOf(totalStr)<=0){
            showMessage(getString(R.string.apply_recovery_activity_hint_enter_correct_return_quantity));
            return;
        }
        // An empty tvTime means the picker has not been used or returned an empty selection.
        if (TextUtils.isEmpty(takeDate)){
            showMessage(getString(R.string.apply_recovery_activity_hint_select_pick_up_time));
            return;
        }

        // Dots shown to the user are replaced with dashes here, undoing the replacement done in
        // the picker callback.
        mPresenter.applyRecovery(id_2, totalStr,
                takeDate.replace(".", "-"));
    }

    private void showDatePicker(){
        // The value from DateUtils.getAddDate(7) is passed to the picker as its date argument.
        String today = DateUtils.getAddDate(7);
        DatePickerPopupWindow.create(mContext, today, new DatePickerPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(String datePickerStr) {
                // An empty selection clears the field, which makes takeReturn ask for a pickup
                // time again.
                tvTime.setText(TextUtils.isEmpty(datePickerStr) ? "" : datePickerStr.replace("-", "."));
            }
        }).setDimView(rootView)
                .setAnimationStyle(R.style.anim_popup_dir)
                .apply()
                .showAtAnchorView(rootView, 4, 0);
    }
}
