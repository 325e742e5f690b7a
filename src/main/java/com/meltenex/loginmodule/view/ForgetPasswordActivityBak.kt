/*
 * Runs a two-step password reset screen. Step 1 takes a phone number or email plus an SMS code,
 * and step 2 takes a new password twice. The field mCurrentSteps is the shared state: refreshUi
 * sets it and swaps the visible panel, and the ensure button click reads it to call either netNext
 * or netEnsure on the presenter. Text watchers re-check validity with the presenter on every
 * keystroke to enable buttons. Focus loss and keyboard hiding repeat those checks with a true
 * flag. initView must run before initEvent, because initView creates the presenter and looks up
 * the views that every other method dereferences with !!.
 */
package com.meltenex.loginmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.gyf.immersionbar.ImmersionBar
import com.jakewharton.rxbinding3.view.RxView
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.KeyBoardListener
import com.meltenex.basemodule.utils.kotlin.isEqualsVisibility
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.validationEmail
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.loginmodule.R
import com.meltenex.loginmodule.contract.ForgetPasswordContract
import com.meltenex.loginmodule.presenter.ForgetPasswordPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 忘记密码
 */
class ForgetPasswordActivityBak : BaseActivity<ForgetPasswordPresenter>(), ForgetPasswordContract.View {

    /**
     * The current step, 1 or 2. Only refreshUi writes it; the ensure click handler and
     * onBackPressed read it.
     */
    private var mCurrentSteps = 1
    /**
     * These view fields stay null until initView looks them up, so any !! access before then
     * throws.
     */
    private var mOneCl: ConstraintLayout? = null
    private var mTwoCl: ConstraintLayout? = null
    private var mTwoTv: TextView? = null
    private var mPhoneNumberEt: EditText? = null
    private var mPhoneNumberCloseIv: ImageView? = null
    private var mPhoneNumberWarningHintTv: TextView? = null
    private var mPhoneNumberWarningHintG: Group? = null
    private var mSmsSendTv: TextView? = null
    private var mSmsEt: EditText? = null
    private var mSmsWarningHintTv: TextView? = null
    private var mSmsWarningHintG: Group? = null
    private var mPassword1Et: EditText? = null
    private var mPassword1CloseIv: ImageView? = null
    private var mPassword1HintTv: TextView? = null
    private var mPassword2Et: EditText? = null
    private var mPassword2CloseIv: ImageView? = null
    private var mPasswordWarningHintTv: TextView? = null
    private var mPasswordWarningHintG: Group? = null
    private var mTwoIv: ImageView? = null
    private var mEnsureTv: TextView? = null
    /**
     * Held so that onDestroy can unregister the keyboard callback.
     */
    private var mKeyBoardListener: KeyBoardListener? = null

    /**
     * Part of the contract view, so the presenter can read the input. The text may be an email,
     * because the send button also accepts email format.
     */
    override fun getPhoneNumber(): String {
        return mPhoneNumberEt!!.text.toString()
    }

    private fun getPassword1(): String {
        return mPassword1Et!!.text.toString()
    }

    private fun getPassword2(): String {
        return mPassword2Et!!.text.toString()
    }

    private fun getSms(): String {
        return mSmsEt!!.text.toString()
    }

    /**
     * Asks the presenter whether the account text and SMS code pass, and mirrors the answer onto
     * the ensure button. It passes false, as every typing path does; the focus-loss and
     * keyboard-hide paths pass true instead.
     */
    private fun setSmsEnsureEnabled() {
        val valid = mPresenter.validationNextMethod(getPhoneNumber(), getSms(), false)
        mEnsureTv!!.isEnabled = valid
    }

    /**
     * The step-2 counterpart, called from both password watchers and from refreshUi(2).
     */
    private fun setPwdEnsureEnabled() {
        val valid = mPresenter.validationEnsureMethod(getPassword1(), getPassword2(), false)
        mEnsureTv!!.isEnabled = valid
    }

