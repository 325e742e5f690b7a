/*
 * Defines the view and presenter pair for the paged downstream-stock list. The presenter is asked
 * for a page by index and size, and the view receives a result code plus the page info.
 */
package com.meltenex.managemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.managemodule.model.CustomerDownStreamStockResponseModel

interface DownStockContract {
    interface V : BaseView {
        fun onGetCustomerDownStreamStockList(
            code: Int,
            pageInfo: PageInfo<CustomerDownStreamStockResponseModel>
        )
    }

    abstract class P(view: V) : BasePresenterImpl<V>(view) {
        abstract fun getCustomerDownStreamStockList(pageIndex: Int, pageSize: Int)
    }
}
