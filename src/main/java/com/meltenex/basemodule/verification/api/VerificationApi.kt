/*
 * Registers the network-backed provider under IVerificationApi.PATH so ARouter lookups resolve to
 * it, and sends the parameter map built by HttpParamObj through VerificationService.
 */
package com.meltenex.basemodule.verification.api

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.http.HttpParamObj
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.verification.model.ScrollerRandomModel
import io.reactivex.Observable

@Route(path = IVerificationApi.PATH)
class VerificationApi : IVerificationApi {

    override fun requestVerificationCode(): Observable<HttpResult<ScrollerRandomModel>> = VerificationService
            .getImageVerificationCode(HttpParamObj.createParams().end())

    /**
     * ARouter calls init when it creates the provider, but nothing needs setting up here.
     */
    override fun init(context: Context?) {

    }

}
