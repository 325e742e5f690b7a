/*
 * Drives the circulation out-library screen: it requests the stock items an outbound order can
 * draw from, and it submits a multi-item circulation out order. The stock query goes through
 * BaseModuleApi, and its result is handed straight to the view. Order creation goes through
 * InventoryApi; on success it records an analytics event, shows a toast, posts an RxBus message
 * and calls finish() on the view's context. Failures in either call only show the error message.
 */
package com.meltenex.inventorymodule.presenter

import com.melvotra.android.AppInsight
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.event.InformMsg
import com.meltenex.basemodule.event.RxBus
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.CirculationOutLibraryContract

import java.util.ArrayList

class CirculationOutLibraryPresenter(view: CirculationOutLibraryContract.View): CirculationOutLibraryContract.Presenter(view) {

    /**
     * Passes all eighteen arguments to InventoryApi in declaration order, so a change to either
     * parameter list must keep both in step; productCategoryId and actualOutCount are the only
     * nullable ones.
     */
    override fun createMultiCirculationOutOrder(
        trayCustomerCompanyId: String,
        customerDeliveryAddressId: String,
        downstreamTrayCompanyId: String,
        downstreamReceiveAddressId: String,
        productCategoryId: String?,
        actualOutCount: String?,
        outTime: String,
        remark: String,
        customerAccount: String,
        receivingPhone: String,
        downstreamReceiveAddressName: String,
        outVehicle: String,
        outTonnage: String,
        goodsName: String,
        upDeliveryTime: String,
        chemicalSaleOrderNo : String,
        deliveryCode : String,
        stockItemList:  ArrayList<GetOrderUseStockItemResponseDto>
    ) {
        val observable =
            InventoryApi.getInstance().createMultiCirculationOutOrder(trayCustomerCompanyId, customerDeliveryAddressId,downstreamTrayCompanyId,downstreamReceiveAddressId,productCategoryId,actualOutCount,outTime,remark,customerAccount,receivingPhone,downstreamReceiveAddressName,outVehicle,outTonnage,goodsName,upDeliveryTime,chemicalSaleOrderNo,deliveryCode,stockItemList)
        // The response body is typed as Any and never read; reaching onNext alone counts as
        // success.
        subscribeSimple(observable, object : CommonObserver<Any>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(result: Any) {
                // The analytics event carries a single name entry alongside its event key.
                val eventSale = mutableMapOf<String, Any>()
                eventSale.put("name","流转-按钮点击-流转结果")
                AppInsight.addEvent("transferOut_transferBtn_Result", eventSale)
                ToastUtils.showToast("流转出库成功！")
                // The bus message has type switchTabShareC1Fragment and data 2, and it is posted
                // before finish() is called.
                val msgBus1 = InformMsg<Any>()
                msgBus1.setType("switchTabShareC1Fragment")
                msgBus1.setData(2)
                RxBus.getInstanceBus().post(msgBus1)
                // finish() is reached only after a successful response; on error the screen stays
                // open.
                mView.context.finish()
            }
        })
    }

    // Sample stock item data for local testing
    fun getData(): OrderStockItemResponseDto {
        // Builds one stock item and one company holding it, because both loops run only for i = 1.
        // The item gets id "12" ("1" + "2"), useCount "101" and inStockCount "201".
        val data = OrderStockItemResponseDto()
        val useList = mutableListOf<GetOrderUseStockItemResponseDto>()
        for (i in 1 .. 1){
            val useData = GetOrderUseStockItemResponseDto()
            useData.customerCompany = "示例公司$i"
            useData.customerCompanyId = i.toString()
            useData.orderCode = "F098765434567$i"
            useData.useCount = "10$i"
            useData.inStockCount = "20$i"
            useData.id = "$i" + "2"
            useData.costBeginTime = "2024-05-14 17:22:24"

            useList.add(useData)
        }
        val defaultList = mutableListOf<CompanyOrderStockItemResponse>()
        for (i in 1 .. 1){
            val defaultData = CompanyOrderStockItemResponse()
            defaultData.companyId = i.toString()
            defaultData.companyName = "示例公司$i"
            defaultData.stockItemList = useList

            defaultList.add(defaultData)
        }
        // The flat item list is stored in defaultList and the per-company grouping in useList.
        data.defaultList = useList
        data.useList = defaultList
        return data
    }

    /**
     * Forwards all fourteen filters, in order, to BaseModuleApi.getOrderStockItem, plus one extra
     * trailing argument that is fixed in this call.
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
        arriveTimeEnd: String,
        chemicalCode: String,
        deliveryCode: String,
        orderCode: String
    ) {
        val observable =
            BaseModuleApi.getInstance().getOrderStockItem(type, customerAddressId,productCategoryId,count,sort,stockInCode,chemicalSaleOrderCode,upStreamCompanyName,customerAddress,arriveTimeStart,arriveTimeEnd,chemicalCode,deliveryCode,orderCode,"")
        subscribeSimple(
            observable,
            object : CommonObserver<OrderStockItemResponseDto>(mView.context) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: OrderStockItemResponseDto) {
                    // The model reaches the view without any cast or change; unlike the list
                    // presenters, no page number goes with it.
                    mView.getOrderStockItemSuccess(model)
                }
            })
    }
}
