/*
 * Contract for a circulation out-library screen, in which the Presenter is built around the View
 * and hands it to BasePresenterImpl. The Presenter both looks up stock items and submits an out
 * order built from chosen items. Neither method returns a value, and the View has only
 * getOrderStockItemSuccess, so only lookup results have a callback on the screen.
 */
package com.meltenex.inventorymodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto

import java.util.ArrayList

interface CirculationOutLibraryContract {

    interface View : BaseView {
        fun getOrderStockItemSuccess(dto: OrderStockItemResponseDto)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        /**
         * All fourteen filters are non-null Strings, so a caller with no value for a filter still
         * has to pass some String.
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

        /**
         * Only consigneeName and consigneeAddress may be null, and details is a
         * java.util.ArrayList of the stock items to put on the order.
         */
        abstract fun createMultiCirculationOutOrder(
            type: String,
            name: String,
            customerCode: String,
            consigneeCode: String,
            consigneeName: String?,
            consigneeAddress: String?,
            consigneeContractName: String,
            consigneePhone: String,
            applicant: String,
            planShipDate: String,
            vehiclePlate: String,
            driverName: String,
            driverPhone: String,
            remark: String,
            outType: String,
            businessType: String,
            stockType: String,
            details: ArrayList<GetOrderUseStockItemResponseDto>
        )
    }
}
