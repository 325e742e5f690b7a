/*
 * A settings screen that links its rows to other screens, shows the bound phone number (masked)
 * and the app version, and decides whether an administrator row appears and which action it
 * offers. initView creates the presenter, reads the cached user, asks for mine info only when the
 * user has a customer company id, and starts the RxBus listener. The presenter answers through
 * mineInfoSuccess, which stores the MineInfoModel that the admin row click reads later, and
 * through the goto callbacks. userInfo is read again from the application's user manager in
 * onResume, mineInfoSuccess and the admin click, so a phone bound on another screen is picked up.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.WebViewActivity
import com.meltenex.basemodule.constants.TopImageCenterTextAndCenterHintEnum
import com.meltenex.basemodule.dialog.DFHint
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.event.msg.TopImageCenterTextAndCenterHintMsg
import com.meltenex.basemodule.model.login_model.UserInfo
import com.meltenex.basemodule.model.mine_model.MineInfoModel
import com.meltenex.basemodule.utils.ARouterManagerUtils
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.SetContract
import com.meltenex.workbench.presenter.SetPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_set.*

class SetActivity : BaseActivity<SetPresenter>(), SetContract.View {
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("设置").setElevation(0f)
    }

    override fun getContentView(): Int {
        return R.layout.activity_set
    }

    override fun gotoApplyAdminActivity(newAdministratorAlreadySubmitted: Boolean) {
        ApplyAdminActivity.startActivity(this, newAdministratorAlreadySubmitted)
    }

    // When a request was already submitted, the next screen opens at once. Otherwise a DFHint asks
    // the user to confirm first, because the current account loses its admin rights. Only
    // clickRight is overridden, so only the right-hand button leads on.
    override fun gotoAuthorizeNewAdministratorActivity(newAdministratorAlreadySubmitted: Boolean, id: String) {
        if (newAdministratorAlreadySubmitted) {
            AuthorizeNewAdministratorActivity.startActivity(
                this,
                newAdministratorAlreadySubmitted,
                id
            )
        } else {
            DFHint.newInstance(
                "提示",
                "授权新的账号为管理员身份之后，本账号的权限将变更为普通权限，是否继续操作？",
                "取消",
                "继续"
            ).apply {
                setCallback(object : DFHint.Callback {
                    override fun clickRight() {
                        AuthorizeNewAdministratorActivity.startActivity(
                            this@SetActivity,
                            newAdministratorAlreadySubmitted,
                            id
                        )
                    }

                })
            }.show(supportFragmentManager, "dfHint")
        }
    }

    override fun gotoResult(newAdministratorAlreadySubmitted: TopImageCenterTextAndCenterHintEnum) {
        ARouterManagerUtils.gotoBMTopImageCenterTextAndCenterHintActivity(newAdministratorAlreadySubmitted)
    }

    override fun initEvent() {
        super.initEvent()
        // Every row click is limited to the first one per second, so a quick double tap cannot
        // open a screen twice. Each subscription is handed to addDisposable.
        addDisposable(
            rl_phone.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The phone row acts only when no phone is bound, where null and empty count
                    // the same. With a bound number a click does nothing, matching the hidden
                    // arrow set in onResume.
                    if (userInfo == null || TextUtils.isEmpty(userInfo?.mobilePhone)) {
                        BindMobilePhoneNumberActivity.startActivity(this)
                    }
                }
        )
        addDisposable(
            rl_admin.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The user is re-read before deciding, since a phone may have been bound after
                    // initView ran.
                    userInfo = BaseApplication.getInstance().userManager.user
                    // userInfoModel stays null until mineInfoSuccess has run, so before that only
                    // the second branch can fire. An admin asks the presenter with true, a
                    // non-admin with a bound phone asks with false, and anyone else gets no
                    // action.
                    if (userInfoModel?.ifAdmin == "1") {
                        mPresenter?.getUserCompanyStatusInfo(true)
                    } else if (userInfo != null && !TextUtils.isEmpty(userInfo!!.mobilePhone)) {
                        mPresenter?.getUserCompanyStatusInfo(false)
                    }
                }
        )

        addDisposable(
            rl_about.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    navigationTo(AboutActivity::class.java)
                }
        )

        addDisposable(
            rl_privacy_protocol.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra(
                        "webUrl",
                        "https://www.company.example/deal/pallet_privacy.html"
                    )
                    intent.putExtra("Action", 4)
                    navigationTo(intent)
                }
        )

        addDisposable(
            rl_user_protocol.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("webUrl", "https://www.company.example/deal/pallet_agree.html")
                    intent.putExtra("Action", 0)
                    navigationTo(intent)
                }
        )

        addDisposable(
            rl_update.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    BaseApplication.getInstance().appUpdateEvent(true)
                }
        )

        addDisposable(
            rl_cancel.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    navigationTo(AccountCancelActivity::class.java)
                }
        )


    }

    // NEW_ADMINISTRATOR_NOT_APPROVED reopens the authorize flow with already-submitted set to true
    // and the enum's id, so the confirm dialog is skipped. APPLY_ADMIN_FAILURE reopens the apply
    // flow with true. Other values are ignored, and errors fall into an empty handler.
    private fun initRxBus(){
        RxBus.getInstanceBus()
            .doSubscribe(TopImageCenterTextAndCenterHintMsg::class.java, {
                val tictache = it.enum
                when (tictache) {
                    TopImageCenterTextAndCenterHintEnum.NEW_ADMINISTRATOR_NOT_APPROVED -> gotoAuthorizeNewAdministratorActivity(
                        true,
                        it.enum.id
                    )
                    TopImageCenterTextAndCenterHintEnum.APPLY_ADMIN_FAILURE -> gotoApplyAdminActivity(
                        true
                    )
                    else -> {
                    }
                }
            }, {   }).let { addDisposable(it) }
    }

    // This is null whenever the user manager holds no user. The checks below treat that the same
    // as having no phone bound.
    private var userInfo:UserInfo?=null

    override fun initView(savedInstanceState: Bundle?) {
        mPresenter = SetPresenter(this)
        userInfo = BaseApplication.getInstance().userManager.user

        // Mine info is requested only for a user with a company. Without one, mineInfoSuccess
        // never runs and rl_admin keeps the visibility from its layout.
        if (userInfo != null && !TextUtils.isEmpty(userInfo!!.customerCompanyId)) {
            mPresenter.getMineInfo()
        }
        initRxBus()
        tv_version_name.text = BaseApplication.getInstance().versionName
    }

    private var userInfoModel: MineInfoModel? = null

    // There are three outcomes. An admin sees the row labelled for authorizing a new
    // administrator. A non-admin with a bound phone, in a company that already has an admin
    // (ifHaveAdmin "1"), sees it labelled for applying. Every other case hides the row and its
    // divider line.
    override fun mineInfoSuccess(userInfoModel: MineInfoModel) {
        this.userInfoModel = userInfoModel
        userInfo = BaseApplication.getInstance().userManager.user

        if ("1" == userInfoModel.ifAdmin) {
            rl_admin.visibility = View.VISIBLE
            v_admin_line.visibility = View.VISIBLE
            tv_admin_label.text = "授权新管理员"
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo!!.mobilePhone)) {
            if ("1" == userInfoModel.ifHaveAdmin) {
                rl_admin.visibility = View.VISIBLE
                v_admin_line.visibility = View.VISIBLE
                tv_admin_label.text = "申请成为管理员"
            } else {
                rl_admin.visibility = View.GONE
                v_admin_line.visibility = View.GONE
            }
        } else {
            rl_admin.visibility = View.GONE
            v_admin_line.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()

        userInfo = BaseApplication.getInstance().userManager.user
        // This runs on every resume, so coming back from binding a phone shows the masked number
        // and hides the arrow.
        if (userInfo == null || TextUtils.isEmpty(userInfo!!.mobilePhone)) {
            iv_phone_next.visibility = View.VISIBLE
            tv_phone.text = "绑定手机号"
        } else {
            iv_phone_next.visibility = View.GONE
            tv_phone.text = StringUtils.getHidePhoneNum(userInfo?.mobilePhone)
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            val intent = Intent(appCompatActivity, SetActivity::class.java)
            // The bundle is empty, so the started screen gets no extras.
            val bundle = Bundle()
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }
    }
}
