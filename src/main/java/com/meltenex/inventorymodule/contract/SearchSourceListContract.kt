/*
 * Contract for searching stock sources, in which the Presenter, built around the View, offers only
 * the stock lookup. The View has a single callback that receives the OrderStockItemResponseDto.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.OrderStockItemResponseDto

interface SearchSourceListContract {

    interface View : BaseView {
        fun getOrderStockItemSuccess(dto:OrderStockItemResponseDto)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * The fourteen filters match CirculationOutLibraryContract.Presenter.getOrderStockItem in
         * name and order, and none of them is nullable.
         */
        abstract fun getOrderStockItem(
            locationCode: String,
            code: String,
            stockType: String,
            quality: String,
            qcCode: String,
            isGift: String,
            spec: String,
            phase: String,
            variety: String,
            productCode: String,
            brand: String,
            batchNo: String,
            model: String,
            materialNo: String
        )

    }
}
