/*
 * Drives sign-in in both modes. The login button checks input and calls checkAccountStatus;
 * checkAccountStatusSuccess then starts the login, and LoginSuccess stores the token and branches
 * on the number of companies and groups returned. The send-code button checks the phone number,
 * shows the random-code dialog and passes its result to getCode. startCountDown and resetSmsUI
 * lock and unlock that button.
 */
package com.meltenex.loginmodule.view

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto
import com.meltenex.basemodule.model.login_model.LoginModel
import com.meltenex.basemodule.model.login_model.UserInfo
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.basemodule.verification.view.VerificationRandomCodeDialog
import com.meltenex.loginmodule.R
import com.meltenex.loginmodule.constants.LoginConstants
import com.meltenex.loginmodule.contract.LoginContract
import com.meltenex.loginmodule.dialog.LoginTipsDialog
import com.meltenex.loginmodule.presenter.LoginPresenter
import com.meltenex.mainmodule.view.showSwitchCompanyPopupWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 登录页：账号密码登录或手机验证码登录，登录后按公司数量直接进入、自动切换或弹窗选择公司
 */
class LoginActivity : BaseActivity<LoginPresenter>(), LoginContract.View {

    companion object {
        /**
         * onActivityResult acts only on this request code together with RESULT_OK.
         */
        private const val REQUEST_CODE_REGISTER = 40004
        /**
         * Length of the resend lock in seconds; the label updates once per second.
         */
        private const val COUNT_DOWN_SECONDS = 60L
    }

    /**
     * Holds one of two LoginConstants types; the switch toggles between them and refreshLoginType
     * shows the matching input row.
     */
    private var loginType = LoginConstants.TYPE_PHONE_NUM_PWD_LOGIN
    /**
     * The running countdown, disposed before a new one starts and on reset, so two timers never
     * update the label together.
     */
    private var countDown: Disposable? = null

    private lateinit var accountEt: EditText
    private lateinit var pwdEt: EditText
    private lateinit var codeEt: EditText
    private lateinit var sendCodeTv: TextView