    private fun initEt() {
        val phoneWatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phone = s.toString()
                hintPhoneNumber(false, "")
                if (TextUtils.isEmpty(phone)) {
                    mSmsSendTv!!.isEnabled = false
                    mPhoneNumberCloseIv.setNewVisibility(View.GONE)
                    mEnsureTv!!.isEnabled = false
                } else {
                    mPhoneNumberCloseIv.setNewVisibility(View.VISIBLE)
                    mSmsSendTv!!.isEnabled = validationPhoneNumber(phone) || validationEmail(phone)
                    if (mPresenter != null) {
                        val valid = mPresenter.validationUserName(getPhoneNumber(), false)
                        // isSelected is set when the presenter rejects the user name;
                        // hintPhoneNumber toggles the same flag.
                        mPhoneNumberEt!!.isSelected = !valid
                        // While a countdown runs, editing the account text keeps the ensure button
                        // disabled whatever the SMS code holds.
                        if (mPresenter.isCountDown()) {
                            mEnsureTv!!.isEnabled = false
                        } else {
                            setSmsEnsureEnabled()
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        }
        mPhoneNumberEt!!.addTextChangedListener(phoneWatcher)
        // Clears the SMS warning, flags the field when the code fails validation, and then
        // re-evaluates the ensure button against both step-1 inputs.
        mSmsEt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hintSms(false, "")
                if (mPresenter != null) {
                    val valid = mPresenter.validationSms(getSms(), false)
                    mSmsEt!!.isSelected = !valid
                    setSmsEnsureEnabled()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Leaving the SMS field repeats the check with true, unlike the typing path.
        mSmsEt!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                if (mPresenter != null) {
                    mPresenter.validationSms(getSms(), true)
                }
            }
        }
        // The first keystroke reveals the password hint text, and nothing in this class hides it
        // again. Each edit clears the shared password warning and shows the clear icon only while
        // the field has text.
        mPassword1Et!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mPassword1HintTv.setNewVisibility(View.VISIBLE)
                hintPassword(false, "")
                val password = s.toString()
                if (TextUtils.isEmpty(password)) {
                    mPassword1CloseIv.setNewVisibility(View.GONE)
                } else {
                    mPassword1CloseIv.setNewVisibility(View.VISIBLE)
                }
                if (mPresenter != null) {
                    setPwdEnsureEnabled()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Leaving either password field validates the pair with true, so a mismatch is checked
        // against whatever the other field currently holds.
        mPassword1Et!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                if (mPresenter != null) {
                    mPresenter.validationEnsureMethod(getPassword1(), getPassword2(), true)
                }
            }
        }
        // Same as the first password watcher, except it does not touch the hint text.
        mPassword2Et!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hintPassword(false, "")
                val password = s.toString()
                if (TextUtils.isEmpty(password)) {
                    mPassword2CloseIv.setNewVisibility(View.GONE)
                } else {
                    mPassword2CloseIv.setNewVisibility(View.VISIBLE)
                }
                if (mPresenter != null) {
                    setPwdEnsureEnabled()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        mPassword2Et!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                if (mPresenter != null) {
                    mPresenter.validationEnsureMethod(getPassword1(), getPassword2(), true)
                }
            }
        }
    }

    /**
     * Covers the case where the keyboard closes while a field keeps focus, so no focus change
     * fires. The same true-flag checks then run for whichever field is focused.
     */
    private fun initKeyBoardListener() {
        mKeyBoardListener = KeyBoardListener.setListener(this, object : KeyBoardListener.OnKeyBoardChangeListener {
            override fun keyBoardShow() {
                Logger.d("123===", "键盘显示")
            }

            override fun keyBoardHide() {
                Logger.d("123===", "键盘隐藏")
                Logger.d("123===", "键盘隐藏" + mPhoneNumberEt!!.isFocused)
                // Returning early keeps the presenter calls below from running without one.
                if (mPresenter == null) {
                    return
                }
                if (mSmsEt!!.isFocused) {
                    mPresenter.validationSms(getSms(), true)
                }
                if (mPassword1Et!!.isFocused || mPassword2Et!!.isFocused) {
                    mPresenter.validationEnsureMethod(getPassword1(), getPassword2(), true)
                }
            }
        })
    }

    /**
     * The toolbar's back arrow goes through onBackPressed, so on step 2 it returns to step 1
     * instead of closing the screen.
     */
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setToolbarVisible(true).setBackground(R.drawable.color_3a3a3a).setTitleColor(Color.WHITE)
                .setLeftIcon(R.drawable.back_arrow_white).setElevation(0.0f).setToolbarVisible(true)
                .setTitle("重置密码").setOnLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onBackPressed()
                    }
                })
    }

    override fun getContentView(): Int {
        return R.layout.lm_a_forget_password
    }

    /**
     * Wires the click handlers. It relies on initView having filled the view fields.
     */
    override fun initEvent() {
        super.initEvent()
        // Closes the keyboard before asking the presenter to send a code to the entered account,
        // passing null as the second argument.
        mSmsSendTv!!.setOnClickListener { view: View? ->
            CommonUtils.closeKeyboard(this, mPhoneNumberEt, mSmsEt, mPassword1Et, mPassword2Et)
            mPresenter.netSms(getPhoneNumber(), null)
        }
        // The clear icons use setText(""), which fires the watchers; those hide the icon again and
        // re-evaluate the buttons.
        mPhoneNumberCloseIv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPhoneNumberEt!!.setText("")
            }
        })
        mPassword1CloseIv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPassword1Et!!.setText("")
            }
        })
        mPassword2CloseIv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mPassword2Et!!.setText("")
            }
        })
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap sends one request. The subscription is registered through addDisposable.
        addDisposable(RxView.clicks(mEnsureTv!!)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any?) {
                        CommonUtils.closeKeyboard(this@ForgetPasswordActivityBak, mPhoneNumberEt, mSmsEt, mPassword1Et, mPassword2Et)
                        // The step decides the request: step 1 submits the account and code, and
                        // step 2 submits both passwords. The step itself changes only through
                        // refreshUi, which is part of the contract view.
                        when (mCurrentSteps) {
                            1 -> {
                                mPresenter.netNext(getPhoneNumber(), getSms())
                            }
                            2 -> {
                                if (mPresenter != null) {
                                    // Step 2 still sends the SMS code from step 1. That field
                                    // is hidden but not cleared when switching steps.
                                    mPresenter.netEnsure(getPassword1(), getPassword2(), getSms())
                                }
                            }
                        }
                    }

                }))
    }

    /**
     * Order matters here. The presenter and views must exist before refreshUi(1). refreshUi(1)
     * runs before initEt, so its password clearing fires no watchers on first load.
     */
    override fun initView(savedInstanceState: Bundle) {
        mPresenter = ForgetPasswordPresenter(this)
        mTwoIv = findViewById(R.id.two_iv)
        mTwoTv = findViewById(R.id.two_tv)
        mOneCl = findViewById(R.id.one_cl)
        mPhoneNumberEt = findViewById(R.id.phone_number_et)
        mPhoneNumberCloseIv = findViewById(R.id.phone_number_close_iv)
        mPhoneNumberWarningHintTv = findViewById(R.id.phone_number_warning_hint_tv)
        mPhoneNumberWarningHintG = findViewById(R.id.phone_number_warning_hint_g)
        mSmsSendTv = findViewById(R.id.sms_send_tv)
        mSmsEt = findViewById(R.id.sms_et)
        mSmsWarningHintTv = findViewById(R.id.sms_warning_hint_tv)
        mSmsWarningHintG = findViewById(R.id.sms_warning_hint_g)
        mTwoCl = findViewById(R.id.two_cl)
        mPassword1Et = findViewById(R.id.password_1_et)
        mPassword1CloseIv = findViewById(R.id.password_1_close_iv)
        mPassword1HintTv = findViewById(R.id.password_1_hint_tv)
        mPassword2Et = findViewById(R.id.password_2_et)
        mPassword2CloseIv = findViewById(R.id.password_2_close_iv)
        mPasswordWarningHintTv = findViewById(R.id.password_warning_hint_tv)
        mPasswordWarningHintG = findViewById(R.id.password_warning_hint_g)
        mEnsureTv = findViewById(R.id.ensure_tv)
        refreshUi(1)
        initEt()
        initKeyBoardListener()
    }

    /**
     * On step 2, back returns to step 1, which wipes both passwords. Only step 1 falls through to
     * closing the activity.
     */
    override fun onBackPressed() {
        if (mCurrentSteps == 2) {
            refreshUi(1)
            return
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Starts this screen without extras; it reads nothing from the intent.
         */
        fun startActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, ForgetPasswordActivityBak::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * The parameter shadows the field, hence this. on the assignment. Any value other than 1 or 2
     * is stored but changes no views.
     */
    override fun refreshUi(mCurrentSteps: Int) {
        this.mCurrentSteps = mCurrentSteps
        when (mCurrentSteps) {
            1 -> {
                mOneCl.setNewVisibility(View.VISIBLE)
                mTwoCl.setNewVisibility(View.GONE)
                mTwoIv!!.isSelected = false
                mTwoTv!!.isSelected = false
                mEnsureTv!!.text = "下一步"
                // Clearing here means returning from step 2 never shows the old passwords.
                // Clearing also re-runs the password watchers once they are installed.
                mPassword1Et!!.setText("")
                mPassword2Et!!.setText("")
                // Set after the passwords are cleared, whose watchers set the button too.
                setSmsEnsureEnabled()
            }
            2 -> {
                mOneCl.setNewVisibility(View.GONE)
                mTwoCl.setNewVisibility(View.VISIBLE)
                mTwoIv!!.isSelected = true
                mTwoTv!!.isSelected = true
                mEnsureTv!!.text = "确定重置密码"
                setPwdEnsureEnabled()
            }
        }
    }

    /**
     * The enabled state is written only when it differs. A value of 61 shows the idle label; any
     * other value, for example 30, shows "已发送30s".
     */
    override fun setCountDown(enabled: Boolean, seconds: Int) {
        if (mSmsSendTv!!.isEnabled != enabled) {
            mSmsSendTv!!.isEnabled = enabled
        }
        if (61 == seconds) {
            mSmsSendTv!!.text = "获取验证码"
        } else {
            val s = "已发送" + seconds + "s"
            mSmsSendTv!!.text = s
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the warning row keeps its space and the layout
     * does not shift. Unlike the other two hint methods, this one always writes, with no guard.
     */
    override fun hintPassword(show: Boolean, hintStr: String) {
        if (show) {
            mPasswordWarningHintG.setNewVisibility(View.VISIBLE)
            mPasswordWarningHintTv!!.text = hintStr
        } else {
            mPasswordWarningHintG.setNewVisibility(View.INVISIBLE)
            mPasswordWarningHintTv!!.text = ""
        }
    }

    /**
     * Light status bar content, set against the dark toolbar background chosen in configToolbar.
     */
    override fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    /**
     * Returns early when the group already has the target visibility, so the watcher's
     * per-keystroke hide call does nothing after the first one. As a result, a second show call
     * with a different message keeps the first text.
     */
    override fun hintPhoneNumber(show: Boolean, hintStr: String) {
        if (show) {
            if (mPhoneNumberWarningHintG.isEqualsVisibility(View.VISIBLE)){
                return
            }
            mPhoneNumberWarningHintG.setNewVisibility(View.VISIBLE)
            mPhoneNumberWarningHintTv!!.text = hintStr
            mPhoneNumberEt!!.isSelected = true
        } else {
            if (mPhoneNumberWarningHintG.isEqualsVisibility(View.INVISIBLE)){
                return
            }
            mPhoneNumberWarningHintG.setNewVisibility(View.INVISIBLE)
            mPhoneNumberWarningHintTv!!.text = ""
            mPhoneNumberEt!!.isSelected = false
        }
    }

    /**
     * Same guarded show and hide as hintPhoneNumber, applied to the SMS field and its warning
     * group.
     */
    override fun hintSms(show: Boolean, hintStr: String) {
        if (show) {
            if (mSmsWarningHintG.isEqualsVisibility(View.VISIBLE)){
                return
            }
            mSmsWarningHintG.setNewVisibility(View.VISIBLE)
            mSmsWarningHintTv!!.text = hintStr
            mSmsEt!!.isSelected = true
        } else {
            if (mSmsWarningHintG.isEqualsVisibility(View.INVISIBLE)){
                return
            }
            mSmsWarningHintG.setNewVisibility(View.INVISIBLE)
            mSmsWarningHintTv!!.text = ""
            mSmsEt!!.isSelected = false
        }
    }

    /**
     * Cancels the presenter's countdown before the activity is torn down, then unregisters the
     * keyboard listener set up in initKeyBoardListener.
     */
    override fun onDestroy() {
        mPresenter?.cancelCountDown()
        super.onDestroy()
        if (mKeyBoardListener != null) {
            mKeyBoardListener!!.removeListener()
        }
    }
}
