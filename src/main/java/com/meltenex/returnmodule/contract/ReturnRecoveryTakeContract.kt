/*
 * Defines the contract between a pickup-return screen and its presenter. Each presenter request
 * has a matching view callback that receives that request's response type: map lookup, logistics
 * switch, project labels, order stock items, recycle stock flag and warehouses. takeReturn and
 * takeReturnShihua submit the return. takeReturn takes loose fields, while takeReturnShihua takes
 * one prebuilt request object.
 */
package com.meltenex.returnmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GenRecycleDemandRequestDto
import com.meltenex.basemodule.model.GetMapByLonLatResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.GetRecycleStockFlagResponse
import com.meltenex.basemodule.model.LogisticsSwitchResponse
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.ProjectLabelListDto
import com.meltenex.returnmodule.model.WarehouseModel

interface ReturnRecoveryTakeContract {
    interface View : BaseView {
        fun getMapByLonLatSuccess(response: GetMapByLonLatResponse)
        fun logisticsSwitchSuccess(response: LogisticsSwitchResponse)
        fun getProjectLabelSuccess(response: ProjectLabelListDto)
        fun getOrderStockItemSuccess(orderStockItem: OrderStockItemResponseDto)
        fun getRecycleStockFlagSuccess(response: GetRecycleStockFlagResponse)
        /**
         * Unlike the other callbacks, this one may receive null, so implementations must handle a
         * missing list.
         */
        fun getWarehouseList(warehouseModels: List<WarehouseModel>?)

    }

    abstract class Presenter(view: View) : BasePresenterImpl<View>(view) {
        abstract fun takeReturn(productCategoryId: String?, inReturnDate: String?, destPos: String?, machinePosition: String?,
                                stockItemList: ArrayList<GetOrderUseStockItemResponseDto>, deviceName: String?)

        abstract fun takeReturnShihua(request: GenRecycleDemandRequestDto)
        /**
         * Longitude comes before latitude, and both are passed as strings rather than numbers.
         */
        abstract fun getMapByLonLat(longitude: String, latitude: String)
        abstract fun logisticsSwitch()
        abstract fun getProjectLabel(dutyId: String)
        abstract fun getOrderStockItem(type: String, customerAddressId: String, productCategoryId: String, count: String,
                                       sort: String, stockPeriodType: String)

        abstract fun getRecycleStockFlag()

        abstract fun getWarehouseList()
    }
}
