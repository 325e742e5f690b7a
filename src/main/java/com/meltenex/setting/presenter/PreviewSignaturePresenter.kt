/*
 * Loads sign-ticket path data for one outbound bill id through the customer API. The result goes
 * to the view's refreshUI, and a server error's message goes to showMessage.
 */
package com.meltenex.setting.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.SignTicketsPathDto
import com.meltenex.setting.api.CustomerApi
import com.meltenex.setting.contract.PreviewSignatureContract

class PreviewSignaturePresenter(view: PreviewSignatureContract.View): PreviewSignatureContract.Presenter(view) {
    override fun reviewSignTickets(id: String) {
       // getOutBill is the same request that RouteBillDetailPresenter makes; only the view
       // callback differs.
       subscribeSimple(CustomerApi.getInstance().getOutBill(id), object : CommonObserver<SignTicketsPathDto>(mView.context) {
           override fun onError(t: ExceptionEngine.ResponseThrowable) {
               this@PreviewSignaturePresenter.mView.showMessage(t.message)
           }

           override fun onNext(model: SignTicketsPathDto) {
               this@PreviewSignaturePresenter.mView.refreshUI(model)
           }
       })
    }
}
