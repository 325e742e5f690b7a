/*
 * Contract for moving stock out of one warehouse location into another, in which the Presenter is
 * built around the View. It looks up stock items at a location and submits a transfer-out with
 * source and target location codes and the chosen items. Only the lookup has a View callback.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto

import java.util.ArrayList

interface TransferOutWareHouseContract {

    interface View : BaseView {
        fun getOrderStockItemSuccess(dto: OrderStockItemResponseDto)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * Takes only five filters, the first five of those in the CirculationOutLibraryContract
         * lookup.
         */
        abstract fun getOrderStockItem(
            locationCode: String,
            code: String,
            stockType: String,
            quality: String,
            qcCode: String
        )

        // 移库出库
        abstract fun transferStockOut(
            orderNo: String,
            type: String,
            sourceLocationCode: String,
            targetLocationCode: String,
            operator: String,
            details: ArrayList<GetOrderUseStockItemResponseDto>
        )
    }
}
