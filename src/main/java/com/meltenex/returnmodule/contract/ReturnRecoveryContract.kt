package com.meltenex.returnmodule.contract

import com.meltenex.basemodule.base.BaseView
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.returnmodule.model.WarehouseModel

/**
 * Defines the contract between the return/recovery screen and its presenter. Results reach the
 * screen only through the View callbacks.
 */
interface ReturnRecoveryContract {

    interface View : BaseView{
        fun getOrderStockItemSuccess(response: OrderStockItemResponseDto)

        /**
         * The list parameter is nullable, so implementations must handle null as well as an empty
         * list.
         */
        fun getWarehouseList(list: List<WarehouseModel>?)
    }

    abstract class Presenter(view: View): BasePresenterImpl<View>(view){
        /**
         * 获取默认货物列表
         */
        abstract fun getOrderStockItem(
                // bus：化工仓储、notc：危废仓储
            type: String,
            /** 收货地址id    */
            customerAddressId: String,
            /** 产品货物id    */
            productCategoryId: String,
            /** 数量    */
            count: String,
            sort: String
        )

        /**
         * Results are delivered through View.getWarehouseList rather than a return value.
         */
        abstract fun getWarehouseList()

        /**
         * 自主归还
         * @param businessType
        bus：化工仓库
        notc：危废库
         * @param contactId:联系人id
         * @param customerAddressId 收货地址id
         * @param inventoryTransferCode 单号
         * @param orderId 订单id
         * @param productCategoryId 货物id
         * @param remark 备注
         * @param warehouseId 仓库id
         */
        abstract fun selfReturn(
            businessType: String?,
            contactId: String?,
            customerAddressId: String?,
            inventoryTransferCode: String?,
            orderId: String?,
            productCategoryId: String?,
            remark: String?,
            warehouseId: String?,
            warehouseName: String?,
            stockItemList: ArrayList<GetOrderUseStockItemResponseDto>
            )

        /**
         *上门回收
         * bus：化工仓库
        notc：危废库
         *@param customerAddressId 收货地址id
         *@param inventoryTransferCode 单号
         *@param orderId 订单id
         *@param stockItemList 货物列表
         */
        abstract fun takeReturn(
            businessType:String?,
            customerAddressId:String?,
            inventoryTransferCode:String?,
            orderId:String?,
            stockItemList:ArrayList<GetOrderUseStockItemResponseDto>
        )
    }
}
