/*
 * Contract for a paged score order list filtered by state: the presenter loads one page and
 * confirms receipt of an order, and the view is refreshed per page or told receipt succeeded.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.ShopOrderModel

interface ShopOrderListContract {

    interface View : BaseView {
        /**
         * The requested page number is passed back alongside the PageInfo result.
         */
        fun refreshUI(page: Int, model: PageInfo<ShopOrderModel>)
        fun confirmReceiveSuccess()
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun listScoreOrder(page: Int, state: String?)
        abstract fun confirmReceiveOrder(id: String?)
    }
}
