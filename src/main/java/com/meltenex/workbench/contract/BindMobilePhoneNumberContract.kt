/*
 * Declares a phone-binding form. The presenter sends an SMS code, submits the phone with a
 * captcha, and reports or cancels a countdown. The view shows countdown state and supplies the
 * phone number.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

interface BindMobilePhoneNumberContract {

    interface View: BaseView {

        fun setCountDown(isCountDown: Boolean, sec: Int)

        fun getPhoneNumber(): String

    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun isCountDown(): Boolean

        abstract fun cancelCountDown()

        abstract fun netEnsure(phone: String, captcha: String)

        abstract fun netSms(phone: String)

    }
}
