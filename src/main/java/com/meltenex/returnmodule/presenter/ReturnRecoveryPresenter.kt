/*
 * Presenter that turns the view's stock, warehouse and return requests into API calls and hands
 * the results back to the view. Each request method subscribes an API call through subscribeSimple
 * with a CommonObserver bound to mView.context. Failures go to mView.showMessage. Stock items and
 * warehouses go to the matching view callback, while the two return submissions close the screen
 * on success. getData builds a sample response locally and makes no request.
 */
package com.meltenex.returnmodule.presenter

import android.app.Activity.RESULT_OK
import com.melvotra.android.AppInsight
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.returnmodule.api.ReturnApi
import com.meltenex.returnmodule.contract.ReturnRecoveryContract
import com.meltenex.returnmodule.model.WarehouseModel

class ReturnRecoveryPresenter(view: ReturnRecoveryContract.View): ReturnRecoveryContract.Presenter(view){

    /**
     * Fills the response without any network call. It makes 30 stock items, then 20 companies
     * whose stockItemList is each assigned mDefaultList. For i = 12 the item gets id "122",
     * inStockCount "2012" and clientOutItemId "11112".
     */
    fun getData(): OrderStockItemResponseDto {
        var response = OrderStockItemResponseDto()
        var mDefaultList = ArrayList<GetOrderUseStockItemResponseDto>()
        var responseDto: GetOrderUseStockItemResponseDto
        for (i in 1..30){
            responseDto = GetOrderUseStockItemResponseDto()
            responseDto.customerCompany = "示例企业$i"
            responseDto.customerCompanyId = "$i"
            responseDto.orderCode = "F098765434567$i"
            responseDto.useCount = null
            responseDto.inStockCount = "20$i"
            responseDto.id = "${i}2"
            responseDto.costBeginTime = null
            responseDto.chemicalCode = ""
            responseDto.deliveryCode = null
            responseDto.vehicleNo = null
            responseDto.contactName = null
            responseDto.clientOutItemId = "111$i"
            responseDto.upOrderCode = null
            mDefaultList.add(responseDto)
        }
        var companyList = ArrayList<CompanyOrderStockItemResponse>()
        var companyResponse:CompanyOrderStockItemResponse
        // The company loop runs 20 times, but every company receives the full 30-item list, not a
        // slice of it.
        for (i in 1..20){
            companyResponse = CompanyOrderStockItemResponse()
            companyResponse.companyId = "$i"
            companyResponse.companyName = "示例企业$i"
            companyResponse.stockItemList = mDefaultList
            companyList.add(companyResponse)
        }
        response.defaultList = mDefaultList
        response.useList = companyList
        return response
    }

    override fun getOrderStockItem(
        type: String,
        customerAddressId: String,
        productCategoryId: String,
        count: String,
        sort: String
    ) {
        // Only the five caller values are passed on. The ten trailing empty strings fill the
        // remaining API parameters, so their position must match the BaseModuleApi signature.
        subscribeSimple(BaseModuleApi.getInstance().getOrderStockItem(type,customerAddressId,productCategoryId,count,sort,"","","","","","","","","",""),
            object : CommonObserver<OrderStockItemResponseDto>(mView.context){
                // On failure only the message is shown, and getOrderStockItemSuccess is not
                // called.
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(t: OrderStockItemResponseDto) {
                    mView.getOrderStockItemSuccess(
                        t
                    )
                }

            })
    }

    override fun getWarehouseList() {
        // Unlike the stock item observer, this one passes true as a second constructor argument,
        // as do the two return submissions.
        subscribeSimple(ReturnApi.getInstance().getWarehouseList(),object:CommonObserver<List<WarehouseModel>>(mView.context,true){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(t: List<WarehouseModel>) {
                // The list is forwarded unchanged. The view's parameter is nullable, but this path
                // always passes the non-null onNext value.
                mView.getWarehouseList(t)
            }

        })
    }

    override fun selfReturn(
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
    ) {
        // Every nullable argument is forwarded as received, with no checks here. The trailing
        // empty string fills the last ReturnApi.selfReturn parameter after stockItemList, so it
        // must stay in that position.
        subscribeSimple(ReturnApi.getInstance().selfReturn(businessType,contactId,customerAddressId,inventoryTransferCode,orderId,productCategoryId,remark,warehouseId,warehouseName,stockItemList,""),object :CommonObserver<Any>(mView.context,true){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            // The success value is ignored, and any response that reaches onNext counts as a
            // completed return. setResult comes before finish so the calling screen receives
            // RESULT_OK.
            override fun onNext(t: Any) {
                val map = HashMap<String, Any>().apply {
                    put("name","自主归还-按钮点击-归还结果")
                }
                AppInsight.addEvent("giveBackBySelfBtn_Result",map)
                mView.context.showMessage("归还成功")
                mView.context.setResult(RESULT_OK)
                mView.context.finish()
            }
        })
    }

    override fun takeReturn(
        businessType: String?,
        customerAddressId: String?,
        inventoryTransferCode: String?,
        orderId: String?,
        stockItemList: ArrayList<GetOrderUseStockItemResponseDto>
    ) {
        // Sends only the address, transfer code, order and item list, and omits the contact,
        // product, remark and warehouse fields that selfReturn uses. The trailing empty string
        // again fills the final API parameter.
        subscribeSimple(ReturnApi.getInstance().takeReturn(businessType,customerAddressId,inventoryTransferCode,orderId,stockItemList,""),object :CommonObserver<Any>(mView.context,true){
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            // Completes the same way as selfReturn, but with its own event key and name so the two
            // return kinds are recorded separately.
            override fun onNext(t: Any) {
                val map = HashMap<String, Any>().apply {
                    put("name","上门取货-按钮点击-归还结果")
                }
                AppInsight.addEvent("giveBackByCompanyBtn_Result",map)
                mView.context.showMessage("归还成功")
                mView.context.setResult(RESULT_OK)
                mView.context.finish()
            }

        })
    }

}
