/*
 * Contract for the paged warehouse reconciliation list: the presenter searches by page and
 * optional state, and the view redraws from the page number and a PageInfo of WarehouseCheckModel.
 */
package com.telvivo.explorepackagingmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.explore_packing.WarehouseCheckModel

/**
 * @desc： 仓储对账 契约接口
 */
interface WarehouseCheckListContract {

    interface View : BaseView {
        fun refreshUI(page: Int, model: PageInfo<WarehouseCheckModel>)
    }

    /**
     * The view parameter may be null here and is handed unchanged to BasePresenterImpl.
     */
    abstract class Presenter(view: View?) : BasePresenterImpl<View>(view) {
        abstract fun searchStorageStatementList(page: Int, state: String?)
    }
}
