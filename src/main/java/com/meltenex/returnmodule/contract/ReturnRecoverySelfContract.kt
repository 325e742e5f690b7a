/*
 * Defines the contract between a self-return screen and its presenter. The presenter loads order
 * stock items and the warehouse list, and submits a self return. The view receives the loaded
 * stock and the warehouses through its two callbacks.
 */
package com.meltenex.returnmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.returnmodule.model.WarehouseModel

interface ReturnRecoverySelfContract {
    interface View : BaseView {
        fun getOrderStockItemSuccess(orderStockItem: OrderStockItemResponseDto)
        /**
         * The list is nullable, so implementations must cope with a null warehouse list.
         */
        fun getWarehouseList(warehouseModels: List<WarehouseModel>?)
    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun getOrderStockItem(type: String, customerAddressId: String, productCategoryId: String, count: String, sort: String,
                                       stockPeriodType: String)

        abstract fun getWarehouseList()
        /**
         * Every argument except stockItemList may be null, and the stock items go in as a mutable
         * ArrayList.
         */
        abstract fun selfReturn(productCategoryId: String?, inReturnDate: String?, destPos: String?, warehouseId: String?, mach: String?,
                                inventionId: String?, returnReason: String?, remark: String?, deviceId: String?,
                                stockItemList: ArrayList<GetOrderUseStockItemResponseDto>, driverMobile: String?)
    }
}
