/*
 * Requests one page of score orders filtered by state, and confirms that an order was received,
 * both through ShopApi. The requested page number goes back to the view with the result. Unlike
 * the detail presenter, these callbacks call the view without null checks. They therefore assume a
 * view is still attached when each response arrives.
 */
package com.telvivo.explorepackagingmodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.explore_packing.ShopOrderModel
import com.telvivo.explorepackagingmodule.api.ShopApi
import com.telvivo.explorepackagingmodule.contract.ShopOrderListContract

class ShopOrderListPresenter(view: ShopOrderListContract.View) : ShopOrderListContract.Presenter(view) {

    override fun listScoreOrder(page: Int, state: String?) {
        // The page is sent as a string, for example 3 becomes "3"; state may be null.
        val observable = ShopApi.listScoreOrder("" + page.toString(), state)
        subscribeSimple(
            observable,
            object : CommonObserver<PageInfo<ShopOrderModel>>(mView?.context) {

                override fun onNext(model: PageInfo<ShopOrderModel>) {
                    // Each observer captures the page it was created for, so the view gets the
                    // matching number even when several requests overlap.
                    mView.refreshUI(page, model)
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }
            }
        )
    }

    override fun confirmReceiveOrder(id: String?) {
        val observable = ShopApi.confirmReceiveOrder(id)
        subscribeSimple(
            observable,
            object : CommonObserver<Any>(mView.context) {
                override fun onNext(t: Any) {
                    mView.confirmReceiveSuccess()
                }

                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }
            }
        )
    }

}
