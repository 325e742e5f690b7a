/*
 * Declares the provider contract for fetching a scroller verification random code. The companion
 * object delegates to whatever ARouter resolves at PATH, so callers can invoke
 * IVerificationApi.requestVerificationCode() directly.
 */
package com.meltenex.basemodule.verification.api

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.verification.model.ScrollerRandomModel
import io.reactivex.Observable

interface IVerificationApi : IProvider {

    fun requestVerificationCode(): Observable<HttpResult<ScrollerRandomModel>>

    /**
     * The route lookup runs once, when the companion is first initialized.
     */
    companion object : IVerificationApi by IVerificationApi.PATH.iProvider() {
        const val PATH: String = "/verification/api"
    }
}

/**
 * Resolves the ARouter provider registered under this path.
 */
@Suppress("UNCHECKED_CAST")
fun <T : IProvider> String.iProvider(): T = ARouter.getInstance().build(this).navigation() as T
