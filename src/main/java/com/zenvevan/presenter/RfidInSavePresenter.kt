/*
 * Submits a stock-in confirmation through RfidApi and tells the view how it went: a failure is
 * shown as a message, and success calls stockInSuccess.
 */
package com.zenvevan.presenter

import com.zenvevan.api.RfidApi
import com.zenvevan.contract.RfidInSaveContract
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine

import java.util.ArrayList

class RfidInSavePresenter(view: RfidInSaveContract.View) :
    RfidInSaveContract.Presenter(view) {

    override fun netStockIn(
        customerOrderId: String,
        stockInOutType: String,
        count: String,
        equipmentCode: String,
        trayCodeList: ArrayList<String>,
        stockInTime: String,
        from: String,
        inAbnormalCodes: ArrayList<String>,
        outAbnormalCodes: ArrayList<String>,
        equipmentLon: String,
        equipmentLat: String
    ) {
        // Arguments are passed by position in their declared order. Most are Strings, so two
        // swapped values would still compile. Only the arrival of a successful response matters;
        // its String body is not used.
        subscribeSimple(RfidApi.getInstance().confirmStockIn(customerOrderId,stockInOutType,count,equipmentCode,trayCodeList,stockInTime,from,inAbnormalCodes,outAbnormalCodes,equipmentLon,equipmentLat), object :
            CommonObserver<String>(mView.context) {
            override fun onError(t: ExceptionEngine.ResponseThrowable) {
                mView.showMessage(t.message)
            }

            override fun onNext(s: String) {
                mView.stockInSuccess()
            }
        })
    }
}
