/*
 * Requests one page of customer recycle orders filtered by status and passes it to the view. An
 * error hides the progress indicator and shows the error message, or an empty string when there is
 * none. A successful page is delivered together with the pageNum that was requested.
 */
package com.meltenex.setting.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.setting.api.CustomerApi
import com.meltenex.setting.contract.CounterOfferContract
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel

class CounterOfferPresenter(view: CounterOfferContract.V) : CounterOfferContract.P(view) {
    override fun getSearchCustomerRecycleResponseModel(pageNum: Int, status: Int) {
        subscribeSimple(CustomerApi.getInstance().searchCustomerRecycleOrder(pageNum, status),
            object : CommonObserver<PageInfo<SearchCustomerRecycleResponseModel>>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable?) {
                    mView?.dismissProgress()
                    mView?.showMessage(t?.message ?: "")
                }

                // The pageNum captured from the outer call is sent back with the page object.
                override fun onNext(t: PageInfo<SearchCustomerRecycleResponseModel>) {
                    (mView as CounterOfferContract.V).onSearchCustomerRecycleResponseModel(pageNum, t)
                }
            })
    }
}
