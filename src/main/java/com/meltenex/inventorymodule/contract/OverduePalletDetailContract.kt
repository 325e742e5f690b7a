/*
 * Contract for an overdue pallet detail screen, in which the Presenter looks up overdue records by
 * customer name and the View receives them as one whole list with no paging.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.inventorymodule.model.GetCustomerOverdueDetailResponseDto

interface OverduePalletDetailContract {

    interface View : BaseView {

        fun refreshUI(list: List<GetCustomerOverdueDetailResponseDto>)

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun getList(customerName: String)


    }
}
