package com.meltenex.basemodule.verification.api

import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.http.api.RetroAPIFactory
import com.meltenex.basemodule.verification.model.ScrollerRandomModel
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Describes the Retrofit endpoint that POSTs a JSON body to fetch an image verification random
 * code. The companion delegates to the implementation built by RetroAPIFactory, so
 * VerificationService.getImageVerificationCode can be called without an instance.
 */
interface VerificationService {

    @Headers(value = ["Content-Type: application/json"])
    @POST("api/user/getImageVerificationCode")
    fun getImageVerificationCode(@Body params: HashMap<String, Any>?): Observable<HttpResult<ScrollerRandomModel>>

    companion object : VerificationService by RetroAPIFactory.create(VerificationService::class.java)
}
