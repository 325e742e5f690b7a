/*
 * Declares the tray-code search view and presenter. The presenter searches a customer's codes page
 * by page, optionally by code, and confirms stock-in. The view gets a code and page.
 */
package com.meltenex.managemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl

interface SearchRfidContract {

    interface View : BaseView {
        fun refreshUI(code: Int, model: PageInfo<String>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun searchTrayCodeList(customerId: String, currentPage: Int, trayCode: String?)
        abstract fun confirmCustomerStockInFinish(customerId: String?)
    }
}
