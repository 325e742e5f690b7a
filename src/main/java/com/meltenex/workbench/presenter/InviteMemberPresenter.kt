/*
 * Fetches a customer's invitation details, such as company name, invitation code, invited count
 * and total points. The result goes to the view's refreshUI, and a failure is shown through
 * showMessage.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.http.api.HttpResult
import com.meltenex.basemodule.model.mine_model.InviteMemberModel
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.InviteMemberContract
import io.reactivex.Observable

class InviteMemberPresenter(view : InviteMemberContract.View) : InviteMemberContract.Presenter(view) {
    /**
     * Returns a fixed sample model with a hard-coded company name and invitation code, an invited
     * count of "20" and total points of "1222".
     */
    fun getData():InviteMemberModel{
        val model = InviteMemberModel()
        model.customerCompanyName = "示例商贸集团"
        model.invitationCode = "XTYZOY"
        model.invitedCustomerNum = "20"
        model.totalInvitationScore = "1222"
        return model
    }
    /**
     * customerId is passed through unchanged, including null.
     */
    override fun getCustomerInvitationDetail(customerId: String?) {
        val customerInvitationDetail: Observable<HttpResult<InviteMemberModel>> =
            MineApi.getInstance().getCustomerInvitationDetail(customerId)
        subscribeSimple(customerInvitationDetail, object : CommonObserver<InviteMemberModel>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: InviteMemberModel) {
                mView.refreshUI(model)
            }
        })
    }

}