    override fun getContentView(): Int = R.layout.lm_a_login

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setToolbarVisible(false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = LoginPresenter(this)
        accountEt = findViewById(R.id.account_et)
        pwdEt = findViewById(R.id.pwd_et)
        codeEt = findViewById(R.id.code_et)
        sendCodeTv = findViewById(R.id.send_code_tv)
        refreshLoginType()
        mPresenter.requestConfig()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<View>(R.id.switch_type_tv).setOnClickListener {
            loginType = if (loginType == LoginConstants.TYPE_PHONE_NUM_PWD_LOGIN)
                LoginConstants.TYPE_VERIFY_CODE_LOGIN else LoginConstants.TYPE_PHONE_NUM_PWD_LOGIN
            refreshLoginType()
        }
        // The icon's isSelected holds whether the password is shown. Each tap flips it, swaps the
        // icon and sets visible or hidden password input.
        findViewById<ImageView>(R.id.show_pwd_iv).setOnClickListener { iv ->
            iv.isSelected = !iv.isSelected
            (iv as ImageView).setImageResource(if (iv.isSelected) R.drawable.icon_show_pwd else R.drawable.icon_hide_pwd)
            pwdEt.inputType = InputType.TYPE_CLASS_TEXT or
                    if (iv.isSelected) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Changing the input type can move the cursor, so it is put back at the end.
            pwdEt.setSelection(pwdEt.text.length)
        }
        sendCodeTv.setOnClickListener {
            val phone = accountEt.text.toString().trim()
            // Only a number that passes validationPhoneNumber opens the dialog; the dialog's
            // result is then passed to getCode together with the phone.
            if (!validationPhoneNumber(phone)) {
                showMessage(getString(R.string.login_phone_invalid))
                return@setOnClickListener
            }
            VerificationRandomCodeDialog(this) { encryption -> mPresenter.getCode(phone, encryption) }
                .show(supportFragmentManager, "VerificationRandomCodeDialog")
        }
        findViewById<View>(R.id.login_tv).setOnClickListener {
            val account = accountEt.text.toString().trim()
            // The second value comes from the password or the code field, depending on the mode.
            // Both values are trimmed, and an empty one stops the click here with a message.
            val pwdOrCode = (if (loginType == LoginConstants.TYPE_PHONE_NUM_PWD_LOGIN) pwdEt else codeEt).text.toString().trim()
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwdOrCode)) {
                showMessage(getString(R.string.login_input_empty))
                return@setOnClickListener
            }
            mPresenter.checkAccountStatus(account, pwdOrCode, loginType)
        }
        findViewById<View>(R.id.register_tv).setOnClickListener { RegisterActivity.startActivityForResult(this) }
        findViewById<View>(R.id.forget_pwd_tv).setOnClickListener { ForgetPasswordActivity.startActivity(this) }
    }

    private fun refreshLoginType() {
        val isPwd = loginType == LoginConstants.TYPE_PHONE_NUM_PWD_LOGIN
        findViewById<View>(R.id.pwd_ll).visibility = if (isPwd) View.VISIBLE else View.GONE
        findViewById<View>(R.id.code_ll).visibility = if (isPwd) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.switch_type_tv).setText(if (isPwd) R.string.login_by_code else R.string.login_by_pwd)
    }

    override fun startCountDown() {
        countDown?.dispose()
        sendCodeTv.isEnabled = false
        // intervalRange emits 1 to 60, the first at once and then one per second, so the label
        // reads 59 down to 0. Completion calls resetSmsUI, and errors are ignored.
        countDown = Observable.intervalRange(1, COUNT_DOWN_SECONDS, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe({ sendCodeTv.text = getString(R.string.login_code_count_down, COUNT_DOWN_SECONDS - it) },
                {}, { resetSmsUI() })
        addDisposable(countDown)
    }

    override fun resetSmsUI() {
        // Also the countdown's completion path, so the button is re-enabled and its text restored
        // both when the timer ends and when this is called directly.
        countDown?.dispose()
        sendCodeTv.isEnabled = true
        sendCodeTv.setText(R.string.login_send_code)
    }

    override fun checkAccountStatusSuccess(dto: CheckAccountStatusResponseDto?, userName: String?, companyCode: String?, type: String?) {
        mPresenter.login(userName, companyCode, "", type)
    }

    override fun LoginTips(tipsCount: Int, tips: String?) {
        LoginTipsDialog.createDialog(this, tipsCount, tips) { pwdEt.setText("") }
    }

    override fun LoginSuccess(data: LoginModel) {
        // The token is saved before branching, so every path below runs after it is stored.
        BaseApplication.getInstance().updateToken(data.token)
        // Companies come first, then company groups; either list may be null.
        val companyList = mutableListOf<CurrentCustomerCompanyModel>()
        data.companyRequestList?.let { companyList.addAll(it) }
        data.companyGroupRequestList?.let { companyList.addAll(it) }
        // One entry switches to that company directly, and two or more open the chooser over
        // rootView. Example: one company and no groups gives size 1.
        when (companyList.size) {
            0 -> {
                // With no company, the user is built from the login data and stored. It is given a
                // push alias of its user id with sequence 1, and the home screen opens before this
                // screen closes.
                val userInfo = UserInfo().apply {
                    role = data.role
                    mobilePhone = data.mobile
                    email = data.email
                    ifPhoneLogin = validationPhoneNumber(data.mobile)
                    userId = data.userId
                }
                BaseApplication.getInstance().userManager.setUser(userInfo)
                JPushInterface.setAlias(this, 1, data.userId)
                ReflectUtils.navigationToHome(this, 2)
                finish()
            }
            1 -> mPresenter.switchCompanyLogin(companyList[0])
            else -> showSwitchCompanyPopupWindow(mPresenter, rootView, companyList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from registration acts: it opens the qualifications screen with
        // true and closes the login screen.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
            ARouterManagerUtils.gotoMMMyQualificationsActivity(true)
            finish()
        }
    }
}
