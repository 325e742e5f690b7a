/*
 * Logs in with the parameters another app launched us with and reports the outcome to the view.
 * wanHuaLogin shows LOADING, sends the params map through sub, then maps the returned errCode via
 * CODE_STATUS_MAPPINGS: SUCCESS passes the response to loginSuccess, other mapped codes go to
 * loginResult, and request errors or unmapped codes report NO_NET.
 */
package com.meltenex.mainmodule.presenter

import com.meltenex.mainmodule.api.AppApi
import com.meltenex.mainmodule.contract.WanHuaAppContract
import com.meltenex.mainmodule.contract.WanHuaAppContract.Status
import com.meltenex.mainmodule.utils.LaunchOptionsDecoder

/**
 * 处理其他APP打开本app的的流程
 * 逻辑如下：
 * 1、打开时携带参数【code】，【unifiedSocialCreditCode】，【customerContactName】，【contactPhone】
 * 2、根据参数请求登录，按返回的错误码通知登录结果 */
open class WanHuaAppPresenter(view: WanHuaAppContract.V) : WanHuaAppContract.P(view) {

    override fun wanHuaLogin(model: LaunchOptionsDecoder.WanHuaParams) {

        mView?.loginResult(Status.LOADING)

        sub(AppApi.getInstance().externalLogin(model.toMap())) {
            onError { e -> mView?.loginResult(Status.NO_NET) }
            showProgress = false
            onSuccess {
                // Example: "10302" yields FAIL_NO_PERMISSION for loginResult, and only "0" reaches
                // loginSuccess; an unlisted code such as "500" gives null and falls through to
                // NO_NET.
                CODE_STATUS_MAPPINGS[it.errCode]?.let { status ->
                    if(Status.SUCCESS == status){
                        mView?.loginSuccess(it)
                    }else{
                        mView?.loginResult(status)
                    }
                } ?: mView?.loginResult(Status.NO_NET)
            }
        }
    }

    companion object{
        private val CODE_STATUS_MAPPINGS : HashMap<String, WanHuaAppContract.Status> = hashMapOf(
            Pair("0", WanHuaAppContract.Status.SUCCESS),
            Pair("10299", WanHuaAppContract.Status.FAIL_DEAD_LINK),
            Pair("10300", WanHuaAppContract.Status.FAIL_UN_REGISTER),
            Pair("10301", WanHuaAppContract.Status.FAIL_UN_KNOWN_ACCOUNT),
            Pair("10302", WanHuaAppContract.Status.FAIL_NO_PERMISSION),
            Pair("10303", WanHuaAppContract.Status.FAIL_NO_CHECK),
            Pair("10304", WanHuaAppContract.Status.FAIL_ACCOUNT_DISABLE),
            Pair("10305", WanHuaAppContract.Status.FAIL_COMPANY_NO_CHECK)
        )
    }
}
