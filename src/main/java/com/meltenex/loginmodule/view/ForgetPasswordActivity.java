/*
 * Runs a two-step password reset screen: step 1 takes a phone number or email plus an SMS code,
 * and step 2 takes a new password twice. Text watchers, focus listeners and a keyboard-hide
 * listener pass the current input to the presenter's validation methods, and the boolean results
 * enable the single confirm button shared by both steps. The contract methods refreshUi, the hint
 * methods and setCountDown are how the screen is switched between steps, shows warnings and
 * updates the send-code button. mCurrentSteps is written only in refreshUi and decides what the
 * confirm button and back navigation do. The presenter is created first in initView, before
 * refreshUi and the watchers run, because the enable helpers dereference it without a null check.
 */
package com.meltenex.loginmodule.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.KeyBoardListener;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.basemodule.utils.kotlin.ViewEKt;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.contract.ForgetPasswordContract;
import com.meltenex.loginmodule.presenter.ForgetPasswordPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordPresenter> implements ForgetPasswordContract.View{

    /**
     * Step indicator views that are selected only while step 2 is shown.
     */
    private ImageView mTwoIv;
    private TextView mTwoTv;
    /**
     * Container of the step 1 inputs; refreshUi shows it and hides mTwoCl, or the reverse.
     */
    private ConstraintLayout mOneCl;
    private EditText mPhoneNumberEt;
    private ImageView mPhoneNumberCloseIv;
    private TextView mPhoneNumberWarningHintTv;
    private Group mPhoneNumberWarningHintG;
    private TextView mSmsSendTv;
    private EditText mSmsEt;
    private TextView mSmsWarningHintTv;
    private Group mSmsWarningHintG;
    private ConstraintLayout mTwoCl;
    private EditText mPassword1Et;
    private ImageView mPassword1CloseIv;
    private TextView mPassword1HintTv;
    private EditText mPassword2Et;
    private ImageView mPassword2CloseIv;
    private TextView mPasswordWarningHintTv;
    private Group mPasswordWarningHintG;
    private TextView mEnsureTv;

    /**
     * Current step, 1 or 2. Any other value passed to refreshUi is still stored, but it leaves the
     * layout unchanged, makes confirm clicks do nothing and lets back close the screen.
     */
    private int                mCurrentSteps = 1;//1:第一步；2:第二步
    private KeyBoardListener mKeyBoardListener;

    private String getSms(){
        return mSmsEt.getText().toString();
    }
    private String getPassword1(){
        return mPassword1Et.getText().toString();
    }
    private String getPassword2(){
        return mPassword2Et.getText().toString();
    }

    private void initEt(){

        // Each keystroke in the number field resets the number warning and recomputes the
        // send-code and confirm button states.
        mPhoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNumber = s.toString();
                // The warning is cleared on every change, so a warning stays only until the user
                // edits the field again.
                hintPhoneNumber(false,null);
                if(TextUtils.isEmpty(phoneNumber)){
                    mSmsSendTv.setEnabled(false);
                    ViewEKt.setNewVisibility(mPhoneNumberCloseIv,View.GONE);
                    mEnsureTv.setEnabled(false);

                }else{
                    ViewEKt.setNewVisibility(mPhoneNumberCloseIv,View.VISIBLE);
                    mSmsSendTv.setEnabled(StringEKt.validationPhoneNumber(phoneNumber) || StringEKt.validationEmail(phoneNumber));
                    if(mPresenter != null){
                        // In this class the second argument is false on every keystroke and for
                        // button state, and true only on focus loss or keyboard hide. Here the
                        // result only marks the field as selected when invalid.
                        boolean isOk = mPresenter.validationUserName(getPhoneNumber(),false);
                        mPhoneNumberEt.setSelected(!isOk);
                        // While the presenter reports a running countdown the confirm button is
                        // forced off, whatever the code field holds.
                        if(mPresenter.isCountDown()){
                            mEnsureTv.setEnabled(false);
                        }else{
                            setSmsEnsureEnabled();
                        }

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Typing in the code field clears its warning, marks the field selected when the code
        // fails validation, and recomputes the confirm button from number and code together.
        mSmsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hintSms(false,null);
                if(mPresenter != null){
                    boolean isOk = mPresenter.validationSms(getSms(),false);
                    mSmsEt.setSelected(!isOk);
                    setSmsEnsureEnabled();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On losing focus the code is validated again with the flag set to true; the result is
        // ignored here.
        mSmsEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && mPresenter != null){
                    mPresenter.validationSms(getSms(),true);
                }
            }
        });

        mPassword1Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint under the first password is shown on any change, and nothing in this
                // class hides it again.
                ViewEKt.setNewVisibility(mPassword1HintTv,View.VISIBLE);

                // Both password watchers clear the shared password warning, so editing either
                // field removes a mismatch warning raised for the pair.
                hintPassword(false,"");
                if(TextUtils.isEmpty(s.toString())){
                    ViewEKt.setNewVisibility(mPassword1CloseIv,View.GONE);
                }else{
                    ViewEKt.setNewVisibility(mPassword1CloseIv,View.VISIBLE);
                }
                if(mPresenter != null){
                    setPwdEnsureEnabled();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both password fields validate the pair on blur, so leaving either one checks the first
        // against the second.
        mPassword1Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && mPresenter != null){
                    mPresenter.validationEnsureMethod(getPassword1(),getPassword2(),true);
                }
            }
        });

        mPassword2Et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hintPassword(false,"");
                if(TextUtils.isEmpty(s.toString())){
                    ViewEKt.setNewVisibility(mPassword2CloseIv,View.GONE);
                }else{
                    ViewEKt.setNewVisibility(mPassword2CloseIv,View.VISIBLE);
                }
                if(mPresenter != null){
                    setPwdEnsureEnabled();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPassword2Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && mPresenter != null){
                    mPresenter.validationEnsureMethod(getPassword1(),getPassword2(),true);
                }
            }
        });

    }

    /**
     * Keyboard hide is handled separately because dismissing the keyboard can leave focus where it
     * was, so no focus change fires. The same checks as on focus loss are run for whichever field
     * still has focus.
     */
    private void initKeyBoardListener(){
        mKeyBoardListener = KeyBoardListener.setListener(this, new KeyBoardListener.OnKeyBoardChangeListener() {
            @Override
            public void keyBoardShow() {
                //键盘显示
                Logger.d("123===","键盘显示");
            }

            @Override
            public void keyBoardHide() {
                Logger.d("123===","键盘隐藏");
                Logger.d("123===","键盘隐藏"+mPhoneNumberEt.isFocused());
                //键盘隐藏
                if(mPresenter == null){
                    return;
                }

                if(mSmsEt.isFocused()){
                    mPresenter.validationSms(getSms(),true);
                }

                if(mPassword1Et.isFocused() || mPassword2Et.isFocused()){
                    mPresenter.validationEnsureMethod(getPassword1(),getPassword2(),true);
                }
            }
        });
    }

    /**
     * Confirm state for step 1, taken from number and code together. Requires mPresenter to be
     * non-null.
     */
    private void setSmsEnsureEnabled(){
        boolean enabled = mPresenter.validationNextMethod(getPhoneNumber(),getSms(),false);
        mEnsureTv.setEnabled(enabled);
    }
    /**
     * Confirm state for step 2, taken from the two passwords. Requires mPresenter to be non-null.
     */
    private void setPwdEnsureEnabled(){
        boolean enabled = mPresenter.validationEnsureMethod(getPassword1(),getPassword2(),false);
        mEnsureTv.setEnabled(enabled);
    }

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void startActivity(AppCompatActivity activity){
        Intent  intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // The left icon goes through onBackPressed, so in step 2 the toolbar arrow returns to step
        // 1 instead of closing the screen.
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_3a3a3a)
                .setTitleColor(Color.WHITE)
                .setLeftIcon(R.drawable.back_arrow_white)
                .setElevation(0f)
                .setToolbarVisible(true)
                .setTitle("重置密码")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.lm_a_forget_password;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumberEt.getText().toString();
    }


    @Override
    public void hintPassword(boolean isHint, String hint) {
        if(isHint){
            ViewEKt.setNewVisibility(mPasswordWarningHintG,View.VISIBLE);
            mPasswordWarningHintTv.setText(hint);
        }else{
            ViewEKt.setNewVisibility(mPasswordWarningHintG,View.INVISIBLE);
            mPasswordWarningHintTv.setText("");
        }
    }

    /**
     * Returns early when the warning group already has the requested visibility. A second warning
     * with new text while one is visible therefore keeps the first text; hintPassword has no such
     * check and always replaces its text.
     */
    @Override
    public void hintPhoneNumber(boolean isHint, String hint) {
        if(isHint){
            if(ViewEKt.isEqualsVisibility(mPhoneNumberWarningHintG,View.VISIBLE)){
                return;
            }
            ViewEKt.setNewVisibility(mPhoneNumberWarningHintG,View.VISIBLE);
            mPhoneNumberWarningHintTv.setText(hint);
            mPhoneNumberEt.setSelected(true);
        }else{
            if(ViewEKt.isEqualsVisibility(mPhoneNumberWarningHintG,View.INVISIBLE)){
                return;
            }
            ViewEKt.setNewVisibility(mPhoneNumberWarningHintG,View.INVISIBLE);
            mPhoneNumberWarningHintTv.setText("");
            mPhoneNumberEt.setSelected(false);
        }
    }

    @Override
    public void hintSms(boolean isHint, String hint) {
        if(isHint){
            if(ViewEKt.isEqualsVisibility(mSmsWarningHintG,View.VISIBLE)){
                return;
            }
            ViewEKt.setNewVisibility(mSmsWarningHintG,View.VISIBLE);
            mSmsWarningHintTv.setText(hint);
            mSmsEt.setSelected(true);
        }else{
            if(ViewEKt.isEqualsVisibility(mSmsWarningHintG,View.INVISIBLE)){
                return;
            }
            ViewEKt.setNewVisibility(mSmsWarningHintG,View.INVISIBLE);
            mSmsWarningHintTv.setText("");
            mSmsEt.setSelected(false);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The listeners below use the views bound in initView, so those views must already be
        // assigned when this runs.
        mSmsSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.closeKeyboard(ForgetPasswordActivity.this,mPhoneNumberEt,mSmsEt,mPassword1Et,mPassword2Et);
                // Closes the keyboard first, then asks the presenter to send a code to the entered
                // number or email, with null as the second argument.
                mPresenter.netSms(getPhoneNumber(),null);
            }
        });
        // Clearing a field with setText("") runs its text watcher, which hides the close icon and
        // recomputes the button state.
        mPhoneNumberCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneNumberEt.setText("");
            }
        });
        mPassword1CloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword1Et.setText("");
            }
        });
        mPassword2CloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword2Et.setText("");
            }
        });

        // throttleFirst passes only the first click in each one-second window. A double tap 300 ms
        // apart therefore sends one request, and a tap 1.2 s after the first is handled again.
        addDisposable(RxView.clicks(mEnsureTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object aBoolean) throws Exception {
                        CommonUtils.closeKeyboard(ForgetPasswordActivity.this,mPhoneNumberEt,mSmsEt,mPassword1Et,mPassword2Et);
                        // Step 1 requests the next step with number and code. Step 2 submits both
                        // passwords together with the SMS code read from the step 1 field, which is
                        // still held though hidden.
                        switch (mCurrentSteps){
                            case 1:
                                mPresenter.netNext(getPhoneNumber(),getSms());
                                break;
                            case 2:
                                if(mPresenter != null){
                                    mPresenter.netEnsure(getPassword1(),getPassword2(),getSms());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenter must exist before refreshUi(1) below, because refreshUi calls
        // setSmsEnsureEnabled, which uses it without a null check.
        mPresenter = new ForgetPasswordPresenter(this);
        mTwoIv = findViewById(R.id.two_iv);
        mTwoTv = findViewById(R.id.two_tv);

        mOneCl = findViewById(R.id.one_cl);
        mPhoneNumberEt = findViewById(R.id.phone_number_et);
        mPhoneNumberCloseIv = findViewById(R.id.phone_number_close_iv);
        mPhoneNumberWarningHintTv = findViewById(R.id.phone_number_warning_hint_tv);
        mPhoneNumberWarningHintG = findViewById(R.id.phone_number_warning_hint_g);
        mSmsSendTv = findViewById(R.id.sms_send_tv);
        mSmsEt = findViewById(R.id.sms_et);
        mSmsWarningHintTv = findViewById(R.id.sms_warning_hint_tv);
        mSmsWarningHintG = findViewById(R.id.sms_warning_hint_g);

        mTwoCl = findViewById(R.id.two_cl);
        mPassword1Et = findViewById(R.id.password_1_et);
        mPassword1CloseIv = findViewById(R.id.password_1_close_iv);
        mPassword1HintTv = findViewById(R.id.password_1_hint_tv);
        mPassword2Et = findViewById(R.id.password_2_et);
        mPassword2CloseIv = findViewById(R.id.password_2_close_iv);
        mPasswordWarningHintTv = findViewById(R.id.password_warning_hint_tv);
        mPasswordWarningHintG = findViewById(R.id.password_warning_hint_g);


        mEnsureTv = findViewById(R.id.ensure_tv);

        // refreshUi(1) runs before initEt attaches the watchers, so clearing the passwords here
        // triggers no listener, and the button state comes only from setSmsEnsureEnabled.
        refreshUi(1);
        initEt();

        initKeyBoardListener();
    }

    @Override
    public void onBackPressed() {
        // Back in step 2 returns to step 1, which clears both passwords but keeps the number and
        // code. Only back in step 1 leaves the screen.
        if (mCurrentSteps == 2) {
            refreshUi(1);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter's countdown is cancelled before the activity is torn down, and the
        // keyboard listener is removed after super.onDestroy.
        if(mPresenter != null){
            mPresenter.cancelCountDown();
        }
        super.onDestroy();
        if(mKeyBoardListener != null){
            mKeyBoardListener.removeListener();
        }
    }

    @Override
    public void refreshUi(int inStep) {
        mCurrentSteps = inStep;
        // Step 1 shows the first container, deselects the step 2 indicators and clears both
        // passwords. Step 2 swaps the containers and selects the indicators.
        switch (mCurrentSteps) {
            case 1:
                ViewEKt.setNewVisibility(mOneCl, View.VISIBLE);
                ViewEKt.setNewVisibility(mTwoCl, View.GONE);
                mTwoIv.setSelected(false);
                mTwoTv.setSelected(false);

                mEnsureTv.setText("下一步");

                mPassword1Et.setText("");
                mPassword2Et.setText("");
                // In step 1 the button state is taken from number and code validation, and in step
                // 2 from password validation. Each step thus enables the button by its own inputs.
                // It is set after the passwords are cleared, whose watchers set it too.
                setSmsEnsureEnabled();

                break;
            case 2:
                ViewEKt.setNewVisibility(mOneCl, View.GONE);
                ViewEKt.setNewVisibility(mTwoCl,View.VISIBLE);
                mTwoIv.setSelected(true);
                mTwoTv.setSelected(true);

                mEnsureTv.setText("确定重置密码");
                // Entering step 2 from step 1 normally finds both passwords empty, because step 1
                // clears them, so the button starts in whatever state validationEnsureMethod gives
                // for two empty strings.
                setPwdEnsureEnabled();
                break;

            default:
                break;
        }

    }

    @Override
    public void setCountDown(boolean isEnable, int msCountDown) {
        // setEnabled is called only when the state changes, so repeated ticks with the same flag
        // do not touch the button.
        if(mSmsSendTv.isEnabled() != isEnable){
            mSmsSendTv.setEnabled(isEnable);
        }
        // When msCountDown equals 61 the button shows its fixed label. Any other value shows the
        // prefix, the number and "s", so 42 yields the prefix followed by "42s".
        if(61 == msCountDown){
            mSmsSendTv.setText("获取验证码");
        }else{
            String text = "已发送"+msCountDown+"s";
            mSmsSendTv.setText(text);
        }
    }

    @Override
    protected void setStatusBar() {
        // Light status bar text, set by statusBarDarkFont(false), to match the dark toolbar
        // background set in configToolbar.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }
}
