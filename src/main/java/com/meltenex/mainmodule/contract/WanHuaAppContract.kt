/*
 * Declares the login contract for a launch flow: the presenter logs in with parameters decoded by
 * LaunchOptionsDecoder. The view receives either a Status describing the outcome or the LoginModel
 * on success. Each Status pairs a RESULT_ type string with a user-facing tip and an optional phone
 * value.
 */
package com.meltenex.mainmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePImpl
import com.meltenex.basemodule.model.login_model.LoginModel
import com.meltenex.mainmodule.utils.LaunchOptionsDecoder

interface WanHuaAppContract {


    /**
     * Every field defaults to an empty string, so Status(type) alone carries no tip or phone.
     */
    data class Status(val type: String = "", val tips: String = "", val phone: String = "") {
        companion object {
            val LOADING = Status(RESULT_LOADING)
            val NO_NET = Status(RESULT_NET_ERROR)
            val SUCCESS = Status(RESULT_SUCCESS)
            val FAIL_UN_REGISTER = Status(RESULT_UN_REGISTER, "公司还未在示例托盘管理系统中注册")
            /**
             * The dead-link and unknown-account statuses share RESULT_OTHER_ERROR and differ only
             * in tips, so compare whole Status values to tell them apart.
             */
            val FAIL_DEAD_LINK = Status(RESULT_OTHER_ERROR, "请重新点击链接进入")
            val FAIL_UN_KNOWN_ACCOUNT = Status(RESULT_OTHER_ERROR, "账号或公司错误,\n请核实账号或公司是否正确！")
            /**
             * Every RESULT_NEED_SERVICE status carries the same phone value, which all other
             * statuses leave empty.
             */
            val FAIL_NO_PERMISSION =
                Status(RESULT_NEED_SERVICE, "该账号未开通权限，\n如有问题请联系客服。", "862100000000")
            val FAIL_NO_CHECK = Status(RESULT_NEED_SERVICE, "当前账号审核未通过或未审核，\n联系客服审核资料。", "862100000000")
            val FAIL_ACCOUNT_DISABLE =
                Status(RESULT_NEED_SERVICE, "当前账号已被禁用，无法登录，\n如有问题请联系客服。", "862100000000")
            val FAIL_COMPANY_NO_CHECK = Status(
                RESULT_NEED_SERVICE,
                " 公司资料还未审核通过，\n联系客服审核资料。", "862100000000"
            )
        }
    }

    companion object {
        const val RESULT_SUCCESS = "success"
        const val RESULT_LOADING = "loading"
        const val RESULT_UN_REGISTER = "un register"
        const val RESULT_NEED_SERVICE = "un check"
        const val RESULT_NET_ERROR = "internet error"
        const val RESULT_OTHER_ERROR = "unknown error"
    }

    interface V : BaseView {
        fun loginResult(result: Status)
        fun loginSuccess(result: LoginModel)
    }

    abstract class P(view: V) :
        BasePImpl<V>(view) {
        abstract fun wanHuaLogin(loginParams: LaunchOptionsDecoder.WanHuaParams)
    }

}
