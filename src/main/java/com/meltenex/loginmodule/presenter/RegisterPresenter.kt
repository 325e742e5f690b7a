/*
 * Runs the registration flow as three network steps. getCodeNet checks the phone or email and the
 * image code, requests a code, and starts a 61-tick countdown once the server answers.
 * checkVerificationCode checks the inputs and tells the view to move on. registerNet checks the
 * passwords and the agreement, registers the user, stores the token and user info, sets push and
 * analytics identity, then closes the screen with RESULT_OK. Each step checks its input locally
 * first, showing a toast and returning at the first failure. All request errors go through
 * errorHandle. mDisposable and mTime hold the countdown state, which is cancelled on restart and
 * in onDestroy.
 */
package com.meltenex.loginmodule.presenter

import android.app.Activity
import cn.jpush.android.api.JPushInterface
import com.melvotra.android.AppInsight
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine.ResponseThrowable
import com.meltenex.basemodule.model.login_model.RegisterUserResponseModel
import com.meltenex.basemodule.model.login_model.UserInfo
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationEmail
import com.meltenex.basemodule.utils.kotlin.validationImageCode
import com.meltenex.basemodule.utils.kotlin.validationMsgCode
import com.meltenex.basemodule.utils.kotlin.validationPassword
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.loginmodule.api.LoginApi
import com.meltenex.loginmodule.contract.RegisterContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 注册
 */
class RegisterPresenter(view: RegisterContract.View) : RegisterContract.Presenter(view) {

    /**
     * Holds the running countdown subscription, or null when none runs, so cancelCountDown can
     * tell whether anything needs disposing.
     */
    private var mDisposable: Disposable? = null
    /**
     * Seconds left as last pushed to the view; reset to TIME when the countdown completes.
     */
    private var mTime = TIME

    companion object {
        /**
         * Number of ticks the countdown emits; because ticks are numbered from 0, the view sees 60
         * down to 0.
         */
        const val TIME = 61
    }

    /**
     * Shared failure path for every request: it hides the progress shown before the call and
     * toasts the server's message, or a fixed fallback text if there is none. It does nothing once
     * the view is gone.
     */
    private fun errorHandle(throwable: ResponseThrowable?) {
        val mView = mView ?: return
        mView.dismissProgress()
        ToastUtils.showToast(if (throwable?.message != null) throwable.message else "注册界面错误")
    }

