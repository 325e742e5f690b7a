/*
 * Drives a two-step registration screen. Step one collects a phone number or email, a picture code
 * and a verification code. Step two collects a password, its confirmation and the agreement tick.
 * mInterfaceType selects which layout section is visible, and mSelectRegisterType selects which
 * account input is live; changeInterface and changeSelectRegisterStyle redraw the views from those
 * two fields. Network work goes through RegisterPresenter, and the contract callbacks setCountDown
 * and gotoNextStep update the view. Password text is checked live through RxBinding streams in
 * initEt, and the final button checks the same rules again before calling registerNet.
 */
package com.meltenex.loginmodule.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.utils.NetUtil
import com.meltenex.basemodule.utils.ShowMassageUtil
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.UuidUtil
import com.meltenex.basemodule.utils.kotlin.glideIntoAsBitmapPath
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.validationPassword
import com.meltenex.basemodule.widget.myedittext.ShowEndIconEditText
import com.meltenex.loginmodule.R
import com.meltenex.loginmodule.contract.RegisterContract
import com.meltenex.loginmodule.presenter.RegisterPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.lm_a_register.*
import java.util.concurrent.TimeUnit

/**
 * All view references come from the synthetic lm_a_register layout returned by getContentView, so
 * they can only be used once the content view has been set.
 */
class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterContract.View {

    private var mOnePwdIsShowPwd = false                            //是否输入明文的密码
    private var mTwoPwdIsShowPwd = false                            //是否输入明文的确认密码
    private var mSelectRegisterType = 1                             //注册方式，1是手机号，2是邮箱
    private var mInterfaceType = 1                                  //界面类型，1：验证信息，2：输入密码
    /**
     * Holds the token of the picture code currently shown. refreshPicCode replaces its contents in
     * place, and the code button sends its current text, so the image and the getCodeNet request
     * always share the same token.
     */
    private val uuid = StringBuilder()

    companion object{
        @JvmStatic
        fun startActivityForResult(activity: AppCompatActivity){
            val intent = Intent(activity, RegisterActivity::class.java)
            activity.startActivityForResult(intent, 40004)
        }
    }

