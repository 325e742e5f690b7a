/*
 * Drives a screen that binds a mobile phone number: it requests an SMS code, runs a one-second
 * countdown once the code is sent, and then submits the number together with the code. A
 * successful code request calls createCountDown, whose interval subscription is held in
 * mDisposable so that cancelCountDown can stop it, while mTime and mIsCountDown hold the countdown
 * state. A successful bind writes the number into the cached user and finishes the screen.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.constants.VerificationCodeTypeEnum
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.BindMobilePhoneNumberContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BindMobilePhoneNumberPresenter(view : BindMobilePhoneNumberContract.View)
    :BindMobilePhoneNumberContract.Presenter(view) {

    /**
     * Subscription of the running countdown, or null when none is active.
     */
    private var mDisposable: Disposable? = null

    private var mTime = TIME

    /**
     * True from the first tick until the timer completes; isCountDown reports it.
     */
    private var mIsCountDown : Boolean = false

    /**
     * 创建（开始）倒计时
     */
    private fun createCountDown() {

        mIsCountDown = false

        if (null == mView) {
            return
        }
        // Stops any earlier timer first so that two subscriptions never drive the view at once.
        cancelCountDown()
        // Ticks immediately and then once a second; take(61) yields the values 0 through 60, about
        // sixty seconds in all.
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(TIME.toLong())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ aLong ->
                if (!mIsCountDown) mIsCountDown = true

                if (null == mView) {
                    return@subscribe
                }
                // Remaining seconds: tick 0 gives 60 and tick 60 gives 0.
                mTime = (60 - aLong).toInt()
                mView.setCountDown(false, mTime)
            }, {}, {
                //倒计时结束啦
                mIsCountDown = false
                if (null != mView) {
                    // When the timer ends, the flag passed to the view is whether the number
                    // currently entered passes validationPhoneNumber, and mTime goes back to 61.
                    val isMobilePhoneNumber = mView.getPhoneNumber().validationPhoneNumber()
                    mTime = TIME
                    mView.setCountDown(isMobilePhoneNumber, mTime)
                }
            })
    }

    override fun cancelCountDown() {
        if (null != mDisposable) {
            if (!mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
            mDisposable = null
        }
    }

    override fun isCountDown(): Boolean = mIsCountDown

    override fun netSms(phoneNumberStr: String) {
        if (null == mView) {
            return
        }
        mView.showProgress()
        val verificationCode: Observable<HttpResult<String>> =
            MineApi.getInstance().getVerificationCode(phoneNumberStr, VerificationCodeTypeEnum.BIND_MOBILE_PHONE_NUMBER.type)
        if (null == mView) {
            return
        }
        subscribeSimple(verificationCode, object : CommonObserver<String>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                if (mView != null) {
                    mView.dismissProgress()
                    ToastUtils.showToast(t.message)
                }
            }

            override fun onNext(t: String) {
                if (mView != null) {
                    // The countdown starts only after the server has accepted the code request.
                    createCountDown()
                    mView.dismissProgress()
                }
            }
        })
    }

    override fun netEnsure(phoneNumber: String, smsCode: String) {
        if (null == mView) {
            return
        }
        mView.showProgress()

        val bindMobile: Observable<HttpResult<Any>> =
            MineApi.getInstance().bindMobile(phoneNumber, smsCode)
        subscribeSimple(bindMobile, object : CommonObserver<Any>(mView.context,false) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                if (mView != null) {
                    mView.dismissProgress()
                    ToastUtils.showToast(t.message)
                }
            }

            override fun onNext(t: Any) {
                if (mView != null) {
                    ToastUtils.showToast("绑定手机号成功！")
                    // Keeps the cached user's number in step with the number just bound.
                    BaseApplication.getInstance().userManager.getUser().mobilePhone = phoneNumber
                    mView.context.finish()
                }
            }

        })
    }

    companion object{
        /**
         * Length of the countdown, used both by take and as the value mTime is reset to.
         */
        const val TIME = 61
    }
}
