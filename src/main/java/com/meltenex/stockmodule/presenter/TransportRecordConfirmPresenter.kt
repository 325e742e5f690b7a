/*
 * Drives the transport-record confirmation screen. It requests one page of logistics items for a
 * demand code and hands each response to the view. It then submits the items the user confirms for
 * that code. Both requests go through subscribeSimple with a CommonObserver bound to the view's
 * context. A failure shows the error message on the view, while a successful confirmation shows a
 * toast and closes the screen.
 */
package com.meltenex.stockmodule.presenter

import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.LogisticsItemListResponse
import com.meltenex.basemodule.model.LogisticsItemResponse
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.stockmodule.api.StockApi
import com.meltenex.stockmodule.contract.TransportRecordConfirmContract

/**
 * The view is force-unwrapped, so constructing this presenter with null throws a
 * NullPointerException before the base presenter receives it.
 */
class TransportRecordConfirmPresenter(view: TransportRecordConfirmContract.View?) : TransportRecordConfirmContract.Presenter(view!!) {

    // Sample data for local testing
    private fun getData(): LogisticsItemResponse {
        // Builds a fixed response of twenty codes and twenty items whose fields append the loop
        // index, so for i = 3 useCount is "103" and canUseCount is "203", while the three totals
        // stay "100", "200" and "300".
        val response = LogisticsItemResponse()
        val list = arrayListOf<String>()
        for (i in 1..20) {
            list.add("DD2022000202201${i}")
        }
        response.recycleCode = list

        response.backCount = "100"
        response.count = "200"
        response.recycleCount = "300"

        val list1 = arrayListOf<LogisticsItemListResponse>()
        for (i in 1..20) {
            val item = LogisticsItemListResponse()
            item.customerCompany = "示例公司"
            item.fromStockInCode = "LR202200020220${i}"
            item.checimalCode = "HR202200020220${i}"
            item.deliveryCode = "CR202200020220${i}"
            item.upOrderCode = "SR202200020220${i}"
            item.upCustomerCompany = "示例客户${i}"
            item.useCount = "10${i}"
            item.canUseCount = "20${i}"
            item.clientOutItemId = "1${i}"
            list1.add(item)
        }
        response.responseDTOS = list1

        return response
    }

    override fun getList(page: Int, logisticsDemandCode: String) {
        subscribeSimple(StockApi.getInstance().getLogisticsItem(page,logisticsDemandCode), object : CommonObserver<LogisticsItemResponse>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(model: LogisticsItemResponse) {
                // The requested page number is passed back unchanged together with the model, so
                // the view gets both in one call.
                mView.refreshUI(page, model)
            }
        })
    }

    override fun shippingRecordConfirm(logisticsDemandCode: String, items: ArrayList<LogisticsItemListResponse>) {
        subscribeSimple(StockApi.getInstance().shippingRecordConfirm(logisticsDemandCode, items), object : CommonObserver<Any>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(o: Any) {
                // Only the success path finishes the activity behind the view's context; on error
                // the screen stays open and shows the message.
                ToastUtils.showToast("操作成功！")
                mView.context.finish()
            }
        })
    }
}
