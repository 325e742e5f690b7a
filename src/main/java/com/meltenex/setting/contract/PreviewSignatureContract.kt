/*
 * Contract for signature preview: a Presenter built around a View takes an id in reviewSignTickets
 * and passes the resulting paths back through refreshUI.
 */
package com.meltenex.setting.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.SignTicketsPathDto

interface PreviewSignatureContract {

    interface View : BaseView {
        fun refreshUI(paths: SignTicketsPathDto)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun reviewSignTickets(id: String)
    }
}
