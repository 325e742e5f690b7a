/*
 * Contract for a score order detail screen: the presenter fetches a detail by id and confirms
 * receipt, and the view receives a possibly null detail model or a receipt success callback.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.ShopOrderDetailModel

interface ShopOrderDetailContract {

    interface View : BaseView {
        fun getSaleOrderDetails(model: ShopOrderDetailModel?)
        fun confirmReceiveSuccess()
    }

    /**
     * The view parameter is nullable here, as are both order ids, and the view is passed unchanged
     * to BasePresenterImpl.
     */
    abstract class Presenter(view: View?) : BasePresenterImpl<View>(view) {
        abstract fun getScoreOrderDetail(id: String?)
        abstract fun confirmReceiveOrder(id: String?)
    }

}
