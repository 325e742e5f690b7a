/*
 * Presenter for the pickup-return screen. Each request method gets an observable from the
 * BaseModuleApi or ReturnApi singleton and subscribes through subscribeSimple with a
 * CommonObserver built on mView.context. On success, the query methods pass the response to a
 * matching View callback. Every failure is shown as text through mView.showMessage. The two submit
 * methods instead log an analytics event, show a success message, set RESULT_OK and finish the
 * screen. getData builds local sample data and makes no request.
 */
package com.meltenex.returnmodule.presenter

import android.app.Activity
import com.melvotra.android.AppInsight
import com.meltenex.basemodule.api.BaseModuleApi
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CompanyOrderStockItemResponse
import com.meltenex.basemodule.model.GenRecycleDemandRequestDto
import com.meltenex.basemodule.model.GetMapByLonLatResponse
import com.meltenex.basemodule.model.GetOrderUseStockItemResponseDto
import com.meltenex.basemodule.model.GetRecycleStockFlagResponse
import com.meltenex.basemodule.model.LogisticsSwitchResponse
import com.meltenex.basemodule.model.OrderStockItemResponseDto
import com.meltenex.basemodule.model.ProjectLabelListDto
import com.meltenex.returnmodule.api.ReturnApi
import com.meltenex.returnmodule.contract.ReturnRecoveryTakeContract
import com.meltenex.returnmodule.model.WarehouseModel

/**
 * The View goes to the base Presenter and is read back as mView. mView.context serves as the
 * observer's context and, in the submit methods, as the screen that is closed.
 */
