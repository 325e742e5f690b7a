/*
 * Declares the pair for a pallet deduction list screen: the presenter loads entries for an order
 * id, and the view receives the list through refreshUI.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.stockmodule.model.PalletDeductionListModel

interface PalletDeductionListContract {

    interface View : BaseView {

        fun refreshUI(list: List<PalletDeductionListModel>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun palletDeductionList(orderId: String)
    }
}
