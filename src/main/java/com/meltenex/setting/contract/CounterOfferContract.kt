/*
 * Contract for a paged customer recycle search: presenter P is built around a V and passes back a
 * status code plus a PageInfo of SearchCustomerRecycleResponseModel rows.
 */
package com.meltenex.setting.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.setting.model.SearchCustomerRecycleResponseModel

interface CounterOfferContract {

    interface V : BaseView {
        fun onSearchCustomerRecycleResponseModel(status: Int, data: PageInfo<SearchCustomerRecycleResponseModel>)
    }

    abstract class P(view: V) : BasePresenterImpl<V>(view) {
        /**
         * The method returns Unit, so results reach the caller only through
         * V.onSearchCustomerRecycleResponseModel.
         */
        abstract fun getSearchCustomerRecycleResponseModel(startDate: Int, pageSize: Int)
    }
}
