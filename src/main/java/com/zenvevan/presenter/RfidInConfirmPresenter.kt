/*
 * Asks the server for the difference codes of an order, given the order code and a list of codes,
 * and hands the result to the view. subscribeSimple runs the API call with a CommonObserver built
 * from the view's context. Errors become a message, and a successful response goes to refreshUi.
 */
package com.zenvevan.presenter

import com.zenvevan.contract.RfidInConfirmContract
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.DifferenceCodeResponseModel

import java.util.ArrayList

class RfidInConfirmPresenter(view: RfidInConfirmContract.View) :
    RfidInConfirmContract.Presenter(view) {

    override fun getDifferenceCode(
        orderCode: String,
        list: ArrayList<String>
    ) {
        subscribeSimple(
            BaseModuleApi.getInstance()
                .getDifferenceCode(orderCode, list),
            object :
                CommonObserver<DifferenceCodeResponseModel>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: DifferenceCodeResponseModel) {
                    mView.refreshUi(model)
                }
            })
    }
}
