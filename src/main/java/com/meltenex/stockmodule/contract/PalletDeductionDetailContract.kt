/*
 * Declares the pair for a pallet deduction detail screen: the presenter loads entries by id, and
 * the view receives them as a list through refreshUI.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.stockmodule.model.PalletDeductionListModel

interface PalletDeductionDetailContract {

    interface View : BaseView {

        fun refreshUI(list: List<PalletDeductionListModel>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun palletDeductionDetail(id: String)
    }
}
