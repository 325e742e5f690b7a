/*
 * Implements the self-return presenter. Each request method gets an observable from an API
 * singleton and hands it to subscribeSimple with a CommonObserver built on the view's context.
 * Success goes to a view callback and failure goes to showMessage. selfReturn also records an
 * analytics event, then shows a message, sets RESULT_OK and closes the screen. getData builds an
 * in-memory sample response and makes no network call.
 */
package com.meltenex.returnmodule.presenter

import android.app.Activity
import com.melvotra.android.AppInsight
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.returnmodule.api.ReturnApi
import com.meltenex.returnmodule.contract.ReturnRecoverySelfContract
import com.meltenex.returnmodule.model.WarehouseModel

class ReturnRecoverySelfPresenter(view: ReturnRecoverySelfContract.View) : ReturnRecoverySelfContract.Presenter(view) {
    /**
     * Builds 30 sample stock items and 20 sample companies, then returns the items as defaultList
     * and the companies as useList.
     */
    fun getData(): OrderStockItemResponseDto {
        val dto = OrderStockItemResponseDto()
        val list1 = ArrayList<GetOrderUseStockItemResponseDto>()
        for (index in 1..30) {
            val dto1 = GetOrderUseStockItemResponseDto()
            dto1.customerCompany = "示例企业$index"
            dto1.customerCompanyId = "$index"
            dto1.orderCode = "F098765434567$index"
            dto1.useCount = null
            dto1.inStockCount = "20$index"
            // This is string concatenation, not addition: index 3 gives "32" and index 12 gives
            // "122". Likewise, inStockCount for index 3 is "203".
            dto1.id = index.toString() + 2
            dto1.costBeginTime = null
            dto1.chemicalCode = ""
            dto1.deliveryCode = null
            dto1.vehicleNo = null
            dto1.contactName = null
            dto1.clientOutItemId = "111$index"
            dto1.upOrderCode = null
            list1.add(dto1)
        }
        val list2 = ArrayList<CompanyOrderStockItemResponse>()
        for (index in 1..20) {
            val dto2 = CompanyOrderStockItemResponse()
            dto2.companyId = "$index"
            dto2.companyName = "示例企业$index"
            // Every company points to the same list1 object, so changing one company's
            // stockItemList changes all of them and defaultList too.
            dto2.stockItemList = list1
            list2.add(dto2)
        }
        dto.defaultList = list1
        dto.useList = list2
        return dto
    }

    override fun getOrderStockItem(type: String, customerAddressId: String, productCategoryId: String, count: String, sort: String, stockPeriodType: String) {
        // Only the six parameters come from the caller. Every other named filter is sent as an
        // empty string, and stockPeriodType is passed last by position.
        val observable = BaseModuleApi.getInstance().getOrderStockItem(type, customerAddressId, productCategoryId, count, sort, flag = "", stockItemList = "", projectNameList = "", deviceTypeList = "", stockStatus = "", userId = "", orderCode = "", queryWord = "", productModelList = "", stockPeriodType)
        subscribeSimple(observable, object : CommonObserver<OrderStockItemResponseDto>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: OrderStockItemResponseDto) {
                mView.getOrderStockItemSuccess(model)
            }
        })
    }

    override fun getWarehouseList() {
        val observable = ReturnApi.getInstance().getWarehouseList()
        subscribeSimple(observable, object : CommonObserver<List<WarehouseModel>>(mView!!.context, true) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                 mView!!.showMessage(t.message)
            }

            override fun onNext(warehouseModels: List<WarehouseModel>) {
                 mView!!.getWarehouseList(warehouseModels)
            }
        })
    }

    override fun selfReturn(productCategoryId: String?, inReturnDate: String?, destPos: String?, warehouseId: String?, mach: String?, inventionId: String?, returnReason: String?, remark: String?, deviceId: String?, stockItemList: ArrayList<GetOrderUseStockItemResponseDto>, driverMobile: String?) {
        val observable = ReturnApi.getInstance().selfReturn(productCategoryId, inReturnDate, destPos, warehouseId, mach, inventionId, returnReason, remark, deviceId, stockItemList, driverMobile)
        // The response body is typed as Any and never read; only a successful result matters.
        subscribeSimple(observable, object : CommonObserver<Any>(mView!!.context, true) {
            override fun onNext(result: Any) {
                val map: MutableMap<String, Any> = HashMap()
                map["name"] = "自主归还-按钮点击-归还结果"
                // The analytics event carries one name entry and is sent before the screen reacts.
                AppInsight.addEvent("giveBackBySelfBtn_Result", map)
                mView!!.context.showMessage("归还成功")
                // setResult comes before finish so the calling screen receives RESULT_OK when this
                // one closes.
                mView!!.context.setResult(Activity.RESULT_OK)
                mView!!.context.finish()
            }

            // On failure only the message is shown, and the screen stays open so the user can
            // retry.
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView!!.showMessage(t.message)
            }
        })
    }
}
