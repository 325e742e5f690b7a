/*
 * Declares the view and presenter pair for account cancellation. The presenter takes
 * verification-code, cancellation and delete-eligibility requests, and the view exposes an SMS UI
 * reset, a countdown start and a callback for the eligibility result.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.checkUserCanDeleteResponseDTO

interface AccountCancelContract {

    interface View: BaseView {

        fun resetSmsUI()

        fun startCountDown()

        fun checkUserCanDeleteSuccess(response: checkUserCanDeleteResponseDTO)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {

        abstract fun getVerificationCode(phone: String, areaCode: String, type: Int)

        abstract fun cancellationAccount(code: String)

        abstract fun checkUserCanDelete()

    }
}
