/*
 * Runs a one-time login from launch options carried in an Intent and shows the outcome as one of
 * several status panels. Each time an Intent arrives, wanHuaLogin closes every other activity and
 * decodes the Intent. It then hands the decoded options to the presenter, which is built in
 * onCreate by combining WanHuaAppPresenter with the login presenter. The presenter reports back
 * through loginResult, which swaps the visible panel, or through loginSuccess. loginSuccess stores
 * the token and either logs straight in, switches to the only company, or asks the user to pick
 * one.
 */
package com.meltenex.mainmodule.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.AppManager
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.base.baseImpl.plus
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.dialog.SwitchCompanyPopupWindow
import com.meltenex.basemodule.dialog.callPhone
import com.meltenex.basemodule.model.CurrentCustomerCompanyModel
import com.meltenex.basemodule.model.login_model.CheckAccountStatusResponseDto
import com.meltenex.basemodule.model.login_model.LoginModel
import com.meltenex.basemodule.model.login_model.UserInfo
import com.meltenex.basemodule.router.ReflectUtils
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.toast
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.loginmodule.contract.LoginContract
import com.meltenex.loginmodule.presenter.LoginPresenter
import com.meltenex.loginmodule.view.RegisterActivity
import com.meltenex.mainmodule.R
import com.meltenex.mainmodule.contract.WanHuaAppContract
import com.meltenex.mainmodule.presenter.WanHuaAppPresenter
import com.meltenex.mainmodule.utils.LaunchOptionsDecoder

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Implements both the WanHua view contract and the login view contract, so either presenter can
 * call back into this screen.
 */
