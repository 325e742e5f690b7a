/*
 * Serves verification results locally without the network. Calls alternate between a failure and a
 * success result, and each is emitted after a two-second delay.
 */
package com.meltenex.basemodule.verification.api

import android.content.Context
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.verification.model.ScrollerRandomModel
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class VerificationApiMock : IVerificationApi {

    /**
     * Flipped on every call. Because it starts false, the first call fails, the second succeeds,
     * and so on.
     */
    var flag: Boolean = false

    override fun requestVerificationCode(): Observable<HttpResult<ScrollerRandomModel>> {
        val result = HttpResult<ScrollerRandomModel>()
        if (flag) {
            result.data = ScrollerRandomModel("99", "123")
            result.code = 0
        } else {
            result.code = -1
            result.message = "mock错误!!!"
        }
        flag = !flag
        return Observable.just(result)
                .delay(2, TimeUnit.SECONDS)
    }

    override fun init(context: Context?) {

    }

}
