/*
 * Declares the review list's view and presenter. The presenter handles scanned content, looks up a
 * warehouse by code, and holds the current delivery address and tray type. The view shows these
 * through its setters.
 */
package com.meltenex.managemodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.DeliveryAddressResponse
import com.meltenex.basemodule.model.TrayTypeResponse

/**
 * 复核清单
 */
interface ReviewInventoryContract {
    interface View : BaseView {

        fun refreshNumberTv(number: String)

        /**
         * The address may be null, so the view must handle having none. The tray-type setter, by
         * contrast, takes a non-null model.
         */
        fun setDeliverWarehouseTv(model: DeliveryAddressResponse?)

        fun setTrayTypeTv(model: TrayTypeResponse)

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {

        abstract fun startScan(content: String)

        abstract fun getWarehouseInfo(warehouseCode: String)

        abstract fun getDeliverAddress(): DeliveryAddressResponse?
        abstract fun getTrayTypeModel(): TrayTypeResponse?

        abstract fun changeTrayTypeModel(trayTypeModel: TrayTypeResponse)
    }

}