class ReturnRecoveryTakePresenter(view: ReturnRecoveryTakeContract.View) :
    ReturnRecoveryTakeContract.Presenter(view) {

    override fun getMapByLonLat(longitude: String, latitude: String) {
        val ob = BaseModuleApi.getInstance()
            .getMapByLonLat(longitude, latitude)
        subscribeSimple(ob, object : CommonObserver<GetMapByLonLatResponse>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: GetMapByLonLatResponse) {
                mView.getMapByLonLatSuccess(model)
            }
        }
        )
    }

    override fun getOrderStockItem(
        type: String,
        customerAddressId: String,
        productCategoryId: String,
        count: String,
        sort: String,
        stockPeriodType: String
    ) {
        // Arguments are positional, fifteen in all. The five caller values come first, then nine
        // empty strings, then stockPeriodType last. Adding or removing one empty string moves
        // stockPeriodType into a different parameter slot.
        val ob = BaseModuleApi.getInstance()
            .getOrderStockItem(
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
                stockPeriodType
            )
        subscribeSimple(ob, object : CommonObserver<OrderStockItemResponseDto>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: OrderStockItemResponseDto) {
                mView.getOrderStockItemSuccess(model)
            }
        }
        )
    }


    override fun getProjectLabel(companyId: String) {
        val ob = BaseModuleApi.getInstance()
            .getProjectLabel(companyId)
        subscribeSimple(ob, object : CommonObserver<ProjectLabelListDto>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: ProjectLabelListDto) {
                mView.getProjectLabelSuccess(model)
            }
        }
        )
    }

    override fun getRecycleStockFlag() {
        val ob = BaseModuleApi.getInstance()
            .getRecycleStockFlag()
        subscribeSimple(
            ob,
            object : CommonObserver<GetRecycleStockFlagResponse>(mView.context, false) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: GetRecycleStockFlagResponse) {
                    mView.getRecycleStockFlagSuccess(model)
                }
            }
        )
    }

    override fun getWarehouseList() {
        val ob = ReturnApi.getInstance().getWarehouseList()
        subscribeSimple(ob, object : CommonObserver<List<WarehouseModel>>(mView.context, true) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            // The list is handed over unchanged, so an empty list reaches the View as it is.
            override fun onNext(warehouseModels: List<WarehouseModel>) {
                mView.getWarehouseList(warehouseModels)
            }
        })
    }

    override fun logisticsSwitch() {
        val ob = BaseModuleApi.getInstance().logisticsSwitch()
        subscribeSimple(
            ob,
            object : CommonObserver<LogisticsSwitchResponse>(mView.context, false) {
                override fun onError(t: ExceptionEngine.ResponseThrowable) {
                    mView.showMessage(t.message)
                }

                override fun onNext(model: LogisticsSwitchResponse) {
                    mView.logisticsSwitchSuccess(model)
                }
            }
        )
    }

    override fun takeReturn(
        orderCode: String?,
        deliveryCode: String?,
        vehicleNo: String?,
        contactName: String?,
        stockItemList: ArrayList<GetOrderUseStockItemResponseDto>,
        remark: String?
    ) {
        // The nullable fields go to the API as received, with no empty-check here. stockItemList
        // is non-null but may still be empty.
        val ob = ReturnApi.getInstance().takeReturn(orderCode, deliveryCode, vehicleNo, contactName, stockItemList, remark)
        subscribeSimple(ob, object : CommonObserver<Any>(mView.context, true) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            // The response body is typed Any and is ignored, so any successful emission counts as
            // a completed return.
            override fun onNext(result: Any) {
                val maps3 = HashMap<String, Any>()
                maps3["name"] = "上门取货-按钮点击-归还结果"
                // takeReturnShihua logs the same event key and name, so analytics cannot tell the
                // two submit paths apart.
                AppInsight.addEvent("giveBackByCompanyBtn_Result", maps3)
                mView.context.showMessage("归还成功")
                // The result must be set before finish so the calling screen receives RESULT_OK.
                // On error neither call runs, and the screen stays open.
                mView.context.setResult(Activity.RESULT_OK)
                mView.context.finish()
            }
        })
    }

    /**
     * Sends one prepared request object instead of separate fields. The success and error handling
     * is the same as in takeReturn.
     */
    override fun takeReturnShihua(request: GenRecycleDemandRequestDto) {
        val ob = ReturnApi.getInstance().takeReturnShihua(request)
        subscribeSimple(ob, object : CommonObserver<Any>(mView.context, true) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(result: Any) {
                val maps3 = HashMap<String, Any>()
                maps3["name"] = "上门取货-按钮点击-归还结果"
                AppInsight.addEvent("giveBackByCompanyBtn_Result", maps3)
                mView.context.showMessage("归还成功")
                mView.context.setResult(Activity.RESULT_OK)
                mView.context.finish()
            }
        })
    }


    // Builds placeholder stock data
    fun getData(): OrderStockItemResponseDto {
        // Builds 30 stock items and 20 companies. Values come from the loop index by string
        // concatenation. For i = 3: customerCompany "示例公司3", id "32", inStockCount "203",
        // clientOutItemId "1113", and orderCode is the fixed prefix followed by 3.
        return OrderStockItemResponseDto().apply {
            val temp = arrayListOf<GetOrderUseStockItemResponseDto>()
            for (i in 1..30) {
                temp.add(GetOrderUseStockItemResponseDto().apply {
                    customerCompany = "示例公司$i"
                    customerCompanyId = "$i"
                    orderCode = "F098765434567$i"
                    useCount = null
                    inStockCount = "20$i"
                    id = "${i}2"
                    costBeginTime = null
                    chemicalCode = ""
                    deliveryCode = null
                    vehicleNo = null
                    contactName = null
                    clientOutItemId = "111$i"
                    upOrderCode = null
                })
            }
            // defaultList holds the same list instance that is then given to every company below.
            defaultList = temp
            val companyTemp = arrayListOf<CompanyOrderStockItemResponse>()
            for (i in 1..20) {
                companyTemp.add(
                    CompanyOrderStockItemResponse().apply {
                        companyName = "示例公司$i"
                        companyId = "$i"
                        // All 20 companies share this one temp list instead of copies. A change to
                        // any company's stockItemList also shows in every other company and in
                        // defaultList.
                        stockItemList = temp
                    })
            }
            useList = companyTemp
        }
    }
}
