/*
 * Fetches stock-item order documents that match a set of search filters and passes the response to
 * the view. getOrderStockItem forwards its fourteen string filters to BaseModuleApi and subscribes
 * with a CommonObserver tied to the view's context. A success goes to getOrderStockItemSuccess,
 * and an error message goes to showMessage. getData builds a fixed sample
 * OrderStockItemResponseDto whose defaultList and useList refer to the same item rows.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.inventorymodule.contract.SearchSourceListContract

import java.util.ArrayList

/**
 * @description: 选择货源单据
 */
class SearchSourceListPresenter (view: SearchSourceListContract.View) :
    SearchSourceListContract.Presenter(view) {

    fun getData(): OrderStockItemResponseDto {
        val model = OrderStockItemResponseDto()
        val defaultList = ArrayList<GetOrderUseStockItemResponseDto>()
        // The range 1 until 2 runs once, with i = 1. That gives one item with customerCompanyId
        // "1", useCount "101", inStockCount "201" and id "12", because the strings are built by
        // concatenation, not arithmetic.
        for (i in 1 until 2) {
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
        // This loop also runs only for i = 1, so it builds a single company entry.
        for (i in 1 until 2) {
            val getOrderStockBaseResponseDto = CompanyOrderStockItemResponse()
            getOrderStockBaseResponseDto.companyId = "$i"
            getOrderStockBaseResponseDto.companyName = "示例物流公司$i"
            // Each company entry is given the same defaultList object that is also stored as
            // model.defaultList.
            getOrderStockBaseResponseDto.stockItemList = defaultList
            useList.add(getOrderStockBaseResponseDto)
        }
        model.defaultList=defaultList
        model.useList=useList
        return model
    }

    /**
     * Every parameter is a String, so the compiler will not catch a swap. The arguments must stay
     * in the order that BaseModuleApi.getOrderStockItem expects.
     */
    override fun getOrderStockItem(
        type: String,
        customerAddressId: String,
        productCategoryId: String,
        count: String,
        sort: String,
        stockInCode: String,
        chemicalSaleOrderCode: String,
        upStreamCompanyName: String,
        customerAddress: String,
        arriveTimeStart: String,
        arriveTimeEnd: String
        , chemicalCode: String
        , deliveryCode: String
        , orderCode: String) {

        subscribeSimple(BaseModuleApi.getInstance().getOrderStockItem(
            type,
            customerAddressId,
            productCategoryId,
            count,
            sort,
            stockInCode,
            chemicalSaleOrderCode,
            upStreamCompanyName,
            customerAddress,
            arriveTimeStart,
            arriveTimeEnd,
            chemicalCode,
            deliveryCode,
            orderCode,
            ""
        )
            , object : CommonObserver<OrderStockItemResponseDto>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: OrderStockItemResponseDto) {
                    // The whole response object, including both lists, goes to the view as one
                    // model.
                    mView.getOrderStockItemSuccess(model)
                }
            })
    }

}
