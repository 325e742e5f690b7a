/*
 * Loads pages of tray codes for an order and confirms that a customer stock-in for a distribution
 * order is finished. searchTrayCodeList passes each page to refreshUI along with the page number
 * that was requested. confirmCustomerStockInFinish shows a completion message and then calls
 * finish on mView.context. On error, both calls show the message carried by the throwable.
 */
package com.meltenex.managemodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.managemodule.api.ManageApi
import com.meltenex.managemodule.contract.SearchRfidContract

/**
 * The view is forced non-null with !!, so passing null throws while the presenter is being
 * constructed.
 */
class SearchRfidPresenter(view: SearchRfidContract.View?) : SearchRfidContract.Presenter(view!!) {

    private fun getData(): PageInfo<String> {
        val info = PageInfo<String>()

        val list = ArrayList<String>()

        for (index in 1..40) {
            list.add("86 2C B0 33 1A F1")
        }

        info.isHasNextPage = true
        info.list = list
        return info
    }

    override fun searchTrayCodeList(orderId: String, currentPage: Int, distributionNo: String?) {
        // distributionNo may be null and goes to the API call unchanged, together with the order
        // id and page.
        subscribeSimple(ManageApi.getInstance().searchTrayCodeList(orderId, currentPage, distributionNo),
                object : CommonObserver<PageInfo<String>>(mView.context) {
                    override fun onNext(data: PageInfo<String>) {
                        // currentPage is passed back so the view knows which page arrived.
                        mView.refreshUI(currentPage, data)
                    }

                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        mView.showMessage(t.message)
                    }
                })
    }

    override fun confirmCustomerStockInFinish(distributionOrderCode: String?) {
        subscribeSimple(ManageApi.getInstance().confirmCustomerStockInFinish(distributionOrderCode),
                object : CommonObserver<String>(mView.context, false) {
                    override fun onNext(s: String) {
                        mView.showMessage("入库完成！")
                        // The screen is finished right after the success message, so this call
                        // triggers nothing further on it.
                        mView.context.finish()
                    }

                    override fun onError(t: ExceptionEngine.ResponseThrowable) {
                        mView.showMessage(t.message)
                    }
                })
    }
}
