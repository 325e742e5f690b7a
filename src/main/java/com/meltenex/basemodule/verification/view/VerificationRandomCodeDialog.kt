/*
 * Runs a slider verification dialog whose controller callback blocks cancelling and asks the
 * presenter for a random code, and the presenter answers through onSuccess or onError. Success
 * moves the slider to the far end, then after 200 ms hands the transformed value and verification
 * id to call and dismisses. Errors show the message, then reset the slider after 1200 ms.
 */
package com.meltenex.basemodule.verification.view

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.verification.model.EncryptionResult
import com.meltenex.basemodule.verification.model.ScrollerRandomModel
import com.meltenex.basemodule.verification.mvp.contract.VerificationContract
import com.meltenex.basemodule.verification.mvp.p.VerificationP
import com.evtavo.verification.lib.changeStateWithTargetDistance
import com.evtavo.verification.lib.encryption.Algorithm
import com.evtavo.verification.lib.sample.AbsVerificationDialog
import com.evtavo.verification.lib.sample.SampleVerificationController

class VerificationRandomCodeDialog(
    baseView: BaseView,
    val call: (EncryptionResult) -> Unit
) :
    AbsVerificationDialog(),
    BaseView by baseView,
    VerificationContract.V {

    /**
     * Built on first use with this dialog as its view, and released in onDestroy.
     */
    internal val p: VerificationContract.P by lazy { VerificationP(this) }

    override val controller: SampleVerificationController by lazy {
        SampleVerificationController(requireContext()) {
            // Cancelling stays off while the request is pending and is turned back on only in
            // onError.
            canCancel = false
            p.requestVerificationRandomCode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        p.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onError(e: Throwable?) {
        // A null error or message falls back to a fixed text.
        veri.changeStateWithTargetDistance(
            controller.netError.copy(showText = e?.message ?: "未知错误"),
            veri.maxScrollDistance // 先滑动到验证码最右侧，然后做错误提示
        )
        veri.postDelayed({
            veri.changeStateWithTargetDistance(controller.move, 0f)
            canCancel = true
        }, 1200)
    }

    override fun onSuccess(code: ScrollerRandomModel) {
        veri.changeStateWithTargetDistance(controller.success, veri.maxScrollDistance)
        veri.postDelayed({
            // A missing or non-numeric random becomes 0.0 and a null id becomes empty, so call
            // still runs.
            val t = code.random?.toDoubleOrNull() ?: 0.0
            val encrypt = Algorithm.randomRange(t)
            call(EncryptionResult(encrypt.toString(), code.verificationId ?: ""))
            dismiss()
        }, 200)
    }
}
