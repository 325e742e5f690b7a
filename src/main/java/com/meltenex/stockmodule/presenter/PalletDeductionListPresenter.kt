/*
 * Requests the pallet deduction list for an id and forwards the rows to the view's refreshUI, or
 * forwards the error message to showMessage. Each row model carries its own list of deduction
 * detail entries. Nothing is cached, so every call makes a new request. Constructing the presenter
 * with a null view throws at once.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.PalletDeductionListContract
import com.meltenex.stockmodule.model.PalletDeductionListModel
import com.meltenex.stockmodule.model.getDeductionDetailResponseList

class PalletDeductionListPresenter(view: PalletDeductionListContract.View?) :
    PalletDeductionListContract.Presenter(view!!) {

    private fun getData():List<PalletDeductionListModel>{
        val list = mutableListOf<PalletDeductionListModel>()
        for (i in 1 until 31) {
            val model = PalletDeductionListModel()
            val tempList = mutableListOf<getDeductionDetailResponseList>()
            for (j in 1 until 21) {
                val model1 = getDeductionDetailResponseList()
                model1.upCustomerName = "示例客户$j"
                model1.upCustomerId = j.toString()
                model1.fromStockInCode="TL$j"
                model1.upOrderCode = "OR$j"
                model1.checimalCode = "HX$j"
                model1.deliveryCode = "CH$j"
                model1.productName = "聚丙烯$j"
                model1.remark = "备注$j"
                model1.count = "100$j"
                model1.deliveryTime = "2025-05-12$j"
                tempList.add(model1)
            }
            model.getDeductionDetailResponseList = tempList
            model.companyName = "示例公司$i"
            model.count="12121"
            list.add(model)
        }
        return list
    }

    /**
     * The id goes to getPalletDeductionList unchanged, and the returned list reaches refreshUI
     * without filtering.
     */
    override fun palletDeductionList(id: String) {
        val service = StockApi.getInstance().getPalletDeductionList(id)
        subscribeSimple(
            service,
            object : CommonObserver<List<PalletDeductionListModel>>(mView.context) {
                override fun onNext(list: List<PalletDeductionListModel>) {
                    (mView as PalletDeductionListContract.View).refreshUI(list)
                }

                // Only the message is passed on, and refreshUI is not called, so the view is not
                // asked to change the rows it shows.
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)

                }
            }
        )
        
    }
}
