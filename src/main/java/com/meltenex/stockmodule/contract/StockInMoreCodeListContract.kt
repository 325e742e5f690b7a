/*
 * Declares the pair for a tabbed, paged list of stock-in code records: getList loads records by
 * status for a tab, and the result comes back paged.
 */
package com.meltenex.stockmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.StockInMoreCodeListModel

interface StockInMoreCodeListContract {

    interface View : BaseView {

        /**
         * tab is echoed back with the page so the view can route the result to the tab that
         * requested it.
         */
        fun refreshUI(tab: Int, list: PageInfo<StockInMoreCodeListModel>)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun getList(tab: Int, status: String)
    }
}
