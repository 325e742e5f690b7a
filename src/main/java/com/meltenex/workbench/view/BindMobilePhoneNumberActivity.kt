/*
 * Lets the user bind a phone number by requesting an SMS code and then confirming it with that
 * code. initView creates the presenter before initEt wires the text watchers. initEvent sends the
 * two throttled button clicks to the presenter, along with the current field text. The presenter
 * answers through getPhoneNumber and setCountDown, which sets the send button's enabled state and
 * label while a countdown runs.
 */
package com.meltenex.workbench.view

import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.jakewharton.rxbinding3.view.clicks
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.kotlin.validationMsgCode
import com.meltenex.basemodule.utils.kotlin.validationPhoneNumber
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.BindMobilePhoneNumberContract
import com.meltenex.workbench.presenter.BindMobilePhoneNumberPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.mm_a_bind_mobile_phone_number.*

class BindMobilePhoneNumberActivity : BaseActivity<BindMobilePhoneNumberPresenter>(), BindMobilePhoneNumberContract.View {
    companion object {
        @JvmStatic
        fun startActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, BindMobilePhoneNumberActivity::class.java))
        }
    }

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.apply {
            setTitle("绑定手机号")   //标题
            setElevation(0f)
        }
    }

    override fun getContentView(): Int {
        return R.layout.mm_a_bind_mobile_phone_number
    }

    override fun getPhoneNumber(): String = phone_number_et.text.toString()

    private val smsCode: String
        get() = sms_et.text.toString()

    override fun initEvent() {
        super.initEvent()
        //获取验证码
        addDisposable(sms_send_tv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            CommonUtils.closeKeyboard(this, phone_number_et, sms_et)
            mPresenter?.netSms(getPhoneNumber())
        })

        //确定
        addDisposable(ensure_tv.clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            CommonUtils.closeKeyboard(this, phone_number_et, sms_et)
            mPresenter?.netEnsure(getPhoneNumber(), smsCode)
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must exist before initEt runs, because the phone-field subscription calls
        // mPresenter.isCountDown() whenever a text event arrives.
        mPresenter = BindMobilePhoneNumberPresenter(this)

        initEt()
    }

    private fun initEt() {
        val et1Observable = phone_number_et.afterTextChangeEvents().map { validationPhoneNumber(it.editable.toString()) }

        val et2Observable = sms_et.afterTextChangeEvents().map { validationMsgCode(it.editable.toString()) }

        // Send is enabled only for a valid phone number while no countdown is running. The
        // countdown flag is read again only when the phone text changes, and setCountDown handles
        // it otherwise.
        addDisposable(et1Observable.subscribe { sms_send_tv.isEnabled = it && !mPresenter.isCountDown() }) //验证码发送

        // combineLatest emits only after both fields have produced an event, then emits the AND of
        // their latest validity flags. A valid phone with an invalid code keeps confirm disabled.
        addDisposable(Observable.combineLatest(et1Observable, et2Observable, BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 }).subscribe { ensure_tv.isEnabled = it })
    }

    override fun setCountDown(enabled: Boolean, second: Int) {
        sms_send_tv.isEnabled = enabled

        // A second value of 61 restores the default label. Any other value shows the seconds, so
        // 45 shows the sent text followed by 45s.
        if (61 == second) {
            sms_send_tv.text = "获取验证码"
        } else {
            sms_send_tv.text = "已发送${second}s"
        }
    }
}
