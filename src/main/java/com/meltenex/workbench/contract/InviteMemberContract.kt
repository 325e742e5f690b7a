/*
 * Pairs a presenter that fetches an invitation detail by a nullable id with a view that is
 * refreshed with an InviteMemberModel.
 */
package com.meltenex.workbench.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.mine_model.InviteMemberModel

interface InviteMemberContract {
    interface View: BaseView {
        fun refreshUI(model: InviteMemberModel)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view) {
        abstract fun getCustomerInvitationDetail(id: String?)
    }
}
