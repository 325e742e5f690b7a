/*
 * Ties the verification view and presenter together: the presenter requests a random code and
 * reports back through V.onSuccess with the model or V.onError with the failure.
 */
package com.meltenex.basemodule.verification.mvp.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePImpl
import com.meltenex.basemodule.verification.model.ScrollerRandomModel

interface VerificationContract {

    interface V : BaseView {
        fun onSuccess(model: ScrollerRandomModel)

        fun onError(throwable: Throwable?)
    }

    abstract class P(v: V) : BasePImpl<V>(v) {

        /**
         * 获取图片验证随机码
         */
        abstract fun requestVerificationRandomCode()
    }

}
