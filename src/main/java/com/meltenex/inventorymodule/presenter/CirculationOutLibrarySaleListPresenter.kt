/*
 * Loads paged circulation out orders from InventoryApi, filtered by product order info name,
 * vehicle number and planned out time. Each page goes to the contract View's refreshUI along with
 * the page number that was requested. Errors are shown as a view message.
 */
package com.meltenex.inventorymodule.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.CirculationOutLibrarySaleListModel
import com.meltenex.inventorymodule.api.InventoryApi
import com.meltenex.inventorymodule.contract.CirculationOutLibrarySaleListContract

/**
 * The !! makes a null view throw NullPointerException at construction.
 */
class CirculationOutLibrarySaleListPresenter(view: CirculationOutLibrarySaleListContract.View?): CirculationOutLibrarySaleListContract.Presenter(view!!) {

    // Sample out-order page for local testing
    private fun getData(): PageInfo<CirculationOutLibrarySaleListModel>{
        val dataInfo = PageInfo<CirculationOutLibrarySaleListModel>()
        val dataList = mutableListOf<CirculationOutLibrarySaleListModel>()

        // Nine rows whose codes embed i: for i = 3, outOrderCode is "32616755086" and
        // chemicalSaleOrderNo ends in 3. Every other field is the same for all rows.
        for (i in 1 .. 9){
            val data = CirculationOutLibrarySaleListModel()
            data.outOrderCode = "${i}2616755086"
            data.chemicalSaleOrderNo = "yh-2616755086$i"
            data.outVehicle = "闽DH6075"
            data.outTonnage = "20"
            data.goodsName = "PPR-MT25"
            data.deliveryTime = "2023-09-20"
            data.upDeliveryTime = "2023-09-20"
            data.remark = "暂无备注"

            dataList.add(data)
        }
        dataInfo.isHasNextPage = true
        dataInfo.list = dataList
        return dataInfo
    }
    /**
     * All three filters are nullable and passed through unchanged; the page argument is echoed to
     * refreshUI instead of being read from the response.
     */
    override fun getMultiCirculationOutOrderInfo(page: Int,productOrderInfoName: String?,vehicleNumber: String?,planOutTime: String?) {
        val observable =
            InventoryApi.getInstance().getMultiCirculationOutOrderInfo(page,productOrderInfoName,vehicleNumber,planOutTime)
        subscribeSimple(observable, object : CommonObserver<PageInfo<CirculationOutLibrarySaleListModel>>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(pageInfo: PageInfo<CirculationOutLibrarySaleListModel>) {
                (mView as CirculationOutLibrarySaleListContract.View).refreshUI(page,pageInfo)
            }
        })
    }
}