class WanHuaMiddlePageActivity :
    BaseActivity<WanHuaAppContract.P>(), WanHuaAppContract.V, com.meltenex.loginmodule.contract.LoginContract.View {

    /**
     * Kept apart from mPresenter so loginSuccess and the company popup can call switchCompanyLogin
     * directly.
     */
    lateinit var loginP: LoginContract.Presenter
    /**
     * Lazy so the lookups run only after the content view is set. The keys must match status.type
     * exactly: a type not listed here hides all five panels.
     */
    private val statusVisibleMapping by lazy {
        hashMapOf(
            "loading" to findViewById<View>(R.id.statusLoading),
            "internet error" to findViewById<View>(R.id.statusNetError),
            "un register" to findViewById<View>(R.id.statusUnRegister),
            "un check" to findViewById<View>(R.id.statusLinkService),
            "unknown error" to findViewById<View>(R.id.statusShowError)
        )
    }

    /**
     * The toolbar's left button takes the same exit path as the back key.
     */
    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.setOnLeftClickListener { actionCancel() }
        toolbar?.setTitle("")
        toolbar?.setToolbarVisible(false)
    }

    /**
     * Opens the login screen before finishing, so leaving this page always lands on login.
     */
    private fun actionCancel() {
        gotoLogin()
        finish()
    }

    override fun initEvent() {
        super.initEvent()
        click(findViewById<LinearLayout>(R.id.llFailNetError)) {}
        click(findViewById<LinearLayout>(R.id.llFailUnRegister)) {
            RegisterActivity.startActivityForResult(this)
        }
        // Reads currentStatus, which is assigned only in loginResult, so the tap works only after
        // a status has been reported.
        click(findViewById<TextView>(R.id.tvFailUnCheckServicePhone)) { callPhone(currentStatus.phone) }
    }

    /**
     * throttleFirst passes only the first tap in each one-second window. The subscription is
     * handed to addDisposable rather than kept here.
     */
    private fun click(view: View, consumer: Consumer<Unit>) {
        addDisposable(
            view.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(consumer)
        )
    }

    private fun gotoLogin() {
        // The login screen is started by its class name string instead of a direct class
        // reference.
        ReflectUtils.startActivityWithName(this, "com.meltenex.loginmodule.view.LoginActivity")
    }

    override fun onBackPressed() {
        actionCancel()
    }

    override fun getContentView(): Int {
        return R.layout.activity_wan_huan_middle
    }

    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * loginP must exist before it is combined into mPresenter, and mPresenter must be set before
     * wanHuaLogin, which calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginP = LoginPresenter(this)
        mPresenter = WanHuaAppPresenter(this) + loginP
        wanHuaLogin(intent)
    }

    /**
     * A repeated launch reruns the whole login with the new Intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        wanHuaLogin(intent)
    }

    private fun wanHuaLogin(intent: Intent?) {
        // This cleanup runs before the null check, so other screens are closed even when no Intent
        // arrives.
        BaseApplication.getInstance().exit()
        AppManager.getInstance().finishOtherAllActivity(WanHuaMiddlePageActivity::class.java)
        if (intent == null) return
        // The callback gets null when the options cannot be decoded; in that case only a toast is
        // shown and no login request is made.
        LaunchOptionsDecoder.analyze(intent) {
            if (it == null) {
                toast("缺少参数")
            } else {
                mPresenter?.wanHuaLogin(it)
            }
        }
    }

    lateinit var currentStatus: WanHuaAppContract.Status
    /**
     * For example, type "un check" makes statusLinkService VISIBLE and the other four INVISIBLE,
     * which keeps their space in the layout. It also fills in the tips and shows the phone with a
     * "+" prefix. The toolbar is shown for every type except "loading".
     */
    override fun loginResult(status: WanHuaAppContract.Status) {
        currentStatus = status
        statusVisibleMapping.forEach {
            it.value.visibility = if (status.type == it.key) View.VISIBLE else View.INVISIBLE
        }
        when (status.type) {
            "un check" -> {
                findViewById<TextView>(R.id.tvFailUnCheck).text = status.tips
                findViewById<TextView>(R.id.tvFailUnCheckServicePhone).text = "+${status.phone}"
            }
            "unknown error" -> {
                findViewById<TextView>(R.id.tvFailUnCheck2).text = status.tips
            }
        }
        mCustomToolbar?.setToolbarVisible(status.type != "loading")
    }

    /**
     * The token is updated before branching. Companies and company groups are merged into one
     * list, so one company plus one group counts as two and opens the picker.
     */
    override fun loginSuccess(model: LoginModel) {
        BaseApplication.getInstance().updateToken(model.token)
        // 无公司直接登录，只有一个公司直接切换登录，多个公司弹窗选择
        val companyList = mutableListOf<CurrentCustomerCompanyModel>()
        if (model.companyRequestList.size != 0) {
            companyList.addAll(model.companyRequestList)
        }
        if (model.companyGroupRequestList.size != 0) {
            companyList.addAll(model.companyGroupRequestList)
        }
        when {
            companyList.size == 0 -> {
                mContext.showMessage("登录成功")
                val userInfo = UserInfo().apply {
                    role = model.role
                    mobilePhone = model.userAccount
                    email = model.email
                    // Marks the login as a phone login when model.mobile passes the phone-number
                    // check.
                    ifPhoneLogin = validationPhoneNumber(model.mobile)
                    trayCustomerCompanyId = model.trayCustomerCompanyId
                    customerCompanyId = model.customerCompanyId
                    customerCompanyName = model.customerCompanyName
                    userId = model.userId
                    permissionCodeList = model.permissionCodeList
                }
                BaseApplication.getInstance().userManager.setUser(userInfo)
                // isC1Role is evaluated after setUser, and it picks 1 or 2 as the last navigation
                // argument.
                JPushInterface.setAlias(mContext, 1, model.userId)
                ReflectUtils.navigationToHome(
                    mContext,
                    0,
                    if (UserManagerUtils.isC1Role()) 1 else 2
                )
                mContext.finish()
            }
            companyList.size == 1 -> {
                loginP.switchCompanyLogin(companyList[0])
            }
            else -> {
                showSwitchCompanyPopupWindow(loginP, rootView, companyList)
            }
        }
    }

    override fun LoginSuccess(loginModel: LoginModel?) {
        // Forces loginModel non-null, so a null model throws here.
        loginSuccess(loginModel!!)
    }

    /**
     * These login-contract callbacks have no work on this screen.
     */
    override fun LoginTips(loginModelCode: Int, loginModelMessage: String?) {}

    override fun checkAccountStatusSuccess(
        dto: CheckAccountStatusResponseDto?,
        account: String?,
        password: String?,
        code: String?
    ) {}

    override fun startCountDown() {}

    override fun resetSmsUI() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 40004, whatever the resultCode. It opens the qualifications
        // screen with true and closes this page.
        if (requestCode == 40004) {
            Logger.e("123===", "登录界面 -> onActivityResult = 注册界面回调")
            ARouterManagerUtils.gotoMMMyQualificationsActivity(true)
            finish()
        }
    }
}

/**
 * Shows a centred company picker that dims rootView to 0.5. Each pick calls switchCompanyLogin,
 * which sends the login through the same presenter path as the single-company case.
 */
internal fun showSwitchCompanyPopupWindow(
    loginP: LoginContract.Presenter,
    rootView: ViewGroup,
    companyList: List<CurrentCustomerCompanyModel>
) {
    SwitchCompanyPopupWindow.create(
        rootView.context, companyList
    ) { model ->
        loginP.switchCompanyLogin(model)
    }.setDimView(rootView)
        .setNeedReMeasureWH(true)
        .setFocusAndOutsideEnable(true)
        .setDimValue(0.5f)
        .setBackgroundDimEnable(true)
        .apply()
        .showAtLocation(rootView, Gravity.CENTER, 0, 0)
}
