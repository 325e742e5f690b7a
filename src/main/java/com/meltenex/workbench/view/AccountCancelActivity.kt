/*
 * Account cancellation screen. On start it asks the presenter whether the account can be deleted,
 * then shows either a confirm panel or a blocked panel that lists the companies involved. The code
 * button asks for a verification code sent to the login phone or email. startCountDown locks that
 * button for a 60-second countdown, and resetSmsUI unlocks it. The confirm button checks the code
 * format before calling cancellationAccount. Both buttons ignore repeat taps within one second.
 */
package com.meltenex.workbench.view

import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.model.mine_model.checkUserCanDeleteResponseDTO
import com.meltenex.basemodule.utils.StringUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationMsgCode
import com.meltenex.basemodule.widget.myedittext.clean.CleanEditText
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.AccountCancelContract
import com.meltenex.workbench.presenter.AccountCancelPresenter
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

open class AccountCancelActivity : BaseActivity<AccountCancelPresenter>(), AccountCancelContract.View {

    /**
     * Holds the running countdown subscription so resetSmsUI can stop it before it finishes.
     */
    private var time_disposable: Disposable? = null
    /**
     * Starts as an empty DTO so the field is non-null before the check result arrives. It is
     * replaced in checkUserCanDeleteSuccess.
     */
    private var model: checkUserCanDeleteResponseDTO = checkUserCanDeleteResponseDTO()

    override fun getContentView(): Int {
        return R.layout.activity_account_cancel
    }
    override fun configToolbar(rToolbar: CustomToolbar) {
        rToolbar.setTitle("账户注销").setElevation(0f).setBackground(R.drawable.color_f5f5f5)
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst keeps the first tap and drops the others within a second, so a burst of
        // taps sends one request.
        addDisposable(
            findViewById<TextView>(R.id.tv_confirm).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val code = findViewById<CleanEditText>(R.id.et_code).text.toString()
                    // A code that fails validationMsgCode stops here with a toast and never
                    // reaches the presenter.
                    if (!code.validationMsgCode()){
                        ToastUtils.showToast("请输入正确的验证码！")
                        return@subscribe
                    }
                    mPresenter.cancellationAccount(code)
                }
        )

        addDisposable(
            findViewById<TextView>(R.id.tv_code).clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getMsgCode()
                }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created here, and the delete check starts at once. ll_main stays hidden
        // until checkUserCanDeleteSuccess makes it visible.
        mPresenter = AccountCancelPresenter(this)
        mPresenter.checkUserCanDelete()
        // Lets the company-name text scroll when the joined company list is longer than its view.
        findViewById<TextView>(R.id.tv_company_name).movementMethod = ScrollingMovementMethod.getInstance()
    }

    //获取验证码
    private fun getMsgCode(){
        var num = ""
        var mail = ""
        // A phone login sends the phone number with mail left empty. Otherwise the email is sent
        // with num left empty.
        if (BaseApplication.getInstance().userManager.user.isIfPhoneLogin){
            num = BaseApplication.getInstance().userManager.phone
        }else
            mail = BaseApplication.getInstance().userManager.email
        mPresenter.getVerificationCode(num,mail,7)
    }

    override fun checkUserCanDeleteSuccess(model: checkUserCanDeleteResponseDTO) {
        this.model = model

        findViewById<LinearLayout>(R.id.ll_main).visibility = View.VISIBLE
        // Only "1" allows cancellation. Any other value, including null, shows the blocked layout.
        if (model.canDelete == "1"){
            findViewById<ImageView>(R.id.iv_warning).setBackgroundResource(R.drawable.warning2)
            // Shows the masked phone for a phone login, otherwise the masked email. The same
            // choice is repeated for the wording in tv_tips2 and tv_phone.
            findViewById<TextView>(R.id.tv_tips1).text = String.format("将%s所绑定的账号注销",if (BaseApplication.getInstance().userManager.user.isIfPhoneLogin) StringUtils.getHidePhoneNum(BaseApplication.getInstance().userManager.phone) else StringUtils.getHideEmail(BaseApplication.getInstance().userManager.email))
            findViewById<TextView>(R.id.tv_tips2).text = String.format("需获取当前%s号验证码，以验证您的身份",if (BaseApplication.getInstance().userManager.user.isIfPhoneLogin) "手机" else "邮箱")
            findViewById<LinearLayout>(R.id.ll_tips_ok).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_ok).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no).visibility = View.GONE
        }else{
            findViewById<ImageView>(R.id.iv_warning).setBackgroundResource(R.drawable.warning1)
            findViewById<TextView>(R.id.tv_tips1).text = "请先移交该账号管理员权限"
            findViewById<LinearLayout>(R.id.ll_tips_ok).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_ok).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone).text =  String.format("您的当前账号 %s为：",if (BaseApplication.getInstance().userManager.user.isIfPhoneLogin) StringUtils.getHidePhoneNum(BaseApplication.getInstance().userManager.phone) else StringUtils.getHideEmail(BaseApplication.getInstance().userManager.email))
            // The names are wrapped in 【】 brackets. For example, ["A","B"] becomes "【A】，【B】", and
            // an empty list gives "【】".
            findViewById<TextView>(R.id.tv_company_name).text = model.companyNameList.joinToString("】，【", "【", "】")
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * 开始倒计时
     */
    override fun startCountDown() {
        // interval starting at 0 emits 0, 1, 2… each second. take(61) keeps 61 ticks, and map
        // turns them into 60 down to 0. The label therefore runs from 60s to 0s before onComplete
        // fires.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(60 + 1)
            .map { aLong -> 60 - aLong }
            .doOnSubscribe {
                // The button is disabled when the countdown subscribes, so the user cannot request
                // another code while it runs.
                findViewById<TextView>(R.id.tv_code).isClickable = false
            }
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is added to the activity's disposables for teardown and
                    // also kept in time_disposable for an early stop.
                    addDisposable(d)
                    time_disposable = d
                }

                override fun onNext(l: Long) {
                    Logger.d("onNext$l")
                    findViewById<TextView>(R.id.tv_code).text = "已发送" + l + "s"
                }

                override fun onError(e: Throwable) {
                    (e as java.lang.Throwable).printStackTrace()
                }

                override fun onComplete() {
                    // After the 0 tick the button is unlocked again through the same reset path.
                    resetSmsUI()
                }
            })
    }

    override fun resetSmsUI() {
        // Only a subscription that is still active is disposed. The button is re-enabled and
        // relabelled either way.
        if (time_disposable != null) {
            if (!time_disposable!!.isDisposed) {
                time_disposable!!.dispose()
            }
        }
        findViewById<TextView>(R.id.tv_code).isClickable = true
        findViewById<TextView>(R.id.tv_code).text = "重新获取"
    }

    companion object {

        /**
         * 跳转
         *
         * @param appCompatActivity 上下文
         */
        @JvmStatic
        fun startActivity(appCompatActivity: AppCompatActivity) {
            // The bundle carries no extras, so the screen needs no arguments and loads its state
            // from the presenter.
            val intent = Intent(appCompatActivity, AccountCancelActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            appCompatActivity.startActivity(intent)
        }
    }
}
