/*
 * Declares the count list's view and presenter. The presenter exposes its record list and loads
 * from the network with a refresh flag. The view redraws from paging and scan counts or stops
 * refreshing.
 */
package com.meltenex.managemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.TrayStockCheckResponseModel

/**
 * 盘点清单
 */
interface InventoryCountContract {
    interface View : BaseView {

        fun refreshUi(isNet: Boolean, isNext: Boolean, totalPageSize: Int, scanNumber: Int)

        fun closeSrlRefresh()

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun getList():List<TrayStockCheckResponseModel>

        abstract fun netList(isRefresh:Boolean)
    }

}