    /**
     * In the password step, back returns to the verification step instead of closing the screen.
     * changeInterface then clears both passwords and the agreement tick, so that step starts empty
     * the next time. The toolbar's left button also routes here.
     */
    override fun onBackPressed() {
        if(mInterfaceType == 2){
            mInterfaceType = 1
            changeInterface()
        }else{
            super.onBackPressed()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        //初始化Presenter
        mPresenter = RegisterPresenter(this)
        //获取图片验证码
        refreshPicCode()
        //初始化密码输入框监听
        initEt()
    }

    /**
     * Redraws the screen for the current mInterfaceType, so callers must set the field first.
     * Switching to 1 also empties both password fields and returns them to masked mode through the
     * style setters, which keeps the eye icons in line with the flags. Switching to 2 only swaps
     * the sections and the button label, and leaves the typed account and codes in place.
     */
    private fun changeInterface(){
        if(mInterfaceType == 1){
            username_ll.setNewVisibility(View.VISIBLE)
            input_pwd_ll.setNewVisibility(View.GONE)
            ensure_tv.text = "下一步"

            one_pwd_et.setText("")
            two_pwd_et.setText("")
            mOnePwdIsShowPwd = false
            setOnePwdEtInputStyle()
            mTwoPwdIsShowPwd = false
            setTwoPwdEtInputStyle()

            is_agree_iv.isSelected = false
        }else{
            username_ll.setNewVisibility(View.GONE)
            input_pwd_ll.setNewVisibility(View.VISIBLE)
            ensure_tv.text = "注册"
        }
    }

    /**
     * The selected tab is highlighted and bold with its indicator shown. The other tab is greyed,
     * and its indicator is INVISIBLE so it keeps its layout space. The hidden account input is
     * cleared, so switching tabs never leaves a stale phone number or email for getCodeNet or
     * registerNet to read.
     */
    private fun changeSelectRegisterStyle(){
        if(mSelectRegisterType == 1){
            phone_number_select_tv.setTextColor(Color.parseColor("#FFFF7721"))
            phone_number_select_tv.paint.isFakeBoldText = true
            phone_number_select_v.setNewVisibility(View.VISIBLE)

            email_number_select_tv.setTextColor(resources.getColor(R.color.color_three_level))
            email_number_select_tv.paint.isFakeBoldText = false
            email_number_select_v.setNewVisibility(View.INVISIBLE)

            phone_number_et.setNewVisibility(View.VISIBLE)
            email_number_et.setNewVisibility(View.GONE)
            email_number_et.setText("")

        }else{
            phone_number_select_tv.setTextColor(resources.getColor(R.color.color_three_level))
            phone_number_select_tv.paint.isFakeBoldText = false
            phone_number_select_v.setNewVisibility(View.INVISIBLE)

            email_number_select_tv.setTextColor(Color.parseColor("#FFFF7721"))
            email_number_select_tv.paint.isFakeBoldText = true
            email_number_select_v.setNewVisibility(View.VISIBLE)

            email_number_et.setNewVisibility(View.VISIBLE)
            phone_number_et.setNewVisibility(View.GONE)
            phone_number_et.setText("")
        }
    }

    /**
     * textChanges emits the current text on subscribe, so each check below runs once at once with
     * the empty field and then again on every edit. lengthCheckObservable is shared by three
     * subscriptions.
     */
    private fun initEt() {
        //密码输入框内容监听
        val lengthCheckObservable = one_pwd_et
            .textChanges()
            .map { text -> text.toString() }

        // Checks the length rule alone, for the length indicator. For example, 9 characters gives
        // false, 10 or 16 gives true, and 17 gives false.
        addDisposable(lengthCheckObservable
            .map { password ->
                password.length in 10..16
            }
            .subscribe { onPwdLengthChecked(this, it) }
        )

        addDisposable(lengthCheckObservable
            .map {
                // Accepts 10 to 16 characters drawn from letters, digits and the listed symbols.
                // Each lookahead rejects a string made only of one group: letters only, uppercase
                // plus digits, uppercase plus underscore, lowercase plus digits, lowercase plus
                // symbols, or digits plus symbols. For example, "abcdefghij" fails as letters
                // only, while "Abcdefgh12" passes.
                Regex("^(?![a-zA-Z]+\$)(?![A-Z0-9]+\$)(?![A-Z_]+\$)(?![a-z0-9]+\$)(?![a-z!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]+\$)(?![0-9!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]+\$)[a-zA-Z0-9!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]{10,16}\$")
                    .matches(it)
            }
            .subscribe { onPwdContentChecked(this, it) }
        )

        // combineLatest emits only after both streams have emitted, which the initial value from
        // textChanges makes immediate. After that it pairs the latest text of each field on every
        // edit.
        addDisposable(Observable
            .combineLatest(lengthCheckObservable,
                two_pwd_et
                    .textChanges()
                    .map { text -> text.toString() },
                BiFunction<String, String, Boolean> { onePwd, twoPwd ->
                    if (onePwd.isEmpty() || twoPwd.isEmpty()) {
                        // Treats an empty field as a match, so the mismatch hint stays hidden
                        // until both fields hold text. For example, "abc" against "" gives true,
                        // and "abc" against "abd" gives false.
                        true
                    } else
                        onePwd == twoPwd
                })
            .subscribe { onPwdMatchChecked(this, it) }
        )
    }

    /**
     * The selected state drives the indicator styling, and true marks the rule as met. Every
     * caller passes this as the activity.
     */
    private fun onPwdLengthChecked(activity: RegisterActivity, authorize: Boolean) {
        activity.mPwdVerificationLengthIv.isSelected = authorize
        activity.mPwdVerificationLengthTv.isSelected = authorize
    }

    private fun onPwdContentChecked(activity: RegisterActivity, authorize: Boolean) {
        activity.mPwdVerificationContentIv.isSelected = authorize
        activity.mPwdVerificationContentTv.isSelected = authorize
        activity.v_line.isSelected = authorize
    }

    private fun onPwdMatchChecked(activity: RegisterActivity, authorize: Boolean) {
        // The hint is visible only when authorize is false, which means both fields are non-empty
        // and different.
        activity.two_pwd_hint_tv.setNewVisibility(if(authorize) View.GONE else View.VISIBLE)
    }

    private fun refreshPicCode(){
        // With no network, a toast is shown and both the token and the image stay unchanged.
        if(!NetUtil.isNetworkAvailable(mContext)){
            ShowMassageUtil.showErrorToast("网络不给力，请检查您的网络")
            return
        }
        uuid.clear()
        uuid.append(UuidUtil.get32UUID())
        // The token travels in the query string, and getCodeNet is later sent the same token
        // together with the text of pic_code_et.
        val showUrl = RetroAPIFactory.BASEURL + "/api/user/getPictureVerificationCode?uuid=$uuid"
        pic_code_iv.glideIntoAsBitmapPath(showUrl)
    }

    //初始化点击监听
    override fun initEvent() {
        super.initEvent()
        //选择手机号注册
        phone_number_select_ll.setOnClickListener{
            // Tapping the active tab again returns early, so the other input is not cleared.
            if(mSelectRegisterType == 1)
                return@setOnClickListener
            mSelectRegisterType = 1
            changeSelectRegisterStyle()
        }

        //选择邮箱注册
        email_number_select_ll.setOnClickListener{
            if(mSelectRegisterType == 2)
                return@setOnClickListener
            mSelectRegisterType = 2
            changeSelectRegisterStyle()
        }

        // The end-icon tap toggles plain-text display for this field only, because each password
        // field has its own flag.
        one_pwd_et.setMClick(object : ShowEndIconEditText.OnClickListener{
            override fun click() {
                mOnePwdIsShowPwd = !mOnePwdIsShowPwd
                setOnePwdEtInputStyle()
            }
        })

        two_pwd_et.setMClick(object : ShowEndIconEditText.OnClickListener{
            override fun click() {
                mTwoPwdIsShowPwd = !mTwoPwdIsShowPwd
                setTwoPwdEtInputStyle()
            }
        })

        // throttleFirst drops taps that come within one second after a handled tap, so rapid taps
        // do not fetch several images and replace the token again and again.
        addDisposable(
            pic_code_iv
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshPicCode()
                }
        )

        addDisposable(
            code_tv
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Both account fields are sent. The hidden one is empty because
                    // changeSelectRegisterStyle clears it, and mSelectRegisterType says which one
                    // applies.
                    mPresenter?.getCodeNet(mSelectRegisterType, uuid.toString(), pic_code_et.text.toString(),
                        phone_number_et.text.toString(), email_number_et.text.toString())
                }
        )

