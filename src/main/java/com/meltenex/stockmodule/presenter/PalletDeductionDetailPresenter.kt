/*
 * Fetches the pallet deduction detail rows for an id and passes the returned list straight to the
 * view's refreshUI, or passes the error message to showMessage. The presenter keeps no state of
 * its own. Passing a null view to the constructor throws immediately because of the non-null
 * assertion.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.PalletDeductionDetailContract
import com.meltenex.stockmodule.model.PalletDeductionListModel

class PalletDeductionDetailPresenter(view: PalletDeductionDetailContract.View?) :
    PalletDeductionDetailContract.Presenter(view!!) {

    override fun palletDeductionDetail(id: String) {
        val service = StockApi.getInstance().getPalletDeductionDetail(id)
        subscribeSimple(
            service,
            object : CommonObserver<List<PalletDeductionListModel>>(mView.context) {
                override fun onNext(list: List<PalletDeductionListModel>) {
                    (mView as PalletDeductionDetailContract.View).refreshUI(list)
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)

                }
            }
        )

    }
}
