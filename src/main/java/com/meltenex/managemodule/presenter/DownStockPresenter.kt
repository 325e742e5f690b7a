/*
 * Fetches one page of customer downstream stock for a given state value and passes it to the view
 * together with the page index that was requested.
 */
package com.meltenex.managemodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.managemodule.api.ManageApi
import com.meltenex.managemodule.contract.DownStockContract
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel

class DownStockPresenter(view: DownStockContract.V) : DownStockContract.P(view) {

    override fun getCustomerDownStreamStockList(pageIndex: Int, state: Int) {
        subscribeSimple(
                ManageApi.getInstance().getCustomerDownStreamStockList(pageIndex, state),
                object : CommonObserver<PageInfo<CustomerDownStreamStockResponseModel>>(mView.context) {
                    override fun onNext(t: PageInfo<CustomerDownStreamStockResponseModel>) {
                        (mView as DownStockContract.V).onGetCustomerDownStreamStockList(pageIndex, t)
                    }

                    // On failure the progress indicator is closed and the error text is shown,
                    // with an empty string when the throwable or its message is null. The as?
                    // casts turn both steps into no-ops if mView is not a DownStockContract.V.
                    override fun onError(throwable: ExceptionEngine.ResponseThrowable?) {
                        (mView as? DownStockContract.V)?.dismissProgress()
                        (mView as? DownStockContract.V)?.showMessage(throwable?.message
                                ?: "")
                    }

                })
    }
}
