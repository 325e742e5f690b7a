/*
 * Fetches the random code through the routed IVerificationApi companion and forwards the outcome
 * to the view.
 */
package com.meltenex.basemodule.verification.mvp.p

import com.meltenex.basemodule.verification.api.IVerificationApi
import com.meltenex.basemodule.verification.mvp.contract.VerificationContract

class VerificationP(view: VerificationContract.V) : VerificationContract.P(view) {

    override fun requestVerificationRandomCode() {
        val observable = IVerificationApi.requestVerificationCode()
        requestWithScope(observable) {
            // The request runs without a progress indicator.
            isShowProgress = false
            onSuccess {
                // A null payload is dropped, so the view gets neither callback.
                if (it != null) {
                    mView.onSuccess(it)
                }
            }
            onError {
                mView.onError(it)
            }
        }
    }
}
