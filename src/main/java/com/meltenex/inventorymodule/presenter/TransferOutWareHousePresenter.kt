/*
 * Drives the transfer-out screen. It queries stock items that can be moved and then submits the
 * transfer. getOrderStockItem sends only the first five filters to the shared BaseModuleApi query
 * and fills the other ten positions with empty strings. The result goes to
 * getOrderStockItemSuccess. transferStockOut posts the chosen items and transfer details to
 * InventoryApi. On success it shows a message and closes the screen; on failure it shows the error
 * message. getData builds a fixed sample response of twenty items and twenty companies.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.TransferOutWareHouseContract

import java.util.ArrayList

/**
 * @description: 转移出库
 */
class TransferOutWareHousePresenter(view: TransferOutWareHouseContract.View) :
    TransferOutWareHouseContract.Presenter(view) {


    fun getData(): OrderStockItemResponseDto {
        val model = OrderStockItemResponseDto()
        val defaultList = ArrayList<GetOrderUseStockItemResponseDto>()
        // The range 1 until 21 makes twenty items. For i = 12 the fields are customerCompanyId
        // "12", useCount "1012", inStockCount "2012" and id "122".
        for (i in 1 until 21) {
            val getOrderStockBaseResponseDto = GetOrderUseStockItemResponseDto()
                getOrderStockBaseResponseDto.customerCompany = "示例物流公司$i"
                getOrderStockBaseResponseDto.customerCompanyId = i.toString()
            getOrderStockBaseResponseDto.orderCode = "F098765434567$i"
            getOrderStockBaseResponseDto.useCount= "10$i"
            getOrderStockBaseResponseDto.inStockCount= "20$i"
            getOrderStockBaseResponseDto.id= "${i}2"
            getOrderStockBaseResponseDto.costBeginTime= "2024-05-14 17:22:24"
            defaultList.add(getOrderStockBaseResponseDto)
        }

        val useList = ArrayList<CompanyOrderStockItemResponse>()
        // Twenty company entries are built here. Each one points to the same twenty-item
        // defaultList, so every company lists all twenty items.
        for (i in 1 until 21) {
            val getOrderStockBaseResponseDto = CompanyOrderStockItemResponse()
            getOrderStockBaseResponseDto.companyId = "$i"
            getOrderStockBaseResponseDto.companyName = "示例物流公司$i"
            getOrderStockBaseResponseDto.stockItemList = defaultList
            useList.add(getOrderStockBaseResponseDto)
        }
        model.defaultList=defaultList
        model.useList=useList
        return model
    }


    override fun getOrderStockItem(
        type: String,
        customerAddressId: String,
        productCategoryId: String,
        count: String,
        sort: String
    ) {
        // The argument order matches the fifteen-argument query in SearchSourceListPresenter. Only
        // type, customerAddressId, productCategoryId, count and sort carry values.
        subscribeSimple(BaseModuleApi.getInstance().getOrderStockItem(
            type,
            customerAddressId,
            productCategoryId,
            count,
            sort,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
            , object : CommonObserver<OrderStockItemResponseDto>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: OrderStockItemResponseDto) {
                    mView.getOrderStockItemSuccess(model)
                }
            })
    }

    /**
     * stockItemList is the list of items the user picked, and it is forwarded as-is in the request
     * body. The five string fields are passed by position, so their order must match
     * InventoryApi.transferStockOut.
     */
    override fun transferStockOut(
        downstreamCustomerStockId: String,
        receiveAddressId: String,
        transferCount: String,
        transferDate: String,
        deliveryCode: String,
        stockItemList: ArrayList<GetOrderUseStockItemResponseDto>
    ) {
        subscribeSimple(InventoryApi.getInstance().transferStockOut(
            downstreamCustomerStockId,
            receiveAddressId,
            transferCount,
            transferDate,
            deliveryCode,stockItemList)
            , object : CommonObserver<String>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: String) {
                    mView.showMessage("操作成功！")
                    // The view's context must offer finish(), so this flow assumes an Activity.
                    // The success message is shown first and the screen is closed straight after,
                    // so no further input is taken once the transfer succeeds.
                    mView.context.finish()
                }
            })
    }
}