        addDisposable(
            is_agree_iv
                .clicks()
                .throttleFirst(200, TimeUnit.MICROSECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Toggles the agreement tick, whose selected state is what the register step
                    // checks.
                    is_agree_iv.isSelected = !is_agree_iv.isSelected
                }
        )

        addDisposable(
            user_agreement_tv
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
                    intent.putExtra("webUrl", "https://www.app-site.example/deal/pallet_agree.html")
                    intent.putExtra("Action", 0)
                    navigationTo(intent)
                }
        )

        addDisposable(
            privacy_policy_tv
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
                    intent.putExtra("webUrl", "https://www.app-site.example/deal/pallet_privacy.html")
                    intent.putExtra("Action", 4)
                    navigationTo(intent)
                }
        )

        addDisposable(
            ensure_tv
                .clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Step one only asks the presenter to check the codes. The move to step two
                    // happens only through gotoNextStep.
                    if(mInterfaceType == 1){
                        mPresenter?.checkVerificationCode(mSelectRegisterType, phone_number_et.text.toString(), email_number_et.text.toString(),
                            pic_code_et.text.toString(), code_et.text.toString())
                    }else{
                        // The account is taken from whichever input matches the chosen
                        // registration type.
                        val account = if(mSelectRegisterType == 1) phone_number_et.text.toString() else email_number_et.text.toString()

                        val onePwd = one_pwd_et.text.toString()
                        val twoPwd = two_pwd_et.text.toString()
                        val isAgree = is_agree_iv.isSelected

                        // The checks run in order and stop at the first failure. Each failure
                        // shows a toast and focuses and selects the faulty field for retyping. The
                        // order is empty or out of the 10..16 range, then validationPassword, then
                        // a mismatch with the confirmation, then a missing agreement. An empty
                        // password gets the length message too.
                        if(onePwd.isEmpty()){
                            ToastUtils.showToast("密码的长度必须在10-16位数！")
                            one_pwd_et.isFocusable = true
                            one_pwd_et.requestFocus()
                            one_pwd_et.selectAll()
                            return@subscribe
                        } else if(onePwd.length !in 10..16){
                            ToastUtils.showToast("密码的长度必须在10-16位数！")
                            one_pwd_et.isFocusable = true
                            one_pwd_et.requestFocus()
                            one_pwd_et.selectAll()
                            return@subscribe
                        } else if(!validationPassword(onePwd)){
                            ToastUtils.showToast("密码必须包含4类中的3类，其中包含大小写字母、数字和特殊字符的混合")
                            one_pwd_et.isFocusable = true
                            one_pwd_et.requestFocus()
                            one_pwd_et.selectAll()
                            return@subscribe
                        } else if(onePwd != twoPwd){
                            ToastUtils.showToast("两次密码输入不一致!")
                            two_pwd_et.isFocusable = true
                            two_pwd_et.requestFocus()
                            two_pwd_et.selectAll()
                            return@subscribe
                        }else if(!isAgree){
                            ToastUtils.showToast("请您阅读并同意《用户协议》和《隐私政策》！")
                            return@subscribe
                        }
                        // Reached only when every check passes. The passwords are read again from
                        // the fields, and the agreement flag is known to be true at this point.
                        mPresenter?.registerNet(mSelectRegisterType, account, one_pwd_et.text.toString(), two_pwd_et.text.toString(),
                            pic_code_et.text.toString(), code_et.text.toString(), is_agree_iv.isSelected)
                    }
                }
        )
    }

    /**
     * In show mode, HideReturnsTransformationMethod displays plain text; otherwise
     * PasswordTransformationMethod masks it. The end icon is swapped to match, and the caller must
     * set mOnePwdIsShowPwd first.
     */
    private fun setOnePwdEtInputStyle(){
        if(mOnePwdIsShowPwd){
            one_pwd_et.setMShowDrawable(resources.getDrawable(R.drawable.icon_show_pwd))
            one_pwd_et.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            one_pwd_et.setMShowDrawable(resources.getDrawable(R.drawable.icon_hide_pwd))
            one_pwd_et.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * Same as setOnePwdEtInputStyle, but for the confirmation field and the mTwoPwdIsShowPwd flag.
     */
    private fun setTwoPwdEtInputStyle(){
        if(mTwoPwdIsShowPwd){
            two_pwd_et.setMShowDrawable(resources.getDrawable(R.drawable.icon_show_pwd))
            two_pwd_et.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            two_pwd_et.setMShowDrawable(resources.getDrawable(R.drawable.icon_hide_pwd))
            two_pwd_et.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    /**
     * A null toolbar leaves nothing configured. The left button goes through onBackPressed, so it
     * also steps back from the password step.
     */
    override fun configToolbar(toolbar: CustomToolbar?) {
        if (null != toolbar) {
            toolbar.setTitle("注册账号")
            toolbar.setElevation(0f)
            toolbar.setOnLeftClickListener {
                onBackPressed()
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.lm_a_register
    }

    /**
     * A time of 61 shows the idle label, and any other value shows the countdown; for example,
     * time 45 gives "已发送45s". isEnabled is applied whatever the time is.
     */
    override fun setCountDown(isEnabled: Boolean, time: Int) {
        code_tv.isEnabled = isEnabled
        if(61 == time){
            code_tv.text = "获取验证码"
        }else{
            val countDownTime = "已发送${time}s"
            code_tv.text = countDownTime
        }
    }

    /**
     * Moves to the password step. changeInterface keeps the typed account and codes here, so
     * registerNet can read them.
     */
    override fun gotoNextStep() {
        mInterfaceType = 2
        changeInterface()
    }
}