    /**
     * 开始倒计时
     */
    private fun starCountDown() {
        // Disposes any earlier countdown first, so two timers never drive the view at once when a
        // code is requested again.
        cancelCountDown()
        // interval emits immediately and then once per second; take(61) lets ticks 0 to 60 through
        // and then completes; results are observed on the main thread because they update the
        // view.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(TIME.toLong()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { l ->
                    val mView = mView ?: return@subscribe
                    // Worked example: tick l=0 gives 61-1-0=60, and the last tick, l=60, gives 0.
                    mTime = TIME - 1 - l.toInt()
                    mView.setCountDown(false, mTime)
                }, { }) {
            // On completion the countdown is re-enabled and mTime goes back to the full 61.
            val mView = mView ?: return@subscribe
            mTime = TIME
            mView.setCountDown(true, mTime)
        }
    }

    /**
     * Checks run in a fixed order: the phone (type 1) or the email (any other type), then the
     * image code, then the message code. The server is called only after all of them pass.
     */
    override fun checkVerificationCode(type: Int, phoneNumberStr: String, emailStr: String, picCodeStr: String, codeStr: String) {
        if (type == 1) {
            if (!validationPhoneNumber(phoneNumberStr)) {
                ToastUtils.showToast("请输入正确的手机号！")
                return
            }
        } else {
            if (!validationEmail(emailStr)) {
                ToastUtils.showToast("请输入正确的邮箱号！")
                return
            }
        }
        if (!validationImageCode(picCodeStr)) {
            ToastUtils.showToast("请输入正确的图形验证码！")
            return
        }
        if (!validationMsgCode(codeStr)) {
            ToastUtils.showToast("请输入正确的短信验证码！")
            return
        }
        //错误页面以Toast的方式出现，不刷新整个页面
        val mView = mView ?: return
        mView.showProgress()
        val baseApiObservable = BaseModuleApi.getInstance().checkVerificationCode(phoneNumberStr, emailStr, codeStr,"4","3")
        subscribeSimple(baseApiObservable, object : CommonObserver<Any>(mView.context, false) {
            override fun onError(t: ResponseThrowable?) {
                errorHandle(t)
            }

            // On success the progress is hidden and the view moves to its next step; the countdown
            // is left running.
            override fun onNext(t: Any) {
                val mView = mView ?: return
                mView.dismissProgress()
                mView.gotoNextStep()
            }
        })
    }

    /**
     * Can be called any number of times: it disposes only a live subscription and clears the
     * field, so a second call finds null and does nothing.
     */
    override fun cancelCountDown() {
        if (mDisposable != null) {
            if (!mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
            mDisposable = null
        }
    }

    /**
     * Stops the timer before the base teardown, so no later tick tries to update a destroyed view.
     */
    override fun onDestroy() {
        cancelCountDown()
        super.onDestroy()
    }

    /**
     * Returns silently if the view is gone, before any input is checked. The image code needs a
     * non-empty uuidStr and at least 4 characters, so a 3-character code is rejected.
     */
    override fun getCodeNet(codeType: Int, uuidStr: String, picCodeStr: String, phoneNumberStr: String, emailStr: String) {
        val mView = mView ?: return
        if (codeType == 1) {
            if (!validationPhoneNumber(phoneNumberStr)) {
                ToastUtils.showToast("请输入正确的手机号！")
                return
            }
        } else {
            if (!validationEmail(emailStr)) {
                ToastUtils.showToast("请输入正确的邮箱号！")
                return
            }
        }
        if (uuidStr.isEmpty()) {
            ToastUtils.showToast("请先获取图形验证码！")
            return
        }
        if (picCodeStr.isEmpty() || picCodeStr.length < 4) {
            ToastUtils.showToast("请输入正确的图形验证码！")
            return
        }
        // 发起获取验证码的网络请求
        mView.showProgress()
        val baseApiObservable = BaseModuleApi.getInstance().getCode(phoneNumberStr, emailStr, "4", picCodeStr, uuidStr)
        subscribeSimple(baseApiObservable, object : CommonObserver<String>(mView.context, false) {
            override fun onError(t: ResponseThrowable?) {
                errorHandle(t)
            }

            override fun onNext(t: String) {
                val mView = mView ?: return
                mView.dismissProgress()
                // The countdown starts only after the server confirms the request; on failure
                // errorHandle runs and no countdown starts.
                starCountDown()
            }
        })

    }

    /**
     * Both passwords must be non-empty, equal and accepted by validationPassword, and the
     * agreement must be checked, before the request is sent.
     */
    override fun registerNet(userType: Int, userNameStr: String, onePwdStr: String, twoPwdStr: String, picCodeStr: String, codeStr: String, agreeYesNo: Boolean) {
        val mView = mView ?: return
        if(onePwdStr.isNotEmpty() && twoPwdStr.isNotEmpty()){
            if(onePwdStr != twoPwdStr){
                ToastUtils.showToast("请确保两次密码一样！")
                return
            }
            if(!validationPassword(onePwdStr)){
                ToastUtils.showToast("请输入正确的密码！")
                return
            }
        }else{
            ToastUtils.showToast("请输入正确的密码！")
            return
        }
        if (!agreeYesNo) {
            ToastUtils.showToast("请您阅读并同意《用户协议》和《隐私政策》！")
            return
        }
        mView.showProgress()
        val baseApiObservable = LoginApi.getInstance().registerUser(userType, userNameStr, onePwdStr,twoPwdStr,codeStr )
        subscribeSimple(baseApiObservable, object : CommonObserver<RegisterUserResponseModel>(mView.context, false) {
            override fun onError(t: ResponseThrowable?) {
                errorHandle(t)
            }

            override fun onNext(t: RegisterUserResponseModel) {
                val mView = mView ?: return
                mView.dismissProgress()

                // Stores the returned token, then builds the user record from the typed name:
                // userType 1 fills mobilePhone and blanks email, and any other value does the
                // reverse.
                BaseApplication.getInstance().updateToken(t.token)
                val info = UserInfo()
                if(userType == 1){
                    info.mobilePhone = userNameStr
                    info.email = ""
                }else{
                    info.mobilePhone = ""
                    info.email = userNameStr
                }
                info.userId = t.userId
                // ifPhoneLogin comes from running the phone check on the name again, not from
                // userType.
                info.ifPhoneLogin = validationPhoneNumber(userNameStr)
                BaseApplication.getInstance().userManager.user = info

                // Uses the returned userId as the push alias, with sequence number 1.
                JPushInterface.setAlias(mView.context, 1, t.userId)

                AppInsight.setUserId(t.userId)
                AppInsight.setUserId(if("" != info.mobilePhone) info.mobilePhone else info.email)
                AppInsight.setUserProperty("username", if("" != info.mobilePhone){info.mobilePhone} else info.email)
                // Adds 1 to the loginCount analytics property, so registering counts as a login.
                AppInsight.incUserProperty("loginCount",1)

                // Reports RESULT_OK to the caller of this screen and closes it, which ends the
                // flow.
                mView.context.setResult(Activity.RESULT_OK)
                mView.context.finish()

            }
        })
    }

}
