/*
 * Declares the registration screen's view and presenter pair. The view moves the flow on and shows
 * countdown ticks. The presenter requests and checks a verification code, cancels the countdown
 * and submits the registration. The presenter gets its view through the base presenter's
 * constructor.
 */
package com.meltenex.loginmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

/**
 * 注册
 */
interface RegisterContract {

    interface View : BaseView {

        //进入下一流程
        fun gotoNextStep()
        //倒计时
        fun setCountDown(enable:Boolean,time:Int)
    }

    /**
     * Implementations call the view only through the base class, which is built with the view
     * passed here.
     */
    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        //获取验证码
        abstract fun getCodeNet(codeType: Int, codeId: String, codeValue: String, phoneNumberStr: String, emailStr: String)

        //验证验证码
        abstract fun checkVerificationCode(codeType: Int, phoneNumberStr: String, emailStr: String, picCodeStr: String, codeStr: String)

        //取消倒计时
        abstract fun cancelCountDown()
        /**
         * 注册数据
         * @param userType:1为手机号注册，否则为邮箱注册
         * @param telephone:手机号或邮箱
         * @param password
         * @param passwordConfirm
         * @param agreeYesNo:是否同意
         */
        abstract fun registerNet(userType: Int, telephone: String, password: String, passwordConfirm: String, type: String, companyAlias: String, agreeYesNo: Boolean)

    }
}
